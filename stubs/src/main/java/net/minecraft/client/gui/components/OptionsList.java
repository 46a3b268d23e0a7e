// Stand-in for Minecraft's OptionsList: plain, written from the mod's callers.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.narration.NarratableEntry;

/** Options in rows of two (150 px each), from {@code top} down; rows added later show at once. */
public class OptionsList extends AbstractContainerEventHandler implements Renderable, NarratableEntry {
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private final int width, top;
    private int rows;

    public OptionsList(int width, int top) {
        this.width = width;
        this.top = top;
    }

    public void addSmall(AbstractWidget left, AbstractWidget right) {
        int y = top + rows++ * 25;
        left.setPosition(width / 2 - 155, y);
        widgets.add(left);
        if (right != null) {
            right.setPosition(width / 2 + 5, y);
            widgets.add(right);
        }
    }

    @Override
    public List<AbstractWidget> children() {
        return widgets;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        widgets.forEach(w -> w.extractRenderState(g, mouseX, mouseY, partialTick));
    }
}
