// Stand-in for Forge's KeyConflictContext: written from the mod's callers.
package net.minecraftforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext { IN_GAME }
