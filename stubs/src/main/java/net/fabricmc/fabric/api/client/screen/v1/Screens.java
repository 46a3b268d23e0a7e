// Stand-in for Fabric API's Screens: written from the mod's callers.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public final class Screens {
    /** The screen's live widget list. */
    @SuppressWarnings("unchecked")
    public static List<AbstractWidget> getWidgets(Screen screen) {
        return (List<AbstractWidget>) (List<?>) screen.children();
    }
}
