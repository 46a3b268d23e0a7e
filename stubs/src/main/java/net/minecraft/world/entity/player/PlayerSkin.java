// Stand-in for Minecraft's PlayerSkin: plain, written from the mod's callers.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

/** {@code owner} is the profile's name (or id when it has none), so a drawn face can say whose it is. */
public record PlayerSkin(Identifier body, String owner) {
}
