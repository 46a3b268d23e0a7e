// Stand-in for NeoForge's ModConfig: written from the mod's callers.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
