// Stand-in for Minecraft's ServerHandshakePacketListenerImpl (net.minecraft.server.network.ServerHandshakePacketListenerImpl): plain, written from the mod's callers.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.handshake.ClientIntentionPacket;
import net.minecraft.server.MinecraftServer;

/** Waits for the client's intention, then hands the connection to a login listener. */
public class ServerHandshakePacketListenerImpl implements PacketListener {
    private final MinecraftServer server;
    private final Connection connection;

    public ServerHandshakePacketListenerImpl(MinecraftServer server, Connection connection) {
        this.server = server;
        this.connection = connection;
    }

    /** Runs on the Netty thread so the next packet already meets the login listener. */
    public void handleIntention(ClientIntentionPacket packet) {
        connection.setListener(new ServerLoginPacketListenerImpl(server, connection));
    }

    @Override
    public void onDisconnect(String reason) {
        server.getConnection().connections.remove(connection);
    }
}
