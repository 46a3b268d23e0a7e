/*
 * Declares what the P2P layer needs from its host: an access token supplier, hosting, friend and
 * invite checks keyed by PMid, a task executor, and the two handshake completion paths for joining
 * a host or accepting a guest.
 */
package com.calrevo.flistp2p.p2p;

import com.calrevo.flistp2p.webrtc.RtcHandshake;

import java.util.UUID;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public interface McP2PContext {
    Supplier<String> accessToken();

    boolean isHostingP2P();

    boolean isFriendsPmid(UUID pmid);

    /**
     * Profile id for the given PMid, or null when it is not known.
     */
    @Nullable
    UUID profileIdFromPmid(UUID pmid);

    boolean isInvitedPmid(UUID pmid);

    void clearInviteForPmid(UUID pmid);

    void execute(Runnable task);

    void joinHost(RtcHandshake.HandshakeResult result);

    void acceptGuest(RtcHandshake.HandshakeResult result, UUID guestProfileId);

    /**
     * Both toast hooks do nothing by default, so implementers override them only to show
     * notifications.
     */
    default void onFriendJoinRequestToast(UUID peerPmid) {}

    default void onJoinInviteExpiredToast(UUID peerPmid) {}
}
