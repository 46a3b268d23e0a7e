package com.calrevo.flistp2p.neoforge;

/**
 * Empty placeholder; not instantiable.
 */
public final class F3DebugOverlay {
    private F3DebugOverlay() {}
}
