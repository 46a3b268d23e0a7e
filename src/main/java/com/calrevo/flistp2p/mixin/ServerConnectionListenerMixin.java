/*
 * Adds a way for the server's connection listener to accept a Netty channel that arrives from
 * outside its own socket. The channel gets the same setup an accepted socket would: no-delay, a
 * read timeout and packet serialization. It is then wrapped in a vanilla Connection, added to the
 * listener's connection list, handed a handshake listener and registered on the server's event
 * loop group. From then on vanilla handshake, login and play handling drive it.
 */
package com.calrevo.flistp2p.mixin;

import com.calrevo.flistp2p.access.IServerConnectionListenerExt;

import io.netty.channel.Channel;
import io.netty.channel.ChannelException;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.RateKickingConnection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.EventLoopGroupHolder;
import net.minecraft.server.network.ServerConnectionListener;
import net.minecraft.server.network.ServerHandshakePacketListenerImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Lets {@link ServerConnectionListener} accept an externally supplied P2P channel: the Netty
 * channel is set up like an accepted socket and becomes a vanilla {@link Connection}, so the
 * vanilla handshake/login/play state machine stays untouched.
 */
@Mixin(ServerConnectionListener.class)
public abstract class ServerConnectionListenerMixin implements IServerConnectionListenerExt {
    /**
     * Shadows the listener's own server, used for the rate limit, the transport choice and the
     * handshake listener.
     */
    @Shadow @Final MinecraftServer server;
    /**
     * Shadows the listener's tracked connections; adding to it makes the listener handle this
     * connection like its socket-accepted ones.
     */
    @Shadow @Final List<Connection> connections;

    @Unique
    private static final Logger flistp2p$LOGGER = LoggerFactory.getLogger("flistp2p/mixin/ServerConnectionListenerMixin");

    /**
     * Call this only with a channel not yet registered on an event loop, since the method
     * registers it itself at the end.
     */
    @Override
    public void flistp2p$acceptChannel(Channel channel, UUID profileId) {
        // TCP_NODELAY is best effort, because a non-socket channel may reject the option.
        try {
            channel.config().setOption(ChannelOption.TCP_NODELAY, true);
        } catch (ChannelException ignored) {
            // the channel may not support TCP_NODELAY; tolerate.
        }
        // ReadTimeoutHandler(30) fails the channel after 30 seconds with no inbound reads.
        ChannelPipeline pipeline = channel.pipeline()
                .addLast("timeout", new ReadTimeoutHandler(30));
        // Builds the serverbound decode/encode handlers before the Connection adds its packet
        // handler behind them.
        Connection.configureSerialization(pipeline, PacketFlow.SERVERBOUND, false, null);
        // A limit of zero or less means no rate limiting, so a plain Connection is used instead of
        // RateKickingConnection.
        int rateLimit = server.getRateLimitPacketsPerSecond();
        Connection c = rateLimit > 0 ? new RateKickingConnection(rateLimit) : new Connection(PacketFlow.SERVERBOUND);
        // Registered in the listener's list before the pipeline is wired, matching the order used
        // for accepted sockets.
        connections.add(c);
        c.configurePacketHandler(pipeline);
        // The connection starts in the handshake state, exactly as a fresh socket connection
        // would.
        c.setListenerForServerboundHandshake(new ServerHandshakePacketListenerImpl(server, c));
        // Registration happens last, so the fully built pipeline is live once the channel joins
        // the loop; syncUninterruptibly blocks the caller until registration completes.
        EventLoopGroupHolder.remote(server.useNativeTransport()).eventLoopGroup().register(channel)
                .syncUninterruptibly();
        // profileId is used here only for this log line.
        flistp2p$LOGGER.info("flistp2p: accepted P2P channel for profileId {}", profileId);
    }
}
