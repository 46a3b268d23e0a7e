// Stand-in for Minecraft's OptionInstance: plain, written from the mod's callers.
package net.minecraft.client;

import net.minecraft.client.gui.components.Tooltip;

/** Only its tooltip-supplier type is used (CycleButton.Builder.withTooltip). */
public final class OptionInstance<T> {
    private OptionInstance() {}

    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Tooltip apply(T value);
    }
}
