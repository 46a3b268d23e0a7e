package com.calrevo.flistp2p.auth.dto;

import java.util.List;

/** Response for {@code POST /presence}. */
public record PresenceResponse(List<PresenceStatusDto> presence) {
    /**
     * The list is immutable and empty; callers can iterate it but never add to it.
     */
    public static PresenceResponse empty() {
        return new PresenceResponse(List.of());
    }
}
