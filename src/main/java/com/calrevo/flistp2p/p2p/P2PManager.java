/*
 * Runs both the guest and host sides of peer-to-peer joins over one signaling WebSocket. Text
 * frames are parsed on the socket's thread and handed to onMessage through ctx.execute. Guest
 * state (outgoingPmid, outgoingJoin, outgoingHandshake, outgoingTimeout) is set and cleared
 * together. Host state is the set of pending requests plus one handshake per guest. Every outgoing
 * message goes through send, which queues it behind the previous one and opens the socket when
 * needed. A finished handshake is passed to ctx.joinHost on the guest or ctx.acceptGuest on the
 * host, and each change is announced through fireJoinState.
 */
package com.calrevo.flistp2p.p2p;

import com.calrevo.flistp2p.auth.McServicesClient;
import com.calrevo.flistp2p.webrtc.RtcHandshake;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Joins over the signaling WebSocket. Each JSON message names the peer's pmid in {@code to}; the
 * server sets {@code from}. Types: guest to host {@code join_request}, {@code join_cancel},
 * {@code offer}; host to guest {@code join_accept}, {@code join_reject}, {@code answer}; both ways
 * {@code ice}. All state lives on the client thread ({@link McP2PContext#execute}).
 */
public final class P2PManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(P2PManager.class);
    /**
     * Counted from requestJoin until the handshake result arrives. The timer is only cancelled by
     * clearOutgoing, so the handshake itself must also finish within these 30 seconds.
     */
    private static final long JOIN_TIMEOUT_SECONDS = 30;

    private final McP2PContext ctx;
    private final HttpClient http = HttpClient.newHttpClient();
    /**
     * One daemon thread used only for timers: the join time-out and the reconnect delay. Their
     * work is posted back through ctx.execute.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "flistp2p-p2p");
        t.setDaemon(true);
        return t;
    });
    /**
     * Copy-on-write, so listeners can be added or removed from any thread while fireJoinState
     * iterates.
     */
    private final CopyOnWriteArraySet<Runnable> joinStateListeners = new CopyOnWriteArraySet<>();
    /**
     * Keeps requests in arrival order; it is only touched on the client thread.
     */
    private final Set<UUID> incomingRequests = new LinkedHashSet<>();
    private final Map<UUID, RtcHandshake> hostHandshakes = new HashMap<>();

    private @Nullable CompletableFuture<WebSocket> socket;
    /**
     * The tail of the send queue; each new send waits for it to finish.
     */
    private CompletableFuture<?> sendChain = CompletableFuture.completedFuture(null);

    /**
     * Volatile so that connectingOutgoingJoinPmid sees the latest value even when called off the
     * client thread.
     */
    private volatile @Nullable UUID outgoingPmid;
    private @Nullable CompletableFuture<Void> outgoingJoin;
    private @Nullable RtcHandshake outgoingHandshake;
    private @Nullable ScheduledFuture<?> outgoingTimeout;

    public P2PManager(McP2PContext ctx) {
        this.ctx = ctx;
    }

    public boolean isSignalingConnected() {
        CompletableFuture<WebSocket> s = socket;
        // Only a future that has completed without failure counts, so the join below never blocks.
        if (s == null || !s.isDone() || s.isCompletedExceptionally()) return false;
        WebSocket ws = s.join();
        return !ws.isInputClosed() && !ws.isOutputClosed();
    }

    public boolean isHostingP2P() {
        return ctx.isHostingP2P();
    }

    public @Nullable UUID connectingOutgoingJoinPmid() {
        return outgoingPmid;
    }

    public void addJoinStateListener(Runnable listener) {
        joinStateListeners.add(listener);
    }

    public void removeJoinStateListener(Runnable listener) {
        joinStateListeners.remove(listener);
    }

    /** Open the signaling socket unless it is open or opening. */
    public synchronized CompletableFuture<WebSocket> ensureSignalingConnected() {
        CompletableFuture<WebSocket> s = socket;
        // Reuses a socket that is still opening or still open. A failed or closed one is replaced.
        if (s != null && (!s.isDone() || isSignalingConnected())) return s;
        // Turns http into ws and https into wss.
        String base = McServicesClient.resolveBaseUrl(null).replaceFirst("^http", "ws");
        LOGGER.info("Connecting signaling to {}/signaling", base);
        s = http.newWebSocketBuilder()
                .header("Authorization", "Bearer " + ctx.accessToken().get())
                .connectTimeout(Duration.ofSeconds(10))
                .buildAsync(URI.create(base + "/signaling"), new SignalingListener());
        s.whenComplete((ws, err) -> {
            if (err != null) LOGGER.warn("Signaling connect failed: {}", err.toString());
        });
        socket = s;
        return s;
    }

    // ----- Guest -----

    /**
     * Ask the host for a join. Completes once the data channel is open and handed to
     * {@link McP2PContext#joinHost}; fails on refusal, time-out, failure or cancel.
     */
    public CompletableFuture<Void> requestJoin(UUID hostPmid) {
        // Only one outgoing join exists at a time: any earlier one is cancelled first, which also
        // sends it a join_cancel.
        cancelOutgoingJoins();
        CompletableFuture<Void> join = new CompletableFuture<>();
        outgoingPmid = hostPmid;
        outgoingJoin = join;
        // Fires on the scheduler thread and hops to the client thread. The identity check ignores
        // the timer if this join has since finished or been replaced.
        outgoingTimeout = scheduler.schedule(() -> ctx.execute(() -> {
            if (join == outgoingJoin) {
                send(hostPmid, message("join_cancel"));
                failOutgoing("no answer in time");
            }
        }), JOIN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // If the request cannot be sent, for example because the socket failed to open, the join
        // fails at once instead of waiting for the time-out.
        send(hostPmid, message("join_request")).whenComplete((v, err) -> {
            if (err != null) ctx.execute(() -> {
                if (join == outgoingJoin) failOutgoing("signaling unavailable");
            });
        });
        fireJoinState();
        return join;
    }

    /** Withdraw the pending outgoing join, if any. */
    public void cancelOutgoingJoins() {
        UUID host = outgoingPmid;
        if (host == null) return;
        send(host, message("join_cancel"));
        CompletableFuture<Void> join = outgoingJoin;
        // State is cleared before the future completes, so code reacting to the cancellation
        // already sees no outgoing join.
        clearOutgoing();
        if (join != null) join.completeExceptionally(new CancellationException("join cancelled"));
    }

    private void failOutgoing(String why) {
        UUID host = outgoingPmid;
        CompletableFuture<Void> join = outgoingJoin;
        if (host == null || join == null) return;
        LOGGER.info("Join to {} failed: {}", host, why);
        clearOutgoing();
        // The toast is shown for every failure path, including time-out, refusal and handshake
        // failure.
        ctx.onJoinInviteExpiredToast(host);
        join.completeExceptionally(new IllegalStateException(why));
    }

    private void clearOutgoing() {
        if (outgoingTimeout != null) outgoingTimeout.cancel(false);
        if (outgoingHandshake != null) outgoingHandshake.cancel();
        outgoingTimeout = null;
        outgoingHandshake = null;
        outgoingJoin = null;
        outgoingPmid = null;
        fireJoinState();
    }

    private void onJoinAccepted(UUID host) {
        // Only the first accept from the host we asked is honoured. Repeat accepts, and accepts
        // from anyone else, are ignored.
        if (!host.equals(outgoingPmid) || outgoingHandshake != null) return;
        // true marks the guest side of the handshake; startHostHandshake passes false.
        RtcHandshake hs = new RtcHandshake(true, signal -> send(host, signal));
        outgoingHandshake = hs;
        CompletableFuture<Void> join = outgoingJoin;
        hs.result().whenComplete((result, err) -> ctx.execute(() -> {
            // A handshake that is no longer current (cancelled or replaced) may still produce a
            // result. That late result is disposed rather than used.
            if (outgoingHandshake != hs) {
                if (result != null) RtcHandshake.dispose(result);
            } else if (err != null) {
                failOutgoing("handshake failed");
            } else {
                // Nulled first so that clearOutgoing does not cancel the handshake that just
                // succeeded.
                outgoingHandshake = null;
                clearOutgoing();
                ctx.joinHost(result);
                // Uses the future captured before the handshake, because clearOutgoing has already
                // nulled the field.
                if (join != null) join.complete(null);
            }
        }));
    }

    // ----- Host -----

    public boolean hasIncomingJoinRequest(UUID pmid) {
        return incomingRequests.contains(pmid);
    }

    public void acceptIncomingJoinRequest(UUID pmid) {
        if (!incomingRequests.remove(pmid)) return;
        // If hosting stopped while the request waited, accepting it sends a refusal instead.
        if (ctx.isHostingP2P()) startHostHandshake(pmid);
        else send(pmid, message("join_reject"));
        fireJoinState();
    }

    public void rejectIncomingJoinRequest(UUID pmid) {
        if (!incomingRequests.remove(pmid)) return;
        send(pmid, message("join_reject"));
        fireJoinState();
    }

    /** Refuse waiting requests and end handshakes in progress. */
    public void onHostServerStopping() {
        for (UUID pmid : incomingRequests) send(pmid, message("join_reject"));
        incomingRequests.clear();
        hostHandshakes.forEach((pmid, hs) -> {
            hs.cancel();
            send(pmid, message("join_reject"));
        });
        hostHandshakes.clear();
        fireJoinState();
    }

    private void onJoinRequest(UUID guest) {
        // A repeat request from a guest who is already pending or mid-handshake is ignored.
        if (hostHandshakes.containsKey(guest) || incomingRequests.contains(guest)) return;
        // An invited pmid is accepted at once and its invite is used up. A friend's request is
        // queued for a manual decision and shown as a toast. Anyone else is refused, and the early
        // return skips fireJoinState because nothing changed.
        if (ctx.isHostingP2P() && ctx.isInvitedPmid(guest)) {
            ctx.clearInviteForPmid(guest);
            startHostHandshake(guest);
        } else if (ctx.isHostingP2P() && ctx.isFriendsPmid(guest)) {
            incomingRequests.add(guest);
            ctx.onFriendJoinRequestToast(guest);
        } else {
            LOGGER.info("Refusing join request from {}", guest);
            send(guest, message("join_reject"));
            return;
        }
        fireJoinState();
    }

    private void startHostHandshake(UUID guest) {
        RtcHandshake hs = new RtcHandshake(false, signal -> send(guest, signal));
        // The handshake is registered before join_accept goes out, so the guest's offer, handled
        // later on the client thread, finds it in onMessage.
        hostHandshakes.put(guest, hs);
        send(guest, message("join_accept"));
        hs.result().whenComplete((result, err) -> ctx.execute(() -> {
            // Removes the entry only if it is still this handshake; the result is false once
            // onJoinCancelled or onHostServerStopping has removed it.
            boolean current = hostHandshakes.remove(guest, hs);
            if (current) fireJoinState();
            if (result == null) return;
            if (!current || !ctx.isHostingP2P()) {
                RtcHandshake.dispose(result);
                return;
            }
            UUID profileId = ctx.profileIdFromPmid(guest);
            // The guest is identified by the profile id from presence, falling back to the pmid
            // when presence does not know it.
            ctx.acceptGuest(result, profileId != null ? profileId : guest);
        }));
    }

    private void onJoinCancelled(UUID guest) {
        RtcHandshake hs = hostHandshakes.remove(guest);
        if (hs != null) hs.cancel();
        // Listeners are told only if a request or a handshake was actually removed.
        if (incomingRequests.remove(guest) || hs != null) fireJoinState();
    }

    // ----- Signaling -----

    private void onMessage(JsonObject msg) {
        if (!msg.has("from") || !msg.has("type")) return;
        UUID from = UUID.fromString(msg.get("from").getAsString());
        String type = msg.get("type").getAsString();
        switch (type) {
            case "join_request" -> onJoinRequest(from);
            case "join_cancel" -> onJoinCancelled(from);
            case "join_accept" -> onJoinAccepted(from);
            case "join_reject" -> {
                if (from.equals(outgoingPmid)) failOutgoing("refused");
            }
            case "offer", "answer", "ice" -> {
                // Host handshakes are checked first, then the outgoing handshake if the sender is
                // the host we asked. Anything else is dropped.
                RtcHandshake hs = hostHandshakes.containsKey(from) ? hostHandshakes.get(from)
                        : from.equals(outgoingPmid) ? outgoingHandshake : null;
                if (hs != null) hs.onSignal(msg);
            }
            default -> LOGGER.debug("Ignoring {} from {}", type, from);
        }
    }

    private static JsonObject message(String type) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        return msg;
    }

    /** Send one message to a pmid, in order with the others; opens the socket when needed. */
    private synchronized CompletableFuture<?> send(UUID to, JsonObject msg) {
        // Sets to on the object passed in, so each call needs a fresh message.
        msg.addProperty("to", to.toString());
        String text = msg.toString();
        CompletableFuture<WebSocket> s = ensureSignalingConnected();
        // handle turns an earlier failure into null, so one failed send does not fail the ones
        // after it. Chaining keeps a single sendText outstanding at a time, which the JDK
        // WebSocket requires.
        CompletableFuture<?> sent = sendChain.handle((v, e) -> null)
                .thenCompose(v -> s)
                .thenCompose(ws -> ws.sendText(text, true));
        sendChain = sent;
        return sent;
    }

    private void fireJoinState() {
        // Each listener is queued separately onto the client thread.
        for (Runnable listener : joinStateListeners) ctx.execute(listener);
    }

    private final class SignalingListener implements WebSocket.Listener {
        /**
         * Collects text fragments until the frame marked last arrives.
         */
        private final StringBuilder text = new StringBuilder();

        @Override
        public void onOpen(WebSocket ws) {
            LOGGER.info("Signaling connected");
            // The JDK WebSocket delivers nothing until it is asked for. One message is requested
            // now, and another after each frame in onText.
            ws.request(1);
        }

        @Override
        public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
            text.append(data);
            if (last) {
                String s = text.toString();
                text.setLength(0);
                try {
                    // getAsJsonObject throws for JSON that is not an object; the catch below logs
                    // and skips it.
                    JsonObject msg = JsonParser.parseString(s).getAsJsonObject();
                    ctx.execute(() -> onMessage(msg));
                } catch (RuntimeException e) {
                    LOGGER.warn("Bad signaling message: {}", s);
                }
            }
            ws.request(1);
            // Returning null lets the WebSocket reuse data at once, which is safe because it has
            // already been copied into the builder.
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket ws, int statusCode, String reason) {
            LOGGER.info("Signaling closed: {} {}", statusCode, reason);
            // Reconnects after close or error only while hosting. A guest's socket is reopened
            // lazily by its next send.
            reconnectIfHosting();
            return null;
        }

        @Override
        public void onError(WebSocket ws, Throwable error) {
            LOGGER.warn("Signaling error: {}", error.toString());
            reconnectIfHosting();
        }

        private void reconnectIfHosting() {
            scheduler.schedule(() -> ctx.execute(() -> {
                // Does nothing if some other call has already reconnected in the meantime.
                if (ctx.isHostingP2P()) ensureSignalingConnected();
            }), 5, TimeUnit.SECONDS);
        }
    }
}
