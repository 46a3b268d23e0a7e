// Stand-in for Minecraft's PublishCommand (net.minecraft.server.commands.PublishCommand): plain, written from the mod's callers.
package net.minecraft.server.commands;

import net.minecraft.network.chat.Component;

public final class PublishCommand {
    private PublishCommand() {
    }

    public static Component getSuccessMessage(int port) {
        return Component.translatable("commands.publish.started", port);
    }
}
