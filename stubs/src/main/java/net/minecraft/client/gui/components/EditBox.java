// Stand-in for Minecraft's EditBox: plain, written from the mod's callers.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** A one-line text field: text goes at the end, Backspace deletes the last character; shows its hint while empty. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Component hint;
    private Consumer<String> responder = s -> {};

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) { this.hint = hint; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public String getValue() { return value; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public boolean isEditable() { return editable; }
    public boolean canConsumeInput() { return visible && isFocused() && editable; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        responder.accept(value);
    }

    public void insertText(String text) {
        // Minecraft's EditBox inserts at the cursor and replaces any selection instead.
        if (editable) setValue(value + text);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused() || !editable || event.key() != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Only the hint is drawn here; Minecraft's EditBox also draws the typed value and its
        // cursor.
        if (value.isEmpty() && hint != null) g.text(font, hint, getX() + 4, getY() + (getHeight() - 8) / 2, 0xFF707070);
    }
}
