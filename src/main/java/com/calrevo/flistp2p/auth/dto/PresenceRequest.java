package com.calrevo.flistp2p.auth.dto;

import org.jetbrains.annotations.Nullable;

/**
 * Body for {@code POST /presence}.
 */
public record PresenceRequest(
        PresenceStatus status,
        @Nullable JoinInfoUpdate joinInfo) {
}
