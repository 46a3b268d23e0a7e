// Stand-in for Minecraft's client: written from the mod's callers and the host's needs.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.LoaderHooks;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;
import net.minecraft.server.Services;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    public static final int WIDTH = 640, HEIGHT = 360;
    private static Minecraft instance;

    public @Nullable Screen screen, f_91080_;
    public final Options options, f_91066_;
    public final Font font = new Font();
    public @Nullable ClientLevel level;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Gui gui = new Gui();
    private @Nullable Connection pendingConnection;

    private final User user;
    private final Thread thread;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ToastManager toastManager = new ToastManager();
    private final SkinManager skinManager = new SkinManager();
    private final Services services = new Services((id, secure) -> null);
    private @Nullable IntegratedServer singleplayerServer;
    /** Set by the host while it dispatches a key typed with a ctrl+/shift+ prefix. */
    public boolean controlDown, shiftDown;

    /** Built on the client thread by the host. */
    public Minecraft(User user) {
        this.user = user;
        this.options = this.f_91066_ = new Options();
        this.thread = Thread.currentThread();
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }
    public static Minecraft m_91087_() { return instance; }

    public User getUser() { return user; }
    public @Nullable IntegratedServer getSingleplayerServer() { return singleplayerServer; }
    public boolean hasSingleplayerServer() { return singleplayerServer != null; }
    public boolean m_91091_() { return hasSingleplayerServer(); }
    public ToastManager getToastManager() { return toastManager; }
    public SkinManager getSkinManager() { return skinManager; }
    public Services services() { return services; }
    public boolean hasControlDown() { return controlDown; }
    public boolean hasShiftDown() { return shiftDown; }
    public boolean isSameThread() { return Thread.currentThread() == thread; }
    public void updateTitle() {}

    /** Queues the task for the client thread's next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Host: runs the queued tasks (one tick's worth). */
    public void runTasks() {
        for (int n = tasks.size(); n > 0; n--) {
            Runnable r = tasks.poll();
            if (r == null) break;
            try {
                r.run();
            } catch (Throwable t) {
                org.slf4j.LoggerFactory.getLogger(Minecraft.class).error("client task failed", t);
            }
        }
    }

    public void setScreen(@Nullable Screen next) {
        if (next == null && level == null) next = new TitleScreen();
        screen = f_91080_ = next;
        System.out.println("[screen] " + (next == null ? "none" : next.getClass().getSimpleName()));
        // The screen is always laid out at the fixed 640 by 360 size. Unlike Minecraft, which
        // calls removed() on the outgoing screen, this stub does nothing with the old screen.
        if (next != null) next.init(WIDTH, HEIGHT);
    }

    public void m_91152_(@Nullable Screen next) { setScreen(next); }

    /** Enters a world: on the client thread. */
    public void setLevel(ClientLevel newLevel) {
        level = newLevel;
        setScreen(null);
        LoaderHooks.get().loggedIn();
    }

    /** Title screen's Singleplayer: starts an integrated server and enters its world. */
    public void loadWorld() {
        singleplayerServer = new IntegratedServer(this);
        singleplayerServer.start();
        setLevel(new ClientLevel());
    }

    public void disconnect(@Nullable Screen next, boolean keepResourcePacks) {
        if (level != null) LoaderHooks.get().loggedOut();
        level = null;
        Connection c = pendingConnection;
        pendingConnection = null;
        if (c != null) c.disconnect();
        IntegratedServer s = singleplayerServer;
        singleplayerServer = null;
        if (s != null) s.halt();
        setScreen(next);
    }
}
