/*
 * Checks HostVisibility in two ways. current derives OFF, LAN or FRIENDS from the published and
 * hosting flags. resolveTransition maps each of the nine pairs of current and wanted visibility to
 * the host action they need.
 */
package com.calrevo.flistp2p.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calrevo.flistp2p.client.ui.HostVisibility.HostAction;
import com.calrevo.flistp2p.client.ui.HostVisibility.Visibility;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class HostVisibilityTest {
    @Test
    void currentFollowsPublishedAndHosting() {
        // Not published gives OFF even when hosting is true, so hosting alone never makes the
        // world visible.
        assertEquals(Visibility.OFF, HostVisibility.current(false, true));
        assertEquals(Visibility.LAN, HostVisibility.current(true, false));
        assertEquals(Visibility.FRIENDS, HostVisibility.current(true, true));
    }

    /**
     * Staying put is NONE, and going from LAN or FRIENDS down to OFF is expected to be ILLEGAL.
     * FRIENDS to LAN only disables P2P, and LAN to FRIENDS only enables it, since the world stays
     * published.
     */
    @ParameterizedTest
    @CsvSource({
            "OFF, OFF, NONE", "OFF, LAN, PUBLISH_LAN", "OFF, FRIENDS, PUBLISH_FRIENDS",
            "LAN, OFF, ILLEGAL", "LAN, LAN, NONE", "LAN, FRIENDS, ENABLE_P2P",
            "FRIENDS, OFF, ILLEGAL", "FRIENDS, LAN, DISABLE_P2P", "FRIENDS, FRIENDS, NONE"})
    void transitions(Visibility current, Visibility wanted, HostAction expected) {
        assertEquals(expected, HostVisibility.resolveTransition(current, wanted));
    }
}
