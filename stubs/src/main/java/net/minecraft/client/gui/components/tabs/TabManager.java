// Stand-in for Minecraft's TabManager: plain, written from the mod's callers.
package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

/** Swaps the widgets of the shown tab in and out of the screen. */
public class TabManager {
    private final Consumer<AbstractWidget> addWidget, removeWidget;
    private Tab currentTab;

    public TabManager(Consumer<AbstractWidget> addWidget, Consumer<AbstractWidget> removeWidget) {
        this.addWidget = addWidget;
        this.removeWidget = removeWidget;
    }

    public void setCurrentTab(Tab tab, boolean playSound) {
        if (currentTab != null) currentTab.visitChildren(removeWidget);
        currentTab = tab;
        tab.visitChildren(addWidget);
    }

    public Tab getCurrentTab() { return currentTab; }
}
