// Stand-in for Minecraft's Font: plain, written from the mod's callers.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Monospaced: every character is 6 px wide; lines are 9 px high. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * CHAR_WIDTH; }
    public int width(Component text) { return width(text.getString()); }
    public int width(FormattedCharSequence text) { return width(text.text()); }

    /** Word-wraps the text into lines no wider than {@code maxWidth} (a too-long word is cut). */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > maxChars) {
                int cut = rest.lastIndexOf(' ', maxChars);
                int end = cut <= 0 ? maxChars : cut;
                lines.add(new FormattedCharSequence(rest.substring(0, end), text));
                rest = rest.substring(cut <= 0 ? end : end + 1);
            }
            lines.add(new FormattedCharSequence(rest, text));
        }
        return lines;
    }
}
