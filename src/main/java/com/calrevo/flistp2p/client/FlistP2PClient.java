/*
 * Holds the client-wide social and P2P services in static fields, which initIfNeeded builds the
 * first time a login entry point runs. FriendsClient and PresenceClient share one FriendsApi, and
 * a MinecraftP2PContext links both to the P2PManager. The tick, logout and settings hooks copy a
 * field into a local and do nothing while it is still null, so calls made before init are dropped.
 * The hosting flag drives presence refreshes and whether the P2PManager keeps its signaling
 * connection.
 */
package com.calrevo.flistp2p.client;

import com.calrevo.flistp2p.auth.FriendsApi;
import com.calrevo.flistp2p.auth.McServicesClient;
import com.calrevo.flistp2p.auth.dto.AttributesRequest;
import com.calrevo.flistp2p.auth.dto.FriendDto;
import com.calrevo.flistp2p.client.ui.FriendToast;
import com.calrevo.flistp2p.client.ui.FriendsOverlayScreen;
import com.calrevo.flistp2p.p2p.P2PManager;
import com.calrevo.flistp2p.social.FriendsClient;
import com.calrevo.flistp2p.social.PresenceClient;
import com.calrevo.flistp2p.spi.ClientFlags;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.slf4j.LoggerFactory;

public final class FlistP2PClient {
    /**
     * Also serves as the init marker: it is assigned last in initIfNeeded, and the method returns
     * early once it is set.
     */
    private static @Nullable P2PManager p2pManager;
    private static @Nullable FriendsClient friendsClient;
    private static @Nullable PresenceClient presenceClient;
    private static @Nullable ScheduledExecutorService presenceScheduler;
    private static @Nullable FriendsApi friendsApi;
    /**
     * volatile so that a write made on one thread is seen by readers on another, including code
     * that calls isHostingP2P through the supplier given to PresenceClient.
     */
    private static volatile boolean hostingP2P;

    private FlistP2PClient() {
    }

    public static @Nullable P2PManager p2p() {
        return p2pManager;
    }

    public static @Nullable FriendsClient friends() {
        return friendsClient;
    }

    public static @Nullable PresenceClient presence() {
        return presenceClient;
    }

    public static boolean isHostingP2P() {
        // The flag alone is not enough: with no integrated server running, this reports false even
        // if the flag was left true.
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        return server != null && hostingP2P;
    }

    public static boolean friendsListEnabled() {
        return ClientFlags.get().friendsListEnabled();
    }

