// Stand-in for Minecraft's Connection (net.minecraft.network.Connection): plain, written from the mod's callers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.util.concurrent.ScheduledFuture;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.ProtocolInfo;
import net.minecraft.network.protocol.common.KeepAlivePacket;
import net.minecraft.network.protocol.handshake.ClientIntentionPacket;
import net.minecraft.network.protocol.login.ClientboundLoginDisconnectPacket;
import net.minecraft.network.protocol.login.ClientboundLoginFinishedPacket;
import net.minecraft.network.protocol.login.ServerboundHelloPacket;
import net.minecraft.util.debugchart.BandwidthDebugMonitor;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One end of a game connection over any Netty channel. Frames are a 4-byte length + a packet (id byte + fields).
 * Inbound packets go to the current listener on the Netty thread; listeners hop to their own thread.
 * The serverbound end sends a keep-alive every 10 s, the clientbound end echoes it, so read time-outs stay quiet.
 */
public class Connection extends SimpleChannelInboundHandler<Packet<?>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(Connection.class);
    private static final List<Class<?>> TYPES = List.of(ClientIntentionPacket.class, ServerboundHelloPacket.class,
            ClientboundLoginFinishedPacket.class, ClientboundLoginDisconnectPacket.class, KeepAlivePacket.class);
    private static final List<Function<ByteBuf, Packet<?>>> READERS = List.of(ClientIntentionPacket::read,
            ServerboundHelloPacket::read, ClientboundLoginFinishedPacket::read, ClientboundLoginDisconnectPacket::read,
            KeepAlivePacket::read);

    private final PacketFlow receiving;
    private volatile @Nullable Channel channel;
    private volatile @Nullable PacketListener listener;
    private volatile boolean closedHere;
    private @Nullable ScheduledFuture<?> keepAlive;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    /**
     * local and monitor are ignored here; Minecraft skips the length framing on in-memory channels
     * and feeds the bandwidth monitor.
     */
    public static void configureSerialization(ChannelPipeline pipeline, PacketFlow receiving, boolean local,
            @Nullable BandwidthDebugMonitor monitor) {
        pipeline.addLast("splitter", new LengthFieldBasedFrameDecoder(1 << 21, 0, 4, 0, 4))
                .addLast("decoder", new MessageToMessageDecoder<ByteBuf>() {
                    @Override
                    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
                        out.add(READERS.get(in.readByte()).apply(in));
                    }
                })
                .addLast("prepender", new LengthFieldPrepender(4))
                .addLast("encoder", new MessageToByteEncoder<Packet<?>>() {
                    @Override
                    protected void encode(ChannelHandlerContext ctx, Packet<?> packet, ByteBuf out) {
                        out.writeByte(TYPES.indexOf(packet.getClass()));
                        packet.write(out);
                    }
                });
    }

    public void configurePacketHandler(ChannelPipeline pipeline) {
        channel = pipeline.channel();
        pipeline.addLast("packet_handler", this);
    }

    /**
     * The two protocol infos are ignored: this only sets the listener and sends the intention,
     * whereas Minecraft also switches the pipeline to the login protocol.
     */
    public <S, C extends PacketListener> void initiateServerboundPlayConnection(String host, int port,
            ProtocolInfo<S> outbound, ProtocolInfo<C> inbound, C clientListener, boolean transfer) {
        listener = clientListener;
        send(new ClientIntentionPacket(host, port, transfer));
    }

    public void setListenerForServerboundHandshake(PacketListener handshakeListener) {
        listener = handshakeListener;
    }

    public void setListener(PacketListener newListener) {
        listener = newListener;
    }

    /**
     * A packet sent before the channel is open is dropped here; Minecraft queues it until the
     * connection opens.
     */
    public void send(Packet<?> packet) {
        Channel ch = channel;
        if (ch == null || !ch.isOpen()) {
            LOGGER.warn("Dropping {}: channel not open", packet.getClass().getSimpleName());
            return;
        }
        ch.writeAndFlush(packet);
    }

    /** Closes the channel; the listener is not told (it was our own doing). */
    public void disconnect() {
        closedHere = true;
        Channel ch = channel;
        if (ch != null) ch.close();
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        if (receiving == PacketFlow.SERVERBOUND) {
            keepAlive = ctx.executor().scheduleAtFixedRate(
                    () -> send(new KeepAlivePacket(System.currentTimeMillis())), 10, 10, TimeUnit.SECONDS);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        if (keepAlive != null) keepAlive.cancel(false);
        PacketListener l = listener;
        if (!closedHere && l != null) l.onDisconnect("Connection closed");
        closedHere = true;
        super.channelInactive(ctx);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void channelRead0(ChannelHandlerContext ctx, Packet<?> packet) {
        if (packet instanceof KeepAlivePacket) {
            if (receiving == PacketFlow.CLIENTBOUND) send(packet);
            return;
        }
        PacketListener l = listener;
        if (l == null) {
            LOGGER.warn("No listener for {}", packet.getClass().getSimpleName());
            return;
        }
        ((Packet<PacketListener>) packet).handle(l);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LOGGER.warn("Connection error, closing: {}", cause.toString());
        ctx.close();
    }
}
