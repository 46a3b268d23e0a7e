// Stand-in for Forge's ScreenEvent: written from the mod's callers; listeners live in the screen's children().
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

public abstract class ScreenEvent {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) { super(screen); }

        public List<GuiEventListener> getListenersList() { return List.copyOf(getScreen().children()); }
        /**
         * Adds to children() only, so a widget is not drawn or narrated; Forge's also registers it
         * for rendering and narration.
         */
        public void addListener(GuiEventListener listener) { getScreen().children().add(listener); }
        public void removeListener(GuiEventListener listener) { getScreen().children().remove(listener); }

        public static class Post extends Init {
            public Post(Screen screen) { super(screen); }
        }
    }
}
