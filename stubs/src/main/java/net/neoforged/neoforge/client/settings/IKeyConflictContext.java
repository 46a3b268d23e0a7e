// Stand-in for NeoForge's IKeyConflictContext (type only): written from the mod's callers.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
}
