// Stand-in for Minecraft's PlayerList (net.minecraft.server.players.PlayerList): plain, written from the mod's callers.
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Names of the players logged in, and whether everyone may use commands. */
public class PlayerList {
    private final List<String> players = new CopyOnWriteArrayList<>();
    private volatile boolean allowCommandsForAllPlayers;

    public void add(String name) {
        players.add(name);
    }

    public void remove(String name) {
        players.remove(name);
    }

    public List<String> getPlayerNames() {
        return List.copyOf(players);
    }

    public boolean isAllowCommandsForAllPlayers() {
        return allowCommandsForAllPlayers;
    }

    public void setAllowCommandsForAllPlayers(boolean allow) {
        allowCommandsForAllPlayers = allow;
    }
}
