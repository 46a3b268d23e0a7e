// Stand-in for Minecraft's ClientPacketListener (net.minecraft.client.multiplayer.ClientPacketListener): type only, written from the mod's callers.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
