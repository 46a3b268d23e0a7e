// Stand-in for Minecraft's InputConstants: written from the mod's callers.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM }
}
