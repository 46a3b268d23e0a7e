/*
 * Tab button that draws its own sprite, a 1 px underline beneath the selected tab's label and a
 * centered label, nudged down 1 px when the tab is not selected.
 */
package com.calrevo.flistp2p.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.TabButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

final class FriendsTabButton extends TabButton {
    private static final WidgetSprites SPRITES = new WidgetSprites(
            Sprites.BUTTON, Sprites.BUTTON_DISABLED, Sprites.BUTTON_HIGHLIGHTED, Sprites.BUTTON_HIGHLIGHTED);

    FriendsTabButton(TabManager tabManager, Tab tab, int width, int height) {
        super(tabManager, tab, width, height);
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The selection flag is passed as the enabled argument: a selected tab uses BUTTON, an
        // unselected one BUTTON_DISABLED, and either shows BUTTON_HIGHLIGHTED when hovered or
        // focused.
        Identifier sprite = SPRITES.get(isSelected(), isHoveredOrFocused());
        g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, getX(), getY(), getWidth(), getHeight());
        if (isSelected()) {
            // 1-pixel underline beneath the selected tab's label.
            Font font = Minecraft.getInstance().font;
            int textW = Math.min(font.width(getMessage()), getWidth() - 4);
            int cx = getX() + (getWidth() - textW) / 2;
            int lineY = getY() + getHeight() - 2;
            int color = active ? 0xFFFFFFFF : 0xFFA0A0A0;
            g.fill(cx, lineY, cx + textW, lineY + 1, color);
        }
        int textX = getX() + getWidth() / 2;
        // With a 20 px button the label starts 5 px down when selected and 6 px down otherwise.
        int textY = getY() + (getHeight() - 9) / 2 + (isSelected() ? 0 : 1);
        g.centeredText(font(), getMessage(), textX, textY, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    private static Font font() {
        return Minecraft.getInstance().font;
    }
}
