/*
 * Answers the shared ClientFlags queries from ClientConfig. Each getter falls back to the spec
 * default (true, true, ALL) when get throws IllegalStateException, which happens if a value is
 * read before the config is loaded.
 */
package com.calrevo.flistp2p.neoforge;

import com.calrevo.flistp2p.social.PresenceSharing;
import com.calrevo.flistp2p.spi.ClientFlags;

/** {@link ClientFlags} backed by NeoForge's {@link ClientConfig}. */
public final class NeoForgeClientFlags implements ClientFlags {
    @Override
    public boolean friendsListEnabled() {
        try {
            // Reads the current in-memory config value.
            return ClientConfig.FRIENDS_LIST_ENABLED.get();
        } catch (IllegalStateException ignored) {
            return true;
        }
    }

    @Override
    public boolean allowFriendRequests() {
        try {
            return ClientConfig.ALLOW_FRIEND_REQUESTS.get();
        } catch (IllegalStateException ignored) {
            return true;
        }
    }

    @Override
    public PresenceSharing sharePresence() {
        try {
            // The fallback ALL matches the sharePresence default in ClientConfig.
            return ClientConfig.SHARE_PRESENCE.get();
        } catch (IllegalStateException ignored) {
            return PresenceSharing.ALL;
        }
    }
}
