// Stand-in for Minecraft's FormattedCharSequence: plain, written from the mod's callers.
package net.minecraft.util;

/** One wrapped line of text; {@code source} is the text it was split from (lets a recorder re-join wrapped lines). */
public record FormattedCharSequence(String text, Object source) {
}
