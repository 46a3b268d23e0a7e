// Stand-in for Minecraft's ServerConnectionListener (net.minecraft.server.network.ServerConnectionListener): plain, written from the mod's callers.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;

/** The server's open connections (the mod's mixin adds channels to them). */
public class ServerConnectionListener {
    final MinecraftServer server;
    public final List<Connection> connections = Collections.synchronizedList(new ArrayList<>());

    public ServerConnectionListener(MinecraftServer server) {
        this.server = server;
    }
}
