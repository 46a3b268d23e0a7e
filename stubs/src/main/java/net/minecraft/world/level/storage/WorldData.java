// Stand-in for Minecraft's WorldData (net.minecraft.world.level.storage.WorldData): plain, written from the mod's callers.
package net.minecraft.world.level.storage;

/** The saved world's settings (the server gives a plain one: commands off). */
public interface WorldData {
    boolean isAllowCommands();
}
