// Stand-in for Minecraft's ClientHandshakePacketListenerImpl (net.minecraft.client.multiplayer.ClientHandshakePacketListenerImpl): plain, written from the mod's callers.
package net.minecraft.client.multiplayer;

import java.time.Duration;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.login.ClientLoginPacketListener;
import net.minecraft.network.protocol.login.ClientboundLoginDisconnectPacket;
import net.minecraft.network.protocol.login.ClientboundLoginFinishedPacket;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The client's end of the login: enters the world on login-finished, leaves on a refusal or a lost connection. */
public class ClientHandshakePacketListenerImpl implements ClientLoginPacketListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientHandshakePacketListenerImpl.class);
    private final Connection connection;
    private final Minecraft minecraft;
    private final @Nullable Screen parent;
    private volatile boolean loggedIn;

    public ClientHandshakePacketListenerImpl(Connection connection, Minecraft minecraft, ServerData serverData,
            @Nullable Screen parent, boolean newWorld, @Nullable Duration worldLoadDuration,
            Consumer<Component> updateStatus, LevelLoadTracker levelLoadTracker, @Nullable TransferState transferState) {
        // Only the connection, the client and the parent screen are kept; the other arguments are
        // ignored.
        this.connection = connection;
        this.minecraft = minecraft;
        this.parent = parent;
    }

    @Override
    public void handleLoginFinished(ClientboundLoginFinishedPacket packet) {
        LOGGER.info("Logged in as {} ({})", packet.name(), packet.profileId());
        loggedIn = true;
        // Enters the world at once with a new level, whereas the real listener moves the
        // connection into the configuration phase first.
        minecraft.execute(() -> minecraft.setLevel(new ClientLevel()));
    }

    @Override
    public void handleDisconnect(ClientboundLoginDisconnectPacket packet) {
        onDisconnect(packet.reason());
        connection.disconnect();
    }

    @Override
    public void onDisconnect(String reason) {
        LOGGER.warn("Disconnected from server: {}", reason);
        if (loggedIn) {
            minecraft.execute(() -> minecraft.disconnect(new TitleScreen(), false));
        } else {
            minecraft.execute(() -> minecraft.setScreen(parent != null ? parent : new TitleScreen()));
        }
    }
}
