/*
 * Horizontal tab bar whose Builder collects TabButton/Tab pairs in two parallel lists, so index i
 * of the buttons always matches index i of the tabs, and build() freezes both into immutable
 * copies. arrangeElements() sizes every button and moves the layout to (x, y), so it has to run
 * after building and before the bar is drawn or measured. Focus changes, Ctrl+digit and Ctrl+Tab
 * all end in TabManager.setCurrentTab. The current index is always looked up from the TabManager
 * rather than stored here. Narration reports the hovered or current tab and its position.
 */
package com.calrevo.flistp2p.client.ui;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ComponentPath;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.TabButton;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.FocusNavigationEvent;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Tab navigation bar that lays its tab buttons out horizontally with the layout's top-left placed exactly at
 * the requested {@code (x, y)}. Instantiate via {@link FlistTabNavigationBar#builder}.
 */
public final class FlistTabNavigationBar extends AbstractContainerEventHandler implements Renderable, NarratableEntry {

    private static final Component USAGE_NARRATION = Component.translatable("narration.tab_navigation.usage");

    /**
     * Holds the tab buttons as children; the constructor centers each cell horizontally.
     */
    private final LinearLayout layout = LinearLayout.horizontal();
    private final int x;
    private final int y;
    private final int width;
    private final TabManager tabManager;
    private final ImmutableList<Tab> tabs;
    private final ImmutableList<TabButton> tabButtons;

    private FlistTabNavigationBar(int x, int y, int width, TabManager tabManager, ImmutableList<TabButton> tabButtons, ImmutableList<Tab> tabs) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.tabManager = tabManager;
        this.tabs = tabs;
        this.tabButtons = tabButtons;
        this.layout.defaultCellSetting().alignHorizontallyCenter();
        for (TabButton button : tabButtons) {
            this.layout.addChild(button);
        }
    }

    public static Builder builder(TabManager tabManager, int x, int y, int width, int height) {
        return new Builder(tabManager, x, y, width, height);
    }

    public void arrangeElements() {
        // Integer share of the width, rounded up to an even number: 250 px over 3 tabs gives 83,
        // then 84, so the row can overrun width by a few pixels.
        int perTab = Mth.roundToward(this.width / this.tabs.size(), 2);
        for (TabButton button : this.tabButtons) {
            button.setWidth(perTab);
        }
        // Children are laid out first, then the whole layout is moved so its top-left lands at (x,
        // y).
        this.layout.arrangeElements();
        this.layout.setX(this.x);
        this.layout.setY(this.y);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (TabButton button : this.tabButtons) {
            button.extractRenderState(g, mouseX, mouseY, partialTick);
        }
    }

    public ScreenRectangle getRectangle() {
        return this.layout.getRectangle();
    }

    @Override
    public List<? extends GuiEventListener> children() {
        // Tab buttons are the only event children, so clicks and focus go straight to them.
        return this.tabButtons;
    }

    @Override
    public void setFocused(boolean focused) {
        // Pass the focused flag down to the focused button so it shows or clears its own focus
        // state.
        super.setFocused(focused);
        if (this.getFocused() != null) {
            this.getFocused().setFocused(focused);
        }
    }

    @Override
    public void setFocused(@Nullable GuiEventListener focusableElement) {
        // Focusing a button, by keyboard or through selectTab, switches the tab and always plays
        // the sound.
        super.setFocused(focusableElement);
        if (focusableElement instanceof TabButton tabButton) {
            this.tabManager.setCurrentTab(tabButton.tab(), true);
        }
    }

    @Override
    public @Nullable ComponentPath nextFocusPath(FocusNavigationEvent event) {
        // When entering the bar from outside, focus lands on the current tab's button rather than
        // the first one.
        if (!this.isFocused()) {
            TabButton tabButton = this.currentTabButton();
            if (tabButton != null) {
                return ComponentPath.path(this, ComponentPath.leaf(tabButton));
            }
        }
        // Tab-key navigation returns null so focus leaves the bar; arrow navigation moves between
        // buttons through the superclass.
        return event instanceof FocusNavigationEvent.TabNavigation ? null : super.nextFocusPath(event);
    }

    @Override
    public NarratableEntry.NarrationPriority narrationPriority() {
        // Highest priority among the buttons, or NONE when the bar has no buttons.
        return this.tabButtons.stream().map(AbstractWidget::narrationPriority).max(Comparator.naturalOrder()).orElse(NarratableEntry.NarrationPriority.NONE);
    }

    @Override
    public void updateNarration(NarrationElementOutput output) {
        // A hovered button is narrated in preference to the current tab.
        Optional<TabButton> selected = this.tabButtons.stream().filter(AbstractWidget::isHovered).findFirst().or(() -> Optional.ofNullable(this.currentTabButton()));
        selected.ifPresent(button -> {
            this.narrateListElementPosition(output.nest(), button);
            button.updateNarration(output);
        });
        if (this.isFocused()) {
            output.add(NarratedElementType.USAGE, USAGE_NARRATION);
        }
    }

    private void narrateListElementPosition(NarrationElementOutput output, TabButton button) {
        // Position is only narrated with two or more tabs, such as "tab 2 of 3".
        if (this.tabs.size() > 1) {
            int index = this.tabButtons.indexOf(button);
            if (index != -1) {
                output.add(NarratedElementType.POSITION, Component.translatable("narrator.position.tab", index + 1, this.tabs.size()));
            }
        }
    }

    /**
     * While focused, the switch goes through setFocused, which always plays the sound, so
     * playSound only applies when the bar is unfocused.
     */
    public void selectTab(int index, boolean playSound) {
        if (this.isFocused()) {
            this.setFocused(this.tabButtons.get(index));
        } else {
            this.tabManager.setCurrentTab(this.tabs.get(index), playSound);
        }
    }

    public boolean keyPressed(int keyCode) {
        Minecraft mc = Minecraft.getInstance();
        // Shortcuts only work with Ctrl held; without it the key is left for other handlers.
        if (mc.hasControlDown()) {
            int next = this.getNextTabIndex(keyCode, mc);
            if (next != -1) {
                // Digit keys can point past the end: Ctrl+9 with 3 tabs gives 8, clamped to 2, the
                // last tab.
                this.selectTab(Mth.clamp(next, 0, this.tabs.size() - 1), true);
                return true;
            }
        }
        return false;
    }

    // Number keys 1-9 pick a tab directly; Tab / Shift+Tab cycle through the tabs.
    private int getNextTabIndex(int keyCode, Minecraft mc) {
        if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_9) {
            // GLFW digit codes are consecutive, so Ctrl+1 gives index 0 and Ctrl+9 gives 8.
            return keyCode - GLFW.GLFW_KEY_1;
        }
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            int current = this.currentTabIndex();
            if (current != -1) {
                int target = mc.hasShiftDown() ? current - 1 : current + 1;
                // Wraps both ways: Shift+Tab on tab 0 of 3 gives -1, which floorMod turns into 2.
                return Math.floorMod(target, this.tabs.size());
            }
        }
        return -1;
    }

    private int currentTabIndex() {
        // Returns -1 when the manager's current tab is not one of this bar's tabs.
        return this.tabs.indexOf(this.tabManager.getCurrentTab());
    }

    private @Nullable TabButton currentTabButton() {
        int index = this.currentTabIndex();
        // Null lets callers skip focus and narration when no tab of this bar is current.
        return index != -1 ? this.tabButtons.get(index) : null;
    }

    public static final class Builder {
        private final int x;
        private final int y;
        private final int width;
        private final int height;
        private final TabManager tabManager;
        private final List<TabButton> tabButtons = new ArrayList<>();
        private final List<Tab> tabs = new ArrayList<>();

        private Builder(TabManager tabManager, int x, int y, int width, int height) {
            this.tabManager = tabManager;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * Adding each button with its tab in one call keeps the two lists index-aligned.
         */
        public Builder addTab(TabButton tabButton, Tab tab) {
            this.tabButtons.add(tabButton);
            this.tabs.add(tab);
            return this;
        }

        public FlistTabNavigationBar build() {
            // Copies the lists, so later addTab calls on this builder do not change a bar already
            // built.
            return new FlistTabNavigationBar(this.x, this.y, this.width, this.tabManager,
                        ImmutableList.copyOf(tabButtons), ImmutableList.copyOf(tabs));
        }
    }
}
