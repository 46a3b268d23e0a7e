/*
 * Draws a friends panel centered over an optional background screen, with one tab for the friends
 * list and its add-friend box and one for pending requests split into received and sent sections.
 * Each rebuild removes the widgets the previous rebuild added, then the current pane's populate
 * lays out rows at un-scrolled base Y positions from the friends client's latest state. Rebuilds
 * run from init, from a tab change and from the friends and join-state listeners, and calls from
 * other threads are posted to the client thread. Every frame the current pane first shifts its
 * rows by scrollOffset and hides any outside the viewport, then draws its text clipped to the
 * panel. The listeners added in init are removed in onClose, which then shows the background
 * screen again.
 */
package com.calrevo.flistp2p.client.ui;

import com.calrevo.flistp2p.auth.dto.FriendDto;
import com.calrevo.flistp2p.auth.dto.PresenceStatusDto;
import com.calrevo.flistp2p.client.FlistP2PClient;
import com.calrevo.flistp2p.p2p.P2PManager;
import com.calrevo.flistp2p.social.FriendsClient;
import com.calrevo.flistp2p.social.FriendsState;
import com.calrevo.flistp2p.social.PresenceClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.CommonLinks;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
 * The FList Friends overlay, drawn over the previous Minecraft screen (if any).
 *
 * <p><b>Panel height.</b> Targets 240 px and shrinks to {@code height - 32} on smaller
 * windows, but never below 160 px.
 */
public class FriendsOverlayScreen extends Screen {
    private static final int OVERLAY_WIDTH = 220;
    private static final int OVERLAY_PADDING = 8;

    private static final int TAB_HEIGHT = 20;
    private static final int TAB_BUTTON_WIDTH = 110;
    /**
     * Vertical gap between the bottom of the tab row and the content origin; init places the tabs
     * at overlayY - TAB_HEIGHT - TAB_TO_PANEL_GAP.
     */
    private static final int TAB_TO_PANEL_GAP = 7;

    private static final int PANEL_TARGET_HEIGHT = 240;
    private static final int PANEL_MIN_HEIGHT = 160;

    /**
     * Size of the empty-state sprite; FriendsListPane also uses the height to place the footer
     * below it.
     */
    private static final int EMPTY_ILLUSTRATION_W = 128;
    private static final int EMPTY_ILLUSTRATION_H = 48;

    private static final Component TITLE = Component.translatable("gui.flistp2p.title");
    private static final Component RECEIVED_HEADER = Component.translatable("gui.flistp2p.pending.received")
            .withStyle(ChatFormatting.BOLD, ChatFormatting.UNDERLINE);
    private static final Component SENT_HEADER = Component.translatable("gui.flistp2p.pending.sent")
            .withStyle(ChatFormatting.BOLD, ChatFormatting.UNDERLINE);

    // Clickable link to the Microsoft account settings, underlined and gray.
    private static final Component MS_ACCOUNT_LINK = Component.translatable("gui.flistp2p.empty_state.link")
            .withStyle(s -> s
                    .withUnderlined(true)
                    .withColor(ChatFormatting.GRAY)
                    .withClickEvent(new ClickEvent.OpenUrl(CommonLinks.ACCOUNT_SETTINGS)));

    /**
     * Both the footer and the empty-state text embed MS_ACCOUNT_LINK as their format argument, so
     * the link carries its own underline and click event inside the gray sentence.
     */
    private static final Component MANAGE_ACCOUNT_FOOTER = Component
            .translatable("gui.flistp2p.manage_account_footer", MS_ACCOUNT_LINK)
            .withStyle(ChatFormatting.GRAY);
    private static final Component EMPTY_STATE_TEXT = Component.translatable(
            "gui.flistp2p.empty_state", MS_ACCOUNT_LINK)
            .withStyle(ChatFormatting.GRAY);

    /**
     * May be null; when present it is drawn beneath the panel every frame and made current again
     * by onClose.
     */
    @Nullable
    private final Screen backgroundScreen;
    private final TabManager tabManager;

    /**
     * Created once per screen rather than per init, so each pane's state, including the add-friend
     * box, persists across resizes.
     */
    private final FriendsListPane friendsPane = new FriendsListPane();
    private final PendingPane pendingPane = new PendingPane();

    @Nullable
    private FlistTabNavigationBar tabNav;
    @Nullable
    private FriendsTabButton pendingBtn;

