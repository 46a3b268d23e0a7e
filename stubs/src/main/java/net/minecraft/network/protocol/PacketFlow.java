// Stand-in for Minecraft's PacketFlow (net.minecraft.network.protocol.PacketFlow): plain, written from the mod's callers.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND
}
