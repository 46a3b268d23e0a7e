// Stand-in for Minecraft's MutableComponent: plain, written from the mod's callers.
package net.minecraft.network.chat;

import java.util.*;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** A literal text, or a translation key with arguments; plus a style and appended siblings. */
public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : Language.getInstance().format(key, args));
        siblings.forEach(s -> sb.append(s.getString()));
        return sb.toString();
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(literal, c.literal) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, Arrays.hashCode(args), style, siblings);
    }

    /**
     * Gives the plain text here, whereas Minecraft's toString prints the component's structure
     * with its style and siblings.
     */
    @Override
    public String toString() {
        return getString();
    }
}
