// Stand-in for Minecraft's PacketListener (net.minecraft.network.PacketListener): plain, written from the mod's callers.
package net.minecraft.network;

/** Receives a connection's packets; told when the other end goes away. */
public interface PacketListener {
    default void onDisconnect(String reason) {
    }
}
