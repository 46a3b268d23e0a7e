// Stand-in for Minecraft's ChatComponent: plain, written from the mod's callers.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Chat goes to stdout: one {@code [chat] <text>} line per message. */
public class ChatComponent {
    public void addClientSystemMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }
}
