package com.calrevo.flistp2p.auth.dto;

import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Wire shape for {@link PresenceRequest#joinInfo()}.
 */
public record JoinInfoUpdate(@Nullable String value, Set<UUID> invites) {
}
