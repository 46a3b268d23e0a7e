// Stand-in for Minecraft's NarratableEntry: plain, written from the mod's callers.
package net.minecraft.client.gui.narration;

/** No narrator here: entries only say how urgent they are and what they would narrate. */
public interface NarratableEntry {
    enum NarrationPriority { NONE, HOVERED, FOCUSED }

    default NarrationPriority narrationPriority() {
        return NarrationPriority.NONE;
    }

    default void updateNarration(NarrationElementOutput output) {
    }
}
