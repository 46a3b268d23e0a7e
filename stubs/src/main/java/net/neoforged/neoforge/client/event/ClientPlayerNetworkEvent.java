// Stand-in for NeoForge's ClientPlayerNetworkEvent: written from the mod's callers.
package net.neoforged.neoforge.client.event;

public abstract class ClientPlayerNetworkEvent {
    public static class LoggingIn extends ClientPlayerNetworkEvent {}

    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
