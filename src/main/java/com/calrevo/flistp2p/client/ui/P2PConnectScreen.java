/*
 * Drives the guest side of a peer-to-peer join from the UI. startConnecting builds a heading using
 * the host's friend name when it can be found, shows this screen and starts
 * P2PManager.requestJoin. Only failure is handled here; on success, entering the world replaces
 * the screen. Cancelling withdraws outgoing joins through P2PManager and returns to the screen
 * that was open before.
 */
package com.calrevo.flistp2p.client.ui;

import com.calrevo.flistp2p.auth.dto.FriendDto;
import com.calrevo.flistp2p.client.FlistP2PClient;
import com.calrevo.flistp2p.p2p.P2PManager;
import com.calrevo.flistp2p.social.FriendsClient;
import com.calrevo.flistp2p.social.PresenceClient;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Shown while a peer-to-peer join runs. Cancel withdraws the request and goes back; a failed join goes
 * back too; a successful one ends in the world, which closes this screen.
 */
public final class P2PConnectScreen extends Screen {
    private final @Nullable Screen lastScreen;

    private P2PConnectScreen(@Nullable Screen lastScreen, Component heading) {
        super(heading);
        this.lastScreen = lastScreen;
    }

    /** Open the connecting screen over the current one and ask the host at {@code pmid} to let us in. */
    public static void startConnecting(Minecraft mc, UUID pmid) {
        P2PManager p2p = FlistP2PClient.p2p();
        // Without a manager nothing is shown and no request is made.
        if (p2p == null) return;
        String name = hostName(pmid);
        Component heading = name != null
                ? Component.translatable("screen.flistp2p.connecting_to", name)
                : Component.translatable("screen.flistp2p.connecting");
        P2PConnectScreen screen = new P2PConnectScreen(mc.screen, heading);
        mc.setScreen(screen);
        p2p.requestJoin(pmid).whenComplete((v, err) -> {
            // The callback may run off the client thread, so it hops back with mc.execute. The
            // identity check changes screens only if this screen is still showing. After Cancel,
            // onClose has already gone back, and the resulting CancellationException must not set
            // the screen a second time.
            if (err != null) mc.execute(() -> {
                if (mc.screen == screen) mc.setScreen(screen.lastScreen);
            });
        });
    }

    private static @Nullable String hostName(UUID pmid) {
        PresenceClient pc = FlistP2PClient.presence();
        FriendsClient fc = FlistP2PClient.friends();
        // Two lookups: pmid to profile id through the latest presence, then profile id to name
        // through the friends list. If a client is missing or either lookup fails, the result is
        // null and the generic heading is used.
        UUID profileId = pc != null ? pc.getProfileIdFromPmid(pmid) : null;
        if (profileId == null || fc == null) return null;
        return fc.latest().friends().stream()
                .filter(f -> f.profileId().equals(profileId))
                .findFirst()
                .map(FriendDto::name)
                .orElse(null);
    }

    @Override
    protected void init() {
        // A 200 by 20 button, centred horizontally, starting 20 pixels below the middle.
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> onClose())
                .bounds(width / 2 - 100, height / 2 + 20, 200, 20)
                .build());
    }

    @Override
    public void onClose() {
        P2PManager p2p = FlistP2PClient.p2p();
        if (p2p != null) p2p.cancelOutgoingJoins();
        minecraft.setScreen(lastScreen);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // The title is drawn 20 pixels above the middle, in opaque white ARGB.
        g.centeredText(font, title, width / 2, height / 2 - 20, 0xFFFFFFFF);
    }
}
