package com.calrevo.flistp2p.auth.dto;

/** Mojang presence-status enum for {@code POST /presence}. */
public enum PresenceStatus {
    /**
     * Gson writes constants by name, so renaming one changes the wire value.
     */
    ONLINE,
    PLAYING_OFFLINE,
    PLAYING_REALMS,
    PLAYING_SERVER,
    PLAYING_HOSTED_SERVER,
    OFFLINE
}
