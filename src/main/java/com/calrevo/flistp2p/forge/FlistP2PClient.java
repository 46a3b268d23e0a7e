package com.calrevo.flistp2p.forge;

import com.calrevo.flistp2p.client.ui.FriendsOverlayScreen;
import com.calrevo.flistp2p.client.ui.FriendsTitleButton;
import com.calrevo.flistp2p.client.ui.MultiplayerOptionsScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Forge entry points for the client side of flistp2p. The shared client
 * code lives in the common client class; this subscriber bridges Forge's
 * event-bus hooks (key registration, screen init, client tick, logging
 * in/out) to it, and uses the {@link ScreenEvent} helpers to swap the
 * pause menu's Open to LAN button in place.
 */
@Mod.EventBusSubscriber(modid = FriendlistP2PPlayBackport.MODID, value = Dist.CLIENT)
public final class FlistP2PClient {
    /** Keybind that opens the friends overlay from across the game. */
    public static final KeyMapping OPEN_FRIENDS_KEY = new KeyMapping(
        "key.flistp2p.open_friends",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_K,
        "key.categories.flistp2p");

    private FlistP2PClient() {}

    // ---- mod-bus subscriber ---------------------------------------------

    /** Registers Forge-specific mod-bus subscribers (keybinds). */
    @Mod.EventBusSubscriber(modid = FriendlistP2PPlayBackport.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        /** Register the friends-overlay keybind so it appears in Controls. */
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(OPEN_FRIENDS_KEY);
        }
    }

    // ---- forge-bus subscribers ------------------------------------------

    /**
     * Runs the shared client tick at the end of each client tick and
     * handles the friends keybind.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both phases; filtering to END runs the shared tick once per
        // tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        com.calrevo.flistp2p.client.FlistP2PClient.onClientTick();

        // Open FriendsOverlayScreen on key press.
        while (OPEN_FRIENDS_KEY.m_90859_()) {
            var mc = Minecraft.m_91087_();
            if (mc.f_91080_ == null) {
                // f_91080_ is null here because of the check above, so the overlay is given no
                // parent.
                mc.m_91152_(new FriendsOverlayScreen(mc.f_91080_));
            }
        }
    }

    /** Forwards the login to the shared client. */
    @SubscribeEvent
    public static void onLoggedIn(ClientPlayerNetworkEvent.LoggingIn event) {
        com.calrevo.flistp2p.client.FlistP2PClient.onLoggedIn();
    }

    /** Forwards the logout to the shared client. */
    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        com.calrevo.flistp2p.client.FlistP2PClient.onLoggedOut();
    }

    // ---- screen hooks ---------------------------------------------------

    private static final Component BUTTON_LABEL = Component.m_237115_("button.flistp2p.title_friends");

    /**
     * Swaps the Open to LAN button on the pause screen and adds a Friends
     * button to the title screen.
     */
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // The pause screen returns early, so the title-screen branch never runs for it.
        if (event.getScreen() instanceof PauseScreen pause) {
            injectPauseMenu(event, pause);
            return;
        }
        if (event.getScreen() instanceof TitleScreen title) {
            // Make sure the shared client is set up, then start friends polling.
            com.calrevo.flistp2p.client.FlistP2PClient.initIfNeeded();
            var fc = com.calrevo.flistp2p.client.FlistP2PClient.friends();
            if (fc != null && com.calrevo.flistp2p.client.FlistP2PClient.friendsListEnabled()) {
                fc.start();
            }

            // Mirror the title screen's menu layout and put the Friends
            // button on the options row.
            Button.OnPress onPress = btn -> {
                var mc = Minecraft.m_91087_();
                mc.m_91152_(new FriendsOverlayScreen(title));
            };
            var friendsBtn = new FriendsTitleButton(BUTTON_LABEL, onPress);
            // Example for a 427×240 screen: y = 240/4 + 48 = 108, so the button goes to x = 213 -
            // 148 = 65, y = 108 + 72 + 12 = 192.
            int y = title.f_96544_ / 4 + 48;
            friendsBtn.m_264152_(title.f_96543_ / 2 - 148, y + 72 + 12);
            event.addListener(friendsBtn);
        }
    }

    private static void injectPauseMenu(ScreenEvent.Init.Post event, PauseScreen pause) {
        var mc = Minecraft.m_91087_();
        // If this check fails, the pause menu is left unchanged.
        if (!mc.m_91091_()) return;

        // If there is no share-to-LAN button, the player-reporting button's slot is used instead.
        // If neither exists, the menu is left as is.
        var slot = findButton(event, Component.m_237115_("menu.shareToLan"));
        if (slot == null)
            slot = findButton(event, Component.m_237115_("menu.playerReporting"));
        if (slot == null) return;

        // The replacement copies the removed button's x, y, width and height so the layout is
        // unchanged. It keeps the shareToLan label even when it fills the fallback slot.
        event.removeListener(slot);
        event.addListener(Button.m_253074_(Component.m_237115_("menu.shareToLan"), btn -> mc.m_91152_(new MultiplayerOptionsScreen(pause)))
            .m_252987_(slot.m_252754_(), slot.m_252907_(), slot.m_5711_(), slot.m_93694_())
            .m_253136_());
    }

    @Nullable
    private static Button findButton(ScreenEvent.Init.Post event, Component message) {
        for (var listener : event.getListenersList()) {
            // Matches on Component equality with the given label; the first matching button wins.
            if (listener instanceof Button b && b.m_6035_().equals(message)) return b;
        }
        return null;
    }
}
