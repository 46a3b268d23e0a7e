// Stand-in for NeoForge's KeyConflictContext: written from the mod's callers.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext { IN_GAME }
