/*
 * Lets the player hosting a single-player world choose how the integrated server is shared (off,
 * LAN or friends over P2P), along with the port, default game mode and command permission. init
 * reads the server's current state into matching initial and edited fields, then builds widgets
 * whose callbacks update the edited fields and re-check whether Apply should be enabled. Apply
 * passes the initial and wanted visibility to HostVisibility.resolveTransition. It then either
 * publishes the world or adjusts the running published server, and finally returns to the previous
 * screen. The port text is parsed on every edit, which updates both port and portValid.
 */
package com.calrevo.flistp2p.client.ui;

import com.calrevo.flistp2p.client.FlistP2PClient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.CommonLayouts;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.PublishCommand;
import net.minecraft.util.HttpUtil;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

/** Host-game options for the integrated server: visibility, port, game mode and commands. */
public final class MultiplayerOptionsScreen extends Screen {
    /**
     * The allowed port range; the same bounds are inserted into both port error messages.
     */
    private static final int PORT_LOWER_BOUND = 1024;
    private static final int PORT_HIGHER_BOUND = 65535;

    private static final Component TITLE = Component.translatable("gui.flistp2p.multiplayer_options.title");
    private static final Component VISIBILITY_LABEL =
            Component.translatable("gui.flistp2p.multiplayer_options.visibility");
    private static final Component APPLY_LABEL = Component.translatable("gui.flistp2p.multiplayer_options.apply");
    private static final Component GAME_MODE_LABEL = Component.translatable("selectWorld.gameMode");
    private static final Component ALLOW_COMMANDS_LABEL = Component.translatable("selectWorld.allowCommands.new");
    private static final Component PORT_INFO_TEXT = Component.translatable("lanServer.port");
    private static final Component PORT_UNAVAILABLE =
            Component.translatable("lanServer.port.unavailable.new", PORT_LOWER_BOUND, PORT_HIGHER_BOUND);
    private static final Component INVALID_PORT =
            Component.translatable("lanServer.port.invalid.new", PORT_LOWER_BOUND, PORT_HIGHER_BOUND);

    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);
    private final @Nullable Screen lastScreen;

    /**
     * The initial fields hold the server's state as read in init, and their unprefixed partners
     * track the dialog's edits. hasChanges compares the two sets.
     */
    private HostVisibility.Visibility initialVisibility = HostVisibility.Visibility.OFF;
    private HostVisibility.Visibility wantedVisibility = HostVisibility.Visibility.OFF;
    private GameType initialGameMode = GameType.SURVIVAL;
    private GameType gameMode = GameType.SURVIVAL;
    private boolean initialCommands;
    private boolean commands;
    /**
     * Starts as a free port chosen at construction. init replaces it with the server's port when
     * already published, and tryParsePort replaces it on every edit.
     */
    private int port = HttpUtil.getAvailablePort();
    private boolean portValid = true;

    private @Nullable Button applyButton;
    private @Nullable EditBox portEdit;

    public MultiplayerOptionsScreen(@Nullable Screen lastScreen) {
        super(TITLE);
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        IntegratedServer server = minecraft.getSingleplayerServer();
        // Without an integrated server there is nothing to configure, so the screen returns to the
        // previous one before building any widgets.
        if (server == null) {
            onClose();
            return;
        }

        boolean published = server.isPublished();
        initialVisibility = HostVisibility.current(published, FlistP2PClient.isHostingP2P());
        wantedVisibility = initialVisibility;

        GameType forced = server.getForcedGameType();
        // A forced game type takes precedence over the world's default game type.
        gameMode = forced != null ? forced : server.getDefaultGameType();
        initialGameMode = gameMode;
        // A published world reports the player list's current command setting, while an
        // unpublished one reports the world data's setting.
        commands = published
                ? server.getPlayerList().isAllowCommandsForAllPlayers()
                : server.getWorldData().isAllowCommands();
        initialCommands = commands;
        if (published) {
            port = server.getPort();
        }

        layout.addTitleHeader(title, font);
        LinearLayout content = layout.addToContents(LinearLayout.vertical().spacing(8));
        content.defaultCellSetting().alignHorizontallyCenter();

        content.addChild(CycleButton.<HostVisibility.Visibility>builder(
                        v -> Component.translatable(v.translationKey()), initialVisibility)
                .withValues(visibilityValues(published))
                .withTooltip(v -> Tooltip.create(Component.translatable(v.tooltipKey())))
                .create(VISIBILITY_LABEL, (btn, value) -> {
                    wantedVisibility = value;
                    updateApplyActiveState();
                }));

        portEdit = new EditBox(font, 0, 0, 200, 20, PORT_INFO_TEXT);
        portEdit.setHint(Component.literal(Integer.toString(port)));
        // Once published the port cannot change: the box shows the actual port, is read-only, and
        // gets no responder, so portValid stays true.
        if (published) {
            portEdit.setValue(Integer.toString(port));
            portEdit.setEditable(false);
        } else {
            portEdit.setResponder(value -> {
                Component error = tryParsePort(value);
                // The hint is refreshed because tryParsePort may have swapped in a new free port
                // for blank or unparsable text.
                portEdit.setHint(Component.literal(Integer.toString(port)));
                if (error == null) {
                    portValid = true;
                    portEdit.setTooltip(null);
                } else {
                    portValid = false;
                    portEdit.setTooltip(Tooltip.create(error));
                }
                updateApplyActiveState();
            });
        }
        content.addChild(CommonLayouts.labeledElement(font, portEdit, PORT_INFO_TEXT));

        LinearLayout otherPlayers = content.addChild(LinearLayout.horizontal().spacing(8));
        otherPlayers.defaultCellSetting().alignHorizontallyCenter();
        otherPlayers.addChild(CycleButton.builder(GameType::getShortDisplayName, gameMode)
                .withValues(GameType.SURVIVAL, GameType.SPECTATOR, GameType.CREATIVE, GameType.ADVENTURE)
                .create(GAME_MODE_LABEL, (btn, value) -> {
                    gameMode = value;
                    updateApplyActiveState();
                }));
        otherPlayers.addChild(CycleButton.onOffBuilder(commands)
                .create(ALLOW_COMMANDS_LABEL, (btn, value) -> {
                    commands = value;
                    updateApplyActiveState();
                }));

        LinearLayout footer = layout.addToFooter(LinearLayout.horizontal().spacing(8));
        applyButton = footer.addChild(Button.builder(APPLY_LABEL, btn -> applyChanges(server)).build());
        // Starts disabled, because nothing differs from the initial state yet.
        applyButton.active = false;
        footer.addChild(Button.builder(CommonComponents.GUI_CANCEL, btn -> onClose()).build());

        // Widgets are registered only after the whole layout is built; the elements are then
        // positioned.
        layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
    }

    private HostVisibility.Visibility[] visibilityValues(boolean published) {
        List<HostVisibility.Visibility> values = new ArrayList<>();
        boolean friendsEnabled = friendsListEnabled();
        for (HostVisibility.Visibility v : HostVisibility.Visibility.values()) {
            // Skipping OFF here is what prevents a published world from choosing to go OFF.
            if (v == HostVisibility.Visibility.OFF && published) continue;
            if (v.requiresFriendsList() && !friendsEnabled) continue;
            values.add(v);
        }
        return values.toArray(new HostVisibility.Visibility[0]);
    }

    private static boolean friendsListEnabled() {
        return FlistP2PClient.friendsListEnabled();
    }

    private void updateApplyActiveState() {
        if (applyButton != null) {
            // Both conditions are needed: a bad port blocks Apply even when other settings
            // changed.
            applyButton.active = portValid && hasChanges();
        }
    }

    /**
     * A visibility change always counts. While the world starts OFF, edits to game mode or
     * commands alone do not count, because they only take effect through publishing. For example,
     * switching to Creative while OFF leaves Apply disabled until a visibility is picked.
     */
    private boolean hasChanges() {
        if (wantedVisibility != initialVisibility) return true;
        if (initialVisibility == HostVisibility.Visibility.OFF) return false;
        return gameMode != initialGameMode || commands != initialCommands;
    }

    private void applyChanges(IntegratedServer server) {
        // The ILLEGAL case does nothing and the screen still closes.
        switch (HostVisibility.resolveTransition(initialVisibility, wantedVisibility)) {
            case PUBLISH_LAN -> publish(server, false);
            case PUBLISH_FRIENDS -> publish(server, true);
            case ENABLE_P2P -> {
                // Settings are pushed to the running server before the P2P flag is flipped.
                applySettingsWhilePublished(server);
                FlistP2PClient.setHostingP2P(true);
            }
            case DISABLE_P2P -> {
                applySettingsWhilePublished(server);
                FlistP2PClient.setHostingP2P(false);
            }
            case NONE -> applySettingsWhilePublished(server);
            // ILLEGAL transitions are prevented by the visibility cycle-button filter.
            case ILLEGAL -> {}
        }
        // Closes after every outcome, including NONE with unchanged settings.
        onClose();
    }

    private void applySettingsWhilePublished(IntegratedServer server) {
        // Re-checks publication, and only values that differ from the initial ones are pushed to
        // the server.
        if (!server.isPublished()) return;
        if (gameMode != initialGameMode) {
            server.setDefaultGameType(gameMode);
        }
        if (commands != initialCommands) {
            server.getPlayerList().setAllowCommandsForAllPlayers(commands);
        }
    }

    private void publish(IntegratedServer server, boolean enableP2P) {
        // Publishes with the chosen game mode, command setting and port, and reports the result in
        // chat. P2P hosting is turned on only if publishing succeeded.
        boolean ok = server.publishServer(gameMode, commands, port);
        Component message = ok ? PublishCommand.getSuccessMessage(port) : Component.translatable("commands.publish.failed");
        minecraft.gui.getChat().addClientSystemMessage(message);
        // Refreshes the window title after publishing.
        minecraft.updateTitle();
        if (ok && enableP2P) {
            FlistP2PClient.setHostingP2P(true);
        }
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }

    /**
     * Blank text picks a fresh free port with no error, and non-numeric text also picks a fresh
     * port but reports INVALID_PORT. A parsed number stays in port even when rejected: "80" sets
     * port to 80 and returns INVALID_PORT. "25565" returns null if that port is free and
     * PORT_UNAVAILABLE if not.
     */
    private @Nullable Component tryParsePort(String value) {
        if (value.isBlank()) {
            port = HttpUtil.getAvailablePort();
            return null;
        }
        try {
            port = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            port = HttpUtil.getAvailablePort();
            return INVALID_PORT;
        }
        if (port < PORT_LOWER_BOUND || port > PORT_HIGHER_BOUND) {
            return INVALID_PORT;
        } else {
            return HttpUtil.isPortAvailable(port) ? null : PORT_UNAVAILABLE;
        }
    }
}
