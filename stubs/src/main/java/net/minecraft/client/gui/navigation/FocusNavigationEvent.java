// Stand-in for Minecraft's FocusNavigationEvent: plain, written from the mod's callers.
package net.minecraft.client.gui.navigation;

public interface FocusNavigationEvent {
    record TabNavigation(boolean forward) implements FocusNavigationEvent {
    }
}
