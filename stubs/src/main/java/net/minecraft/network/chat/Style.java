// Stand-in for Minecraft's Style: plain, written from the mod's callers.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, Boolean bold, Boolean underlined, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, null, null, null);

    public Style withColor(int rgb) { return new Style(rgb, bold, underlined, clickEvent); }
    public Style withColor(ChatFormatting format) { return withColor(format.getColor()); }
    public Style withBold(Boolean value) { return new Style(color, value, underlined, clickEvent); }
    public Style withUnderlined(Boolean value) { return new Style(color, bold, value, clickEvent); }
    public Style withClickEvent(ClickEvent event) { return new Style(color, bold, underlined, event); }

    /**
     * Unlike the game's Style, only BOLD and UNDERLINE act as formats here, and ITALIC,
     * STRIKETHROUGH and RESET fall through to withColor.
     */
    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            case UNDERLINE -> withUnderlined(true);
            default -> withColor(format);
        };
    }
}
