// Stand-in for Minecraft's LinearLayout: plain, written from the mod's callers.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

/** Children in a row or a column, {@code spacing} px apart, placed from (x, y) (centred across if asked). */
public class LinearLayout implements LayoutElement {
    private final boolean row;
    private final List<LayoutElement> children = new ArrayList<>();
    private final LayoutSettings defaults = new LayoutSettings();
    private int spacing, x, y;

    private LinearLayout(boolean row) {
        this.row = row;
    }

    public static LinearLayout horizontal() { return new LinearLayout(true); }
    public static LinearLayout vertical() { return new LinearLayout(false); }
    public LinearLayout spacing(int spacing) { this.spacing = spacing; return this; }
    public LayoutSettings defaultCellSetting() { return defaults; }
    public <T extends LayoutElement> T addChild(T child) { children.add(child); return child; }

    public void arrangeElements() {
        int pos = row ? x : y;
        for (LayoutElement c : children) {
            // alignHorizontallyCenter centres across the layout's direction, so in a row it
            // centres children vertically, whereas the game's LinearLayout still aligns
            // horizontally within each cell.
            int across = defaults.centerHorizontally ? (row ? (getHeight() - c.getHeight()) : (getWidth() - c.getWidth())) / 2 : 0;
            if (row) c.setPosition(pos, y + across);
            else c.setPosition(x + across, pos);
            pos += (row ? c.getWidth() : c.getHeight()) + spacing;
        }
    }

    @Override public void setX(int x) { this.x = x; arrangeElements(); }
    @Override public void setY(int y) { this.y = y; arrangeElements(); }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getWidth() { return size(true); }
    @Override public int getHeight() { return size(false); }
    @Override public void visitWidgets(Consumer<AbstractWidget> consumer) { children.forEach(c -> c.visitWidgets(consumer)); }

    private int size(boolean width) {
        int total = 0;
        for (LayoutElement c : children) {
            int s = width ? c.getWidth() : c.getHeight();
            total = width == row ? total + s + spacing : Math.max(total, s);
        }
        return width == row && total > 0 ? total - spacing : total;
    }
}
