// Stand-in for Minecraft's Options: written from the mod's callers.
package net.minecraft.client;

public class Options {
    /** F3 overlay shown; {@code f_92063_} is its Forge runtime name, kept equal by the host. */
    public boolean renderDebug, f_92063_;

    public boolean useNativeTransport() { return false; }
}
