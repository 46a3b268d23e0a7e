// Stand-in for Minecraft's ChatFormatting: plain, written from the mod's callers.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only four constants here; Minecraft's enum has every colour and format.
     */
    GRAY(0xAAAAAA), WHITE(0xFFFFFF), BOLD(null), UNDERLINE(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** The RGB of a colour, null for BOLD / UNDERLINE. */
    public Integer getColor() {
        return color;
    }
}
