// Stand-in for Minecraft's TitleScreen: plain, written from the mod's callers.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    protected void init() {
        int y = height / 4 + 48;
        // Loads a world at once, where Minecraft's singleplayer button opens the world list.
        addRenderableWidget(Button.builder(Component.translatable("menu.singleplayer"), b -> minecraft.loadWorld())
                .bounds(width / 2 - 100, y, 200, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.options"), b -> minecraft.setScreen(new OptionsScreen(this)))
                .bounds(width / 2 - 100, y + 72 + 12, 98, 20).build());
        // Exits the JVM directly, where Minecraft's quit button calls minecraft.stop().
        addRenderableWidget(Button.builder(Component.translatable("menu.quit"), b -> System.exit(0))
                .bounds(width / 2 + 2, y + 72 + 12, 98, 20).build());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        extractTitle(g, 30);
    }
}
