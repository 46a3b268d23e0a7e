// Stand-in for Minecraft's Packet (net.minecraft.network.protocol.Packet): plain, written from the mod's callers.
package net.minecraft.network.protocol;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.PacketListener;

/** A message with its fields written to a buffer; handled by a listener of type T. */
public interface Packet<T extends PacketListener> {
    void write(ByteBuf buf);

    void handle(T listener);

    static void writeUtf(ByteBuf buf, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length).writeBytes(bytes);
    }

    static String readUtf(ByteBuf buf) {
        return buf.readCharSequence(buf.readInt(), StandardCharsets.UTF_8).toString();
    }

    static void writeUuid(ByteBuf buf, UUID id) {
        buf.writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits());
    }

    static UUID readUuid(ByteBuf buf) {
        return new UUID(buf.readLong(), buf.readLong());
    }
}
