// Stand-in for Minecraft's AbstractButton: plain, written from the mod's callers.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress(InputWithModifiers input);

    @Override public void onClick(InputWithModifiers input) { onPress(input); }

    /** Enter or Space presses a focused button. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        int k = event.key();
        if (!isActive() || (k != GLFW.GLFW_KEY_ENTER && k != GLFW.GLFW_KEY_KP_ENTER && k != GLFW.GLFW_KEY_SPACE)) return false;
        // Minecraft also plays the button click sound before pressing, while this stub presses
        // silently.
        onPress(event);
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractContents(g, mouseX, mouseY, partialTick);
    }

    protected abstract void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);

    /** The plain button background: not recorded. */
    protected void extractDefaultSprite(GuiGraphicsExtractor g) {}
}
