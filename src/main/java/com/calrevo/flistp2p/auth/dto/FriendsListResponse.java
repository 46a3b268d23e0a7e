package com.calrevo.flistp2p.auth.dto;

import java.util.List;

/** Response for {@code GET /friends} and {@code PUT /friends}. */
public record FriendsListResponse(
        List<FriendDto> friends,
        List<FriendDto> incomingRequests,
        List<FriendDto> outgoingRequests) {

    /**
     * List.of lists are immutable, so holders of this value must copy before modifying.
     */
    public static FriendsListResponse empty() {
        return new FriendsListResponse(List.of(), List.of(), List.of());
    }
}
