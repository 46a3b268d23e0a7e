package com.calrevo.flistp2p.auth.dto;

/** Body for {@code POST /player/attributes}. */
public record AttributesRequest(FriendsPreferences friendsPreferences) {
    /**
     * Component names are the JSON keys, so renaming either one changes what the server receives.
     */
    public record FriendsPreferences(boolean friends, boolean acceptInvites) {}
}
