// Stand-in for NeoForge's ModConfigSpec: written from the mod's callers; BooleanValue and EnumValue are inherited.
package net.neoforged.neoforge.common;

import net.minecraft.client.main.HostConfig;

public class ModConfigSpec extends HostConfig {
    public static class Builder extends HostConfig.Builder<ModConfigSpec> {
        public Builder() { super(new ModConfigSpec()); }
    }
}
