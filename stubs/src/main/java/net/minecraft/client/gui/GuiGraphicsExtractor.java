// Stand-in for Minecraft's GuiGraphicsExtractor: plain, written from the mod's callers.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

/** Records what is drawn (texts, sprites, faces) instead of drawing; skips what the scissor hides; ignores fills. */
public class GuiGraphicsExtractor {
    private record Text(String text, Object source) {}

    private final List<Text> texts = new ArrayList<>();
    private final List<String> sprites = new ArrayList<>();
    private final List<String> faces = new ArrayList<>();
    private int[] scissor;

    private boolean shown(int x, int y, int w, int h) {
        int[] s = scissor;
        return s == null || (x < s[2] && x + w > s[0] && y < s[3] && y + h > s[1]);
    }

    private void record(Font font, String text, Object source, int x, int y) {
        if (shown(x, y, Math.max(1, font.width(text)), font.lineHeight)) texts.add(new Text(text, source));
    }

    public void text(Font font, String text, int x, int y, int color) { record(font, text, null, x, y); }
    public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color); }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        record(font, text.text(), text.source(), x, y);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        record(font, text.getString(), null, x - font.width(text) / 2, y);
    }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
        record(font, text.text(), text.source(), x - font.width(text) / 2, y);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h) {
        if (shown(x, y, w, h)) sprites.add(sprite.toString());
    }

    /** PlayerFaceExtractor: {@code who}'s face at x, y. */
    public void face(String who, int x, int y, int size) {
        if (shown(x, y, size, size)) faces.add(who);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {}
    /**
     * Each call replaces the single scissor rectangle, and disableScissor drops it entirely;
     * Minecraft's GUI graphics keeps a stack that intersects nested rectangles and restores the
     * outer one on disable.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) { scissor = new int[] {x1, y1, x2, y2}; }
    public void disableScissor() { scissor = null; }

    /** Drawn texts in order; the lines wrapped from one text are joined back with spaces. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        Object last = null;
        for (Text t : texts) {
            if (t.source() != null && t.source() == last) out.set(out.size() - 1, out.get(out.size() - 1) + " " + t.text());
            else out.add(t.text());
            last = t.source();
        }
        return out;
    }

    public List<String> sprites() { return sprites; }
    public List<String> faces() { return faces; }
}