    /**
     * Recomputed by every init; overlayX/overlayY are the top-left of the content area, 8 px
     * inside the panel sprite.
     */
    private int overlayX;
    private int overlayY;
    private int panelHeight;

    // Widgets added during populate()'s rebuild; removed and cleared before each rebuild.
    private final List<AbstractWidget> tabRowWidgets = new ArrayList<>();

    /**
     * Created lazily and kept so the same Runnable instance that was added can be removed in
     * onClose.
     */
    @Nullable
    private Runnable friendsListener;
    @Nullable
    private Runnable joinStateListener;

    public FriendsOverlayScreen(@Nullable Screen backgroundScreen) {
        super(TITLE);
        this.backgroundScreen = backgroundScreen;
        // The callbacks put tab-owned widgets on the screen and take them off again.
        this.tabManager = new TabManager(this::onTabAdded, this::onTabRemoved) {
            @Override
            public void setCurrentTab(Tab tab, boolean playSound) {
                Tab prev = getCurrentTab();
                super.setCurrentTab(tab, playSound);
                // Rebuilds only on a real change, because a rebuild calls clearRows and would
                // reset the scroll position when the current tab is clicked again.
                if (prev != getCurrentTab()) {
                    rebuildTabContents();
                }
            }
        };
    }

    private void onTabAdded(AbstractWidget w) {
        addRenderableWidget(w);
    }

    private void onTabRemoved(AbstractWidget w) {
        removeWidget(w);
    }

    @Override
    protected void init() {
        super.init();
        if (backgroundScreen != null) {
            // Lays out the background screen at the current window size so it renders correctly
            // after a resize.
            backgroundScreen.init(this.width, this.height);
        }

        // Example: a window 854 px wide gives overlayX = (854 - 220) / 2 = 317.
        overlayX = (this.width - OVERLAY_WIDTH) / 2;

        int availableHeight = Math.max(PANEL_MIN_HEIGHT, this.height - 32);
        this.panelHeight = Math.min(PANEL_TARGET_HEIGHT, availableHeight);
        // Example: height 480 gives availableHeight 448, panelHeight 240 and overlayY (480 - 240)
        // / 2 + 8 = 128; height 200 gives panelHeight 168 and overlayY 24. Adding the padding
        // centers the panel sprite, which is drawn at overlayY - OVERLAY_PADDING.
        this.overlayY = (this.height - this.panelHeight) / 2 + OVERLAY_PADDING;

        FriendsTabButton friendsBtn = new FriendsTabButton(tabManager, friendsPane, TAB_BUTTON_WIDTH, TAB_HEIGHT);
        pendingBtn = new FriendsTabButton(tabManager, pendingPane, TAB_BUTTON_WIDTH, TAB_HEIGHT);
        // With overlayY 128 the tab row starts at 128 - 20 - 7 = 101.
        int tabY = this.overlayY - TAB_HEIGHT - TAB_TO_PANEL_GAP;
        tabNav = FlistTabNavigationBar.builder(tabManager, overlayX, tabY, OVERLAY_WIDTH, TAB_HEIGHT)
                .addTab(friendsBtn, friendsPane)
                .addTab(pendingBtn, pendingPane)
                .build();
        tabNav.arrangeElements();
        addRenderableWidget(tabNav);

        // Every init selects the friends tab, without a click sound.
        tabManager.setCurrentTab(friendsPane, false);

        FriendsClient fc = FlistP2PClient.friends();
        if (fc != null) {
            // One listener per screen: init() runs again on resize and on return from the link screen,
            // and adding the same listener again is a no-op.
            if (friendsListener == null) friendsListener = this::rebuildTabContents;
            fc.addUpdateListener(friendsListener);
        }

        P2PManager p2p = FlistP2PClient.p2p();
        if (p2p != null) {
            if (joinStateListener == null) joinStateListener = this::rebuildTabContents;
            p2p.addJoinStateListener(joinStateListener);
        }

        // Still needed because setCurrentTab above only rebuilds when the tab changes, which does
        // not happen when the friends tab was already current.
        rebuildTabContents();
    }

