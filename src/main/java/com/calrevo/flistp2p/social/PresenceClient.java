package com.calrevo.flistp2p.social;

import com.calrevo.flistp2p.auth.FriendsApi;
import com.calrevo.flistp2p.auth.dto.JoinInfoUpdate;
import com.calrevo.flistp2p.auth.dto.PresenceRequest;
import com.calrevo.flistp2p.auth.dto.PresenceResponse;
import com.calrevo.flistp2p.auth.dto.PresenceStatus;
import com.calrevo.flistp2p.auth.dto.PresenceStatusDto;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts our presence ({@code POST /presence}) per the Share presence setting and keeps the friends' presence it
 * answers with. Also holds the set of friends invited to our hosted server, sent as the join info's invites.
 */
public final class PresenceClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(PresenceClient.class);

    private static final long UPDATE_INTERVAL_NANOS = TimeUnit.SECONDS.toNanos(60);
    /** Our join handle: peers reach the host through signaling by pmid, so the value only says how. */
    private static final String JOIN_INFO_VALUE = "p2p";

    private final FriendsApi friendsApi;
    private final BooleanSupplier isHosting;
    private final Supplier<PresenceSharing> sharing;
    private final ScheduledExecutorService scheduler;
    private final Set<UUID> invitedPlayers = ConcurrentHashMap.newKeySet();
    /** True while a post is queued or running; posts run one at a time. */
    private final AtomicBoolean updateScheduled = new AtomicBoolean(false);
    /** Set by each request for a post; the running post loop picks it up. */
    private final AtomicBoolean updateRequested = new AtomicBoolean(false);

    private volatile long lastUpdateNanos = 0;
    private volatile PresenceResponse latest = PresenceResponse.empty();
    private volatile Consumer<UUID> inviteReceivedListener = profileId -> {};

    public PresenceClient(FriendsApi friendsApi, BooleanSupplier isHosting, Supplier<PresenceSharing> sharing,
            ScheduledExecutorService scheduler) {
        this.friendsApi = friendsApi;
        this.isHosting = isHosting;
        this.sharing = sharing;
        this.scheduler = scheduler;
    }

    /** Called with a friend's profile id when their presence newly shows us as invited. */
    public void setInviteReceivedListener(Consumer<UUID> listener) {
        this.inviteReceivedListener = listener;
    }

    /** Client tick: post when nothing has been posted yet, then every 60 seconds. */
    public void tick() {
        if (updateScheduled.get()) return;
        long last = lastUpdateNanos;
        if (last == 0 || System.nanoTime() - last >= UPDATE_INTERVAL_NANOS) {
            tryUpdatePresence();
        }
    }

    /** Post presence now (on the scheduler). */
    public void tryUpdatePresence() {
        updateRequested.set(true);
        if (!updateScheduled.compareAndSet(false, true)) return;   // the queued/running post picks it up
        try {
            scheduler.execute(this::runUpdates);
        } catch (Throwable t) {
            updateScheduled.set(false);
            LOGGER.warn("Failed to schedule presence update: {}", t.toString());
        }
    }

    private void runUpdates() {
        do {
            while (updateRequested.getAndSet(false)) {
                runUpdate();
            }
            updateScheduled.set(false);
        } while (updateRequested.get() && updateScheduled.compareAndSet(false, true));
    }

    private void runUpdate() {
        try {
            PresenceResponse resp = friendsApi.postPresence(buildRequest()).get(10, TimeUnit.SECONDS);
            if (resp == null || resp.presence() == null) resp = PresenceResponse.empty();
            PresenceResponse previous = latest;
            latest = resp;
            fireNewInvites(previous, resp);
        } catch (Throwable t) {
            LOGGER.warn("Presence update failed: {}", t.toString());
        } finally {
            lastUpdateNanos = System.nanoTime();
        }
    }

    private PresenceRequest buildRequest() {
        PresenceSharing mode = sharing.get();
        if (mode == PresenceSharing.NONE) {
            return new PresenceRequest(PresenceStatus.OFFLINE, null);
        }
        if (mode == PresenceSharing.ALL && isHosting.getAsBoolean()) {
            return new PresenceRequest(PresenceStatus.PLAYING_HOSTED_SERVER,
                    new JoinInfoUpdate(JOIN_INFO_VALUE, Set.copyOf(invitedPlayers)));
        }
        return new PresenceRequest(PresenceStatus.ONLINE, null);
    }

    private void fireNewInvites(PresenceResponse previous, PresenceResponse current) {
        for (PresenceStatusDto p : current.presence()) {
            if (!isInvited(p)) continue;
            PresenceStatusDto before = find(previous, p.profileId(), null);
            if (before != null && isInvited(before)) continue;
            try {
                inviteReceivedListener.accept(p.profileId());
            } catch (Throwable t) {
                LOGGER.warn("Invite listener threw", t);
            }
        }
    }

    private static boolean isInvited(PresenceStatusDto p) {
        return p.joinInfo() != null && p.joinInfo().invited();
    }

    private static @Nullable PresenceStatusDto find(PresenceResponse resp, @Nullable UUID profileId,
            @Nullable UUID pmid) {
        for (PresenceStatusDto p : resp.presence()) {
            if (profileId != null ? profileId.equals(p.profileId()) : pmid != null && pmid.equals(p.pmid())) {
                return p;
            }
        }
        return null;
    }

    /** The last presence response; empty before the first one. */
    public PresenceResponse latestPresence() {
        return latest;
    }

    public @Nullable PresenceStatusDto presenceOf(UUID profileId) {
        return find(latest, profileId, null);
    }

    public @Nullable UUID getProfileIdFromPmid(UUID pmid) {
        PresenceStatusDto p = find(latest, null, pmid);
        return p != null ? p.profileId() : null;
    }

    /** Invite a friend to our hosted server and post the new invites now. */
    public void invitePlayer(UUID profileId) {
        invitedPlayers.add(profileId);
        tryUpdatePresence();
    }

    public boolean isInvitedProfile(UUID profileId) {
        return invitedPlayers.contains(profileId);
    }

    /** A copy of the invited profile ids. */
    public Set<UUID> invitedPlayersBatch() {
        return new HashSet<>(invitedPlayers);
    }

    public boolean isInvitedPmid(UUID pmid) {
        UUID profileId = getProfileIdFromPmid(pmid);
        return profileId != null && invitedPlayers.contains(profileId);
    }

    /** Use up the invite of the peer with this pmid and post the new invites. */
    public void clearInviteForPmid(UUID pmid) {
        UUID profileId = getProfileIdFromPmid(pmid);
        if (profileId != null) invitedPlayers.remove(profileId);
        tryUpdatePresence();
    }

    public void clearInvites() {
        invitedPlayers.clear();
    }
}
