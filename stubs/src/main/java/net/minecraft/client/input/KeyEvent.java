// Stand-in for Minecraft's KeyEvent: plain, written from the mod's callers.
package net.minecraft.client.input;

/** A key press: GLFW key code, scancode, GLFW modifier bits. */
public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
}
