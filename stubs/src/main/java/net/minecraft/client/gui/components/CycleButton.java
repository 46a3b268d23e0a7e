// Stand-in for Minecraft's CycleButton: plain, written from the mod's callers.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** Shows "caption: value"; each press moves to the next value and reports it. */
public class CycleButton<T> extends AbstractButton {
    private final Component caption;
    private final Builder<T> spec;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int w, int h, Component caption, Builder<T> spec, OnValueChange<T> onValueChange) {
        super(x, y, w, h, caption);
        this.caption = caption;
        this.spec = spec;
        this.onValueChange = onValueChange;
        setValue(spec.initial);
    }

    public static <T> Builder<T> builder(Function<T, Component> stringifier, T initial) {
        return new Builder<>(stringifier, initial);
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return builder((Boolean b) -> b ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF, initial).withValues(true, false);
    }

    public T getValue() {
        return value;
    }

    private void setValue(T value) {
        this.value = value;
        setMessage(Component.empty().append(caption).append(": ").append(spec.stringifier.apply(value)));
        if (spec.tooltip != null) setTooltip(spec.tooltip.apply(value));
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // Each press moves one value forward and wraps around, whatever the input; Minecraft's
        // CycleButton moves one value back when Shift is held.
        setValue(spec.values.get((spec.values.indexOf(value) + 1) % spec.values.size()));
        onValueChange.onValueChange(this, value);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractDefaultSprite(g);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> stringifier;
        private final T initial;
        private List<T> values = List.of();
        private OptionInstance.TooltipSupplier<T> tooltip;

        Builder(Function<T, Component> stringifier, T initial) {
            this.stringifier = stringifier;
            this.initial = initial;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> withTooltip(OptionInstance.TooltipSupplier<T> tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public CycleButton<T> create(Component caption, OnValueChange<T> onValueChange) {
            return create(0, 0, 150, 20, caption, onValueChange);
        }

        public CycleButton<T> create(int x, int y, int w, int h, Component caption, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, w, h, caption, this, onValueChange);
        }
    }
}
