// Stand-in for Minecraft's KeyboardHandler: prints the clipboard.
package net.minecraft.client;

public class KeyboardHandler {
    public void setClipboard(String text) {
        System.out.println("[clipboard] " + text);
    }
}
