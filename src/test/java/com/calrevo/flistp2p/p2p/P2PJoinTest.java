package com.calrevo.flistp2p.p2p;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.calrevo.flistp2p.HostProcess;
import com.mojang.services.SocialServicesStandIn;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Across two clients: Alice (NeoForge) hosts to friends, Bob (Fabric) joins over signaling and
 * WebRTC. Needs a private network namespace with a non-loopback interface (see README / .ci/run).
 */
class P2PJoinTest {
    private static final Duration T = Duration.ofSeconds(30);

    @Test
    void waitingFriendIsRejectedThenInvitedFriendGetsIn() throws Exception {
        // Skipped rather than failed when the network is not isolated.
        assumeTrue(isolatedNetworkWithNonLoopback(), "needs a private network namespace with a non-loopback interface");
        SocialServicesStandIn services = SocialServicesStandIn.start(0, Map.of("Alice", "tokA", "Bob", "tokB"));
        String url = "http://127.0.0.1:" + services.port();
        try (HostProcess alice = HostProcess.start("neoforge", "Alice", "tokA", url);
             HostProcess bob = HostProcess.start("fabric", "Bob", "tokB", url)) {
            alice.await("^\\[screen\\] TitleScreen$", T);
            bob.await("^\\[screen\\] TitleScreen$", T);

            // Bob asks Alice to be friends, Alice asks back: they are friends.
            addFriend(bob, "Alice");
            addFriend(alice, "Bob");

            // Alice opens her world to friends; F3 shows signaling up and hosting yes.
            alice.hostToFriends();
            // Awaited after the hosted chat line, so this is the signaling that followed hosting.
            alice.await("Signaling connected", T);
            alice.ok("key ESCAPE");
            alice.ok("key F3");
            alice.send("screen");
            alice.await("^  f3 signaling: up  hosting: yes  joining: -$", T);
            // The status line that ends the screen dump.
            alice.await("^ok$", T);

            // She invites Bob; Bob's Join shows once his presence refreshes (every 60 s).
            alice.ok("key K");
            // The Invite button may show only after the overlay updates, so the overlay is
            // reopened with K between looks.
            untilShown(alice, "Invite", "key K");
            alice.send("click Invite");
            alice.await("^\\[toast\\] Invited \\| You invited Bob to your world$", T);
            bob.ok("click Friends");
            // Join shows only after Bob's presence refreshes, which can take up to a minute of
            // retries.
            untilShown(bob, "Join", "click Friends");

            // Alice leaves and opens a new world to friends: her invites are gone, Bob's row still offers Join.
            alice.ok("key ESCAPE");
            // The first ESCAPE closes the overlay and the second opens the pause menu with Save
            // and Quit.
            alice.ok("key ESCAPE");
            alice.send("click Save and Quit");
            alice.await("^\\[screen\\] TitleScreen$", T);
            alice.hostToFriends();
            alice.ok("key ESCAPE");
            alice.ok("key K");

            // Bob, a friend who isn't invited, waits; Cancel withdraws the request.
            bob.send("click Join");
            bob.await("^\\[screen\\] P2PConnectScreen$", T);
            alice.await("^\\[toast\\] Join request \\| Bob wants to join your world$", T);
            bob.send("click Cancel");
            bob.await("^\\[screen\\] FriendsOverlayScreen$", T);

            // He asks again (the toast shows again: the first request was withdrawn) while Alice types a name,
            // which the update keeps, focused; Alice rejects.
            alice.ok("click Enter a player name");
            alice.ok("type Car");
            bob.send("click Join");
            bob.await("^\\[screen\\] P2PConnectScreen$", T);
            alice.await("^\\[toast\\] Join request \\| Bob wants to join your world$", T);
            // The retry is just a wait, so the overlay stays open between looks.
            untilShown(alice, "Reject join request", "wait 0.5");
            alice.ok("type ol");
            untilShown(alice, "Enter a player name: Carol", "wait 0.5");
            alice.ok("click Reject join request");
            // Rejection reaches Bob as an expired join, and he is put back on the overlay.
            bob.await("^\\[toast\\] Join invite expired \\| The join with Alice did not go through$", T);
            bob.await("^\\[screen\\] FriendsOverlayScreen$", T);

            // Alice invites Bob again: his join is let in at once and he lands in her world.
            untilShown(alice, "Invite", "wait 0.5");
            alice.ok("click Invite");
            untilShown(bob, "Join", "click Friends");
            bob.send("click Join");
            bob.await("^\\[screen\\] P2PConnectScreen$", T);
            alice.await("^\\[chat\\] Bob joined the game$", T);
            bob.await("^\\[screen\\] none$", T);
        } finally {
            services.stop();
        }
    }

    private static void addFriend(HostProcess h, String name) throws InterruptedException {
        h.ok("click Friends");
        h.ok("wait 2"); // let the first poll land: an update forced while it runs is skipped
        h.ok("click Enter a player name");
        h.ok("type " + name);
        h.send("key ENTER");
        // Any toast naming the player counts as confirmation.
        h.await("^\\[toast\\] .*" + name, T);
        h.ok("key ESCAPE");
    }

    /** Looks at the screen until an active widget with this label shows, running retry (then reopening) between looks. */
    private static void untilShown(HostProcess h, String label, String retry) throws InterruptedException {
        for (int i = 0; ; i++) {
            h.send("screen");
            // Returns either the active widget line or the end of the dump, whichever comes first.
            String line = h.await("^(  widget \\S+ \"" + label + "\" active|== end ==)$", T);
            // Reads past the rest of the dump and its status line, so that the next await starts
            // after them.
            if (!line.equals("== end ==")) h.await("^== end ==$", T);
            h.await("^ok$", T);
            if (!line.equals("== end ==")) return;
            // Gives up after 61 looks, at least two minutes of waiting.
            assertTrue(i < 60, label + " never showed");
            h.ok("wait 2");
            // These retries reopen the overlay, so it is closed first.
            if (retry.startsWith("click") || retry.startsWith("key K")) h.ok("key ESCAPE");
            h.ok(retry);
        }
    }

    /** A non-loopback interface is up and there is no default route: a private namespace like .ci/run makes. */
    private static boolean isolatedNetworkWithNonLoopback() {
        try {
            // Skips the header of /proc/net/route; a destination field of 00000000 is the default
            // route. Where the file cannot be read, the catch below returns false and the test is
            // skipped.
            boolean defaultRoute = Files.readAllLines(Path.of("/proc/net/route")).stream().skip(1)
                    .anyMatch(l -> l.trim().split("\\s+")[1].equals("00000000"));
            // The interface must be up, not loopback, and hold at least one address.
            return !defaultRoute && NetworkInterface.networkInterfaces().anyMatch(i -> {
                try {
                    return i.isUp() && !i.isLoopback() && i.getInetAddresses().hasMoreElements();
                } catch (SocketException e) {
                    return false;
                }
            });
        } catch (Exception e) {
            return false;
        }
    }
}
