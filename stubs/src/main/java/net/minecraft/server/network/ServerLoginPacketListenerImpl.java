// Stand-in for Minecraft's ServerLoginPacketListenerImpl (net.minecraft.server.network.ServerLoginPacketListenerImpl): plain, written from the mod's callers.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.login.ClientboundLoginDisconnectPacket;
import net.minecraft.network.protocol.login.ClientboundLoginFinishedPacket;
import net.minecraft.network.protocol.login.ServerLoginPacketListener;
import net.minecraft.network.protocol.login.ServerboundHelloPacket;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Logs a player in on hello: joins the player list, tells the host's chat, answers login-finished. */
public class ServerLoginPacketListenerImpl implements ServerLoginPacketListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerLoginPacketListenerImpl.class);
    private final MinecraftServer server;
    private final Connection connection;
    private volatile @Nullable String playerName;

    public ServerLoginPacketListenerImpl(MinecraftServer server, Connection connection) {
        this.server = server;
        this.connection = connection;
    }

    @Override
    public void handleHello(ServerboundHelloPacket packet) {
        // Logs the player in at once, with no name check, authentication or encryption exchange,
        // unlike Minecraft's login listener.
        server.execute(() -> {
            if (!server.isPublished()) {
                connection.send(new ClientboundLoginDisconnectPacket("Server is not open to other players"));
                connection.disconnect();
                server.getConnection().connections.remove(connection);
                return;
            }
            String name = packet.name();
            playerName = name;
            // Adds only the name to a list; no player entity is created.
            server.getPlayerList().add(name);
            LOGGER.info("{} ({}) logged in", name, packet.profileId());
            Minecraft mc = Minecraft.getInstance();
            mc.execute(() -> mc.gui.getChat().addClientSystemMessage(Component.literal(name + " joined the game")));
            connection.send(new ClientboundLoginFinishedPacket(packet.profileId(), name));
        });
    }

    @Override
    public void onDisconnect(String reason) {
        server.execute(() -> {
            server.getConnection().connections.remove(connection);
            if (playerName != null) {
                server.getPlayerList().remove(playerName);
                LOGGER.info("{} lost connection: {}", playerName, reason);
            }
        });
    }
}
