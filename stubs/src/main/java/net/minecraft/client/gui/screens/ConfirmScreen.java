// Stand-in for Minecraft's ConfirmScreen: plain, written from the mod's callers.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Title, message, Yes / No; the answer goes to the callback (Esc counts as No). */
public class ConfirmScreen extends Screen {
    protected final BooleanConsumer callback;
    private final Component message;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void init() {
        int y = height / 6 + 96;
        addRenderableWidget(Button.builder(CommonComponents.GUI_YES, b -> callback.accept(true))
                .bounds(width / 2 - 155, y, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_NO, b -> callback.accept(false))
                .bounds(width / 2 + 5, y, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        extractTitle(g, 70);
        int y = 90;
        for (FormattedCharSequence line : font.split(message, width - 50)) {
            g.centeredText(font, line, width / 2, y, 0xFFFFFFFF);
            y += font.lineHeight;
        }
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }
}
