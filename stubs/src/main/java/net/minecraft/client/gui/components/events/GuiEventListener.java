// Stand-in for Minecraft's GuiEventListener: plain, written from the mod's callers.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.gui.ComponentPath;
import net.minecraft.client.gui.navigation.FocusNavigationEvent;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.input.KeyEvent;

public interface GuiEventListener {
    default boolean keyPressed(KeyEvent event) { return false; }
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }
    void setFocused(boolean focused);
    boolean isFocused();
    default ComponentPath nextFocusPath(FocusNavigationEvent event) { return null; }
    default ScreenRectangle getRectangle() { return ScreenRectangle.empty(); }
}
