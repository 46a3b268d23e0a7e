package com.calrevo.flistp2p.social;

import java.util.Locale;

/** How much presence to advertise to friends; see the client config's comment. */
public enum PresenceSharing {
    NONE,
    LIMITED,
    ALL;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
