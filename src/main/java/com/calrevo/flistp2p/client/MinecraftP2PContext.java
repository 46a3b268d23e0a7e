/*
 * Adapts the P2P manager's McP2PContext to the running client. Lookups translate a peer pmid to a
 * profile id through PresenceClient and check it against FriendsClient's latest list. joinHost
 * builds a client connection over an RtcChannel on the render thread and makes it Minecraft's
 * pending connection. acceptGuest hands an RtcChannel to the integrated server's connection
 * listener on the server thread. The toast helpers fall back to the raw pmid or profile id when no
 * friend name is known.
 */
package com.calrevo.flistp2p.client;

import com.calrevo.flistp2p.access.IServerConnectionListenerExt;
import com.calrevo.flistp2p.auth.dto.FriendDto;
import com.calrevo.flistp2p.client.ui.FriendToast;
import com.calrevo.flistp2p.mixin.MinecraftAccessor;
import com.calrevo.flistp2p.p2p.McP2PContext;
import com.calrevo.flistp2p.social.FriendsClient;
import com.calrevo.flistp2p.social.PresenceClient;
import com.calrevo.flistp2p.webrtc.RtcHandshake;

import io.netty.handler.timeout.ReadTimeoutHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.multiplayer.ClientHandshakePacketListenerImpl;
import net.minecraft.client.multiplayer.LevelLoadTracker;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.login.LoginProtocols;
import net.minecraft.network.protocol.login.ServerboundHelloPacket;
import net.minecraft.server.network.EventLoopGroupHolder;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Production {@link McP2PContext} bound to the live {@link Minecraft} singleton. The {@code execute}
 * method marshals to the render thread via {@link Minecraft#execute}.
 */
public final class MinecraftP2PContext implements McP2PContext {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftP2PContext.class);
    private final Minecraft minecraft;
    private final FriendsClient friendsClient;
    private final PresenceClient presenceClient;

    public MinecraftP2PContext(Minecraft minecraft, FriendsClient friendsClient, PresenceClient presenceClient) {
        this.minecraft = minecraft;
        this.friendsClient = friendsClient;
        this.presenceClient = presenceClient;
    }

    @Override
    public Supplier<String> accessToken() {
        // The supplier reads the token at call time, not when it is created.
        return () -> minecraft.getUser().getAccessToken();
    }

    @Override
    public boolean isHostingP2P() {
        return FlistP2PClient.isHostingP2P();
    }

    @Override
    public boolean isFriendsPmid(UUID pmid) {
        // An unknown pmid counts as not a friend; a known one must also appear in the latest
        // fetched friends list.
        UUID profileId = presenceClient.getProfileIdFromPmid(pmid);
        if (profileId == null) return false;
        return friendsClient.latest().friends().stream()
                .anyMatch(f -> f.profileId().equals(profileId));
    }

    @Override
    public @Nullable UUID profileIdFromPmid(UUID pmid) {
        return presenceClient.getProfileIdFromPmid(pmid);
    }

    @Override
    public boolean isInvitedPmid(UUID pmid) {
        return presenceClient.isInvitedPmid(pmid);
    }

    @Override
    public void clearInviteForPmid(UUID pmid) {
        presenceClient.clearInviteForPmid(pmid);
    }

    @Override
    public void execute(Runnable r) {
        minecraft.execute(r);
    }

    /**
     * Marshal a successful signaling-server handshake back onto the render thread: disconnect whatever
     * is current, build a {@link RtcChannel}, hand it to a fresh client {@link Connection}, start the
     * login and send the hello packet.
     */
    @Override
    public void joinHost(RtcHandshake.HandshakeResult result) {
        minecraft.execute(() -> {
            // Leaves any current world or integrated server first, showing the joining screen, so
            // the new connection is the only one.
            if (minecraft.level != null || minecraft.getSingleplayerServer() != null) {
                minecraft.disconnect(new GenericMessageScreen(Component.translatable("connect.joining")), false);
            }

            RtcChannel channel = new RtcChannel(result);
            Connection connection = new Connection(PacketFlow.CLIENTBOUND);

            // The read timeout is in seconds, so the channel closes after 30 seconds with nothing
            // received.
            channel.pipeline().addLast("timeout", new ReadTimeoutHandler(30));
            // Codecs go in before the connection's own handler, so the handler at the end of the
            // pipeline receives decoded packets.
            Connection.configureSerialization(channel.pipeline(), PacketFlow.CLIENTBOUND, false, null);
            connection.configurePacketHandler(channel.pipeline());

            // Register the channel on the event loop before anything is sent through it.
            EventLoopGroupHolder.remote(
                            minecraft.options.useNativeTransport())
                    .eventLoopGroup()
                    .register(channel)
                    .syncUninterruptibly();

            // There is no real server address, because the traffic travels over the registered
            // RtcChannel.
            ServerData serverData = new ServerData("Online", "rtc-peer", ServerData.Type.OTHER);

            // Host "rtc-peer" and port 0 only fill the intention packet; no socket is opened.
            connection.initiateServerboundPlayConnection(
                    "rtc-peer", 0,
                    LoginProtocols.SERVERBOUND,
                    LoginProtocols.CLIENTBOUND,
                    new ClientHandshakePacketListenerImpl(
                            connection, minecraft, serverData,
                            null,
                            false,
                            null,
                            s -> {
                            },
                            new LevelLoadTracker(),
                            null),
                    false);

            // Hello is sent only after the login listener is installed, so the replies have a
            // handler. It carries this user's name and profile id.
            connection.send(new ServerboundHelloPacket(
                    minecraft.getUser().getName(),
                    minecraft.getUser().getProfileId()));

            // Hand the connection to Minecraft as its pending connection.
            ((MinecraftAccessor) minecraft).flistp2p$setPendingConnection(connection);
        });
    }

    /**
     * Acceptor side: wrap the handshake dc into {@link RtcChannel}, downcast the embedded integrated
     * server's listener to our {@link IServerConnectionListenerExt}, and splice the new Connection into
     * the vanilla connections list.
     */
    @Override
    public void acceptGuest(RtcHandshake.HandshakeResult result, UUID profileId) {
        // Without an integrated server there is nothing to accept into, so the handshake is
        // disposed and its RTC resources are not left open.
        IntegratedServer server = minecraft.getSingleplayerServer();
        if (server == null) {
            LOGGER.warn("acceptGuest called but no integrated server is running; disposing handshake");
            RtcHandshake.dispose(result);
            return;
        }
        // The published check runs on the server thread, which is also where the listener's
        // connection list is changed.
        server.execute(() -> {
            if (!server.isPublished()) {
                LOGGER.warn("acceptGuest called but integrated server is not published; disposing handshake");
                RtcHandshake.dispose(result);
                return;
            }
            RtcChannel channel = new RtcChannel(result);
            // The cast succeeds only if the server's listener implements
            // IServerConnectionListenerExt; otherwise it throws ClassCastException.
            IServerConnectionListenerExt ext = (IServerConnectionListenerExt) server.getConnection();
            ext.flistp2p$acceptChannel(channel, profileId);
        });
    }

    @Override
    public void onFriendJoinRequestToast(UUID peerPmid) {
        emitPeerToast(peerPmid,
                Component.translatable("toast.flistp2p.friend_join_request.title"),
                "toast.flistp2p.friend_join_request.body");
    }

    @Override
    public void onJoinInviteExpiredToast(UUID peerPmid) {
        emitPeerToast(peerPmid,
                Component.translatable("toast.flistp2p.join_invite_expired.title"),
                "toast.flistp2p.join_invite_expired.body");
    }

    private void emitPeerToast(UUID peerPmid, Component title, String bodyKey) {
        // profileId may be null here; friendNameOf and the toast receive it as is.
        UUID profileId = presenceClient.getProfileIdFromPmid(peerPmid);
        String name = friendNameOf(profileId, peerPmid);
        FriendToast.showWithSkin(minecraft, profileId, name, title,
                Component.translatable(bodyKey, name));
    }

    private String friendNameOf(@Nullable UUID profileId, UUID pmid) {
        // Example: a pmid with no known profile shows the pmid string, and a profile id not in the
        // friends list shows the profile id string.
        if (profileId == null) return pmid.toString();
        return friendsClient.latest().friends().stream()
                .filter(f -> f.profileId().equals(profileId))
                .findFirst()
                .map(FriendDto::name)
                .orElse(profileId.toString());
    }
}
