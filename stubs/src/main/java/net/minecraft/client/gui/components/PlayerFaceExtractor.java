// Stand-in for Minecraft's PlayerFaceExtractor: plain, written from the mod's callers.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {}

    public static void extractRenderState(GuiGraphicsExtractor g, PlayerSkin skin, int x, int y, int size) {
        g.face(skin.owner(), x, y, size);
    }
}
