/*
 * Drives PresenceClient against one in-memory services server that all tests share, with Alice and
 * Bob made friends once in befriend. All clients queue their work on one single-thread scheduler.
 * Submitting an empty task and waiting on it therefore tells the test that everything queued
 * earlier has run. The tests check which status and join info Bob sees for Alice under each
 * PresenceSharing mode. They also check that invites reach Bob, can be withdrawn by pmid, and fire
 * his listener once per new invite.
 */
package com.calrevo.flistp2p.social;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrevo.flistp2p.auth.FriendsApi;
import com.calrevo.flistp2p.auth.McServicesClient;
import com.calrevo.flistp2p.auth.dto.FriendActionRequest;
import com.calrevo.flistp2p.auth.dto.PresenceStatus;
import com.calrevo.flistp2p.auth.dto.PresenceStatusDto;
import com.mojang.services.SocialServicesStandIn;

import java.net.http.HttpClient;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class PresenceClientTest {
    private static SocialServicesStandIn services;
    private static FriendsApi alice;
    private static FriendsApi bob;
    private static UUID aliceId;
    private static UUID bobId;
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    @BeforeAll
    static void befriend() throws Exception {
        services = SocialServicesStandIn.start(0, Map.of("Alice", "tokA", "Bob", "tokB"));
        alice = api("tokA");
        bob = api("tokB");
        // Alice's add leaves Bob as her only outgoing request, which gives his profile id. Bob's
        // add then finds Alice in his incoming set and completes the friendship, so the first
        // friend in his reply is Alice.
        bobId = alice.action(FriendActionRequest.addByName("Bob")).get().outgoingRequests().get(0).profileId();
        aliceId = bob.action(FriendActionRequest.addByName("Alice")).get().friends().get(0).profileId();
    }

    @AfterAll
    static void stop() {
        scheduler.shutdownNow();
        services.stop();
    }

    private static FriendsApi api(String token) {
        return new FriendsApi(new McServicesClient(() -> token, "http://127.0.0.1:" + services.port(),
                HttpClient.newHttpClient(), McServicesClient.defaultGson()));
    }

    /** Posts now and waits for the post: the single scheduler thread runs it before the no-op. */
    private static void post(PresenceClient pc) throws Exception {
        pc.tryUpdatePresence();
        scheduler.submit(() -> {}).get();
    }

    /**
     * NONE leaves Alice absent from Bob's view, and LIMITED, or ALL without hosting, shows her as
     * ONLINE without join info. Only ALL while hosting shows PLAYING_HOSTED_SERVER with join info.
     */
    @ParameterizedTest
    @CsvSource({"NONE, false, , false", "NONE, true, , false",
            "LIMITED, false, ONLINE, false", "LIMITED, true, ONLINE, false",
            "ALL, false, ONLINE, false", "ALL, true, PLAYING_HOSTED_SERVER, true"})
    void postsStatusAndJoinInfoPerSharing(PresenceSharing mode, boolean hosting, PresenceStatus expected,
            boolean joinInfo) throws Exception {
        // Alice posts before Bob, so the server's answer to Bob's post already reflects her new
        // status. The server lists a friend only when that friend's stored status is neither null
        // nor OFFLINE.
        post(new PresenceClient(alice, () -> hosting, () -> mode, scheduler));
        PresenceClient bobClient = new PresenceClient(bob, () -> false, () -> PresenceSharing.ALL, scheduler);
        post(bobClient);

        PresenceStatusDto seen = bobClient.presenceOf(aliceId);
        assertEquals(expected, seen == null ? null : seen.status());   // OFFLINE friends are not listed
        assertEquals(joinInfo, seen != null && seen.joinInfo() != null);
        if (joinInfo) {
            assertEquals("p2p", seen.joinInfo().value());
            // The server sets invited only when Bob's profile id is among the invites in Alice's
            // last post, and no invite has been made here.
            assertFalse(seen.joinInfo().invited());
        }
    }

    @Test
    void inviteReachesFriendAndListenerFiresOncePerNewInvite() throws Exception {
        PresenceClient host = new PresenceClient(alice, () -> true, () -> PresenceSharing.ALL, scheduler);
        PresenceClient guest = new PresenceClient(bob, () -> false, () -> PresenceSharing.ALL, scheduler);
        List<UUID> invitesFrom = new CopyOnWriteArrayList<>();
        // Records the sender's profile id each time the guest's listener fires.
        guest.setInviteReceivedListener(invitesFrom::add);
        // Both post once, so each side has the other's presence before any invite is made.
        post(guest);
        post(host);

        host.invitePlayer(bobId);
        // invitePlayer queues its work on the scheduler, and the empty task waits until that work
        // has run.
        scheduler.submit(() -> {}).get();
        assertTrue(host.isInvitedProfile(bobId));
        post(guest);
        // Bob posts twice, but invitesFrom holds a single entry. An invite that stays in place
        // therefore fires the listener only once.
        post(guest);
        assertTrue(guest.presenceOf(aliceId).joinInfo().invited());
        assertEquals(List.of(aliceId), invitesFrom);

        // The server derives Bob's pmid from his name, separately from his profile id, so the host
        // looks it up from its own view of his presence.
        UUID bobPmid = host.presenceOf(bobId).pmid();
        assertTrue(host.isInvitedPmid(bobPmid));
        host.clearInviteForPmid(bobPmid);
        scheduler.submit(() -> {}).get();
        // The server replaces Alice's invites set on each of her posts. Once the cleared invite is
        // posted, Bob's next post sees invited as false.
        post(guest);
        assertFalse(guest.presenceOf(aliceId).joinInfo().invited());
        assertFalse(host.isInvitedPmid(bobPmid));

        host.invitePlayer(bobId);
        scheduler.submit(() -> {}).get();
        post(guest);
        // Inviting again after the clear counts as a new invite, so the listener fires a second
        // time with Alice's id.
        assertEquals(List.of(aliceId, aliceId), invitesFrom);
    }
}
