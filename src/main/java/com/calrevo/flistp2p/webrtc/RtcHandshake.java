/*
 * Drives one WebRTC connection setup for either side of the exchange. The offerer creates the
 * ordered "minecraft" data channel and an offer in the constructor, while the answerer waits for
 * that channel to arrive through onDataChannel. Each local description is sent through signalOut
 * and then set locally. Each remote one arrives through onSignal, after which queued ICE
 * candidates are applied and the answerer creates its answer. Candidates that arrive before the
 * remote description are held in pendingCandidates under the instance lock. When the watched
 * channel reports OPEN, result completes with a HandshakeResult, and cancel and dispose close
 * everything on a pool thread.
 */
package com.calrevo.flistp2p.webrtc;

import com.google.gson.JsonObject;

import dev.onvoid.webrtc.CreateSessionDescriptionObserver;
import dev.onvoid.webrtc.PeerConnectionFactory;
import dev.onvoid.webrtc.PeerConnectionObserver;
import dev.onvoid.webrtc.RTCAnswerOptions;
import dev.onvoid.webrtc.RTCConfiguration;
import dev.onvoid.webrtc.RTCDataChannel;
import dev.onvoid.webrtc.RTCDataChannelBuffer;
import dev.onvoid.webrtc.RTCDataChannelInit;
import dev.onvoid.webrtc.RTCDataChannelObserver;
import dev.onvoid.webrtc.RTCDataChannelState;
import dev.onvoid.webrtc.RTCIceCandidate;
import dev.onvoid.webrtc.RTCOfferOptions;
import dev.onvoid.webrtc.RTCPeerConnection;
import dev.onvoid.webrtc.RTCPeerConnectionState;
import dev.onvoid.webrtc.RTCSdpType;
import dev.onvoid.webrtc.RTCSessionDescription;
import dev.onvoid.webrtc.SetSessionDescriptionObserver;
import dev.onvoid.webrtc.media.audio.HeadlessAudioDeviceModule;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One WebRTC offer/answer exchange with trickled ICE. Outgoing signals ({@code offer}, {@code answer},
 * {@code ice} JSON objects) go to the given sink; the peer's signals come in through {@link #onSignal}.
 * {@link #result()} completes once the ordered data channel is open on this side.
 */
public final class RtcHandshake {
    private static final Logger LOGGER = LoggerFactory.getLogger(RtcHandshake.class);
    /**
     * A single factory is shared by every handshake in the JVM; factory() creates it lazily under
     * the class lock.
     */
    private static @Nullable PeerConnectionFactory factory;

    private final boolean offerer;
    private final Consumer<JsonObject> signalOut;
    private final CompletableFuture<HandshakeResult> result = new CompletableFuture<>();
    /**
     * Peer candidates received before the remote description was applied, because WebRTC rejects a
     * candidate added with no remote description; they are kept in arrival order.
     */
    private final List<RTCIceCandidate> pendingCandidates = new ArrayList<>();
    private final RTCPeerConnection peerConnection;
    /**
     * Guarded by this instance's monitor together with pendingCandidates, so each candidate is
     * either queued before the flush or added directly, and none falls between the two.
     */
    private boolean remoteDescriptionSet;
    /**
     * The result for the channel being watched, set by watch(); cancel uses it so the data channel
     * is closed as well. It stays null until the offerer's constructor or the answerer's
     * onDataChannel calls watch.
     */
    private volatile @Nullable HandshakeResult watched;

    /** Receives the data channel's messages (copied) and its closing, once a channel owns the result. */
    public interface Receiver {
        void onMessage(byte[] data);

        void onClosed();
    }

    /** The connected peer connection and its open, ordered data channel. */
    public static final class HandshakeResult {
        private final RTCPeerConnection peerConnection;
        private final RTCDataChannel dataChannel;
        /**
         * Messages that arrive before any receiver is attached, kept in arrival order for
         * setReceiver to replay.
         */
        private final List<byte[]> early = new ArrayList<>();
        /**
         * Lets dispose schedule its teardown at most once per result, however many callers reach
         * it.
         */
        private final AtomicBoolean disposed = new AtomicBoolean();
        private @Nullable Receiver receiver;
        /**
         * Remembers a close that happened with no receiver attached, so a receiver attached later
         * still gets onClosed.
         */
        private boolean closed;

        HandshakeResult(RTCPeerConnection peerConnection, RTCDataChannel dataChannel) {
            this.peerConnection = peerConnection;
            this.dataChannel = dataChannel;
        }

        public RTCDataChannel dataChannel() {
            return dataChannel;
        }

        /** Attach the receiver; messages that came before are handed over first, in order. */
        public synchronized void setReceiver(Receiver r) {
            receiver = r;
            // This runs under the result's lock, so a concurrent deliver waits until the replay is
            // done and cannot overtake the buffered messages.
            early.forEach(r::onMessage);
            early.clear();
            if (closed) r.onClosed();
        }

        synchronized void deliver(byte[] data) {
            if (receiver != null) receiver.onMessage(data);
            else early.add(data);
        }

        synchronized void markClosed() {
            if (closed) return;
            closed = true;
            if (receiver != null) receiver.onClosed();
        }
    }

    public RtcHandshake(boolean offerer, Consumer<JsonObject> signalOut) {
        this.offerer = offerer;
        this.signalOut = signalOut;
        // Every handshake uses a default RTCConfiguration; PeerObserver forwards candidates and
        // reacts to failure.
        this.peerConnection = factory().createPeerConnection(new RTCConfiguration(), new PeerObserver());
        if (offerer) {
            RTCDataChannelInit init = new RTCDataChannelInit();
            init.ordered = true;
            // The channel must exist before createOffer, or the offer's SDP has no data section.
            // The answerer gets this same channel through onDataChannel.
            watch(peerConnection.createDataChannel("minecraft", init));
            // On success, LocalDescription sends the offer to the peer and then sets it as the
            // local description.
            peerConnection.createOffer(new RTCOfferOptions(), new LocalDescription());
        }
    }

    private static synchronized PeerConnectionFactory factory() {
        // Uses a headless audio device module, because only a data channel is used.
        if (factory == null) factory = new PeerConnectionFactory(new HeadlessAudioDeviceModule());
        return factory;
    }

    public CompletableFuture<HandshakeResult> result() {
        return result;
    }

    /** Feed a signal from the peer: {@code offer}, {@code answer} or {@code ice}. */
    public void onSignal(JsonObject msg) {
        // A signal type other than the three handled falls through the switch and is ignored. A
        // message without "type" makes Gson's get return null, and the call then throws.
        String type = msg.get("type").getAsString();
        switch (type) {
            case "offer", "answer" -> {
                RTCSdpType sdpType = type.equals("offer") ? RTCSdpType.OFFER : RTCSdpType.ANSWER;
                RTCSessionDescription desc = new RTCSessionDescription(sdpType, msg.get("sdp").getAsString());
                // In the success callback, the flag is set and the queue is taken in one locked
                // step, then the candidates are added outside the lock. Only the answerer
                // continues here, since it needs the applied offer before createAnswer.
                peerConnection.setRemoteDescription(desc, new SetObserver(() -> {
                    List<RTCIceCandidate> queued;
                    synchronized (this) {
                        remoteDescriptionSet = true;
                        queued = new ArrayList<>(pendingCandidates);
                        pendingCandidates.clear();
                    }
                    queued.forEach(peerConnection::addIceCandidate);
                    if (!offerer) peerConnection.createAnswer(new RTCAnswerOptions(), new LocalDescription());
                }));
            }
            case "ice" -> {
                RTCIceCandidate c = new RTCIceCandidate(msg.get("sdpMid").getAsString(),
                        msg.get("sdpMLineIndex").getAsInt(), msg.get("candidate").getAsString());
                synchronized (this) {
                    // For example, if two candidates arrive before the offer is applied, both are
                    // queued here, and the setRemoteDescription callback adds them in that order.
                    if (!remoteDescriptionSet) {
                        pendingCandidates.add(c);
                        return;
                    }
                }
                peerConnection.addIceCandidate(c);
            }
        }
    }

    /** Give up: fail the result if it is not there yet, and close the data channel (if any) and the peer connection. */
    public void cancel() {
        // completeExceptionally returns false once the result is already done. A repeated cancel,
        // or a cancel after the channel opened, therefore tears nothing down, and the holder of an
        // opened result must call dispose.
        if (result.completeExceptionally(new IllegalStateException("handshake cancelled"))) {
            HandshakeResult r = watched;
            if (r != null) dispose(r);
            else CompletableFuture.runAsync(peerConnection::close);
        }
    }

    /** Close the data channel and the peer connection (once; off the caller's thread). */
    public static void dispose(HandshakeResult r) {
        // Only the first caller wins the compareAndSet and schedules the teardown; later calls
        // return at once.
        if (!r.disposed.compareAndSet(false, true)) return;
        CompletableFuture.runAsync(() -> {
            // The observer is removed first, so the close below no longer reaches watch()'s
            // callbacks (no markClosed or fail).
            r.dataChannel.unregisterObserver();
            r.dataChannel.close();
            r.dataChannel.dispose();
            r.peerConnection.close();
        });
    }

    private void fail(String why) {
        LOGGER.warn("WebRTC handshake failed: {}", why);
        cancel();
    }

    private void watch(RTCDataChannel dc) {
        // Built before the observer is registered, so every callback has the result to complete or
        // deliver to.
        HandshakeResult r = new HandshakeResult(peerConnection, dc);
        watched = r;
        dc.registerObserver(new RTCDataChannelObserver() {
            @Override
            public void onBufferedAmountChange(long previousAmount) {
            }

            @Override
            public void onStateChange() {
                RTCDataChannelState state = dc.getState();
                if (state == RTCDataChannelState.OPEN) {
                    // complete does nothing if cancel already failed the result, so a late OPEN
                    // cannot turn a cancelled handshake into a success.
                    result.complete(r);
                } else if (state == RTCDataChannelState.CLOSED) {
                    // A channel that closes before opening fails the handshake. After it opens,
                    // only the receiver learns of the close, through markClosed.
                    if (!result.isDone()) fail("data channel closed");
                    r.markClosed();
                }
            }

            @Override
            public void onMessage(RTCDataChannelBuffer buffer) {
                ByteBuffer data = buffer.data;
                // Copies the remaining bytes into a new array, so each receiver gets its own array
                // rather than the callback's buffer.
                byte[] bytes = new byte[data.remaining()];
                data.get(bytes);
                r.deliver(bytes);
            }
        });
    }

    private final class PeerObserver implements PeerConnectionObserver {
        @Override
        public void onIceCandidate(RTCIceCandidate candidate) {
            JsonObject msg = new JsonObject();
            msg.addProperty("type", "ice");
            // These property names are the ones the "ice" case in onSignal reads back on the other
            // side.
            msg.addProperty("candidate", candidate.sdp);
            msg.addProperty("sdpMid", candidate.sdpMid);
            msg.addProperty("sdpMLineIndex", candidate.sdpMLineIndex);
            signalOut.accept(msg);
        }

        @Override
        public void onDataChannel(RTCDataChannel dataChannel) {
            // The answerer adopts the channel the offerer created; the offerer already watches its
            // own from the constructor.
            if (!offerer) watch(dataChannel);
        }

        @Override
        public void onConnectionChange(RTCPeerConnectionState state) {
            // Only a FAILED connection before the result is done fails the handshake. After
            // opening, a close is reported through the data channel's CLOSED state instead.
            if (state == RTCPeerConnectionState.FAILED && !result.isDone()) fail("peer connection failed");
        }
    }

    private final class LocalDescription implements CreateSessionDescriptionObserver {
        @Override
        public void onSuccess(RTCSessionDescription desc) {
            JsonObject msg = new JsonObject();
            // The offerer only ever creates offers and the answerer only answers, so the role
            // alone picks the type.
            msg.addProperty("type", offerer ? "offer" : "answer");
            msg.addProperty("sdp", desc.sdp);
            signalOut.accept(msg);
            // A successful local set needs no follow-up. A failure goes to fail through
            // SetObserver, like every other set.
            peerConnection.setLocalDescription(desc, new SetObserver(() -> {
            }));
        }

        @Override
        public void onFailure(String error) {
            fail(error);
        }
    }

    private final class SetObserver implements SetSessionDescriptionObserver {
        private final Runnable then;

        SetObserver(Runnable then) {
            this.then = then;
        }

        @Override
        public void onSuccess() {
            then.run();
        }

        @Override
        public void onFailure(String error) {
            fail(error);
        }
    }
}
