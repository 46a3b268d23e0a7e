// Stand-in for Forge's ForgeConfigSpec: written from the mod's callers; BooleanValue and EnumValue are inherited.
package net.minecraftforge.common;

import net.minecraft.client.main.HostConfig;
import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec extends HostConfig implements IConfigSpec<ForgeConfigSpec> {
    public static class Builder extends HostConfig.Builder<ForgeConfigSpec> {
        public Builder() { super(new ForgeConfigSpec()); }
    }
}
