// Stand-in for NeoForge's CustomizeGuiOverlayEvent: written from the mod's callers.
package net.neoforged.neoforge.client.event;

import java.util.List;

public abstract class CustomizeGuiOverlayEvent {
    public static class DebugText extends CustomizeGuiOverlayEvent {
        private final List<String> right;

        public DebugText(List<String> right) { this.right = right; }

        public List<String> getRight() { return right; }
    }
}
