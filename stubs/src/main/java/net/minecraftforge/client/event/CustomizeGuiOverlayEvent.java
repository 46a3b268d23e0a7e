// Stand-in for Forge's CustomizeGuiOverlayEvent: written from the mod's callers.
package net.minecraftforge.client.event;

import java.util.ArrayList;

public abstract class CustomizeGuiOverlayEvent {
    public static class DebugText extends CustomizeGuiOverlayEvent {
        /**
         * Its own empty list here, not the overlay's right-hand lines as in Forge.
         */
        private final ArrayList<String> right = new ArrayList<>();

        public ArrayList<String> getRight() { return right; }
    }
}
