// Stand-in for Minecraft's AbstractWidget: plain, written from the mod's callers.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.narration.*;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, LayoutElement, NarratableEntry {
    private int x;
    private int y;
    protected int width;
    protected int height;
    private Component message;
    public boolean active = true;
    public boolean visible = true;
    protected boolean isHovered;
    private boolean focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        // Hover is a plain bounds test here; Minecraft also requires the point to be inside the
        // current scissor area and refreshes the hover tooltip after drawing.
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        extractWidgetRenderState(g, mouseX, mouseY, partialTick);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);

    /** A click on the (active) widget. */
    public void onClick(InputWithModifiers input) {}

    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public void setX(int x) { this.x = x; }
    @Override public void setY(int y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public Tooltip getTooltip() { return tooltip; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }
    public boolean isActive() { return visible && active; }
    public boolean isHovered() { return isHovered; }
    public boolean isHoveredOrFocused() { return isHovered || focused; }
    @Override public boolean isFocused() { return focused; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }
    @Override public ScreenRectangle getRectangle() { return new ScreenRectangle(x, y, width, height); }
    @Override public void visitWidgets(Consumer<AbstractWidget> consumer) { consumer.accept(this); }
    /**
     * Only the widget's own narration is given here; Minecraft also adds the tooltip's narration.
     */
    @Override public void updateNarration(NarrationElementOutput output) { updateWidgetNarration(output); }
    protected void updateWidgetNarration(NarrationElementOutput output) { defaultButtonNarrationText(output); }

    protected void defaultButtonNarrationText(NarrationElementOutput output) {
        // Minecraft wraps the message as a button narration and, when active, adds a usage hint;
        // this stub narrates the bare message only.
        output.add(NarratedElementType.TITLE, getMessage());
    }

    // Forge runtime names.
    public void m_264152_(int x, int y) { setPosition(x, y); }
    public int m_252754_() { return getX(); }
    public int m_252907_() { return getY(); }
    public int m_5711_() { return getWidth(); }
    public int m_93694_() { return getHeight(); }
    public Component m_6035_() { return getMessage(); }
}
