/*
 * Starts the client for each loader in a child JVM with the services URL pointing at a closed
 * port, and drives it with HostProcess commands. Checks are made against the printed screen dumps
 * and status lines. One test checks that the mod loads and that the overlay opens both from the
 * title screen and with K inside a world. The other checks that the overlay shows the offline
 * message, that clicking a name copies it, and that ctrl+TAB switches to a tab without the add
 * box.
 */
package com.calrevo.flistp2p;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Without the services: the mod loads on each loader, the title screen's Friends button and the K key in a
 * world open the overlay, whose tabs, messages and add box work on their own.
 */
class LoaderStartTest {
    private static final Duration T = Duration.ofSeconds(30);
    /** Nothing listens there: the friends client fails fast instead of reaching out. */
    private static final String NO_SERVICES = "http://127.0.0.1:9";

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge", "forge"})
    void loadsAndOpensFriendsOverlay(String loader) throws Exception {
        try (HostProcess host = HostProcess.start(loader, "Alice", "tokA", NO_SERVICES)) {
            // Fabric prints a different load line from the other loaders, so the expected pattern
            // depends on the loader.
            host.await(loader.equals("fabric") ? "flistp2p \\(fabric\\) loaded" : "flistp2p loaded", T);
            host.await("^\\[screen\\] TitleScreen$", T);
            host.send("screen");
            host.await("^== screen TitleScreen ==$", T);
            host.await("^  widget \\S+ \"Friends\" active$", T);
            host.await("^== end ==$", T);
            // The screen command was sent without command(), so this reads on past the dump to its
            // status line.
            assertEquals("ok", host.await("^(ok|error: .*)$", T));
            host.send("click Friends");
            host.await("^\\[screen\\] FriendsOverlayScreen$", T);
            assertEquals("ok", host.await("^(ok|error: .*)$", T));
            assertEquals("ok", host.command("key ESCAPE", T));
            assertEquals("ok", host.command("click Singleplayer", T));
            // K is sent only after Singleplayer has entered a world; the overlay screen appearing
            // is the check.
            host.send("key K");
            host.await("^\\[screen\\] FriendsOverlayScreen$", T);
        }
    }

    @Test
    void overlayShowsTheConnectionIssueSwitchesTabsAndCopiesTheName() throws Exception {
        try (HostProcess host = HostProcess.start("neoforge", "Alice", "tokA", NO_SERVICES)) {
            host.await("^\\[screen\\] TitleScreen$", T);
            assertEquals("ok", host.command("click Friends", T));
            assertEquals("ok", host.command("wait 1", T));
            host.send("screen");
            host.await("^  widget CenteredIcon \"Send\" inactive$", T);
            host.await("^  text \"Connection issue. Check your internet connection.\"$", T);
            host.send("click Alice");
            host.await("^\\[clipboard\\] Alice$", T);
            assertEquals("ok", host.command("key ctrl+TAB", T));
            host.send("screen");
            // Whichever comes first in the dump matches. Getting "== end ==" shows that this tab
            // lists no SubmittingEditBox.
            assertEquals("== end ==", host.await("^(  widget SubmittingEditBox .*|== end ==)$", T));
            host.send("key ESCAPE");
            host.await("^\\[screen\\] TitleScreen$", T);
        }
    }
}
