// Stand-in for authlib's GameProfile: plain, written from the mod's callers.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
