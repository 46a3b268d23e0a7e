// Stand-in for Minecraft's LayoutSettings: plain, written from the mod's callers.
package net.minecraft.client.gui.layouts;

public class LayoutSettings {
    boolean centerHorizontally;

    public LayoutSettings alignHorizontallyCenter() {
        centerHorizontally = true;
        return this;
    }
}
