// Stand-in for Minecraft's OptionsSubScreen: plain, written from the mod's callers.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** A page of options: title, the option list, Done. */
public abstract class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;
    protected OptionsList list;

    protected OptionsSubScreen(Screen lastScreen, Component title) {
        super(title);
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // The list always starts empty, because unlike the game's class this one has no addOptions
        // step for subclasses to fill it.
        list = addRenderableWidget(new OptionsList(width, 32));
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        extractTitle(g, 15);
    }
}
