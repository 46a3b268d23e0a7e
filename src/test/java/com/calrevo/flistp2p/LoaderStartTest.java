package com.calrevo.flistp2p;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Duration;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Jobs 1-4: the mod loads on each loader, the title screen has the Friends button, and it opens the overlay. */
class LoaderStartTest {
    private static final Duration T = Duration.ofSeconds(30);
    /** Nothing listens there: the friends client fails fast instead of reaching out. */
    private static final String NO_SERVICES = "http://127.0.0.1:9";

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge", "forge"})
    void loadsAndOpensFriendsOverlay(String loader) throws Exception {
        try (HostProcess host = HostProcess.start(loader, "Alice", "tokA", NO_SERVICES)) {
            host.await(loader.equals("fabric") ? "flistp2p \\(fabric\\) loaded" : "flistp2p loaded", T);
            host.await("^\\[screen\\] TitleScreen$", T);
            host.send("screen");
            host.await("^== screen TitleScreen ==$", T);
            host.await("^  widget \\S+ \"Friends\" active$", T);
            host.await("^== end ==$", T);
            assertEquals("ok", host.await("^(ok|error: .*)$", T));
            host.send("click Friends");
            host.await("^\\[screen\\] FriendsOverlayScreen$", T);
            assertEquals("ok", host.await("^(ok|error: .*)$", T));
        }
    }
}
