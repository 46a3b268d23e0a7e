// Stand-in for Minecraft's OnlineOptionsScreen: plain, written from the mod's callers.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Vanilla's online options are not here: the list starts empty. */
public class OnlineOptionsScreen extends OptionsSubScreen {
    public OnlineOptionsScreen(Screen lastScreen) {
        super(lastScreen, Component.translatable("options.onlineTitle"));
    }
}
