// Stand-in for Minecraft's ToastManager: plain, written from the mod's callers.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Shows each toast once, as a stdout line of the texts it draws: {@code [toast] <title> | <body>}. */
public class ToastManager {
    private final Font font = new Font();

    public void addToast(Toast toast) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        toast.update(this, 0L);
        toast.extractRenderState(g, font, 0L);
        System.out.println("[toast] " + String.join(" | ", g.texts()));
    }

    public double getNotificationDisplayTimeMultiplier() {
        return 1.0;
    }
}
