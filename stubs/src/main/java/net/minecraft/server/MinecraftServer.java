// Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer): plain, written from the mod's callers.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.network.Connection;
import net.minecraft.server.network.ServerConnectionListener;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.WorldData;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A server: its own "Server thread" runs the tasks given to {@link #execute}; holds players and connections. */
public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final ServerConnectionListener connection = new ServerConnectionListener(this);
    private final PlayerList playerList = new PlayerList();
    private final WorldData worldData = () -> false;
    private volatile boolean running;
    private @Nullable Thread thread;
    private GameType defaultGameType = GameType.SURVIVAL;
    protected int port = -1;

    public void start() {
        running = true;
        thread = new Thread(this::runTasks, "Server thread");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Only queued tasks run, and no world is ticked, unlike Minecraft's server loop, which ticks
     * every 50 ms between tasks.
     */
    private void runTasks() {
        while (running) {
            try {
                Runnable task = tasks.poll(50, TimeUnit.MILLISECONDS);
                if (task != null) task.run();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                LOGGER.error("Server task failed", e);
            }
        }
    }

    /** Stops the server thread and closes every connection. */
    public void halt() {
        running = false;
        if (thread != null) thread.interrupt();
        List<Connection> open;
        synchronized (connection.connections) {
            open = new ArrayList<>(connection.connections);
            connection.connections.clear();
        }
        open.forEach(Connection::disconnect);
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public int getRateLimitPacketsPerSecond() {
        return 0;
    }

    public boolean useNativeTransport() {
        return false;
    }

    public ServerConnectionListener getConnection() {
        return connection;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public GameType getDefaultGameType() {
        return defaultGameType;
    }

    public void setDefaultGameType(GameType gameType) {
        defaultGameType = gameType;
    }

    public @Nullable GameType getForcedGameType() {
        return null;
    }

    public int getPort() {
        return port;
    }

    public boolean isPublished() {
        return false;
    }
}
