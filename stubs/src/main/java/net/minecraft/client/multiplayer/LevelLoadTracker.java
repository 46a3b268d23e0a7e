// Stand-in for Minecraft's LevelLoadTracker (net.minecraft.client.multiplayer.LevelLoadTracker): type only, written from the mod's callers.
package net.minecraft.client.multiplayer;

public class LevelLoadTracker {
}
