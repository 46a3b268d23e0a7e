// Stand-in for Minecraft's ClientLevel (net.minecraft.client.multiplayer.ClientLevel): marker only, written from the mod's callers.
package net.minecraft.client.multiplayer;

/** The world the client is in (Minecraft.level is non-null while in one). */
public class ClientLevel {
}
