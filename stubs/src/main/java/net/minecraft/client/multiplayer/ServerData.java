// Stand-in for Minecraft's ServerData (net.minecraft.client.multiplayer.ServerData): plain, written from the mod's callers.
package net.minecraft.client.multiplayer;

public class ServerData {
    public ServerData(String name, String ip, Type type) {
    }

    public enum Type {
        OTHER
    }
}
