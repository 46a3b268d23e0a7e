// Stand-in for Minecraft's HeaderAndFooterLayout: plain, written from the mod's callers.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A 33 px header band, the contents below it, a 33 px footer band at the bottom; all centred. */
public class HeaderAndFooterLayout {
    private final Screen screen;
    private final LinearLayout header = LinearLayout.vertical(), contents = LinearLayout.vertical(), footer = LinearLayout.vertical();

    public HeaderAndFooterLayout(Screen screen) {
        this.screen = screen;
    }

    public void addTitleHeader(Component title, Font font) { header.addChild(new StringWidget(title, font)); }
    public <T extends LayoutElement> T addToContents(T child) { return contents.addChild(child); }
    public <T extends LayoutElement> T addToFooter(T child) { return footer.addChild(child); }

    public void visitWidgets(Consumer<AbstractWidget> consumer) {
        header.visitWidgets(consumer);
        contents.visitWidgets(consumer);
        footer.visitWidgets(consumer);
    }

    public void arrangeElements() {
        header.setPosition((screen.width - header.getWidth()) / 2, (33 - header.getHeight()) / 2);
        // Contents sit directly under the header here; Minecraft's HeaderAndFooterLayout centres
        // them vertically in the space between header and footer.
        contents.setPosition((screen.width - contents.getWidth()) / 2, 33);
        footer.setPosition((screen.width - footer.getWidth()) / 2, screen.height - 33 + (33 - footer.getHeight()) / 2);
    }
}
