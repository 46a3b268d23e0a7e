// Stand-in for Minecraft's CommonComponents: plain, written from the mod's callers.
package net.minecraft.network.chat;

public final class CommonComponents {
    private CommonComponents() {}

    public static final Component GUI_CANCEL = Component.translatable("gui.cancel");
    public static final Component GUI_DONE = Component.translatable("gui.done");
    public static final Component GUI_YES = Component.translatable("gui.yes");
    public static final Component GUI_NO = Component.translatable("gui.no");
    public static final Component GUI_BACK = Component.translatable("gui.back");
    public static final Component OPTION_ON = Component.translatable("options.on");
    public static final Component OPTION_OFF = Component.translatable("options.off");
}
