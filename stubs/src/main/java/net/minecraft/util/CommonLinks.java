// Stand-in for Minecraft's CommonLinks: plain, written from the mod's callers.
package net.minecraft.util;

import java.net.URI;

public final class CommonLinks {
    private CommonLinks() {}

    public static final URI ACCOUNT_SETTINGS = URI.create("https://account.microsoft.com/");
}
