package com.calrevo.flistp2p.client.ui;

import com.calrevo.flistp2p.auth.dto.FriendActionRequest;
import com.calrevo.flistp2p.auth.dto.FriendDto;
import com.calrevo.flistp2p.auth.dto.PresenceStatus;
import com.calrevo.flistp2p.auth.dto.PresenceStatusDto;
import com.calrevo.flistp2p.client.FlistP2PClient;
import com.calrevo.flistp2p.p2p.P2PManager;
import com.calrevo.flistp2p.social.FriendsClient;
import com.calrevo.flistp2p.social.PresenceClient;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

import org.jetbrains.annotations.Nullable;

/**
 * One row in the friends list: avatar + name on the left, action buttons on the right.
 *
 * <p>It owns plain {@link AbstractWidget} buttons; whenever the row's {@code (x, y)} is set, the row
 * re-positions its buttons.</p>
 */
final class EntryRow {

    /**
     * Picks which buttons the row builds and whether a status line is drawn under the name.
     */
    enum Mode { FRIEND, INCOMING_REQUEST, OUTGOING_REQUEST }

    static final int ROW_HEIGHT = 28;

    private static final int FACE_SIZE = 24;
    private static final int FACE_PAD_LEFT = 8;
    private static final int TEXT_PAD_LEFT = 36;

    private final Mode mode;
    private final FriendDto friend;
    private final @Nullable PresenceStatusDto presence;
    private final List<AbstractWidget> buttons = new ArrayList<>();
    private int x;
    private int y;
    private final int width;

    EntryRow(Mode mode, FriendDto friend, @Nullable PresenceStatusDto presence, int width) {
        this.mode = mode;
        this.friend = friend;
        this.presence = presence;
        this.width = width;
        switch (mode) {
            case FRIEND -> buildFriendButtons();
            case INCOMING_REQUEST -> buildIncomingButtons();
            case OUTGOING_REQUEST -> buildOutgoingButtons();
        }
    }

    /** All buttons this row owns, for the parent screen to register as children. */
    List<AbstractWidget> buttons() {
        return buttons;
    }

    int height() {
        return ROW_HEIGHT;
    }

