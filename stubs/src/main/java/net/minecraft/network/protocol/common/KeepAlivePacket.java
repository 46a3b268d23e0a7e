// Stand-in for Minecraft's keep-alive packets (net.minecraft.network.protocol.common, both directions): plain, written from the mod's callers.
package net.minecraft.network.protocol.common;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

/** Sent by the server every few seconds and echoed by the client; Connection handles it itself. */
public record KeepAlivePacket(long id) implements Packet<PacketListener> {
    public static KeepAlivePacket read(ByteBuf buf) {
        return new KeepAlivePacket(buf.readLong());
    }

    @Override
    public void write(ByteBuf buf) {
        buf.writeLong(id);
    }

    @Override
    public void handle(PacketListener listener) {
    }
}
