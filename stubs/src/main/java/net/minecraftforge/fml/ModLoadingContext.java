// Stand-in for Forge's ModLoadingContext: written from the mod's callers.
package net.minecraftforge.fml;

import java.nio.file.Path;

import net.minecraft.client.main.HostConfig;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    /** The mod being constructed; set by the host. */
    public String activeModId = "minecraft";

    public static ModLoadingContext get() { return INSTANCE; }

    /** Loads the spec from config/MODID-TYPE.toml right away, so its values are readable. */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        ((HostConfig) spec).load(Path.of("config", activeModId + "-" + type.name().toLowerCase() + ".toml"));
    }
}
