// Stand-in for Minecraft's ConfirmLinkScreen: plain, written from the mod's callers.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Asks before opening a link; there is no browser here, so "opening" prints {@code [link] <uri>}. */
public class ConfirmLinkScreen extends ConfirmScreen {
    public ConfirmLinkScreen(BooleanConsumer callback, String url) {
        super(callback, Component.translatable("chat.link.confirm"), Component.literal(url));
    }

    public static void confirmLinkNow(Screen lastScreen, URI uri) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new ConfirmLinkScreen(open -> {
            if (open) System.out.println("[link] " + uri);
            mc.setScreen(lastScreen);
        }, uri.toString()));
    }
}
