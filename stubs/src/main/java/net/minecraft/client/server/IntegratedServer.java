// Stand-in for Minecraft's IntegratedServer (net.minecraft.client.server.IntegratedServer): plain, written from the mod's callers.
package net.minecraft.client.server;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

/** The singleplayer server inside the client. Publishing only opens it to guests (no LAN socket is bound). */
public class IntegratedServer extends MinecraftServer {
    private final Minecraft minecraft;
    private boolean published;

    public IntegratedServer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean publishServer(@Nullable GameType gameType, boolean allowCommands, int port) {
        this.port = port;
        if (gameType != null) setDefaultGameType(gameType);
        getPlayerList().setAllowCommandsForAllPlayers(allowCommands);
        published = true;
        return true;
    }

    @Override
    public boolean isPublished() {
        return published;
    }

    @Override
    public void halt() {
        published = false;
        super.halt();
    }
}
