package com.calrevo.flistp2p.auth.dto;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * One entry in the {@code POST /presence} response. {@code joinInfo} is the peer's
 * publicly-visible join handle and may be null.
 */
public record PresenceStatusDto(
        UUID pmid,
        UUID profileId,
        PresenceStatus status,
        @Nullable JoinInfo joinInfo) {
}
