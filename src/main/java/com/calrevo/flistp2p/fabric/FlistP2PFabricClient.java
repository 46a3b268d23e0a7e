/*
 * Hooks the shared friends-list client into Fabric's client events. Initialisation installs fixed
 * flags, registers the hotkey, and subscribes to tick, join, disconnect and screen-init events.
 * Each client tick end forwards to the shared client, then turns pending hotkey presses into the
 * friends overlay. Each time the title screen initialises, the shared client is set up if needed,
 * the friends client is started when present and enabled, and a friends button is added.
 */
package com.calrevo.flistp2p.fabric;

import com.calrevo.flistp2p.client.FlistP2PClient;
import com.calrevo.flistp2p.client.ui.FriendsOverlayScreen;
import com.calrevo.flistp2p.client.ui.FriendsTitleButton;
import com.calrevo.flistp2p.social.FriendsClient;
import com.calrevo.flistp2p.spi.ClientFlags;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric client entry point. Wires platform-specific bits (title-screen extension, keybindings,
 * tick/join listeners) into the shared {@link FlistP2PClient} business logic.
 */
public final class FlistP2PFabricClient implements ClientModInitializer {

    private static final Logger LOGGER = LoggerFactory.getLogger(FlistP2PFabricClient.class);

    /** Hotkey to open the social overlay. Default K; configurable in vanilla keybind menu. */
    public static final KeyMapping OPEN_FRIENDS_KEY =
        new KeyMapping("key.flistp2p.open_friends", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, KeyMapping.Category.MISC);

    private static final Component BUTTON_LABEL = Component.translatable("button.flistp2p.title_friends");

    @Override
    public void onInitializeClient() {
        // Installed before any listener below is registered, so every later callback sees these
        // flags.
        ClientFlags.set(new FabricClientFlags());

        KeyMappingHelper.registerKeyMapping(OPEN_FRIENDS_KEY);

        ClientTickEvents.END_CLIENT_TICK.register((Minecraft client) -> {
            FlistP2PClient.onClientTick();
            // Drains every press queued this tick; once the first opens the overlay the screen is
            // non-null, so the rest are dropped.
            while (OPEN_FRIENDS_KEY.consumeClick()) {
                if (client.screen == null) {
                    // Only reached with no screen open, so the overlay's parent here is null.
                    client.setScreen(new FriendsOverlayScreen(client.screen));
                }
            }
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> FlistP2PClient.onLoggedIn());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> FlistP2PClient.onLoggedOut());

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Only extend the title screen.
            if (screen instanceof TitleScreen title) {
                onTitleScreen(client, title);
            }
        });

        LOGGER.info("flistp2p (fabric) loaded");
    }

    /**
     * Initialises the shared client if needed, starts the friends client and adds the friends
     * button to the title screen.
     */
    private static void onTitleScreen(final Minecraft mc, final TitleScreen title) {
        // Runs on every title-screen init, not just the first, hence the if-needed guard.
        FlistP2PClient.initIfNeeded();

        FriendsClient fc = FlistP2PClient.friends();
        if (fc != null && FlistP2PClient.friendsListEnabled()) {
            fc.start();
        }

        // The title screen is passed as parent so the overlay can return to it.
        Button.OnPress onPress = b -> mc.setScreen(new FriendsOverlayScreen(title));
        FriendsTitleButton friendsBtn = new FriendsTitleButton(BUTTON_LABEL, onPress);
        // For a 320x240 scaled screen: y = 60 + 48 + 72 + 12 = 192 and x = 160 - 148 = 12.
        int buttonY = title.height / 4 + 48 + 72 + 12;
        friendsBtn.setPosition(title.width / 2 - 148, buttonY);
        Screens.getWidgets(title).add(friendsBtn);
    }
}
