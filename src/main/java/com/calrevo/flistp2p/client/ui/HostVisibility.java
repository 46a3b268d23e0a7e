/*
 * Turns the host's published and P2P flags into one of three visibility levels. Also resolves a
 * move from the world's starting level to a chosen level into a single host action. Only enums and
 * static methods are involved, so the mapping can be used and tested without the game running.
 */
package com.calrevo.flistp2p.client.ui;

/**
 * Pure mapping between the dialog's wanted {@link Visibility} and the concrete
 * host-side action to perform. No Minecraft or networking dependencies.
 */
public final class HostVisibility {
    private HostVisibility() {}

    public enum Visibility {
        OFF("gui.flistp2p.multiplayer_options.visibility.off", false),
        LAN("gui.flistp2p.multiplayer_options.visibility.lan", false),
        /**
         * FRIENDS is the only level flagged as needing the friends list, and callers can use that
         * flag to hide it when the list is disabled.
         */
        FRIENDS("gui.flistp2p.multiplayer_options.visibility.friends", true);

        private final String translationKey;
        private final boolean requiresFriendsList;

        Visibility(String translationKey, boolean requiresFriendsList) {
            this.translationKey = translationKey;
            this.requiresFriendsList = requiresFriendsList;
        }

        public String translationKey() {
            return translationKey;
        }

        /**
         * Derived by suffix, so for example the LAN key gains ".tooltip" at the end.
         */
        public String tooltipKey() {
            return translationKey + ".tooltip";
        }

        public boolean requiresFriendsList() {
            return requiresFriendsList;
        }
    }

    public enum HostAction {
        NONE,
        PUBLISH_LAN,
        PUBLISH_FRIENDS,
        ENABLE_P2P,
        DISABLE_P2P,
        /**
         * Returned for any move from a published level back to OFF, because no action here
         * unpublishes a world.
         */
        ILLEGAL
    }

    /**
     * An unpublished world is OFF whatever hostingP2P says. A published world is FRIENDS with P2P
     * and LAN without.
     */
    public static Visibility current(boolean published, boolean hostingP2P) {
        if (!published) return Visibility.OFF;
        return hostingP2P ? Visibility.FRIENDS : Visibility.LAN;
    }

    /** Resolve the cycle-button transition against the world's initial state. */
    public static HostAction resolveTransition(Visibility current, Visibility wanted) {
        // Uses exhaustive nested switches over both enums. For example, LAN to FRIENDS gives
        // ENABLE_P2P, FRIENDS to LAN gives DISABLE_P2P, a level to itself gives NONE, and LAN or
        // FRIENDS to OFF gives ILLEGAL.
        return switch (current) {
            case OFF -> switch (wanted) {
                case OFF -> HostAction.NONE;
                case LAN -> HostAction.PUBLISH_LAN;
                case FRIENDS -> HostAction.PUBLISH_FRIENDS;
            };
            case LAN -> switch (wanted) {
                case OFF -> HostAction.ILLEGAL;
                case LAN -> HostAction.NONE;
                case FRIENDS -> HostAction.ENABLE_P2P;
            };
            case FRIENDS -> switch (wanted) {
                case OFF -> HostAction.ILLEGAL;
                case LAN -> HostAction.DISABLE_P2P;
                case FRIENDS -> HostAction.NONE;
            };
        };
    }
}
