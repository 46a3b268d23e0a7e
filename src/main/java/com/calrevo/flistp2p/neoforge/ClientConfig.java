package com.calrevo.flistp2p.neoforge;

import com.calrevo.flistp2p.social.PresenceSharing;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-side configurable knobs, registered as the mod's client config under the
 * {@code friends} section:
 *
 * <ul>
 *   <li>{@link #FRIENDS_LIST_ENABLED} - whether the friends list pulls from Mojang services.</li>
 *   <li>{@link #ALLOW_FRIEND_REQUESTS} - whether other players can send us friend requests.</li>
 *   <li>{@link #SHARE_PRESENCE} - how much to advertise to friends. NONE = report OFFLINE,
 *       LIMITED = report ONLINE but hide host details, ALL = full presence, including
 *       {@code PLAYING_HOSTED_SERVER} when hosting.</li>
 * </ul>
 */
public final class ClientConfig {
    /**
     * Reading any value before NeoForge loads this spec throws IllegalStateException, so every
     * reader catches it and falls back to the same default defined here.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue FRIENDS_LIST_ENABLED;
    public static final ModConfigSpec.BooleanValue ALLOW_FRIEND_REQUESTS;
    public static final ModConfigSpec.EnumValue<PresenceSharing> SHARE_PRESENCE;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // The keys end up nested under the friends section, e.g. friends.friendsListEnabled; push
        // and pop must stay paired.
        b.push("friends");
        FRIENDS_LIST_ENABLED = b
                .comment("Whether the friends list pulls from Mojang services. Turn off to silence all friends polling.")
                .define("friendsListEnabled", true);
        ALLOW_FRIEND_REQUESTS = b
                .comment("Whether other players can send you friend requests. Mirrors 26.2's Allow friend requests toggle.")
                .define("allowFriendRequests", true);
        SHARE_PRESENCE = b
                .comment(
                        "How much presence to advertise to friends.",
                        "  NONE   - report OFFLINE so friends see you as offline.",
                        "  LIMITED - report ONLINE but hide host details.",
                        "  ALL    - full presence, including PLAYING_HOSTED_SERVER when hosting (default).")
                .defineEnum("sharePresence", PresenceSharing.ALL);
        b.pop();
        // The spec is built once and must be complete before register() hands it to the mod
        // container.
        SPEC = b.build();
    }

    private ClientConfig() {}

    public static void register(ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.CLIENT, SPEC);
    }
}
