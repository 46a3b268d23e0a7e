// Stand-in for the loaders' event dispatch (the host's side): each loader stand-in sets one, the game stand-ins fire it.
package net.minecraft.client.main;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;

public interface LoaderHooks {
    default void clientTick() {}
    default void screenInit(Screen screen) {}
    default void loggedIn() {}
    default void loggedOut() {}
    default void debugText(List<String> right) {}

    LoaderHooks[] CURRENT = {new LoaderHooks() {}};

    static LoaderHooks get() { return CURRENT[0]; }
    static void set(LoaderHooks hooks) { CURRENT[0] = hooks; }
}
