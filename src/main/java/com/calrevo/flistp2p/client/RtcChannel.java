/*
 * Runs a Netty pipeline over a data channel from a finished WebRTC handshake, with no connect
 * step. Registering on a DefaultEventLoop installs a receiver on the handshake result, and that
 * receiver posts each incoming message onto the loop. doWrite drains the outbound buffer straight
 * into data channel sends. The open flag is the one piece of state shared between the WebRTC
 * callbacks and the loop, and it is only cleared in doClose.
 */
package com.calrevo.flistp2p.client;

import com.calrevo.flistp2p.webrtc.RtcHandshake;

import dev.onvoid.webrtc.RTCDataChannelBuffer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.AbstractChannel;
import io.netty.channel.ChannelConfig;
import io.netty.channel.ChannelMetadata;
import io.netty.channel.ChannelOutboundBuffer;
import io.netty.channel.ChannelPromise;
import io.netty.channel.DefaultChannelConfig;
import io.netty.channel.DefaultEventLoop;
import io.netty.channel.EventLoop;
import io.netty.channel.local.LocalAddress;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * A Netty channel over an open WebRTC data channel: each outbound {@link ByteBuf} becomes one binary
 * message (split at {@link #MAX_MESSAGE}), each incoming message is read on the event loop, in order.
 * Closing the channel disposes the handshake; the peer closing the data channel closes this channel.
 */
public final class RtcChannel extends AbstractChannel {
    private static final ChannelMetadata METADATA = new ChannelMetadata(false);
    /**
     * A 40000-byte buffer goes out as messages of 16384, 16384 and 7232 bytes, and the peer sees
     * them as three separate reads.
     */
    private static final int MAX_MESSAGE = 16 * 1024;
    /**
     * With no real socket, the same placeholder address serves as both local and remote address.
     */
    private static final SocketAddress ADDRESS = new LocalAddress("rtc-peer");

    private final RtcHandshake.HandshakeResult result;
    private final ChannelConfig config = new DefaultChannelConfig(this);
    private volatile boolean open = true;

    public RtcChannel(RtcHandshake.HandshakeResult result) {
        // The null is the parent argument: there is no parent channel.
        super(null);
        this.result = result;
    }

    @Override
    public ChannelConfig config() {
        return config;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean isActive() {
        // Active from construction, so the pipeline needs no connect; an actual connect request is
        // failed by the unsafe below.
        return open;
    }

    @Override
    public ChannelMetadata metadata() {
        return METADATA;
    }

    @Override
    protected AbstractUnsafe newUnsafe() {
        return new AbstractUnsafe() {
            @Override
            public void connect(SocketAddress remote, SocketAddress local, ChannelPromise promise) {
                promise.setFailure(new UnsupportedOperationException("already connected"));
            }
        };
    }

    @Override
    protected boolean isCompatible(EventLoop loop) {
        // Netty refuses registration on any other loop type, for example an NIO loop.
        return loop instanceof DefaultEventLoop;
    }

    @Override
    protected SocketAddress localAddress0() {
        return ADDRESS;
    }

    @Override
    protected SocketAddress remoteAddress0() {
        return ADDRESS;
    }

    @Override
    protected void doRegister() {
        result.setReceiver(new RtcHandshake.Receiver() {
            @Override
            public void onMessage(byte[] data) {
                // Hopping onto the event loop keeps pipeline calls on one thread and in arrival
                // order. The open check drops reads that were queued before a close ran. The bytes
                // are wrapped without copying, and the pipeline becomes responsible for releasing
                // the buffer.
                eventLoop().execute(() -> {
                    if (!open) return;
                    pipeline().fireChannelRead(Unpooled.wrappedBuffer(data));
                    pipeline().fireChannelReadComplete();
                });
            }

            @Override
            public void onClosed() {
                // Goes through Netty's own close path, so doClose runs and channelInactive reaches
                // the handlers.
                eventLoop().execute(() -> unsafe().close(unsafe().voidPromise()));
            }
        });
    }

    @Override
    protected void doBind(SocketAddress localAddress) {
        throw new UnsupportedOperationException("bind");
    }

    @Override
    protected void doDisconnect() {
        doClose();
    }

    @Override
    protected void doClose() {
        open = false;
        // Runs for closes from either side, whether started locally or by the receiver's onClosed.
        RtcHandshake.dispose(result);
    }

    @Override
    protected void doBeginRead() {
        // messages are pushed by the data channel as they arrive
    }

    @Override
    protected void doWrite(ChannelOutboundBuffer in) throws Exception {
        // in.remove() completes each message's promise and releases it. Messages that are not
        // ByteBufs are removed without being sent.
        for (Object msg; (msg = in.current()) != null; ) {
            if (msg instanceof ByteBuf buf) {
                while (buf.isReadable()) {
                    // getBytes copies at most MAX_MESSAGE bytes from the reader index without
                    // moving it; skipBytes then advances past exactly what was copied.
                    byte[] chunk = ByteBufUtil.getBytes(buf, buf.readerIndex(), Math.min(buf.readableBytes(), MAX_MESSAGE));
                    // The true argument marks the message as binary rather than text.
                    result.dataChannel().send(new RTCDataChannelBuffer(ByteBuffer.wrap(chunk), true));
                    buf.skipBytes(chunk.length);
                }
            }
            in.remove();
        }
    }
}
