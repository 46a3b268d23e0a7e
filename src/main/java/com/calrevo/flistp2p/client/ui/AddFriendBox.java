package com.calrevo.flistp2p.client.ui;

import com.calrevo.flistp2p.auth.dto.FriendActionRequest;
import com.calrevo.flistp2p.client.FlistP2PClient;
import com.calrevo.flistp2p.social.FriendsClient;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * The "type a name + Send" box anchored at the top of the screen, plus a "my profile name" row below it whose
 * name can be clicked to copy it.
 */
final class AddFriendBox {

    /** Button dimensions (EditBox and the trailing send button are the same height to align cleanly). */
    private static final int INPUT_HEIGHT = 20;
    private static final int BUTTON_W = 20;
    private static final int GAP = 3;
    /** Vertical offset from the input bottom to the profile-name row. */
    private static final int PROFILE_ROW_MARGIN = 6;
    /** Default 9 px font height, used for the profile-name row. */
    private static final int PROFILE_ROW_HEIGHT = 9;
    private static final int PROFILE_LABEL_GAP = 4;
    private static final int PROFILE_NAME_COLOR = 0xFFA0A0A0;

    private static final Component ENTER_NAME = Component.translatable("gui.flistp2p.enter_name");
    private static final Component SEND = Component.translatable("gui.flistp2p.send_request");
    private static final Component PROFILE_NAME_LABEL =
            Component.translatable("gui.flistp2p.my_profile_name")
                    .withStyle(s -> s.withColor(PROFILE_NAME_COLOR));
    private static final Component COPY_TO_CLIPBOARD =
            Component.translatable("gui.flistp2p.copy_to_clipboard");

    private final SubmittingEditBox editBox;
    private final SpriteIconButton sendButton;
    private final StringWidget profileLabel;
    private final PlainTextButton profileNameButton;
    private final int width;

    AddFriendBox(int width) {
        this.width = width;
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;

        editBox = new SubmittingEditBox(font, width - BUTTON_W - GAP, INPUT_HEIGHT, ENTER_NAME);
        editBox.setHint(ENTER_NAME);
        // Names longer than 16 characters can't be typed, so submit() never sees one.
        editBox.setMaxLength(16);

        sendButton = SpriteIconButton.builder(SEND, b -> submit(), true)
                .sprite(Sprites.SEND, 15, 15)
                .size(BUTTON_W, INPUT_HEIGHT)
                .build();
        sendButton.setTooltip(Tooltip.create(SEND));
        // Starts disabled because the field starts empty. The responder below only runs when the
        // text changes.
        sendButton.active = false;

        // Whitespace-only input counts as empty, matching the trim() in submit().
        editBox.setResponder(s -> sendButton.active = !s.trim().isEmpty());
        // Enter goes through the same submit() as the button, so both share the empty-name and
        // missing-client guards.
        editBox.onSubmit = this::submit;

        profileLabel = new StringWidget(PROFILE_NAME_LABEL, font);

        // Copy-to-clipboard button: displays the player's own name as plain text and copies it to the
        // clipboard when clicked.
        String profileName = mc.getUser().getName();
        Component profileNameComponent = Component.literal(profileName);
        profileNameButton = new PlainTextButton(
                0, 0, font.width(profileNameComponent), PROFILE_ROW_HEIGHT,
                profileNameComponent,
                b -> mc.keyboardHandler.setClipboard(profileName),
                font
        );
        profileNameButton.setTooltip(Tooltip.create(COPY_TO_CLIPBOARD));
    }

    /** Total height: input + margin + profile row. */
    int height() {
        // 20 + 6 + 9 = 35 px.
        return INPUT_HEIGHT + PROFILE_ROW_MARGIN + PROFILE_ROW_HEIGHT;
    }

    /** Position the box so the top-left of the input is at {@code (x, y)}; the profile row is below. */
    void setPosition(int x, int y) {
        editBox.setPosition(x, y);
        sendButton.setPosition(x + width - BUTTON_W, y);
        int profileRowY = y + INPUT_HEIGHT + PROFILE_ROW_MARGIN;
        profileLabel.setPosition(x, profileRowY);
        // The name button's x depends on the label's width, so the label has to be built from its
        // text before positioning.
        profileNameButton.setPosition(x + profileLabel.getWidth() + PROFILE_LABEL_GAP, profileRowY);
    }

    List<AbstractWidget> widgets() {
        return List.of(editBox, sendButton, profileLabel, profileNameButton);
    }

    private void submit() {
        String name = editBox.getValue().trim();
        if (name.isEmpty()) return;
        FriendsClient fc = FlistP2PClient.friends();
        // With no FriendsClient the press does nothing, and the typed name and button state stay
        // as they were.
        if (fc == null) return;

        // Lock the field and the button while the request is pending, so a second Enter or click
        // can't send the same request again.
        editBox.setEditable(false);
        sendButton.active = false;

        Minecraft mc = Minecraft.getInstance();
        // Clear the field only on success; on failure the typed name stays so the player can retry
        // without retyping.
        fc.performAction(FriendActionRequest.addByName(name)).whenComplete((resp, err) -> {
            // The completion can arrive on any thread, so widget changes are posted to the client
            // thread with mc.execute.
            if (err == null) {
                mc.execute(() -> {
                    editBox.setEditable(true);
                    // After success the send button is left disabled, which matches the now-empty
                    // field.
                    editBox.setValue("");
                });
            } else {
                mc.execute(() -> {
                    editBox.setEditable(true);
                    sendButton.active = true;
                });
                FriendToast.showActionFailure(mc, name, err);
            }
        });
    }

    /**
     * {@link EditBox} that fires a callback when Enter (or keypad Enter) is pressed while focused.
     */
    private static final class SubmittingEditBox extends EditBox {
        Runnable onSubmit = () -> {};

        SubmittingEditBox(Font font, int width, int height, Component message) {
            super(font, 0, 0, width, height, message);
        }

        @Override
        public boolean keyPressed(KeyEvent event) {
            int keyCode = event.key();
            // canConsumeInput() is false while the box is not editable, so Enter during a pending
            // request falls through instead of resubmitting. Returning true keeps Enter from
            // reaching the screen.
            if (canConsumeInput() && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
                onSubmit.run();
                return true;
            }
            return super.keyPressed(event);
        }
    }

}
