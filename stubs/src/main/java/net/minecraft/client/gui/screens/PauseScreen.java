// Stand-in for Minecraft's PauseScreen: plain, written from the mod's callers.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** The in-game menu. Open to LAN and Player Reporting do nothing here. */
public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable("menu.game"));
        this.showPauseMenu = showPauseMenu;
    }

    @Override
    protected void init() {
        if (!showPauseMenu) return;
        int x = width / 2 - 102;
        int y = height / 4 + 8;
        // Only these four buttons are made; Minecraft's pause menu also has Advancements,
        // Statistics, Options and feedback buttons.
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), b -> minecraft.setScreen(null))
                .bounds(x, y, 204, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.shareToLan"), b -> {})
                .bounds(x, y + 24, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.playerReporting"), b -> {})
                .bounds(x + 106, y + 24, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToMenu"),
                        b -> minecraft.disconnect(new TitleScreen(), false))
                .bounds(x, y + 48, 204, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        if (showPauseMenu) extractTitle(g, 40);
    }
}