    /**
     * Build the service graph the first time we have an access token. Idempotent. Safe to call from any
     * client-thread entry point.
     */
    public static synchronized void initIfNeeded() {
        // synchronized together with this check means two concurrent calls cannot both build the
        // graph.
        if (p2pManager != null) return;
        Minecraft mc = Minecraft.getInstance();
        // The token is read on each call, so a later login change is picked up without rebuilding.
        Supplier<String> token = () -> mc.getUser().getAccessToken();
        McServicesClient services = new McServicesClient(token);
        FriendsApi api = new FriendsApi(services);
        friendsApi = api;
        // The second argument checks, on each call, whether the friends overlay is the open
        // screen.
        friendsClient = new FriendsClient(api, () -> mc.screen instanceof FriendsOverlayScreen);
        friendsClient.addChangeListener(new ToastingChangeListener(mc));

        // A daemon thread, so the presence scheduler does not keep the JVM alive on exit.
        presenceScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "flistp2p-presence-scheduler");
            t.setDaemon(true);
            return t;
        });
        presenceClient = new PresenceClient(api,
                FlistP2PClient::isHostingP2P,
                () -> ClientFlags.get().sharePresence(),
                presenceScheduler);
        // An invite only raises a toast when its profile id is in the latest fetched friends list.
        // Invites from anyone else, or arriving before the list contains that friend, are silently
        // dropped.
        presenceClient.setInviteReceivedListener(profileId -> {
            FriendsClient fc = friendsClient;
            if (fc == null) return;
            FriendDto friend = fc.latest().friends().stream()
                    .filter(f -> f.profileId().equals(profileId))
                    .findFirst().orElse(null);
            if (friend == null) return;   // invite is for a non-friend — ignore
            FriendToast.showWithSkin(mc, friend.profileId(), friend.name(),
                    Component.translatable("toast.flistp2p.invite_from_friend.title"),
                    Component.translatable("toast.flistp2p.invite_from_friend.body", friend.name()));
        });

        MinecraftP2PContext ctx = new MinecraftP2PContext(mc, friendsClient, presenceClient);
        p2pManager = new P2PManager(ctx);
    }

    /**
     * Update the in-memory host-active flag and force a presence refresh so peers see the change
     * immediately.
     */
    public static void setHostingP2P(boolean hosting) {
        // The flag is set before the presence refresh, so that refresh already reads the new value
        // through isHostingP2P.
        hostingP2P = hosting;
        PresenceClient pc = presenceClient;
        if (pc != null) pc.tryUpdatePresence();
        P2PManager mgr = p2pManager;
        if (mgr != null) {
            // Starting to host opens the signaling connection so guests can reach this client;
            // stopping hands shutdown to the manager.
            if (hosting) {
                mgr.ensureSignalingConnected();
            } else {
                mgr.onHostServerStopping();
            }
        }
    }

    /**
     * When the friends-list toggle flips at runtime, start or stop polling and push the new attribute to
     * Mojang.
     */
    public static void applyFriendsListEnabled(boolean enabled) {
        // Before initIfNeeded has run this returns early, so no attributes are pushed either.
        FriendsClient fc = friendsClient;
        if (fc == null) return;
        if (enabled) fc.start();
        else fc.stop();
        pushAttributesToServer();
    }

    /**
     * Always sends both preferences as read from ClientFlags at this moment. A failure is only
     * logged, with no retry.
     */
    public static void pushAttributesToServer() {
        FriendsApi api = friendsApi;
        if (api == null) return;
        ClientFlags flags = ClientFlags.get();
        boolean friends = flags.friendsListEnabled();
        boolean accept = flags.allowFriendRequests();
        AttributesRequest req = new AttributesRequest(
                new AttributesRequest.FriendsPreferences(friends, accept));
        api.setAttributes(req).whenComplete((v, err) -> {
            if (err != null) {
                LoggerFactory.getLogger(FlistP2PClient.class).warn("POST /player/attributes failed: {}", err.toString());
            }
        });
    }

    /** Login entry point: build the services and start friend polling if enabled. */
    public static void onLoggedIn() {
        // friendsClient is non-null after init; polling starts only when the friends list is
        // enabled.
        initIfNeeded();
        FriendsClient fc = friendsClient;
        if (fc != null && friendsListEnabled()) fc.start();
    }

    /** Logout: cancel any outgoing P2P handshakes, clear invite registry and refresh presence. */
    public static void onLoggedOut() {
        P2PManager mgr = p2pManager;
        if (mgr != null) mgr.cancelOutgoingJoins();
        // The flag is cleared directly rather than through setHostingP2P, so onHostServerStopping
        // is not called here; presence is refreshed just below.
        hostingP2P = false;
        PresenceClient pc = presenceClient;
        if (pc != null) {
            pc.clearInvites();
            pc.tryUpdatePresence();
        }
    }

    public static void onClientTick() {
        PresenceClient pc = presenceClient;
        if (pc != null) pc.tick();
    }

    /**
     * Turns friend-list changes into toasts. Only the sent-request toast is posted through
     * mc.execute, and it is shown without a skin.
     */
    private record ToastingChangeListener(Minecraft mc) implements FriendsClient.ChangeListener {
        @Override
        public void onFriendAdded(FriendDto f) {
            FriendToast.showWithSkin(mc, f.profileId(), f.name(),
                    Component.translatable("toast.flistp2p.friend_added.title"),
                    Component.translatable("toast.flistp2p.friend_added.body", f.name()));
        }

        @Override
        public void onFriendRequestAccepted(FriendDto f) {
            FriendToast.showWithSkin(mc, f.profileId(), f.name(),
                    Component.translatable("toast.flistp2p.friend_accepted.title"),
                    Component.translatable("toast.flistp2p.friend_accepted.body", f.name()));
        }

        @Override
        public void onFriendRequestReceived(FriendDto f) {
            FriendToast.showWithSkin(mc, f.profileId(), f.name(),
                    Component.translatable("toast.flistp2p.friend_request_received.title"),
                    Component.translatable("toast.flistp2p.friend_request_received.body", f.name()));
        }

        @Override
        public void onFriendRequestSent(FriendDto f) {
            mc.execute(() -> FriendToast.show(mc, null,
                    Component.translatable("toast.flistp2p.friend_request_sent.title"),
                    Component.translatable("toast.flistp2p.friend_request_sent.body", f.name())));
        }
    }
}