    // The footer is a custom AbstractButton so clicking it opens the account settings link
    // through ConfirmLinkScreen.
    private FooterLink makeFooter(Component text, int baseY) {
        // Text wraps 16 px inside each side of the content column, so the footer sits at overlayX
        // + 16 and is 188 px wide.
        int wrapWidth = OVERLAY_WIDTH - 32;
        List<FormattedCharSequence> lines = font.split(text, wrapWidth);
        // At least one line tall even when the split yields nothing; e.g. two lines of a 9 px font
        // give 18 px.
        int h = Math.max(1, lines.size()) * font.lineHeight;
        FooterLink fl = new FooterLink(overlayX + (OVERLAY_WIDTH - wrapWidth) / 2, baseY, wrapWidth, h, text, lines,
                () -> ConfirmLinkScreen.confirmLinkNow(this, CommonLinks.ACCOUNT_SETTINGS), font);
        addRenderableWidget(fl);
        // Tracked in tabRowWidgets so the next rebuild removes it along with the rows.
        tabRowWidgets.add(fl);
        return fl;
    }

    /**
     * Button that draws its pre-split lines itself in gray and runs the given action when pressed,
     * while the label Component is still used for narration.
     */
    private static final class FooterLink extends AbstractButton {
        private final Font font;
        private final List<FormattedCharSequence> lines;
        private final Runnable onPress;

        FooterLink(int x, int y, int w, int h, Component label, List<FormattedCharSequence> lines, Runnable onPress, Font font) {
            super(x, y, w, h, label);
            this.font = font;
            this.lines = lines;
            this.onPress = onPress;
        }

        @Override
        public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
            int centerX = getX() + getWidth() / 2;
            int y = getY();
            // Lines are stacked downwards from the widget's top, each centered on the widget's
            // midpoint.
            for (FormattedCharSequence line : lines) {
                g.centeredText(font, line, centerX, y, 0xFFAAAAAA);
                y += font.lineHeight;
            }
        }

