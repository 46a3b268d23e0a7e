// Stand-in for Minecraft's Mth: plain, written from the mod's callers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** Rounds {@code value} up to a multiple of {@code factor}. */
    public static int roundToward(int value, int factor) {
        return Math.floorDiv(value + factor - 1, factor) * factor;
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }
}
