// Stand-in for Forge's ModConfig: written from the mod's callers.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
