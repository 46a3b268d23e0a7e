// Stand-in for Forge's IConfigSpec: type only.
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
}
