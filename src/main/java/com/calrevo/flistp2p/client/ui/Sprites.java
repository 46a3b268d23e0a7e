/*
 * Holds the identifiers for the GUI's sprites. `of` places a path in the "flistp2p" namespace, and
 * the constants name each friends-screen sprite. SEND is the only one in the default namespace.
 * All identifiers are created once when the class initialises.
 */
package com.calrevo.flistp2p.client.ui;

import net.minecraft.resources.Identifier;

/** GUI sprite identifiers. Shared sprites are vanilla; mod sprites ship in the jar. */
final class Sprites {
    private Sprites() {}

    /**
     * For example, of("friends/accept") yields flistp2p:friends/accept.
     */
    static Identifier of(String path) {
        return Identifier.fromNamespaceAndPath("flistp2p", path);
    }

    /**
     * Uses the same path as the SPRITE constant that FriendsTitleButton builds for itself.
     */
    static final Identifier FRIENDS_ICON = of("friends/friends");
    static final Identifier BACKGROUND = of("friends/background");
    static final Identifier BUTTON = of("friends/button");
    static final Identifier BUTTON_DISABLED = of("friends/button_disabled");
    static final Identifier BUTTON_HIGHLIGHTED = of("friends/button_highlighted");
    /**
     * Accept and reject each come as a normal and highlighted pair, matching the two sprites that
     * HoverSpriteButton switches between.
     */
    static final Identifier ACCEPT = of("friends/accept");
    static final Identifier ACCEPT_HIGHLIGHTED = of("friends/accept_highlighted");
    static final Identifier REJECT = of("friends/reject");
    static final Identifier REJECT_HIGHLIGHTED = of("friends/reject_highlighted");
    static final Identifier CANCEL = of("friends/cancel");
    static final Identifier REMOVE = of("friends/remove");
    static final Identifier LIST_SEPARATOR_TOP = of("friends/list_separator_top");
    static final Identifier LOADING = of("friends/loading");
    static final Identifier EMPTY_ILLUSTRATION = of("friends/illustrations_00");

    /**
     * Invite and join-request icons sit in a separate multiplayer subfolder of the friends
     * sprites.
     */
    static final Identifier INVITE = of("friends/multiplayer/invite");
    static final Identifier JOIN_REQUEST = of("friends/multiplayer/join_request");

    // Shared vanilla sprite — shipped by Minecraft (icon/draft_report).
    static final Identifier SEND = Identifier.withDefaultNamespace("icon/draft_report");
}
