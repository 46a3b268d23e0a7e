// Stand-in for Minecraft's ProtocolInfo (net.minecraft.network.protocol.ProtocolInfo): plain, written from the mod's callers.
package net.minecraft.network.protocol;

/** Names a protocol phase and direction whose packets a listener of type T handles. */
public record ProtocolInfo<T>(String id, PacketFlow flow) {
}
