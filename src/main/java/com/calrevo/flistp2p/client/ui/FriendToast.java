package com.calrevo.flistp2p.client.ui;

import com.calrevo.flistp2p.auth.McServicesHttpException;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.PlayerSkin;

import org.jetbrains.annotations.Nullable;

/**
 * Slide-in notification for friend events. If we have a resolved {@link PlayerSkin}, renders the
 * player's head; otherwise the mod icon falls back in. Body text is word-wrapped and the toast grows
 * to fit multi-line content.
 */
public final class FriendToast implements Toast {
    private static final Identifier BACKGROUND =
            Identifier.fromNamespaceAndPath("flistp2p", "friends/toast_background");
    private static final Identifier FALLBACK_ICON =
            Identifier.fromNamespaceAndPath("flistp2p", "friends/friends");
    private static final int FACE_SIZE = 20;
    // Face occupies x=6..26; text backs off to x=30.
    private static final int TEXT_LEFT_WITH_FACE = 30;
    // Fallback icon is 16px; shift text back 4px so the gap matches the face case.
    private static final int TEXT_LEFT_WITHOUT_FACE = TEXT_LEFT_WITH_FACE - (FACE_SIZE - 16);
    private static final long DEFAULT_DISPLAY_TIME_MS = 5000L;

    @Nullable
    private final PlayerSkin skin;
    private final List<FormattedCharSequence> titleLines;
    private final List<FormattedCharSequence> messageLines;
    private final long displayTimeMs;
    private double displayTimeMultiplier = 1.0;
    private Toast.Visibility wantedVisibility = Toast.Visibility.SHOW;

    // Padding: 7px top, 11px per text line, 3px bottom; at least two lines tall.
    private static final int PADDING_TOP = 7;
    private static final int PADDING_BOTTOM = 3;
    private static final int LINE_SPACING = 11;
    private static final int MIN_LINES = 2;

    private FriendToast(Font font, @Nullable PlayerSkin skin, Component title, @Nullable Component message) {
        this.skin = skin;
        int textLeft = renderTextLeft(skin);
        // The extra 4px keeps text off the right edge. That gives 160 − 30 − 4 = 126px with a
        // face, or 160 − 26 − 4 = 130px without one.
        int wrapWidth = width() - textLeft - 4;
        this.titleLines = font.split(title, wrapWidth);
        this.messageLines = message == null ? List.of() : font.split(message, wrapWidth);
        this.displayTimeMs = DEFAULT_DISPLAY_TIME_MS;
    }

    private static int renderTextLeft(@Nullable PlayerSkin skin) {
        return skin != null ? TEXT_LEFT_WITH_FACE : TEXT_LEFT_WITHOUT_FACE;
    }

    public static void show(Minecraft mc, @Nullable PlayerSkin skin, Component title, @Nullable Component message) {
        mc.getToastManager().addToast(new FriendToast(mc.font, skin, title, message));
    }

    /**
     * Toast a failed friend action.
     * @param subject           human-readable identity of the peer whose action failed, used as the
     *                          fallback body when the error carries no reason
     * @param err               the thrown error; walked for {@link McServicesHttpException} to
     *                          extract the decoded {@code errorMessage} if present
     */
    public static void showActionFailure(Minecraft mc, String subject, Throwable err) {
        var title = Component.translatable("toast.flistp2p.friend_action_failed.title");
        var serverMessage = extractErrorMessage(err);
        Component body = serverMessage != null
                ? Component.literal(serverMessage)
                : Component.translatable("toast.flistp2p.friend_action_failed.body", subject);
        // Hops to the client thread, so this can be called from any thread that completes a friend
        // action.
        mc.execute(() -> show(mc, null, title, body));
    }

    @Nullable
    private static String extractErrorMessage(Throwable err) {
        for (Throwable t = err; t != null; t = t.getCause()) {
            // The outermost McServicesHttpException wins; if its errorMessage is null, the caller
            // falls back to the subject-based body.
            if (t instanceof McServicesHttpException he) return he.errorMessage();
            // Stops when a throwable reports itself as its own cause, which would otherwise loop
            // forever on the same object.
            if (t == t.getCause()) break;
        }
        return null;
    }

    /** Resolves the profile's skin asynchronously, then toasts once it lands. */
    public static void showWithSkin(Minecraft mc, @Nullable UUID profileId, String name, Component title, Component body) {
        if (profileId == null) {
            mc.execute(() -> show(mc, null, title, body));
            return;
        }
        // The skin toast always runs on the client thread. If resolution fails, skin is null and
        // the toast still shows with the fallback icon.
        FriendSkinResolver.resolve(profileId, name).whenComplete((skin, err) ->
                mc.execute(() -> show(mc, skin, title, body)));
    }

    @Override
    public int width() {
        return 160;
    }

    private int contentHeight() {
        // A single-line toast is still 22px of content, giving a total height of 7 + 22 + 3 = 32.
        return Math.max(titleLines.size() + messageLines.size(), MIN_LINES) * LINE_SPACING;
    }

    @Override
    public int height() {
        return PADDING_TOP + contentHeight() + PADDING_BOTTOM;
    }

    @Override
    public Toast.Visibility getWantedVisibility() {
        return wantedVisibility;
    }

    @Override
    public void update(ToastManager manager, long fullyVisibleForMs) {
        this.displayTimeMultiplier = manager.getNotificationDisplayTimeMultiplier();
        // The multiplier is re-read on every update, so a settings change takes effect
        // mid-display. For example, 5000 ms × 1.5 hides the toast after 7500 ms.
        if (fullyVisibleForMs >= (long) (displayTimeMs * displayTimeMultiplier)) {
            this.wantedVisibility = Toast.Visibility.HIDE;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, Font font, long fullyVisibleForMs) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED, BACKGROUND, 0, 0, width(), height());
        if (skin != null) {
            // At the minimum height of 32, (32 − 20) / 2 puts the face at y = 6.
            PlayerFaceExtractor.extractRenderState(g, skin, 6, (height() - FACE_SIZE) / 2, FACE_SIZE);
        } else {
            // Only 16px; centred vertically in the face slot.
            g.blitSprite(RenderPipelines.GUI_TEXTURED, FALLBACK_ICON, 6, (height() - 16) / 2, 16, 16);
        }
        int textLeft = renderTextLeft(skin);
        // Vertically center the body so short toasts don't sit cramped against the top edge.
        int totalTextHeight = (titleLines.size() + messageLines.size()) * LINE_SPACING;
        // For one title line and no message, (22 − 11) / 2 = 5, so y = 12. Integer division rounds
        // any odd offset down.
        int y = PADDING_TOP + (contentHeight() - totalTextHeight) / 2;
        for (var line : titleLines) {
            g.text(font, line, textLeft, y, 0xFFFFFFFF, false);
            y += LINE_SPACING;
        }
        for (var line : messageLines) {
            g.text(font, line, textLeft, y, 0xFFFFFFFF, false);
            y += LINE_SPACING;
        }
    }
}
