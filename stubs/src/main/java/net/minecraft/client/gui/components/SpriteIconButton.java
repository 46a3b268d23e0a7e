// Stand-in for Minecraft's SpriteIconButton: plain, written from the mod's callers.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A button showing a sprite icon, centred. */
public abstract class SpriteIconButton extends Button {
    protected final WidgetSprites sprite;
    protected final int spriteWidth;
    protected final int spriteHeight;

    protected SpriteIconButton(int w, int h, Component message, int spriteW, int spriteH, WidgetSprites sprite,
                               OnPress onPress, Component tooltip, CreateNarration narration) {
        super(0, 0, w, h, message, onPress, narration);
        this.sprite = sprite;
        this.spriteWidth = spriteW;
        this.spriteHeight = spriteH;
        if (tooltip != null) setTooltip(Tooltip.create(tooltip));
    }

    public static Builder builder(Component message, OnPress onPress, boolean iconOnly) {
        return new Builder(message, onPress);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int width = 150, height = 20, spriteW, spriteH;
        private Identifier sprite;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder size(int w, int h) {
            width = w;
            height = h;
            return this;
        }

        public Builder sprite(Identifier sprite, int w, int h) {
            this.sprite = sprite;
            spriteW = w;
            spriteH = h;
            return this;
        }

        public SpriteIconButton build() {
            // The iconOnly flag passed to builder is ignored, so a centred icon is always built;
            // Minecraft's SpriteIconButton builds a TextAndIcon button, with the label beside the
            // icon, when iconOnly is false.
            return new CenteredIcon(width, height, message, spriteW, spriteH, new WidgetSprites(sprite), onPress, null, null);
        }
    }

    public static class CenteredIcon extends SpriteIconButton {
        public CenteredIcon(int w, int h, Component message, int spriteW, int spriteH, WidgetSprites sprite,
                            OnPress onPress, Component tooltip, CreateNarration narration) {
            super(w, h, message, spriteW, spriteH, sprite, onPress, tooltip, narration);
        }

        @Override
        public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
            extractDefaultSprite(g);
            g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite.get(isActive(), isHoveredOrFocused()),
                    getX() + (getWidth() - spriteWidth) / 2, getY() + (getHeight() - spriteHeight) / 2, spriteWidth, spriteHeight);
        }
    }
}
