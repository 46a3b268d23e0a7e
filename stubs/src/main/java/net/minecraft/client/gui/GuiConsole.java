// Stand-in host's console view of the GUI (no Minecraft counterpart): lists, clicks and types into the open screen.
package net.minecraft.client.gui;

import java.util.*;

import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;

/** Call on the client thread. click / type / key / scroll answer null when done, else "error: ...". */
public final class GuiConsole {
    private GuiConsole() {}

    /** The {@code screen} block: widgets (with tooltips), then drawn texts, sprites, faces, F3 lines. */
    public static String describe(Screen s, List<String> f3) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        s.extractRenderState(g, -1, -1, 0f);
        List<String> out = new ArrayList<>();
        out.add("== screen " + name(s) + " ==");
        for (AbstractWidget w : widgets(s)) {
            out.add("  widget " + name(w) + " \"" + label(w) + "\" " + (w.active ? "active" : "inactive"));
            if (w.getTooltip() != null) out.add("    tooltip \"" + oneLine(w.getTooltip().message().getString()) + "\"");
        }
        g.texts().forEach(t -> out.add("  text \"" + oneLine(t) + "\""));
        g.sprites().forEach(t -> out.add("  sprite " + t));
        g.faces().forEach(t -> out.add("  face " + t));
        f3.forEach(t -> out.add("  f3 " + t));
        out.add("== end ==");
        return String.join("\n", out);
    }

    /** Presses (a text box: focuses) the first visible widget whose label contains {@code part}; labels are skipped. */
    public static String click(Screen s, String part) {
        for (AbstractWidget w : widgets(s)) {
            if (w instanceof StringWidget || !label(w).toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT))) continue;
            if (!w.active) return "error: inactive";
            s.setFocused(w);
            if (!(w instanceof EditBox)) w.onClick(new KeyEvent(GLFW.GLFW_KEY_ENTER, 0, 0));
            return null;
        }
        return "error: no widget \"" + part + "\"";
    }

    public static String type(Screen s, String text) {
        if (!(s.getFocused() instanceof EditBox box) || !box.isEditable()) return "error: no editable text box focused";
        box.insertText(text);
        return null;
    }

    public static String key(Screen s, int glfwKey, int modifiers) {
        s.keyPressed(new KeyEvent(glfwKey, 0, modifiers));
        return null;
    }

    /** The mouse wheel over the middle of the screen; positive scrolls up. */
    public static String scroll(Screen s, double amount) {
        s.mouseScrolled(s.width / 2.0, s.height / 2.0, 0, amount);
        return null;
    }

    /** Visible widgets in draw order, including those inside containers (tab bars, option lists). */
    public static List<AbstractWidget> widgets(ContainerEventHandler container) {
        List<AbstractWidget> out = new ArrayList<>();
        for (GuiEventListener l : List.copyOf(container.children())) {
            if (l instanceof AbstractWidget w && w.visible) out.add(w);
            if (l instanceof ContainerEventHandler inner) out.addAll(widgets(inner));
        }
        return out;
    }

    /** A widget's text; a text box adds ": <value>" once something is typed. */
    public static String label(AbstractWidget w) {
        String s = w.getMessage().getString();
        return oneLine(w instanceof EditBox box && !box.getValue().isEmpty() ? s + ": " + box.getValue() : s);
    }

    private static String name(Object o) {
        Class<?> c = o.getClass();
        while (c.getSimpleName().isEmpty()) c = c.getSuperclass();
        return c.getSimpleName();
    }

    private static String oneLine(String s) {
        return s.replace('\n', ' ');
    }
}