        @Override
        public void onPress(InputWithModifiers input) {
            onPress.run();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) {
            defaultButtonNarrationText(out);
        }
    }

    private int panelContentBottom() {
        // Bottom of the scrollable area, 8 px above the bottom edge of the panel sprite; e.g.
        // overlayY 128 and panelHeight 240 give 352 while the sprite ends at 360.
        return overlayY + panelHeight - OVERLAY_PADDING - 8;
    }

    private void rebuildTabContents() {
        // Before the screen has been initialised there is nothing to rebuild, so the call is
        // dropped.
        if (minecraft == null) return;
        if (minecraft.isSameThread()) {
            rebuildTabContentsNow();
        } else {
            // Listeners may fire off the client thread; the rebuild is queued so widgets are only
            // touched on the client thread.
            minecraft.execute(this::rebuildTabContentsNow);
        }
    }

    private void rebuildTabContentsNow() {
        // Focus is read before any widget is removed so that it can be restored afterwards.
        GuiEventListener focused = getFocused();
        for (AbstractWidget w : tabRowWidgets) {
            removeWidget(w);
        }
        tabRowWidgets.clear();

        // Only the visible pane is populated; the other pane keeps its lists until it becomes
        // current again.
        Tab current = tabManager.getCurrentTab();
        if (current == friendsPane) {
            friendsPane.populate();
        } else if (current == pendingPane) {
            pendingPane.populate();
        }
        // The pending count on the tab button is refreshed on every rebuild, whichever tab is
        // current.
        updatePendingCount();
        // the add box survives a rebuild: give it back its focus.
        if (focused != null && children().contains(focused)) setFocused(focused);
    }

    private void updatePendingCount() {
        if (pendingBtn == null) return;
        // The count only comes from a successful fetch; otherwise show "0".
        FriendsClient fc = FlistP2PClient.friends();
        int count = 0;
        if (fc != null) {
            var state = fc.latest();
            if (state.state() == FriendsState.State.SUCCESS) {
                count = state.incomingRequests().size();
            }
        }
        // Replaces the fixed 0 that PendingPane.getTabTitle supplies.
        pendingBtn.setMessage(Component.translatable("gui.flistp2p.requests_count", count));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (backgroundScreen != null) {
            // Pass (-1, -1) so the underlying MC UI hover effects stay hidden while we're focused.
            backgroundScreen.extractRenderState(g, -1, -1, partialTick);
        }
        // Order matters: background screen, then the screen's own background, then the panel
        // sprite on top of both.
        super.extractBackground(g, mouseX, mouseY, partialTick);
        // The panel sprite spans 8 px of padding on each side, so it is 236 px wide and starts 8
        // px left of and above the content.
        int panelX = overlayX - OVERLAY_PADDING;
        int panelY = overlayY - OVERLAY_PADDING;
        int panelW = OVERLAY_WIDTH + OVERLAY_PADDING * 2;
        g.blitSprite(RenderPipelines.GUI_TEXTURED, Sprites.BACKGROUND, panelX, panelY, panelW, panelHeight);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Tab current = tabManager.getCurrentTab();
        if (current instanceof BasePane pane) {
            // Must run before super draws the widgets, so each button is positioned and shown or
            // hidden for this frame's scroll offset.
            pane.applyScroll();
        }

        super.extractRenderState(g, mouseX, mouseY, partialTick);

        // Text is drawn after the widgets so it appears above them.
        if (current == friendsPane) {
            friendsPane.renderText(g);
        } else if (current == pendingPane) {
            pendingPane.renderText(g);
        }
    }

    // Each mouse-wheel notch (scrollY = ±1) shifts the current pane's scrollOffset by 12 pixels.
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        Tab current = tabManager.getCurrentTab();
        if (current instanceof BasePane pane) {
            // The delta is subtracted, so a positive scrollY moves the content back towards the
            // top; e.g. offset 30, maxScroll 100 and scrollY -1 give delta -12 and a new offset of
            // 42.
            int delta = (int) Math.round(scrollY * 12);
            int prev = pane.scrollOffset;
            pane.scrollOffset = Math.max(0, Math.min(pane.scrollOffset - delta, pane.maxScroll()));
            // The event is consumed only when the offset changed; at either end it falls through
            // to the default handling.
            if (pane.scrollOffset != prev) return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        FriendsClient fc = FlistP2PClient.friends();
        if (fc != null && friendsListener != null) {
            fc.removeUpdateListener(friendsListener);
        }
        P2PManager p2p = FlistP2PClient.p2p();
        if (p2p != null && joinStateListener != null) {
            p2p.removeJoinStateListener(joinStateListener);
        }
        if (minecraft != null) {
            // When backgroundScreen is null this closes the screen and returns to the game.
            minecraft.setScreen(backgroundScreen);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // When the navigation bar handles the key, the screen's default key handling, including
        // Escape, is skipped.
        if (tabNav != null && tabNav.keyPressed(event.key())) return true;
        return super.keyPressed(event);
    }

    private int contentTop() { return overlayY; }

    private int contentX() { return overlayX; }

    /**
     * Layout, scroll and status state shared by both tabs. Widgets are put on the screen directly
     * by populate rather than exposed through the Tab interface, so they can be removed on each
     * rebuild.
     */
    private abstract class BasePane implements Tab {
        protected final List<EntryRow> rows = new ArrayList<>();
        // Base-Y (un-scrolled) per row; populate sets these and scroll re-positions at apply time.
        protected final List<Integer> rowBaseY = new ArrayList<>();
        protected final List<SectionHeader> headers = new ArrayList<>();
        /**
         * statusY is the top of the status or empty message; a null statusState draws no message
         * at all, as when no friends client exists.
         */
        protected int statusY;
        @Nullable
        protected FriendsState.State statusState;
        protected boolean statusEmpty;
        /**
         * Pixels scrolled down from the top, kept between 0 and maxScroll.
         */
        protected int scrollOffset;
        /**
         * Lowest un-scrolled Y reached by any header, row or footer, used to size the scroll
         * range.
         */
        protected int contentBottomBaseY;

        /**
         * Resets only the pane's lists and fields; the widgets themselves are removed by
         * rebuildTabContentsNow. Because the offset is zeroed, every rebuild returns the pane to
         * the top.
         */
        protected void clearRows() {
            rows.clear();
            rowBaseY.clear();
            headers.clear();
            statusState = null;
            statusEmpty = false;
            contentBottomBaseY = 0;
            scrollOffset = 0;
        }

        protected void registerHeader(Component text, int baseY) {
            headers.add(new SectionHeader(text, baseY));
            // Headers count towards the content height just as rows do.
            contentBottomBaseY = Math.max(contentBottomBaseY, baseY + font.lineHeight);
        }

        protected int viewportTop() { return FriendsOverlayScreen.this.contentTop(); }

        protected int viewportBottom() { return FriendsOverlayScreen.this.panelContentBottom(); }

        /**
         * Example: viewport 128 to 352 (224 px) with contentBottomBaseY 500 gives 372 - 224 = 148
         * px of scroll; shorter content gives 0.
         */
        protected int maxScroll() {
            int viewport = viewportBottom() - viewportTop();
            int content = contentBottomBaseY - viewportTop();
            return Math.max(0, content - viewport);
        }

        protected void registerRow(EntryRow row, int baseY) {
            rows.add(row);
            rowBaseY.add(baseY);
            // Row buttons go on the screen and into tabRowWidgets, so the next rebuild removes
            // them.
            for (AbstractWidget b : row.buttons()) {
                FriendsOverlayScreen.this.addRenderableWidget(b);
                FriendsOverlayScreen.this.tabRowWidgets.add(b);
            }
            contentBottomBaseY = Math.max(contentBottomBaseY, baseY + row.height());
        }

        // applyScroll runs every frame from extractRenderState so the row widget positions+visibility
        // track the current scrollOffset. Widgets outside the viewport stripe are hidden (AND
        // disabled) so they can neither render nor steal clicks while scrolled past the panel edges.
        void applyScroll() {
            // Re-clamped every frame because the viewport can shrink, for example after a resize,
            // leaving the old offset past the end.
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
            int top = viewportTop();
            int bottom = viewportBottom();
            for (int i = 0; i < rows.size(); i++) {
                EntryRow row = rows.get(i);
                int scrolledY = rowBaseY.get(i) - scrollOffset;
                row.setPosition(FriendsOverlayScreen.this.contentX(), scrolledY);
                // Partial overlap counts as inside; e.g. a 24 px row at scrolledY 120 with top 128
                // ends at 144 and stays visible, and its text is clipped by the scissor in
                // renderText.
                boolean inside = scrolledY + row.height() > top && scrolledY < bottom;
                for (AbstractWidget b : row.buttons()) {
                    b.visible = inside;
                    b.active = inside;
                }
            }
        }

        abstract void populate();

        void renderText(GuiGraphicsExtractor g) {
            int top = viewportTop();
            int bottom = viewportBottom();
            // Clips row text and headers to the content column between the viewport edges, so text
            // scrolled past the panel is cut off.
            g.enableScissor(FriendsOverlayScreen.this.contentX(), top,
                    FriendsOverlayScreen.this.contentX() + OVERLAY_WIDTH, bottom);
            for (EntryRow row : rows) {
                // Rows draw at the positions set by applyScroll, which extractRenderState runs
                // earlier in the same frame.
                row.renderText(g);
            }
            for (SectionHeader h : headers) {
                int y = h.baseY() - scrollOffset;
                // Skips headers lying wholly above or below the viewport.
                if (y + font.lineHeight < top || y > bottom) continue;
                int centerX = FriendsOverlayScreen.this.contentX() + OVERLAY_WIDTH / 2;
                g.centeredText(font, h.text(), centerX, y, 0xFFFFFFFF);
            }
            g.disableScissor();
            // Drawn after the scissor is disabled, so status text is not clipped to the viewport.
            renderStatusMessage(g);
        }

        private void renderStatusMessage(GuiGraphicsExtractor g) {
            if (statusState == null) return;
            int centerX = FriendsOverlayScreen.this.contentX() + OVERLAY_WIDTH / 2;
            // On success a message appears only when the list is empty: the illustration on panes
            // that enable it, otherwise centered text from emptyMessageKey.
            if (statusState == FriendsState.State.SUCCESS) {
                if (statusEmpty && showsEmptyIllustration()) {
                    g.blitSprite(RenderPipelines.GUI_TEXTURED, Sprites.EMPTY_ILLUSTRATION,
                            centerX - EMPTY_ILLUSTRATION_W / 2, statusY + 8,
                            EMPTY_ILLUSTRATION_W, EMPTY_ILLUSTRATION_H);
                } else if (statusEmpty) {
                    drawWrappedCentered(g, Component.translatable(emptyMessageKey()), centerX, statusY + 16);
                }
                return;
            }
            String key = switch (statusState) {
                case LOADING -> "screen.flistp2p.friends.loading";
                case CONNECTION_ISSUE -> "screen.flistp2p.friends.connection_issue";
                case TEMPORARY_UNAVAILABLE -> "screen.flistp2p.friends.temporary_unavailable";
                case GENERIC_ERROR -> "screen.flistp2p.friends.error";
                // Any other state draws nothing.
                default -> null;
            };
            if (key == null) return;
            int textY = statusY + 16;
            if (statusState == FriendsState.State.LOADING) {
                int cx = centerX - 12;
                // The 24x12 loading sprite is centered above the text, which moves down from
                // statusY + 16 to statusY + 20.
                g.blitSprite(RenderPipelines.GUI_TEXTURED, Sprites.LOADING, cx, statusY + 4, 24, 12);
                textY = statusY + 20;
            }
            drawWrappedCentered(g, Component.translatable(key), centerX, textY);
        }

        private void drawWrappedCentered(GuiGraphicsExtractor g, Component text, int centerX, int topY) {
            int y = topY;
            // Wraps 8 px inside each side of the 220 px column, i.e. at 204 px.
            for (FormattedCharSequence line : font.split(text, OVERLAY_WIDTH - 16)) {
                g.centeredText(font, line, centerX, y, 0xFFAAAAAA);
                y += font.lineHeight;
            }
        }

        /**
         * FriendsListPane enables the illustration instead, so this text is used only by
         * PendingPane.
         */
        protected String emptyMessageKey() { return "screen.flistp2p.pending.empty"; }

        protected boolean showsEmptyIllustration() { return false; }

        @Override
        public void visitChildren(Consumer<AbstractWidget> consumer) {
            // Children are added dynamically by populate(); no Tab-owned widgets to expose here.
        }

        @Override
        public void doLayout(ScreenRectangle screenRectangle) {
        }
    }

    /**
     * baseY is the un-scrolled position; renderText subtracts scrollOffset when drawing.
     */
    private record SectionHeader(Component text, int baseY) {
    }

    /**
     * Lays out, top to bottom, the add-friend box at contentTop, a 4 px gap, a 2 px separator,
     * another 4 px gap, then either the status message or the friend rows followed by the account
     * footer.
     */
    private final class FriendsListPane extends BasePane {
        private static final int SEPARATOR_HEIGHT = 2;
        @Nullable
        private AddFriendBox addFriendBox;
        @Nullable
        private FooterLink footer;
        private int rowsTopBaseY;
        private int separatorY;
        private int footerBaseY;

        @Override
        public Component getTabTitle() { return Component.translatable("gui.flistp2p.tab_friends"); }

        @Override
        public Component getTabExtraNarration() { return Component.empty(); }

        @Override
        protected int viewportTop() {
            // Below the separator stripe; the box at contentTop() stays above the viewport and is
            // pinned in place (it never hides on scroll).
            return rowsTopBaseY;
        }

        @Override
        protected boolean showsEmptyIllustration() { return true; }

        @Override
        void populate() {
            clearRows();
            // The previous footer widget has already been removed by the rebuild; clearing the
            // reference stops applyScroll from moving it.
            footer = null;
            FriendsClient fc = FlistP2PClient.friends();
            // Without a friends client the pane stays empty: no add box and no status message.
            if (fc == null) return;
            FriendsState state = fc.latest();
            int y = FriendsOverlayScreen.this.contentTop();

            // "Add friend" stays visible even when the server can't serve the list; it is kept across
            // rebuilds so what is being typed survives an update.
            if (addFriendBox == null) addFriendBox = new AddFriendBox(OVERLAY_WIDTH - 16);
            addFriendBox.setPosition(FriendsOverlayScreen.this.contentX() + 8, y);
            // The box's widgets are tracked like row widgets, so each rebuild removes and re-adds
            // the same instances.
            for (AbstractWidget w : addFriendBox.widgets()) {
                FriendsOverlayScreen.this.addRenderableWidget(w);
                FriendsOverlayScreen.this.tabRowWidgets.add(w);
            }
            y += addFriendBox.height() + 4;
            separatorY = y;
            y += SEPARATOR_HEIGHT + 4;
            // Example: a 20 px box gives separatorY = contentTop + 24 and rowsTopBaseY =
            // contentTop + 30, the top of the scrollable viewport.
            rowsTopBaseY = y;
            statusY = y;
            // Drives both the status copy AND the empty-state: populate is the single source of truth.
            statusState = state.state();
            statusEmpty = state.state() == FriendsState.State.SUCCESS && state.friends().isEmpty();
            // For any state other than success only the add box, separator and status message
            // show; there are no rows and no footer.
            if (state.state() != FriendsState.State.SUCCESS) {
                return;
            }
            if (statusEmpty) {
                // The footer sits 6 px below the illustration, which renderStatusMessage draws at
                // statusY + 8 with height 48, i.e. at statusY + 62.
                footerBaseY = statusY + 8 + EMPTY_ILLUSTRATION_H + 6;
                footer = FriendsOverlayScreen.this.makeFooter(EMPTY_STATE_TEXT, footerBaseY);
                // Extends the content height so the footer can be scrolled into view on short
                // panels.
                contentBottomBaseY = Math.max(contentBottomBaseY, footerBaseY + footer.getHeight());
                return;
            }
            PresenceClient pc = FlistP2PClient.presence();
            for (FriendDto friend : state.friends()) {
                // Without a presence client each row gets a null presence.
                PresenceStatusDto presence = pc != null ? pc.presenceOf(friend.profileId()) : null;
                EntryRow row = new EntryRow(EntryRow.Mode.FRIEND, friend, presence, OVERLAY_WIDTH);
                registerRow(row, y);
                y += row.height();
            }
            // The footer follows the last row with a 6 px gap and scrolls with the rows.
            footerBaseY = y + 6;
            footer = FriendsOverlayScreen.this.makeFooter(MANAGE_ACCOUNT_FOOTER, footerBaseY);
            contentBottomBaseY = Math.max(contentBottomBaseY, footerBaseY + footer.getHeight());
        }

        @Override
        void applyScroll() {
            super.applyScroll();
            // The footer is not part of rows[] — apply the same scroll offset and viewport-bounds
            // visibility so it doesn't ghost above/below the viewport.
            if (footer != null) {
                int fy = footerBaseY - scrollOffset;
                footer.setY(fy);
                // Uses this pane's viewport, so the footer also hides once it scrolls up under the
                // pinned add box.
                boolean inside = fy + footer.getHeight() > viewportTop() && fy < viewportBottom();
                footer.visible = inside;
                footer.active = inside;
            }
        }

        @Override
        void renderText(GuiGraphicsExtractor g) {
            // Drawn before the scissor is set and without the scroll offset, so the separator
            // stays fixed under the add box.
            g.blitSprite(RenderPipelines.GUI_TEXTURED, Sprites.LIST_SEPARATOR_TOP,
                    FriendsOverlayScreen.this.contentX(), separatorY, OVERLAY_WIDTH, SEPARATOR_HEIGHT);
            super.renderText(g);
        }
    }

    /**
     * Lists received requests, then sent requests, each under its own header, which is added only
     * when that list is not empty.
     */
    private final class PendingPane extends BasePane {
        @Override
        public Component getTabTitle() {
            // Fixed placeholder; the real count is set on the tab button by updatePendingCount.
            return Component.translatable("gui.flistp2p.requests_count", 0);
        }

        @Override
        public Component getTabExtraNarration() { return Component.empty(); }

        @Override
        void populate() {
            clearRows();
            FriendsClient fc = FlistP2PClient.friends();
            if (fc == null) return;
            FriendsState state = fc.latest();
            // This pane keeps the default viewport, so status and content both start at
            // contentTop.
            statusY = FriendsOverlayScreen.this.contentTop();
            statusState = state.state();
            // Drives both the error copy AND the centered empty-copy branch in renderStatusMessage.
            statusEmpty = state.state() == FriendsState.State.SUCCESS
                    && state.incomingRequests().isEmpty()
                    && state.outgoingRequests().isEmpty();
            // Failures show only the status message, and no headers or rows.
            if (state.state() != FriendsState.State.SUCCESS) return;

            int y = FriendsOverlayScreen.this.contentTop();
            if (!state.incomingRequests().isEmpty()) {
                y += 6;
                registerHeader(RECEIVED_HEADER, y);
                // With a 9 px font the header sits at contentTop + 6 and the first row at
                // contentTop + 19.
                y += font.lineHeight + 4;
                for (FriendDto f : state.incomingRequests()) {
                    EntryRow row = new EntryRow(EntryRow.Mode.INCOMING_REQUEST, f, null, OVERLAY_WIDTH);
                    registerRow(row, y);
                    y += row.height();
                }
            }
            if (!state.outgoingRequests().isEmpty()) {
                // The sent section gets the same 6 px gap, header and spacing as the received
                // section.
                y += 6;
                registerHeader(SENT_HEADER, y);
                y += font.lineHeight + 4;
                for (FriendDto f : state.outgoingRequests()) {
                    EntryRow row = new EntryRow(EntryRow.Mode.OUTGOING_REQUEST, f, null, OVERLAY_WIDTH);
                    registerRow(row, y);
                    y += row.height();
                }
            }
        }

    }
}
