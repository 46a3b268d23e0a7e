// Stand-in for Minecraft's TabButton: plain, written from the mod's callers.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.input.InputWithModifiers;

/** A tab header: labelled with the tab's title; clicking it selects the tab. */
public class TabButton extends AbstractWidget {
    private final TabManager tabManager;
    private final Tab tab;

    public TabButton(TabManager tabManager, Tab tab, int width, int height) {
        super(0, 0, width, height, tab.getTabTitle());
        this.tabManager = tabManager;
        this.tab = tab;
    }

    public Tab tab() { return tab; }
    public boolean isSelected() { return tabManager.getCurrentTab() == tab; }
    @Override public void onClick(InputWithModifiers input) { tabManager.setCurrentTab(tab, true); }
    /**
     * Draws nothing, unlike Minecraft's tab button, which draws its header.
     */
    @Override public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {}
}