    /** Place this row and lay out its buttons, which sit at {@code y + 4}. */
    void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        layoutButtons();
    }

    /**
     * Right-align buttons in 22 px slots, starting at {@code x + width - 22} for the last button and moving left.
     */
    private void layoutButtons() {
        // Centres the 20 px buttons in the 28 px row: (28 - 20) / 2 = 4.
        int buttonY = y + 4;
        // Each 22 px slot holds a 20 px button plus a 2 px gap. For example, with x = 0, width =
        // 200 and three buttons, the buttons land at 134, 156 and 178.
        int cursor = x + width - 22;
        for (int i = buttons.size() - 1; i >= 0; i--) {
            AbstractWidget b = buttons.get(i);
            b.setX(cursor);
            b.setY(buttonY);
            cursor -= 22;
        }
    }

    /**
     * Render the avatar and text at the row's current position.
     */
    void renderText(GuiGraphicsExtractor g) {
        Font font = Minecraft.getInstance().font;

        renderFace(g);

        int textX = x + TEXT_PAD_LEFT;
        boolean showStatus = mode == Mode.FRIEND;
        // Friends get a status line, so the name sits a third of the way down, while requests
        // centre it. With lineHeight 9: friend rows give 28/3 - 4 = y + 5 with status at y + 16,
        // and request rows give 28/2 - 4 = y + 10.
        int textY = y + ROW_HEIGHT / (showStatus ? 3 : 2) - font.lineHeight / 2;
        g.text(font, friend.name(), textX, textY, 0xFFFFFFFF);

        if (showStatus) {
            // A friend with no presence data is shown as offline.
            PresenceStatus status = presence != null ? presence.status() : PresenceStatus.OFFLINE;
            Component statusComp = Component.translatable(
                    "screen.flistp2p.status." + status.name().toLowerCase());
            int statusCol = status != PresenceStatus.OFFLINE ? 0xFF00FF00 : 0xFFA0A0A0;
            g.text(font, statusComp, textX, textY + font.lineHeight + 2, statusCol);
        }
    }

    /** Draw the friend's 24×24 face at the row's left edge. Skin is fetched off-thread on first call. */
    private void renderFace(GuiGraphicsExtractor g) {
        // Until the cached future completes, getNow returns the default skin, so the avatar swaps
        // in later without blocking the frame.
        PlayerSkin skin = FriendSkinResolver.resolve(friend.profileId(), friend.name())
                .getNow(DefaultPlayerSkin.get(new GameProfile(friend.profileId(), friend.name())));
        // y + 2 centres the 24 px face in the 28 px row.
        PlayerFaceExtractor.extractRenderState(g, skin, x + FACE_PAD_LEFT, y + 2, FACE_SIZE);
    }

    // ----- Buttons -----

    private void buildFriendButtons() {
        // layoutButtons() puts the first button leftmost, so unfriend sits to the left of any action buttons.
        buttons.add(icon(Sprites.REMOVE, 13, 11, Component.translatable("gui.flistp2p.unfriend"),
                b -> confirmRemoveFriend()));

        // Either may be null, and each branch below checks the one it uses.
        P2PManager p2p = FlistP2PClient.p2p();
        PresenceClient pc = FlistP2PClient.presence();

        // Hosting our own P2P server and this friend asked to join: accept / reject inline.
        if (FlistP2PClient.isHostingP2P() && p2p != null && presence != null
                && p2p.hasIncomingJoinRequest(presence.pmid())) {
            UUID pmid = presence.pmid();
            buttons.add(icon(Sprites.ACCEPT, 18, 18,
                    Component.translatable("gui.flistp2p.accept_join_request"),
                    b -> p2p.acceptIncomingJoinRequest(pmid)));
            buttons.add(icon(Sprites.REJECT, 18, 18,
                    Component.translatable("gui.flistp2p.reject_join_request"),
                    b -> p2p.rejectIncomingJoinRequest(pmid)));
            // Returning here keeps join and invite buttons off a row that has a pending join
            // request.
            return;
        }

        // Friend hosts a server we are invited to: open the connect screen immediately and show a toast
        // with the friend's head so the player knows it's in progress.
        if (presence != null && presence.status() == PresenceStatus.PLAYING_HOSTED_SERVER
                && presence.joinInfo() != null && presence.joinInfo().invited()
                && p2p != null) {
            UUID pmid = presence.pmid();
            buttons.add(icon(Sprites.JOIN_REQUEST, 7, 11,
                    Component.translatable("gui.flistp2p.join"),
                    b -> {
                        // Nothing in this row re-enables the button, so one click starts one
                        // connection attempt.
                        b.active = false;
                        Minecraft mc = Minecraft.getInstance();
                        FriendToast.showWithSkin(mc, friend.profileId(), friend.name(),
                                Component.translatable("toast.flistp2p.request_to_join.title"),
                                Component.translatable("toast.flistp2p.request_to_join.body", friend.name()));
                        P2PConnectScreen.startConnecting(mc, pmid);
                    }));
            // Only one of join or invite is ever shown, because a friend who is hosting and has
            // invited us returns here.
            return;
        }

        // Our own hosted server, friend is online, they haven't been invited yet: offer an invite.
        // Disable on click and surface the friend's head in a toast so the player knows it landed.
        if (FlistP2PClient.isHostingP2P() && pc != null && presence != null
                && presence.status() != PresenceStatus.OFFLINE
                && !pc.isInvitedProfile(friend.profileId())) {
            buttons.add(icon(Sprites.INVITE, 7, 11,
                    Component.translatable("gui.flistp2p.invite"),
                    b -> {
                        // Stays disabled after the click, so the same friend isn't invited twice
                        // from this row.
                        b.active = false;
                        pc.invitePlayer(friend.profileId());
                        FriendToast.showWithSkin(Minecraft.getInstance(), friend.profileId(), friend.name(),
                                Component.translatable("toast.flistp2p.friend_invited.title"),
                                Component.translatable("toast.flistp2p.friend_invited.body", friend.name()));
                    }));
        }
    }

    /** Incoming-request controls: accept and reject icons on the right. */
    private void buildIncomingButtons() {
        buttons.add(icon(Sprites.ACCEPT, 18, 18,
                Component.translatable("gui.flistp2p.accept_request"),
                b -> runFriendAction(b, FriendActionRequest.addById(friend.profileId()))));
        buttons.add(icon(Sprites.REJECT, 18, 18,
                Component.translatable("gui.flistp2p.reject_request"),
                b -> runFriendAction(b, FriendActionRequest.remove(friend.profileId()))));
    }

    /** Outgoing-request control: a single cancel icon. */
    private void buildOutgoingButtons() {
        buttons.add(icon(Sprites.CANCEL, 12, 12,
                Component.translatable("gui.flistp2p.cancel_request"),
                b -> runFriendAction(b, FriendActionRequest.remove(friend.profileId()))));
    }

    // ----- Actions -----

    private void confirmRemoveFriend() {
        Minecraft mc = Minecraft.getInstance();
        Screen current = mc.screen;
        mc.setScreen(new ConfirmScreen(
                accepted -> {
                    // The previous screen is restored for either answer before the request is
                    // sent.
                    mc.setScreen(current);
                    // No source button is passed, so a failure only shows a toast.
                    if (accepted) runFriendAction(null, FriendActionRequest.remove(friend.profileId()));
                },
                Component.translatable("gui.flistp2p.confirm_title"),
                Component.translatable("gui.flistp2p.confirm_unfriend", friend.name())
        ));
    }

    private void runFriendAction(@Nullable AbstractWidget source, FriendActionRequest req) {
        FriendsClient fc = FlistP2PClient.friends();
        if (fc == null) return;
        if (source != null) source.active = false;
        Minecraft mc = Minecraft.getInstance();

        // Only failures are handled here: re-enable the source button and tell the player.
        fc.performAction(req).whenComplete((resp, err) -> {
            // On success the source button stays disabled.
            if (err == null) return;
            if (source != null) {
                // Re-enabled on the client thread because this callback may run elsewhere.
                mc.execute(() -> source.active = true);
            }
            FriendToast.showActionFailure(mc, friend.name(), err);
        });
    }

    // ----- Helpers -----

    private static AbstractWidget icon(Identifier sprite, int spriteW, int spriteH, Component tooltip, Button.OnPress onPress) {
        Identifier hover = hoverVariantOf(sprite);
        // Every icon is a 20×20 button. spriteW and spriteH only size the drawn sprite inside it.
        HoverSpriteButton btn = new HoverSpriteButton(20, 20, tooltip, sprite, hover, spriteW, spriteH, onPress);
        btn.setTooltip(Tooltip.create(tooltip));
        return btn;
    }

    private static Identifier hoverVariantOf(Identifier base) {
        if (Sprites.ACCEPT.equals(base)) return Sprites.ACCEPT_HIGHLIGHTED;
        if (Sprites.REJECT.equals(base)) return Sprites.REJECT_HIGHLIGHTED;
        // Only accept and reject have highlighted sprites; other icons keep the same sprite on
        // hover.
        return base;
    }
}
