// Stand-in for Minecraft's ComponentPath: plain, written from the mod's callers.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;

/** A chain of listeners from a container down to the element that should take focus. */
public record ComponentPath(GuiEventListener component, ComponentPath childPath) {
    public static ComponentPath leaf(GuiEventListener component) {
        return new ComponentPath(component, null);
    }

    public static ComponentPath path(ContainerEventHandler container, ComponentPath childPath) {
        return new ComponentPath(container, childPath);
    }
}
