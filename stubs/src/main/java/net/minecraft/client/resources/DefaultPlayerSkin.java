// Stand-in for Minecraft's DefaultPlayerSkin: plain, written from the mod's callers.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private static final Identifier STEVE = Identifier.withDefaultNamespace("entity/player/wide/steve");

    private DefaultPlayerSkin() {}

    /**
     * Always the wide Steve skin; Minecraft picks the default skin by profile id.
     */
    public static PlayerSkin get(GameProfile profile) {
        String name = profile.name();
        return new PlayerSkin(STEVE, name != null && !name.isEmpty() ? name : String.valueOf(profile.id()));
    }
}
