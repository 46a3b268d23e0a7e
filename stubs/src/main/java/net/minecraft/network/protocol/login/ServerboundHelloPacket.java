// Stand-in for Minecraft's ServerboundHelloPacket (net.minecraft.network.protocol.login.ServerboundHelloPacket): plain, written from the mod's callers.
package net.minecraft.network.protocol.login;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;

public record ServerboundHelloPacket(String name, UUID profileId) implements Packet<ServerLoginPacketListener> {
    public static ServerboundHelloPacket read(ByteBuf buf) {
        // No 16-character limit on the name is checked here, unlike Minecraft's packet, which caps
        // it.
        return new ServerboundHelloPacket(Packet.readUtf(buf), Packet.readUuid(buf));
    }

    @Override
    public void write(ByteBuf buf) {
        Packet.writeUtf(buf, name);
        Packet.writeUuid(buf, profileId);
    }

    @Override
    public void handle(ServerLoginPacketListener listener) {
        listener.handleHello(this);
    }
}
