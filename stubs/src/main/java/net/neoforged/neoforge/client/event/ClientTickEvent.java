// Stand-in for NeoForge's ClientTickEvent: written from the mod's callers.
package net.neoforged.neoforge.client.event;

public abstract class ClientTickEvent {
    public static class Post extends ClientTickEvent {}
}
