// Stand-in for Forge's IKeyConflictContext (type only): written from the mod's callers.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
}
