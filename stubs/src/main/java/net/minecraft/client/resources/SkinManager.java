// Stand-in for Minecraft's SkinManager: plain, written from the mod's callers.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.PlayerSkin;

/** No skin server here: every profile has no custom skin, so callers fall back to the default one. */
public class SkinManager {
    public CompletableFuture<Optional<PlayerSkin>> get(GameProfile profile) {
        return CompletableFuture.completedFuture(Optional.empty());
    }
}
