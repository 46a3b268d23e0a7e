// Stand-in for Minecraft's CommonLayouts: plain, written from the mod's callers.
package net.minecraft.client.gui.layouts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.network.chat.Component;

public final class CommonLayouts {
    private CommonLayouts() {}

    /** The label above the element. */
    public static LayoutElement labeledElement(Font font, LayoutElement element, Component label) {
        LinearLayout column = LinearLayout.vertical().spacing(4);
        column.addChild(new StringWidget(label, font));
        column.addChild(element);
        return column;
    }
}
