// Stand-in for Minecraft's ClientboundLoginFinishedPacket (net.minecraft.network.protocol.login.ClientboundLoginFinishedPacket): plain, written from the mod's callers.
package net.minecraft.network.protocol.login;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;

/** The server accepted the login; carries the player's profile (id and name). */
public record ClientboundLoginFinishedPacket(UUID profileId, String name) implements Packet<ClientLoginPacketListener> {
    public static ClientboundLoginFinishedPacket read(ByteBuf buf) {
        return new ClientboundLoginFinishedPacket(Packet.readUuid(buf), Packet.readUtf(buf));
    }

    @Override
    public void write(ByteBuf buf) {
        Packet.writeUuid(buf, profileId);
        Packet.writeUtf(buf, name);
    }

    @Override
    public void handle(ClientLoginPacketListener listener) {
        listener.handleLoginFinished(this);
    }
}
