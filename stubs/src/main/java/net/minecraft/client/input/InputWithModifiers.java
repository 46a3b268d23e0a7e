// Stand-in for Minecraft's InputWithModifiers: plain, written from the mod's callers.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public interface InputWithModifiers {
    /** GLFW modifier bits (GLFW_MOD_CONTROL, GLFW_MOD_SHIFT, ...). */
    int modifiers();

    default boolean hasControlDown() {
        return (modifiers() & GLFW.GLFW_MOD_CONTROL) != 0;
    }

    default boolean hasShiftDown() {
        return (modifiers() & GLFW.GLFW_MOD_SHIFT) != 0;
    }
}
