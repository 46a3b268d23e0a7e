/*
 * An immutable snapshot of the friends lists with a load state. Only success carries data; loading
 * and error snapshots hold empty lists.
 */
package com.calrevo.flistp2p.social;

import com.calrevo.flistp2p.auth.dto.FriendDto;
import com.calrevo.flistp2p.auth.dto.FriendsListResponse;

import java.util.List;

public record FriendsState(
        State state,
        List<FriendDto> friends,
        List<FriendDto> incomingRequests,
        List<FriendDto> outgoingRequests) {

    public static FriendsState loading() {
        return new FriendsState(State.LOADING, List.of(), List.of(), List.of());
    }

    public static FriendsState success(FriendsListResponse resp) {
        // Stores the response's list references directly, and FriendsClient compares them with
        // List.equals.
        return new FriendsState(State.SUCCESS, resp.friends(), resp.incomingRequests(), resp.outgoingRequests());
    }

    public static FriendsState error(State state) {
        return new FriendsState(state, List.of(), List.of(), List.of());
    }

    /**
     * FriendsClient sets LOADING only as its initial value; classify picks the three error states.
     */
    public enum State {
        LOADING,
        SUCCESS,
        CONNECTION_ISSUE,
        TEMPORARY_UNAVAILABLE,
        GENERIC_ERROR
    }
}
