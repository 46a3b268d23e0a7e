package com.calrevo.flistp2p;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * The stand-in host (net.minecraft.client.main.Main) in its own JVM, run in a fresh temp dir (its config/ lands there).
 * stdout and stderr are merged; {@link #await} reads the lines in order, each call past the previous match.
 */
public final class HostProcess implements AutoCloseable {
    /** The working directory (its config/ lands there). */
    public final Path dir;
    private final Process process;
    private final PrintWriter stdin;
    /**
     * Every output line seen so far. The list is also the lock and the monitor that signals new
     * lines.
     */
    private final List<String> lines = new ArrayList<>();
    /**
     * The index of the next unread line. It only moves forward, so a line that matched once is
     * never matched again. Guarded by lines.
     */
    private int cursor;

    private HostProcess(Process process, String name, Path dir) {
        this.process = process;
        this.dir = dir;
        // Autoflush, so each command reaches the process as soon as it is sent.
        this.stdin = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    System.out.println("[" + name + "] " + line);
                    synchronized (lines) {
                        lines.add(line);
                        lines.notifyAll();
                    }
                }
            } catch (IOException ignored) {
                // process gone
            }
        }, "host-" + name);
        // A daemon thread, so a read that is still blocked does not keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    /** Profile id as the services stand-in derives it from the name. */
    public static UUID profileId(String user) {
        // A name-based UUID of "profile:" plus the name, so the same name always gives the same id
        // in the test and in the process.
        return UUID.nameUUIDFromBytes(("profile:" + user).getBytes(StandardCharsets.UTF_8));
    }

    /** servicesUrl: the value of -Dminecraft.api.env (e.g. http://127.0.0.1:PORT), or null for none. */
    public static HostProcess start(String loader, String user, String token, String servicesUrl) throws IOException {
        return start(loader, user, token, servicesUrl, Files.createTempDirectory("flistp2p-" + user));
    }

    /** Starts it in dir, e.g. an earlier host's, to start that player again with the config it left. */
    public static HostProcess start(String loader, String user, String token, String servicesUrl, Path dir)
            throws IOException {
        Path base = Path.of(System.getProperty("user.dir")).toAbsolutePath();
        // The classpath is the main classes, then the dependencies listed in target/classpath,
        // then the test classes. Reading that file throws if it is missing.
        String cp = base.resolve("target/classes") + java.io.File.pathSeparator
                + Files.readString(base.resolve("target/classpath")).strip() + java.io.File.pathSeparator
                + base.resolve("target/test-classes");
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", cp));
        if (servicesUrl != null) cmd.add("-Dminecraft.api.env=" + servicesUrl);
        cmd.addAll(List.of("net.minecraft.client.main.Main", "--loader", loader, "--username", user,
                "--uuid", profileId(user).toString(), "--accessToken", token));
        // Running in dir makes the process's config land there.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).directory(dir.toFile());
        return new HostProcess(pb.start(), user, dir);
    }

    public void send(String command) {
        stdin.println(command);
    }

    /** The next line (after the last match) that contains a match of regex; fails with the recent output on time-out. */
    public String await(String regex, Duration timeout) throws InterruptedException {
        Pattern p = Pattern.compile(regex);
        // One deadline covers the whole call, including every wait.
        long end = System.nanoTime() + timeout.toNanos();
        synchronized (lines) {
            while (true) {
                while (cursor < lines.size()) {
                    String line = lines.get(cursor++);
                    if (p.matcher(line).find()) return line;
                }
                long left = end - System.nanoTime();
                // Fails at the deadline, or sooner once the process is gone and every line has
                // been read. The message shows the last 40 lines.
                if (left <= 0 || (!process.isAlive() && cursor == lines.size())) {
                    throw new AssertionError("no line matching /" + regex + "/ within " + timeout + "; last output:\n"
                            + String.join("\n", lines.subList(Math.max(0, lines.size() - 40), lines.size())));
                }
                // Waits at most 200 ms, because a process exit sends no notify. Waits at least 1
                // ms, because wait(0) would wait forever.
                lines.wait(Math.max(1, Math.min(TimeUnit.NANOSECONDS.toMillis(left), 200)));
            }
        }
    }

    /** Sends a command and returns its status line ("ok" or "error: ..."); lines it prints before that are passed over. */
    public String command(String command, Duration timeout) throws InterruptedException {
        send(command);
        // Skips to the echo of this very command first, so that a status line left over from an
        // earlier command is not taken.
        await("^> " + Pattern.quote(command) + "$", timeout);
        return await("^(ok|error: .*)$", timeout);
    }

    /** Runs a command and fails unless it answers ok. */
    public void ok(String command) throws InterruptedException {
        String status = command(command, Duration.ofSeconds(30));
        if (!status.equals("ok")) throw new AssertionError(command + ": " + status);
    }

    /** From the title screen: Singleplayer, then the pause menu's Open to LAN, Visibility: Friends, Apply. */
    public void hostToFriends() throws InterruptedException {
        ok("click Singleplayer");
        ok("key ESCAPE");
        ok("click Open to LAN");
        // Clicked twice; the screen check below confirms that the button landed on Friends.
        ok("click Visibility");
        ok("click Visibility");
        send("screen");
        await("^  widget CycleButton \"Visibility: Friends\" active$", Duration.ofSeconds(30));
        // The status line that ends the screen dump, so later awaits start after it.
        await("^ok$", Duration.ofSeconds(30));
        send("click Apply");
        // Hosting is confirmed by the chat line rather than by the click's status line.
        await("^\\[chat\\] Local game hosted on port \\d+$", Duration.ofSeconds(30));
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        // Forced only if the process is still running after 5 s.
        if (!process.waitFor(5, TimeUnit.SECONDS)) process.destroyForcibly().waitFor();
    }
}
