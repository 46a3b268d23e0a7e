// Stand-in for Minecraft's NarratedElementType: plain, written from the mod's callers.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE, POSITION, HINT, USAGE
}
