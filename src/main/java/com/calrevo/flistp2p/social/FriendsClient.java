/*
 * Polls a friends API on its scheduler and publishes each result as an immutable FriendsState
 * snapshot. start schedules a one-second tick that fetches the full list when no fetch has run yet
 * or when the foreground (60 s) or background (300 s) interval has passed. forceUpdate queues an
 * immediate fetch on the same scheduler. Each fetch replaces latest and notifies update listeners
 * only when the lists or the state changed. After consecutive successful polls it diffs against
 * the known sets to fire per-friend change events. performAction sends an action, publishes its
 * response and then forces a refresh.
 */
package com.calrevo.flistp2p.social;

import com.calrevo.flistp2p.auth.FriendsApi;
import com.calrevo.flistp2p.auth.McServicesHttpException;
import com.calrevo.flistp2p.auth.dto.FriendActionRequest;
import com.calrevo.flistp2p.auth.dto.FriendDto;
import com.calrevo.flistp2p.auth.dto.FriendsListResponse;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FriendsClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(FriendsClient.class);

    /**
     * The tick runs every second, so a due poll starts at most about one second after its interval
     * ends.
     */
    private static final long FOREGROUND_INTERVAL_NANOS = TimeUnit.SECONDS.toNanos(60);
    private static final long BACKGROUND_INTERVAL_NANOS = TimeUnit.SECONDS.toNanos(300);

    private final FriendsApi friendsApi;
    private final BooleanSupplier isForeground;
    private final ScheduledExecutorService scheduler;
    /**
     * Keeps fetches from overlapping; a caller that loses the compareAndSet returns without
     * fetching.
     */
    private final AtomicBoolean updateInProgress = new AtomicBoolean(false);
    /**
     * Set by start and cleared by stop; gates both background ticks and forceUpdate.
     */
    private final AtomicBoolean enabled = new AtomicBoolean(false);
    private final CopyOnWriteArraySet<Runnable> updateListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<ChangeListener> changeListeners = new CopyOnWriteArraySet<>();

    /**
     * Zero means no fetch has finished yet, so the first tick fetches at once.
     */
    private volatile long lastUpdateNanos = 0;
    /**
     * Volatile because latest() may be read from any thread, while writes come from the scheduler
     * and from action completion threads.
     */
    private volatile FriendsState latest = FriendsState.loading();
    /**
     * Guarded by this through the synchronized start and stop.
     */
    private ScheduledFuture<?> scheduledTick;
    /**
     * The known sets are read and replaced only inside runUpdate.
     */
    private Set<FriendDto> knownFriends = new HashSet<>();
    private Set<FriendDto> knownIncoming = new HashSet<>();
    private Set<FriendDto> knownOutgoing = new HashSet<>();
    // The known sets are a baseline only after a successful poll (an action's success doesn't set them).
    private boolean lastPollSucceeded;

    /**
     * A daemon thread, so the poller never keeps the JVM alive on its own.
     */
    public FriendsClient(FriendsApi friendsApi, BooleanSupplier isForeground) {
        this(friendsApi, isForeground, Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "flistp2p-friends-poll");
            t.setDaemon(true);
            return t;
        }));
    }

    /**
     * Lets callers supply the scheduler; nothing is scheduled until start.
     */
    FriendsClient(FriendsApi friendsApi, BooleanSupplier isForeground, ScheduledExecutorService scheduler) {
        this.friendsApi = friendsApi;
        this.isForeground = isForeground;
        this.scheduler = scheduler;
    }

    public FriendsState latest() {
        return latest;
    }

    /**
     * Listener notified when the friends list or its state changes, and after each successful friend action.
     */
    public void addUpdateListener(Runnable listener) {
        updateListeners.add(listener);
    }

    public void removeUpdateListener(Runnable listener) {
        updateListeners.remove(listener);
    }

    /**
     * Listener notified of specific friend list changes (added, received, sent, accepted). Fired only on actual change.
     */
    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    public synchronized void start() {
        if (scheduler.isShutdown()) {
            LOGGER.warn("FriendsClient already shut down");
            return;
        }
        // The compareAndSet keeps a repeated start from scheduling a second tick.
        if (enabled.compareAndSet(false, true)) {
            scheduledTick = scheduler.scheduleWithFixedDelay(this::runBackgroundTick, 0, 1, TimeUnit.SECONDS);
        }
    }

    public synchronized void stop() {
        enabled.set(false);
        if (scheduledTick != null) {
            // cancel(false) lets a fetch already running finish; latest and the known sets are
            // kept, so a later start resumes from them.
            scheduledTick.cancel(false);
            scheduledTick = null;
        }
    }

    public synchronized void close() {
        stop();
        // After shutdownNow, start, performAction and forceUpdate all refuse to run, so close is
        // final.
        scheduler.shutdownNow();
    }

    public CompletableFuture<FriendsListResponse> performAction(FriendActionRequest req) {
        if (scheduler.isShutdown()) {
            return CompletableFuture.failedFuture(new IllegalStateException("FriendsClient is shut down"));
        }
        // The callback runs on whatever thread completes the API future. On success it sets latest
        // without touching the known sets, notifies listeners unconditionally and then refreshes.
        // forceUpdate is a no-op unless the client was started. Failures are only logged;
        // whenComplete still passes the error on to the returned future.
        return friendsApi.action(req).whenComplete((resp, err) -> {
            if (err != null) {
                LOGGER.warn("Friends action {} failed: {}", req.updateType(), err.toString());
            } else {
                latest = FriendsState.success(resp);
                notifyListeners();
                forceUpdate();
            }
        });
    }

    /**
     * The returned future always completes normally: after the fetch, immediately when disabled or
     * shut down, or when scheduling is rejected. If a fetch is already in progress, runUpdate
     * skips and the future completes without a new fetch.
     */
    public CompletableFuture<Void> forceUpdate() {
        if (!enabled.get() || scheduler.isShutdown()) {
            return CompletableFuture.completedFuture(null);
        }
        CompletableFuture<Void> future = new CompletableFuture<>();
        try {
            scheduler.execute(() -> {
                try {
                    runUpdate();
                } finally {
                    future.complete(null);
                }
            });
        } catch (Throwable t) {
            LOGGER.warn("Failed to schedule forced friends update", t);
            future.complete(null);
        }
        return future;
    }

    private long getUpdateIntervalNanos() {
        return isForeground.getAsBoolean() ? FOREGROUND_INTERVAL_NANOS : BACKGROUND_INTERVAL_NANOS;
    }

    private void runBackgroundTick() {
        if (updateInProgress.get() || !enabled.get()) return;
        long now = System.nanoTime();
        // Example: in the foreground with a fetch finished at t=0, ticks up to t=59 s do nothing
        // and the tick at or after t=60 s fetches. Switching to the background measures 300 s from
        // that same timestamp.
        if (lastUpdateNanos == 0 || now - lastUpdateNanos >= getUpdateIntervalNanos()) {
            runUpdate();
        }
    }

    private void runUpdate() {
        if (!updateInProgress.compareAndSet(false, true)) {
            LOGGER.debug("Friends update already in progress, skipping");
            return;
        }
        boolean notify = false;
        try {
            // Blocks this scheduler thread for up to 10 s. A timeout throws TimeoutException
            // (CONNECTION_ISSUE), and API failures arrive wrapped in ExecutionException, which is
            // why classify looks at the cause.
            FriendsListResponse resp = friendsApi.list().get(10, TimeUnit.SECONDS);
            FriendsState previous = latest;
            FriendsState next = FriendsState.success(resp);
            latest = next;
            // Only notify on an actual state/list transition, not every successful poll.
            notify = !equalsList(previous, next) || previous.state() != next.state();
            // The first success after start, or after a failure, only records a baseline. No
            // events fire for friends already present or for changes made during an outage.
            if (!lastPollSucceeded) {
                knownFriends = new HashSet<>(resp.friends());
                knownIncoming = new HashSet<>(resp.incomingRequests());
                knownOutgoing = new HashSet<>(resp.outgoingRequests());
            } else {
                fireChanges(resp);
            }
            lastPollSucceeded = true;
        } catch (Throwable t) {
            // A repeated identical error leaves latest unchanged and does not notify. A new error
            // state replaces latest with empty lists.
            lastPollSucceeded = false;
            FriendsState.State newState = classify(t);
            FriendsState previous = latest;
            if (previous.state() != newState) {
                latest = FriendsState.error(newState);
                notify = true;
            }
            LOGGER.warn("Friends list update failed: {}", t.toString());
        } finally {
            updateInProgress.set(false);
            // Set on failure too, so a failed poll waits a full interval before the next
            // background retry.
            lastUpdateNanos = System.nanoTime();
            if (notify) {
                notifyListeners();
            }
        }
    }

    private static boolean equalsList(FriendsState a, FriendsState b) {
        // List.equals is order-sensitive, so a reordered response counts as a change.
        return a.friends().equals(b.friends())
                && a.incomingRequests().equals(b.incomingRequests())
                && a.outgoingRequests().equals(b.outgoingRequests());
    }

    private static FriendsState.State classify(Throwable t) {
        // Unwraps only one level. Example: an ExecutionException wrapping an HTTP 503 gives
        // 503/100 == 5, so TEMPORARY_UNAVAILABLE, while a 404 gives GENERIC_ERROR.
        Throwable cause = t.getCause() != null ? t.getCause() : t;
        if (cause instanceof McServicesHttpException he) {
            int sc = he.statusCode();
            if (sc == 401 || sc == 403 || sc == 429 || sc / 100 == 5) {
                return FriendsState.State.TEMPORARY_UNAVAILABLE;
            }
            return FriendsState.State.GENERIC_ERROR;
        }
        if (cause instanceof IOException || cause instanceof TimeoutException) {
            return FriendsState.State.CONNECTION_ISSUE;
        }
        return FriendsState.State.GENERIC_ERROR;
    }

    private void notifyListeners() {
        for (Runnable listener : updateListeners) {
            try {
                listener.run();
            } catch (Throwable t) {
                LOGGER.warn("Friends listener threw", t);
            }
        }
    }

    /**
     * Relies on FriendDto equality and hashing. Example: an entry in knownOutgoing that now
     * appears in friends fires onFriendRequestAccepted, not onFriendAdded. A new incoming entry
     * that is also already a friend fires nothing from the incoming loop. Removals fire no event.
     */
    private void fireChanges(FriendsListResponse resp) {
        Set<FriendDto> currentFriends = new HashSet<>(resp.friends());
        Set<FriendDto> currentIncoming = new HashSet<>(resp.incomingRequests());
        Set<FriendDto> currentOutgoing = new HashSet<>(resp.outgoingRequests());

        for (FriendDto f : currentFriends) {
            if (knownFriends.contains(f)) continue;
            if (knownIncoming.contains(f) || knownOutgoing.contains(f)) {
                fire(l -> l.onFriendRequestAccepted(f));
            } else {
                fire(l -> l.onFriendAdded(f));
            }
        }
        for (FriendDto f : currentIncoming) {
            if (!knownIncoming.contains(f) && !currentFriends.contains(f)) {
                fire(l -> l.onFriendRequestReceived(f));
            }
        }
        for (FriendDto f : currentOutgoing) {
            if (!knownOutgoing.contains(f) && !currentFriends.contains(f)) {
                fire(l -> l.onFriendRequestSent(f));
            }
        }

        // The current sets become the baseline for the next diff.
        knownFriends = currentFriends;
        knownIncoming = currentIncoming;
        knownOutgoing = currentOutgoing;
    }

    private void fire(Consumer<ChangeListener> action) {
        for (ChangeListener l : changeListeners) {
            try {
                action.accept(l);
            } catch (Throwable t) {
                LOGGER.warn("Friends change listener threw", t);
            }
        }
    }

    public interface ChangeListener {
        default void onFriendAdded(FriendDto friend) {}
        default void onFriendRequestReceived(FriendDto friend) {}
        default void onFriendRequestSent(FriendDto friend) {}
        default void onFriendRequestAccepted(FriendDto friend) {}
    }
}
