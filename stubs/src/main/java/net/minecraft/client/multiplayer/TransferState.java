// Stand-in for Minecraft's TransferState (net.minecraft.client.multiplayer.TransferState): type only, written from the mod's callers.
package net.minecraft.client.multiplayer;

public class TransferState {
}
