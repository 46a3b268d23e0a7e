// Stand-in for Fabric API's PacketSender (type only): written from the mod's callers.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
