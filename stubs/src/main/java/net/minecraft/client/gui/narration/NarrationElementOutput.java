// Stand-in for Minecraft's NarrationElementOutput: plain, written from the mod's callers.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(NarratedElementType type, Component text);

    NarrationElementOutput nest();
}
