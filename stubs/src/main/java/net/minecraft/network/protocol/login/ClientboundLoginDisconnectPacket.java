// Stand-in for Minecraft's ClientboundLoginDisconnectPacket (net.minecraft.network.protocol.login.ClientboundLoginDisconnectPacket): plain, written from the mod's callers.
package net.minecraft.network.protocol.login;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.protocol.Packet;

/** The server refused the login; the channel closes after it. */
public record ClientboundLoginDisconnectPacket(String reason) implements Packet<ClientLoginPacketListener> {
    public static ClientboundLoginDisconnectPacket read(ByteBuf buf) {
        return new ClientboundLoginDisconnectPacket(Packet.readUtf(buf));
    }

    @Override
    public void write(ByteBuf buf) {
        Packet.writeUtf(buf, reason);
    }

    @Override
    public void handle(ClientLoginPacketListener listener) {
        listener.handleDisconnect(this);
    }
}
