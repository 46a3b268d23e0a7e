// Stand-in for Minecraft's Screen: plain, written from the mod's callers.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.main.LoaderHooks;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    public int f_96543_; // Forge: width
    public int f_96544_; // Forge: height
    /** Every widget in draw order; loaders edit it directly. */
    private final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public void init(int width, int height) {
        minecraft = Minecraft.getInstance();
        font = minecraft.font;
        this.width = f_96543_ = width;
        this.height = f_96544_ = height;
        setFocused(null);
        children.clear();
        init();
        LoaderHooks.get().screenInit(this);
    }

    protected void init() {}

    protected void repositionElements() {
        init(width, height);
    }

    @Override
    public List<GuiEventListener> children() {
        return children;
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) {
        children.remove(widget);
        if (getFocused() == widget) setFocused(null);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractBackground(g, mouseX, mouseY, partialTick);
        for (GuiEventListener c : List.copyOf(children)) {
            if (c instanceof Renderable r) r.extractRenderState(g, mouseX, mouseY, partialTick);
        }
    }

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {}

    /** The focused widget gets the key first; then Esc closes, Tab / Shift+Tab moves the focus. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        GuiEventListener focused = getFocused();
        // The focused widget sees Esc before the screen here; Minecraft's Screen closes on Esc
        // first, when shouldCloseOnEsc allows, and only then passes the key on.
        if (focused != null && focused.keyPressed(event)) return true;
        if (event.key() == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Only Tab moves the focus in this stub; Minecraft's Screen also moves it with the arrow
        // keys.
        if (event.key() != GLFW.GLFW_KEY_TAB) return false;
        List<GuiEventListener> ring = new ArrayList<>(children);
        ring.removeIf(c -> !(c instanceof AbstractWidget w && w.isActive()));
        if (ring.isEmpty()) return false;
        int i = ring.indexOf(focused);
        int step = event.hasShiftDown() ? -1 : 1;
        setFocused(ring.get(Math.floorMod(i < 0 && step < 0 ? -1 : i + step, ring.size())));
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Every child is offered the scroll until one takes it, wherever the mouse is; Minecraft
        // sends the scroll only to the child under the mouse.
        return List.copyOf(children).stream().anyMatch(c -> c.mouseScrolled(mouseX, mouseY, scrollX, scrollY));
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    /** The stand-in vanilla screens draw their title centred at {@code y}. */
    protected void extractTitle(GuiGraphicsExtractor g, int y) {
        g.centeredText(font, title, width / 2, y, 0xFFFFFFFF);
    }
}
