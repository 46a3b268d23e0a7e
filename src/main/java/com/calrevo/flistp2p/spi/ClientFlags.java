package com.calrevo.flistp2p.spi;

import com.calrevo.flistp2p.social.PresenceSharing;

/**
 * Loader-neutral view of the client settings. Each loader sets its implementation at start-up and the
 * shared client code reads it through {@link #get()}.
 */
public interface ClientFlags {
    boolean friendsListEnabled();

    boolean allowFriendRequests();

    PresenceSharing sharePresence();

    static ClientFlags get() {
        return Holder.current;
    }

    static void set(ClientFlags flags) {
        Holder.current = flags;
    }

    final class Holder {
        private static volatile ClientFlags current;

        private Holder() {}
    }
}
