/*
 * Builds translation keys for a presence-sharing mode by appending its serialized name to a fixed
 * prefix; the tooltip key adds ".tooltip" to the same key.
 */
package com.calrevo.flistp2p.client;

import com.calrevo.flistp2p.social.PresenceSharing;

import net.minecraft.network.chat.Component;

public final class PresenceSharingText {
    private PresenceSharingText() {
    }

    public static Component translation(PresenceSharing mode) {
        return Component.translatable("options.flistp2p.sharePresence." + mode.getSerializedName());
    }

    public static Component tooltip(PresenceSharing mode) {
        return Component.translatable("options.flistp2p.sharePresence." + mode.getSerializedName() + ".tooltip");
    }
}
