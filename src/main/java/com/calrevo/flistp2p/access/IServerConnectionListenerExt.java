package com.calrevo.flistp2p.access;

import io.netty.channel.Channel;

import java.util.UUID;

/**
 * Duck-type on the vanilla {@code ServerConnectionListener} so the RTC accept path can splice an open
 * {@link com.calrevo.flistp2p.client.RtcChannel} into the connections list and stamp the
 * guest's profile id onto the handler.
 */
public interface IServerConnectionListenerExt {
    /**
     * Build a server-side {@code Connection} for the given RTC channel, splice it into the listener's
     * {@code connections} list, and stamp the guest's profile id onto the packet-listener impl.
     */
    void flistp2p$acceptChannel(Channel channel, UUID guestProfileId);
}
