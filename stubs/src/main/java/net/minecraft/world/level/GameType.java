// Stand-in for Minecraft's GameType (net.minecraft.world.level.GameType): plain, written from the mod's callers.
package net.minecraft.world.level;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR;

    public Component getShortDisplayName() {
        return Component.translatable("gameMode." + name().toLowerCase(Locale.ROOT));
    }
}
