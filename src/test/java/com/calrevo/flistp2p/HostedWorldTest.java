/*
 * Runs Alice's client in a child JVM through HostProcess against a local social services server
 * that is started fresh for each test. Before each test, Alice and Bob are made mutual friends.
 * Alice's presence is read from Bob's side: Bob repeatedly posts his own presence and picks
 * Alice's entry out of the response. One test hosts a world to friends and leaves it again on each
 * of two loaders. The other turns Alice's three online options off, checks that Bob can no longer
 * add her, and restarts in the same directory to see the choices kept.
 */
package com.calrevo.flistp2p;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrevo.flistp2p.auth.FriendsApi;
import com.calrevo.flistp2p.auth.McServicesClient;
import com.calrevo.flistp2p.auth.McServicesHttpException;
import com.calrevo.flistp2p.auth.dto.FriendActionRequest;
import com.calrevo.flistp2p.auth.dto.PresenceRequest;
import com.calrevo.flistp2p.auth.dto.PresenceStatus;
import com.mojang.services.SocialServicesStandIn;

import java.net.http.HttpClient;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Alice's client against the services, watched by her friend Bob through the services. */
class HostedWorldTest {
    private static final Duration T = Duration.ofSeconds(30);
    private SocialServicesStandIn services;
    private String url;
    private FriendsApi bob;

    @BeforeEach
    void friends() throws Exception {
        services = SocialServicesStandIn.start(0, Map.of("Alice", "tokA", "Bob", "tokB"));
        // The server's chosen port, read back from services.port(), makes up the base URL for both
        // the clients and the child process.
        url = "http://127.0.0.1:" + services.port();
        bob = api("tokB");
        // Each side sends an add request, so the two end up as mutual friends. The f3 line's "1
        // ok" later depends on this.
        api("tokA").action(FriendActionRequest.addByName("Bob")).get();
        bob.action(FriendActionRequest.addByName("Alice")).get();
    }

    @AfterEach
    void stop() {
        services.stop();
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void hostsToFriendsThenLeaves(String loader) throws Exception {
        try (HostProcess alice = HostProcess.start(loader, "Alice", "tokA", url)) {
            alice.await("^\\[screen\\] TitleScreen$", T);
            // Waits until Alice's client has posted presence after reaching the title screen.
            awaitAliceSeenAs(PresenceStatus.ONLINE);
            alice.hostToFriends();
            // With visibility set to Friends, the hosted world changes the status her presence
            // posts carry.
            awaitAliceSeenAs(PresenceStatus.PLAYING_HOSTED_SERVER);
            alice.ok("click Back to Game");
            alice.ok("key F3");
            alice.send("screen");
            alice.await("^  f3 \\[flistp2p\\]$", T);
            alice.await("^  f3 signaling: up  hosting: yes  joining: -$", T);
            // "1 ok, 0 in, 0 out" matches the single mutual friendship set up in friends().
            alice.await("^  f3 friends: success \\(1 ok, 0 in, 0 out\\)$", T);
            alice.ok("key ESCAPE");
            alice.send("click Save and Quit");
            alice.await("^\\[screen\\] TitleScreen$", T);
            // Leaving the world takes her status back from hosting to ONLINE.
            awaitAliceSeenAs(PresenceStatus.ONLINE);
        }
    }

    @Test
    void onlineOptionsReachTheServices() throws Exception {
        Path dir;
        try (HostProcess alice = HostProcess.start("neoforge", "Alice", "tokA", url)) {
            // Keeps the working directory, so the second start reads the config this run leaves
            // behind.
            dir = alice.dir;
            alice.await("^\\[screen\\] TitleScreen$", T);
            awaitAliceSeenAs(PresenceStatus.ONLINE);
            alice.ok("click Options");
            alice.ok("click Online");
            alice.ok("click Share presence");
            // After one click on Share presence, Alice drops out of Bob's presence list, which
            // awaitAliceSeenAs checks as null.
            awaitAliceSeenAs(null);
            alice.ok("click Allow friend requests");
            alice.ok("click Friends list");
            alice.ok("wait 1");
            // Bob removes Alice and asks again; with friend requests turned off on her side, the
            // new request is refused with 403.
            bob.action(FriendActionRequest.remove(HostProcess.profileId("Alice"))).get();
            ExecutionException e = org.junit.jupiter.api.Assertions.assertThrows(ExecutionException.class,
                    () -> bob.action(FriendActionRequest.addByName("Alice")).get());
            // The future wraps the HTTP failure, so the status code is read from the
            // ExecutionException's cause.
            assertEquals(403, ((McServicesHttpException) e.getCause()).statusCode());
            alice.ok("key ESCAPE");
            // Reopens the Online screen, so its buttons show the stored values rather than the
            // ones just clicked.
            alice.ok("click Online");
            awaitOnlineOptionsOff(alice);
        }
        // The choices outlast a restart.
        try (HostProcess alice = HostProcess.start("neoforge", "Alice", "tokA", url, dir)) {
            alice.await("^\\[screen\\] TitleScreen$", T);
            alice.ok("click Options");
            alice.ok("click Online");
            awaitOnlineOptionsOff(alice);
        }
    }

    private static void awaitOnlineOptionsOff(HostProcess alice) throws InterruptedException {
        alice.send("screen");
        // HostProcess.await reads forward past each match, so these three lines must appear in the
        // screen dump in this order.
        alice.await("^  widget CycleButton \"Friends list: OFF\" active$", T);
        alice.await("^  widget CycleButton \"Allow friend requests: OFF\" active$", T);
        alice.await("^  widget CycleButton \"Share presence: None\" active$", T);
    }

    private FriendsApi api(String token) {
        return new FriendsApi(new McServicesClient(() -> token, url, HttpClient.newHttpClient(), McServicesClient.defaultGson()));
    }

    /** Alice's status as Bob's presence post answers it (null: not listed, as when she shows offline). */
    private void awaitAliceSeenAs(PresenceStatus expected) throws Exception {
        PresenceStatus seen = null;
        // Up to 50 tries 200 ms apart, so about 10 seconds plus request time before the test gives
        // up.
        for (int i = 0; i < 50; i++) {
            seen = bob.postPresence(new PresenceRequest(PresenceStatus.ONLINE, null)).get().presence().stream()
                    .filter(p -> p.profileId().equals(HostProcess.profileId("Alice")))
                    .map(p -> p.status()).findFirst().orElse(null);
            // Identity comparison is enough for enum constants, and it also covers the null case
            // of Alice not being listed.
            if (seen == expected) return;
            Thread.sleep(200);
        }
        assertTrue(false, "Alice seen as " + seen + ", not " + expected);
    }
}
