/*
 * Maps each social endpoint onto one call through a shared McServicesClient, which adds the bearer
 * token, encodes request bodies as JSON and decodes replies into the given type. Each method
 * returns that client's future unchanged, so HTTP failures arrive as exceptional completion.
 */
package com.calrevo.flistp2p.auth;

import com.calrevo.flistp2p.auth.dto.AttributesRequest;
import com.calrevo.flistp2p.auth.dto.FriendActionRequest;
import com.calrevo.flistp2p.auth.dto.FriendsListResponse;
import com.calrevo.flistp2p.auth.dto.PresenceRequest;
import com.calrevo.flistp2p.auth.dto.PresenceResponse;

import java.util.concurrent.CompletableFuture;

/** Typed facade for the social endpoints. */
public class FriendsApi {
    private final McServicesClient client;

    public FriendsApi(McServicesClient client) {
        this.client = client;
    }

    public CompletableFuture<FriendsListResponse> list() {
        return client.get("/friends", FriendsListResponse.class);
    }

    /**
     * PUT replies with the full updated friend lists, so callers can replace their state directly
     * instead of fetching again.
     */
    public CompletableFuture<FriendsListResponse> action(FriendActionRequest req) {
        return client.put("/friends", req, FriendsListResponse.class);
    }

    public CompletableFuture<PresenceResponse> postPresence(PresenceRequest req) {
        return client.post("/presence", req, PresenceResponse.class);
    }

    /**
     * Void.class as the response type works because send returns null for a blank 2xx body, so a
     * successful empty reply completes with null.
     */
    public CompletableFuture<Void> setAttributes(AttributesRequest req) {
        return client.post("/player/attributes", req, Void.class);
    }
}
