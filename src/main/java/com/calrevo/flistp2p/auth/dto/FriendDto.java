package com.calrevo.flistp2p.auth.dto;

import java.util.UUID;

/** A friend entry. Matches wire shape: {@code profileId} (undashed UUID) + {@code name}. */
public record FriendDto(UUID profileId, String name) {}
