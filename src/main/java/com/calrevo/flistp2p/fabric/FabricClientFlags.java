/*
 * Supplies fixed Fabric client settings: the friends list is on, friend requests are allowed, and
 * presence is shared as ALL.
 */
package com.calrevo.flistp2p.fabric;

import com.calrevo.flistp2p.social.PresenceSharing;
import com.calrevo.flistp2p.spi.ClientFlags;

/**
 * Fabric-side client config. Today these are hardcoded.
 */
public final class FabricClientFlags implements ClientFlags {

    @Override
    public boolean friendsListEnabled() {
        return true;
    }

    @Override
    public boolean allowFriendRequests() {
        return true;
    }

    @Override
    public PresenceSharing sharePresence() {
        return PresenceSharing.ALL;
    }
}
