// Stand-in for Minecraft's ServerLoginPacketListener (net.minecraft.network.protocol.login.ServerLoginPacketListener): plain, written from the mod's callers.
package net.minecraft.network.protocol.login;

import net.minecraft.network.PacketListener;

public interface ServerLoginPacketListener extends PacketListener {
    void handleHello(ServerboundHelloPacket packet);
}
