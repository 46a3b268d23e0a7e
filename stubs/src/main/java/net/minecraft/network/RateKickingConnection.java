// Stand-in for Minecraft's RateKickingConnection (net.minecraft.network.RateKickingConnection): plain, written from the mod's callers.
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

/** A serverbound connection; the packet-rate limit is not enforced here. */
public class RateKickingConnection extends Connection {
    public RateKickingConnection(int rateLimitPacketsPerSecond) {
        super(PacketFlow.SERVERBOUND);
    }
}
