package com.calrevo.flistp2p.client.ui;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-row skin resolver for the Friends tab — keeps a profile-id → {@link PlayerSkin} cache so a row's avatar
 * is resolved once per friend rather than on every frame.
 *
 * <p>{@link MinecraftSessionService#fetchProfile} resolves a bare {@code (uuid, name)} pair to a full profile,
 * which is then handed to {@link Minecraft#getSkinManager()} to load the skin. On failure we fall back to the
 * default skin so the row never renders an empty avatar.</p>
 */
public final class FriendSkinResolver {

    private static final Logger LOGGER = LoggerFactory.getLogger(FriendSkinResolver.class);

    /**
     * Successful entries are never removed, so each friend's skin is fetched at most once per
     * session unless it fails.
     */
    private static final ConcurrentMap<UUID, CompletableFuture<PlayerSkin>> CACHE = new ConcurrentHashMap<>();

    private FriendSkinResolver() {}

    /**
     * Resolve a friend's skin to a {@link PlayerSkin}, caching the result by profile id. On failure the returned
     * {@link PlayerSkin} is a fallback derived from {@link DefaultPlayerSkin#get(GameProfile)}.
     */
    public static CompletableFuture<PlayerSkin> resolve(UUID profileId, String name) {
        // Concurrent callers for the same id share one future. The name is only used by the call
        // that creates the entry.
        return CACHE.computeIfAbsent(profileId, id -> {
            Minecraft mc = Minecraft.getInstance();
            // Upgrade the bare profile via the session service, then load the skin through the skin manager,
            // falling back to the default skin if none is available.
            CompletableFuture<PlayerSkin> raw = CompletableFuture.supplyAsync(() -> resolveProfile(id, name))
                    .thenComposeAsync(profile ->
                            mc.getSkinManager().get(profile).thenApply(opt ->
                                    opt.orElseGet(() -> DefaultPlayerSkin.get(profile))));
            CompletableFuture<PlayerSkin> result = raw.exceptionally(t -> {
                LOGGER.debug("Skin resolve failed for {}: {}", id, t.toString());
                // The fallback uses the name from the call that created the entry.
                return DefaultPlayerSkin.get(new GameProfile(id, name));
            });
            // Drop the cache entry on failure so a transient error doesn't permanently pin a friend to the
            // default skin; current subscribers still get the default via the fallback above, later calls retry.
            // Async: raw may already have failed while computeIfAbsent still runs, which must not touch the map.
            raw.whenCompleteAsync((skin, err) -> {
                // The two-argument remove only drops the entry if it still maps to this future, so
                // a newer retry is left alone.
                if (err != null) CACHE.remove(id, result);
            });
            return result;
        });
    }

    /**
     * Upgrade a bare {@code (uuid, name)} pair into a full {@link GameProfile} via
     * {@link MinecraftSessionService#fetchProfile}; no profile degrades to the bare pair, which renders a default head,
     * and a failure is passed on so {@link #resolve} falls back to the default skin and drops the cache entry.
     */
    private static GameProfile resolveProfile(UUID profileId, String name) {
        Minecraft mc = Minecraft.getInstance();
        MinecraftSessionService session = mc.services().sessionService();
        try {
            ProfileResult result = session.fetchProfile(profileId, /* requireSecure */ false);
            // A null result falls back to the bare (uuid, name) profile, which the skin manager
            // still accepts.
            return result != null ? result.profile() : new GameProfile(profileId, name);
        } catch (Throwable t) {
            LOGGER.debug("fetchProfile failed for {}: {}", profileId, t.toString());
            // Rethrown so the failure reaches exceptionally() in resolve and the cache entry is
            // dropped.
            throw t;
        }
    }
}
