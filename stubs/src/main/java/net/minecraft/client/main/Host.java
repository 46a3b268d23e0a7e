// Stand-in for the game's client loop and window input: ticks the client at 20/s and plays typed commands (see README).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.client.*;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.*;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class Host {
    private static final Logger LOGGER = LoggerFactory.getLogger("host");
    private static final Set<String> reported = ConcurrentHashMap.newKeySet();
    private static Minecraft mc;

    static void run(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) opts.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        String name = opts.getOrDefault("username", "Player");
        String id = opts.getOrDefault("uuid", UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString());
        User user = new User(name, UUID.fromString(id.replaceFirst("^(.{8})(.{4})(.{4})(.{4})(.{12})$", "$1-$2-$3-$4-$5")),
                opts.getOrDefault("accessToken", "0"));
        CompletableFuture<Void> started = new CompletableFuture<>();
        new Thread(() -> {
            try {
                mc = new Minecraft(user);
                ModLoaders.start(opts.getOrDefault("loader", "neoforge"), mc);
                mc.setScreen(new TitleScreen());
                started.complete(null);
            } catch (Throwable t) {
                started.completeExceptionally(t);
                return;
            }
            for (long next = System.nanoTime(); ; next += 50_000_000L) {
                tick();
                long sleep = next + 50_000_000L - System.nanoTime();
                if (sleep > 0) LockSupport.parkNanos(sleep);
                else next = System.nanoTime() - 50_000_000L;
            }
        }, "Render thread").start();
        try {
            started.get();
        } catch (ExecutionException e) {
            LOGGER.error("client start-up failed", e.getCause());
            System.exit(1);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) System.out.println(command(line.strip()));
        }
        // stdin closed: the client thread keeps the game running
    }

    /** One client tick: queued tasks, the loader's tick event, then the open screen is rendered (and thrown away). */
    private static void tick() {
        mc.runTasks();
        try {
            LoaderHooks.get().clientTick();
        } catch (Throwable t) {
            // The error is logged once per distinct message and the loop carries on, where
            // Minecraft stops the game with a crash report.
            reportOnce("client tick", t);
        }
        Screen screen = mc.screen;
        try {
            // The screen is drawn once per tick with the mouse at -1,-1 and no partial tick, where
            // Minecraft renders every frame with the real cursor position.
            if (screen != null) screen.extractRenderState(new GuiGraphicsExtractor(), -1, -1, 0f);
        } catch (Throwable t) {
            reportOnce("rendering " + screen.getClass().getSimpleName(), t);
        }
    }

    private static void reportOnce(String what, Throwable t) {
        if (reported.add(what + ": " + t)) LOGGER.error("{} failed (reported once)", what, t);
    }

    /** Echoes the command, runs it and returns its status line. */
    private static String command(String line) {
        System.out.println("> " + line);
        String cmd = line.split("\\s+", 2)[0].toLowerCase(Locale.ROOT);
        String arg = line.substring(cmd.length()).strip();
        String error;
        try {
            if (cmd.equals("quit")) {
                System.out.println("ok");
                System.exit(0);
            }
            if (cmd.equals("wait")) {
                Thread.sleep((long) (Double.parseDouble(arg) * 1000));
                return "ok";
            }
            CompletableFuture<String> result = new CompletableFuture<>();
            mc.execute(() -> {
                try {
                    result.complete(onClientThread(cmd, arg));
                } catch (Throwable t) {
                    LOGGER.warn("command failed: {}", line, t);
                    result.completeExceptionally(t);
                }
            });
            error = result.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            error = e.getCause().toString();
        } catch (Exception e) {
            error = e.toString();
        }
        return error == null ? "ok" : error.startsWith("error") ? error : "error: " + error;
    }

    /** Returns null for ok, else the error (GuiConsole answers null or "error: ..."). */
    private static String onClientThread(String cmd, String arg) {
        Screen screen = mc.screen;
        if (cmd.equals("screen")) {
            List<String> f3 = new ArrayList<>();
            if (mc.options.renderDebug) LoaderHooks.get().debugText(f3);
            if (screen != null) {
                System.out.println(GuiConsole.describe(screen, f3).stripTrailing());
            } else {
                System.out.println("== screen none ==");
                f3.forEach(l -> System.out.println("  f3 " + l));
                System.out.println("== end ==");
            }
            return null;
        }
        if (cmd.equals("key")) return key(screen, arg);
        if (!Set.of("click", "type", "scroll").contains(cmd)) return "unknown command: " + cmd;
        if (screen == null) return "no screen is open";
        return switch (cmd) {
            case "click" -> GuiConsole.click(screen, arg);
            case "type" -> GuiConsole.type(screen, arg);
            default -> GuiConsole.scroll(screen, Double.parseDouble(arg));
        };
    }

    /** ctrl+/shift+ prefixes become GLFW modifiers (2/1), held down while the key is dispatched. */
    private static String key(Screen screen, String arg) {
        String name = arg.toUpperCase(Locale.ROOT);
        int mods = 0;
        for (; name.matches("(CTRL|SHIFT)\\+.+"); name = name.substring(name.indexOf('+') + 1)) mods |= name.startsWith("C") ? 2 : 1;
        int code = keyCode(name);
        if (code < 0) return "unknown key: " + arg;
        mc.controlDown = (mods & 2) != 0;
        mc.shiftDown = (mods & 1) != 0;
        try {
            if (screen != null) return GuiConsole.key(screen, code, mods);
            if (code == 256) {
                if (mc.level != null) mc.setScreen(new PauseScreen(true));
            } else if (code == 292) {
                mc.options.renderDebug = mc.options.f_92063_ = !mc.options.renderDebug;
            } else {
                KeyMapping.click(code);
            }
            return null;
        } finally {
            mc.controlDown = mc.shiftDown = false;
        }
    }

    /** GLFW key codes by name. */
    private static int keyCode(String name) {
        if (name.matches("[A-Z0-9]")) return name.charAt(0);
        if (name.matches("F([1-9]|1[0-2])")) return 289 + Integer.parseInt(name.substring(1));
        List<String> named = List.of("ESCAPE", "ENTER", "TAB", "BACKSPACE", "INSERT", "DELETE", "RIGHT", "LEFT", "DOWN", "UP");
        int i = named.indexOf(name.equals("ESC") ? "ESCAPE" : name);
        return i >= 0 ? 256 + i : name.equals("SPACE") ? 32 : -1;
    }
}
