// Stand-in for Minecraft's ClickEvent: plain, written from the mod's callers.
package net.minecraft.network.chat;

import java.net.URI;

public interface ClickEvent {
    record OpenUrl(URI uri) implements ClickEvent {
    }
}
