package com.calrevo.flistp2p.auth.dto;

/** Public sub-object on a peer's presence entry: their publicly-visible join handle + invite status. */
public record JoinInfo(String value, boolean invited) {}
