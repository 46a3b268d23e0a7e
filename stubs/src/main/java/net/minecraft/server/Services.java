// Stand-in for Minecraft's Services: plain, written from the mod's callers.
package net.minecraft.server;

import com.mojang.authlib.minecraft.MinecraftSessionService;

public record Services(MinecraftSessionService sessionService) {
}
