package com.calrevo.flistp2p.auth.dto;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** Body for {@code PUT /friends}. Exactly one of name/profileId is set depending on the action. */
public record FriendActionRequest(
        @Nullable String name,
        @Nullable UUID profileId,
        String updateType) {

    /**
     * Default Gson skips null fields, so the unset name or profileId is left out of the body
     * rather than sent as null.
     */
    public static FriendActionRequest addByName(String name) {
        return new FriendActionRequest(name, null, "ADD");
    }

    public static FriendActionRequest addById(UUID id) {
        return new FriendActionRequest(null, id, "ADD");
    }

    public static FriendActionRequest remove(UUID id) {
        return new FriendActionRequest(null, id, "REMOVE");
    }
}
