// Stand-in for Minecraft's EventLoopGroupHolder (net.minecraft.server.network.EventLoopGroupHolder): plain, written from the mod's callers.
package net.minecraft.server.network;

import io.netty.channel.DefaultEventLoopGroup;
import io.netty.channel.EventLoopGroup;
import io.netty.util.concurrent.DefaultThreadFactory;

/** One shared event loop group (daemon threads) for every channel, native transport or not. */
public final class EventLoopGroupHolder {
    private static final EventLoopGroupHolder SHARED = new EventLoopGroupHolder();
    private final EventLoopGroup group = new DefaultEventLoopGroup(0, new DefaultThreadFactory("Netty IO", true));

    private EventLoopGroupHolder() {
    }

    public static EventLoopGroupHolder remote(boolean nativeTransport) {
        return SHARED;
    }

    public EventLoopGroup eventLoopGroup() {
        return group;
    }
}
