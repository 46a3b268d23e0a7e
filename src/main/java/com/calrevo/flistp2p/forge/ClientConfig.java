package com.calrevo.flistp2p.forge;

import com.calrevo.flistp2p.social.PresenceSharing;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Client-side TOML config for flistp2p. Values are read through
 * {@link ForgeClientFlags}.
 */
public final class ClientConfig {
    /** Built spec — registered on {@link ModConfig.Type#CLIENT}. */
    public static final ForgeConfigSpec SPEC;

    /** Whether the friends list pulls data from Mojang. */
    public static final ForgeConfigSpec.BooleanValue FRIENDS_LIST_ENABLED;
    /** Whether other players can send this client friend requests. */
    public static final ForgeConfigSpec.BooleanValue ALLOW_FRIEND_REQUESTS;
    /** How much presence to advertise to friends. */
    public static final ForgeConfigSpec.EnumValue<PresenceSharing> SHARE_PRESENCE;

    static {
        var builder = new ForgeConfigSpec.Builder();

        // All three keys sit under the "friends" section, so their TOML paths are
        // friends.friendsListEnabled and so on; renaming a key or the section means existing user
        // files no longer match.
        builder.push("friends");
        FRIENDS_LIST_ENABLED = builder
                .comment("Whether the friends list pulls from Mojang services. Turn off to silence all friends polling.")
                .define("friendsListEnabled", true);
        ALLOW_FRIEND_REQUESTS = builder
                .comment("Whether other players can send you friend requests. Mirrors 26.2's Allow friend requests toggle.")
                .define("allowFriendRequests", true);
        SHARE_PRESENCE = builder
                .comment("How much presence to advertise to friends.",
                         "  NONE   - report OFFLINE so friends see you as offline.",
                         "  LIMITED - report ONLINE but hide host details.",
                         "  ALL    - full presence, including PLAYING_HOSTED_SERVER when hosting (default).")
                .defineEnum("sharePresence", PresenceSharing.ALL);
        // Closes the section opened above; any key defined after this line would land at the top
        // level instead of under "friends".
        builder.pop();

        // Build only after every value is defined. Until Forge loads the file, get() on these
        // values throws IllegalStateException, which ForgeClientFlags catches.
        SPEC = builder.build();
    }

    private ClientConfig() {}

    /** Call once during mod construction to wire the config into Forge. */
    public static void register() {
        // Registered as CLIENT, so the file is per client and is not taken from a server.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SPEC);
    }
}
