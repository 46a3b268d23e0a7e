package com.calrevo.flistp2p.forge;

import com.calrevo.flistp2p.social.PresenceSharing;
import com.calrevo.flistp2p.spi.ClientFlags;

/**
 * Reads runtime flags from the Forge TOML config spec and exposes them via
 * the shared {@link ClientFlags} interface. Every access falls back to the
 * default value if the config is not loaded yet.
 */
public final class ForgeClientFlags implements ClientFlags {
    /**
     * Each getter catches the IllegalStateException thrown before the config is loaded and returns
     * a hard-coded default. These defaults must stay equal to the ones defined in ClientConfig.
     */
    @Override
    public boolean friendsListEnabled() {
        try {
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
            return ClientConfig.SHARE_PRESENCE.get();
        } catch (IllegalStateException ignored) {
            return PresenceSharing.ALL;
        }
    }
}
