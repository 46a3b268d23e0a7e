/*
 * NeoForge client glue that hooks the shared client runtime into game events and vanilla screens.
 * Ticks, logins and logouts are forwarded to the shared runtime, and the tick handler also drains
 * presses of the friends key. Screen-init events are routed by screen type: the online options
 * screen gains three config toggles, and the singleplayer pause menu has one button swapped for a
 * multiplayer options button. On the title screen the runtime is initialised, the friends client
 * is started and a Friends button is added. The nested ModBus class registers the key mapping,
 * which must happen before its presses can be reported.
 */
package com.calrevo.flistp2p.neoforge;

import com.calrevo.flistp2p.client.PresenceSharingText;
import com.calrevo.flistp2p.client.ui.FriendsOverlayScreen;
import com.calrevo.flistp2p.client.ui.FriendsTitleButton;
import com.calrevo.flistp2p.client.ui.MultiplayerOptionsScreen;
import com.calrevo.flistp2p.mixin.OptionsSubScreenAccessor;
import com.calrevo.flistp2p.social.FriendsClient;
import com.calrevo.flistp2p.social.PresenceClient;
import com.calrevo.flistp2p.social.PresenceSharing;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.OnlineOptionsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "flistp2p", value = Dist.CLIENT)
public final class FlistP2PClient {

    /** KeyConflictContext.IN_GAME + KEYSYM K by default; rebindable via Controls. */
    public static final KeyMapping OPEN_FRIENDS_KEY =
            new KeyMapping(
                    "key.flistp2p.open_friends",
                    KeyConflictContext.IN_GAME,
                    InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_K,
                    KeyMapping.Category.MISC);

    /** Translated label of the title-screen Friends button. */
    private static final Component BUTTON_LABEL =
            Component.translatable("button.flistp2p.title_friends");

    /**
     * Only static event handlers live here, so the class is never instantiated.
     */
    private FlistP2PClient() {}

