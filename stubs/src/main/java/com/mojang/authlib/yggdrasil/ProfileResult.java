// Stand-in for authlib's ProfileResult: plain, written from the mod's callers.
package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.GameProfile;

public record ProfileResult(GameProfile profile) {
}
