// Stand-in for Minecraft's ClientIntentionPacket (net.minecraft.network.protocol.handshake.ClientIntentionPacket): plain, written from the mod's callers.
package net.minecraft.network.protocol.handshake;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerHandshakePacketListenerImpl;

/** First packet a client sends: where it thinks it connects, and that it wants to log in. */
public record ClientIntentionPacket(String host, int port, boolean transfer) implements Packet<ServerHandshakePacketListenerImpl> {
    public static ClientIntentionPacket read(ByteBuf buf) {
        return new ClientIntentionPacket(Packet.readUtf(buf), buf.readInt(), buf.readBoolean());
    }

    @Override
    public void write(ByteBuf buf) {
        Packet.writeUtf(buf, host);
        buf.writeInt(port).writeBoolean(transfer);
    }

    @Override
    public void handle(ServerHandshakePacketListenerImpl listener) {
        listener.handleIntention(this);
    }
}