    /**
     * Runs after each client tick, once the game's own tick work is done.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // forward to the shared runtime first, then drain our key mappings.
        com.calrevo.flistp2p.client.FlistP2PClient.onClientTick();

        // consumeClick yields true once per queued press, so several presses in one tick are all
        // drained; presses made while a screen is open are consumed and dropped.
        while (OPEN_FRIENDS_KEY.consumeClick()) {
            Minecraft mc = Minecraft.getInstance();
            // only open when no screen is showing, so the key never replaces an open screen.
            if (mc.screen == null) {
                // Reached only when no screen is showing, so the parent passed here is always
                // null.
                mc.setScreen(new FriendsOverlayScreen(mc.screen));
            }
        }
    }

    @SubscribeEvent
    public static void onLoggedIn(ClientPlayerNetworkEvent.LoggingIn event) {
        com.calrevo.flistp2p.client.FlistP2PClient.onLoggedIn();
    }

    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        com.calrevo.flistp2p.client.FlistP2PClient.onLoggedOut();
    }

    /**
     * Each branch returns after handling its screen type, so a screen is handled by at most one
     * branch.
     */
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof OnlineOptionsScreen oos) {
            injectOnlineOptions(oos);
            return;
        }
        if (event.getScreen() instanceof PauseScreen pause) {
            injectPauseMenu(event, pause);
            return;
        }
        if (event.getScreen() instanceof TitleScreen title) {
            // Called first, so the friends() lookup below sees whatever initialisation sets up.
            com.calrevo.flistp2p.client.FlistP2PClient.initIfNeeded();
            // Start the friends client when the friends list is enabled.
            FriendsClient fc = com.calrevo.flistp2p.client.FlistP2PClient.friends();
            // Title-screen init runs again on every return to the title screen and on every
            // resize, so start() may be called many times.
            if (fc != null && com.calrevo.flistp2p.client.FlistP2PClient.friendsListEnabled()) {
                fc.start();
            }

            // small Friends button that opens the friends overlay
            Button.OnPress onPress = b -> {
                Minecraft mc = Minecraft.getInstance();
                // The title screen is passed as the overlay's parent.
                mc.setScreen(new FriendsOverlayScreen(title));
            };
            FriendsTitleButton friendsBtn = new FriendsTitleButton(BUTTON_LABEL, onPress);
            // anchor relative to the vanilla title-screen button column.
            int buttonY = title.height / 4 + 48;
            // Placed relative to the vanilla button column; for example, at width 480 and height
            // 270, buttonY is 67+48=115, so the button sits at x=240-148=92 and y=115+72+12=199.
            friendsBtn.setPosition(title.width / 2 - 148, buttonY + 72 + 12);
            // Widgets are rebuilt on each init, so the button is added again every time.
            event.addListener(friendsBtn);
            return;
        }
    }

    /**
     * Replaces a pause-menu button with one that opens MultiplayerOptionsScreen, keeping the
     * replaced button's bounds.
     */
    private static void injectPauseMenu(ScreenEvent.Init.Post event, PauseScreen pause) {
        Minecraft mc = Minecraft.getInstance();
        // On remote servers the pause menu is left unchanged.
        if (!mc.hasSingleplayerServer()) return;

        // Look up the "Share to LAN" button, falling back to the player reporting button.
        // if neither matches we bail rather than guess at a random pause-menu button.
        Button slot = findButton(event, Component.translatable("menu.shareToLan"));
        if (slot == null) slot = findButton(event, Component.translatable("menu.playerReporting"));
        if (slot == null) return;

        // The new button reuses the Share to LAN label and the old slot's exact position and size.
        event.removeListener(slot);
        // open `MultiplayerOptionsScreen` in the same slot so its toggles are reachable from
        // the pause menu.
        event.addListener(
                Button.builder(
                                Component.translatable("menu.shareToLan"),
                                b -> mc.setScreen(new MultiplayerOptionsScreen(pause)))
                        .bounds(slot.getX(), slot.getY(), slot.getWidth(), slot.getHeight())
                        .build());
    }

    /** Find a clickable button by exact message match, or null. */
    private static @Nullable Button findButton(ScreenEvent.Init.Post event, Component message) {
        // Returns the first match in listener order. Component equality compares the translation
        // key and arguments, so a button with literal text never matches.
        for (GuiEventListener listener : event.getListenersList()) {
            if (listener instanceof Button b && b.getMessage().equals(message)) {
                return b;
            }
        }
        return null;
    }

    /**
     * Adds the friends-list, friend-request and presence-sharing toggles to the online options
     * list.
     */
    private static void injectOnlineOptions(OnlineOptionsScreen screen) {
        OptionsList list;
        try {
            // The cast goes through Object because the compiler does not know the mixin interface
            // is applied to the screen; if it is not applied, the cast throws and the screen is
            // left as is.
            list = ((OptionsSubScreenAccessor) (Object) screen).flistp2p$list();
        } catch (ClassCastException | NoClassDefFoundError t) {
            // Accessor not applied. Bail
            // cleanly - the online options screen just won't have our options.
            return;
        }
        if (list == null) return;

        // Position 0,0 is a placeholder, because the options list lays out its rows itself.
        CycleButton<Boolean> friendsToggle =
                CycleButton.onOffBuilder(com.calrevo.flistp2p.client.FlistP2PClient.friendsListEnabled())
                        .withTooltip(b -> Tooltip.create(Component.translatable("options.flistp2p.friendsList.tooltip")))
                        .create(
                                0,
                                0,
                                150,
                                20,
                                Component.translatable("options.flistp2p.friendsList"),
                                (btn, v) -> {
                                    // Sets the value, writes the config file, then applies the
                                    // change to the running friends list.
                                    ClientConfig.FRIENDS_LIST_ENABLED.set(v);
                                    ClientConfig.FRIENDS_LIST_ENABLED.save();
                                    com.calrevo.flistp2p.client.FlistP2PClient.applyFriendsListEnabled(v);
                                });

        // get throws IllegalStateException before the config is loaded; the fallback matches the
        // spec default.
        boolean allowReqs;
        try {
            allowReqs = ClientConfig.ALLOW_FRIEND_REQUESTS.get();
        } catch (IllegalStateException ignored) {
            allowReqs = true;
        }
        CycleButton<Boolean> allowFriendRequests =
                CycleButton.onOffBuilder(allowReqs)
                        .withTooltip(b -> Tooltip.create(Component.translatable("options.flistp2p.allowFriendRequests.tooltip")))
                        .create(
                                0,
                                0,
                                150,
                                20,
                                Component.translatable("options.flistp2p.allowFriendRequests"),
                                (btn, v) -> {
                                    // The new value is set and saved before the attributes are
                                    // pushed to the server.
                                    ClientConfig.ALLOW_FRIEND_REQUESTS.set(v);
                                    ClientConfig.ALLOW_FRIEND_REQUESTS.save();
                                    com.calrevo.flistp2p.client.FlistP2PClient.pushAttributesToServer();
                                });

        PresenceSharing currentShare;
        try {
            currentShare = ClientConfig.SHARE_PRESENCE.get();
        } catch (IllegalStateException ignored) {
            currentShare = PresenceSharing.ALL;
        }
        // Cycles through every PresenceSharing constant in declaration order, with a label and
        // tooltip for each value.
        CycleButton<PresenceSharing> sharePresence =
                CycleButton.<PresenceSharing>builder(PresenceSharingText::translation, currentShare)
                        .withValues(PresenceSharing.values())
                        .withTooltip(v -> Tooltip.create(PresenceSharingText.tooltip(v)))
                        .create(
                                0,
                                0,
                                150,
                                20,
                                Component.translatable("options.flistp2p.sharePresence"),
                                (btn, v) -> {
                                    ClientConfig.SHARE_PRESENCE.set(v);
                                    ClientConfig.SHARE_PRESENCE.save();
                                    PresenceClient pc = com.calrevo.flistp2p.client.FlistP2PClient.presence();
                                    // Presence is refreshed only when a presence client exists;
                                    // otherwise the new setting is just saved.
                                    if (pc != null) pc.tryUpdatePresence();
                                });

        // addSmall puts two widgets on one row; null leaves the second half of the presence row
        // empty.
        list.addSmall(friendsToggle, allowFriendRequests);
        list.addSmall(sharePresence, null);
    }

    /** Subscriber for key registration via {@link RegisterKeyMappingsEvent}. */
    @EventBusSubscriber(modid = "flistp2p", value = Dist.CLIENT)
    public static final class ModBus {
        /**
         * Handles key-mapping registration, which lets OPEN_FRIENDS_KEY show up in Controls and
         * receive presses.
         */
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(OPEN_FRIENDS_KEY);
        }
    }
}
