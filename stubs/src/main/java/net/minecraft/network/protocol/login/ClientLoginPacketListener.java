// Stand-in for Minecraft's ClientLoginPacketListener (net.minecraft.network.protocol.login.ClientLoginPacketListener): plain, written from the mod's callers.
package net.minecraft.network.protocol.login;

import net.minecraft.network.PacketListener;

public interface ClientLoginPacketListener extends PacketListener {
    void handleLoginFinished(ClientboundLoginFinishedPacket packet);

    void handleDisconnect(ClientboundLoginDisconnectPacket packet);
}
