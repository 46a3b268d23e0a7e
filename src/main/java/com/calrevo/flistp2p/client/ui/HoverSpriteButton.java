/*
 * A square button that draws the standard button background, then an icon centred in its bounds.
 * The icon switches to the hover sprite while the button is hovered or focused, but only if it is
 * active.
 */
package com.calrevo.flistp2p.client.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Small square button whose centered icon swaps to a highlighted sprite on hover. */
final class HoverSpriteButton extends Button {
    private final Identifier sprite;
    private final Identifier hoverSprite;
    private final int spriteWidth;
    private final int spriteHeight;

    HoverSpriteButton(int width, int height, Component message, Identifier sprite,
                      Identifier hoverSprite, int spriteWidth, int spriteHeight, OnPress onPress) {
        // Starts at 0,0 with default narration; the surrounding layout is expected to set its
        // position.
        super(0, 0, width, height, message, onPress, DEFAULT_NARRATION);
        this.sprite = sprite;
        this.hoverSprite = hoverSprite;
        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;
    }

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        extractDefaultSprite(g);
        // An inactive button keeps the normal sprite even under the mouse.
        Identifier chosen = isHoveredOrFocused() && active ? hoverSprite : sprite;
        // Centring uses integer halves: for a 20-wide button and a 15-wide sprite, x = left + 10 -
        // 7 = left + 3.
        int x = getX() + getWidth() / 2 - spriteWidth / 2;
        int y = getY() + getHeight() / 2 - spriteHeight / 2;
        g.blitSprite(RenderPipelines.GUI_TEXTURED, chosen, x, y, spriteWidth, spriteHeight);
    }
}
