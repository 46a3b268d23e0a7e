// Stand-in for NeoForge's IEventBus: type only, the mod takes it as a constructor parameter.
package net.neoforged.bus.api;

public interface IEventBus {
}
