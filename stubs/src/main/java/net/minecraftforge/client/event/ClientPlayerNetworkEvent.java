// Stand-in for Forge's ClientPlayerNetworkEvent: written from the mod's callers.
package net.minecraftforge.client.event;

public abstract class ClientPlayerNetworkEvent {
    public static class LoggingIn extends ClientPlayerNetworkEvent {}

    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
