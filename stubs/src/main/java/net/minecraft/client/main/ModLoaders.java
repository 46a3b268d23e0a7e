// Stand-in for the mod loaders' start-up (Fabric Loader; FML's class scan and event buses): plain, for the stand-in host.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.*;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.IEventBus;

import org.objectweb.asm.*;

final class ModLoaders {
    private ModLoaders() {}

    static void start(String loader, Minecraft mc) throws Exception {
        switch (loader) {
            case "fabric" -> fabric(mc);
            case "neoforge" -> NeoForgeLoader.start();
            case "forge" -> ForgeLoader.start();
            default -> throw new IllegalArgumentException("unknown loader: " + loader);
        }
    }

    static Class<?> load(String name, boolean init) throws ClassNotFoundException {
        return Class.forName(name, init, ModLoaders.class.getClassLoader());
    }

    /** Fabric Loader: the "client" entry points of fabric.mod.json; Fabric API's events as the hooks. */
    private static void fabric(Minecraft mc) throws Exception {
        LoaderHooks.set(new LoaderHooks() {
            // Only END_CLIENT_TICK is fired, so START_CLIENT_TICK listeners never run, unlike
            // Fabric API, which fires both on every tick.
            @Override public void clientTick() { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc); }
            @Override public void screenInit(Screen s) { ScreenEvents.AFTER_INIT.invoker().afterInit(mc, s, s.width, s.height); }
            // Null is passed for the packet listener and the packet sender, where Fabric API
            // passes the live objects, so a listener that uses either gets null here.
            @Override public void loggedIn() { ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, mc); }
            @Override public void loggedOut() { ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, mc); }
        });
        URL json = Objects.requireNonNull(ModLoaders.class.getClassLoader().getResource("fabric.mod.json"), "fabric.mod.json");
        try (var in = new InputStreamReader(json.openStream(), StandardCharsets.UTF_8)) {
            // Only the client entry points run, in file order, whereas Fabric Loader runs every
            // main entry point before them.
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                ((ClientModInitializer) load(name, true).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
    }

    /** A class found by its annotation; values: the annotation's enum elements ("value" = the dists, "bus"), comma-joined. */
    record Found(String name, boolean mod, Map<String, String> values) {}

    /**
     * FML: reads (never loads) the classes in the code source holding {@code marker}, mixin packages skipped; registers
     * the static @SubscribeEvent methods of each client subscriber on the bus {@code busFor} picks; returns the @Mod classes.
     */
    static List<String> wire(String marker, String modDesc, String subscriberDesc, Class<? extends Annotation> subscribe,
                             BiFunction<Found, Method, Bus> busFor) throws Exception {
        URL url = Objects.requireNonNull(ModLoaders.class.getClassLoader().getResource(marker), marker);
        Path root = url.getProtocol().equals("jar")
                ? FileSystems.newFileSystem(Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI())).getPath("/")
                : Path.of(url.toURI()).getParent().getParent();
        List<Found> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String rel = root.relativize(p).toString().replace('\\', '/');
                if (!rel.endsWith(".class") || rel.contains("/mixin/")) continue;
                new ClassReader(Files.readAllBytes(p)).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                        if (!desc.equals(modDesc) && !desc.equals(subscriberDesc)) return null;
                        Found f = new Found(rel.substring(0, rel.length() - 6).replace('/', '.'), desc.equals(modDesc), new HashMap<>());
                        found.add(f);
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override public void visitEnum(String key, String d, String value) {
                                f.values().merge(key == null ? "value" : key, value, (a, b) -> a + "," + b);
                            }
                            @Override public AnnotationVisitor visitArray(String key) { return this; }
                        };
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        }
        List<String> mods = new ArrayList<>();
        for (Found f : found) {
            if (f.mod()) mods.add(f.name());
            else if (f.values().getOrDefault("value", "CLIENT").contains("CLIENT")) {
                for (Method m : load(f.name(), false).getDeclaredMethods()) {
                    if (m.isAnnotationPresent(subscribe)) busFor.apply(f, m).add(m);
                }
            }
        }
        return mods;
    }

    /** A plain event bus: static listener methods, picked by their parameter type. */
    static final class Bus implements IEventBus {
        private final List<Method> listeners = new CopyOnWriteArrayList<>();

        void add(Method m) {
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) throw new IllegalStateException("bad listener " + m);
            m.setAccessible(true);
            listeners.add(m);
        }

        <T> T post(T event) {
            for (Method m : listeners) {
                // Listeners run in registration order, with no priorities and no check for
                // cancellation, whereas the real buses sort listeners by EventPriority and can
                // skip cancelled events.
                if (!m.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    m.invoke(null, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error r) throw r;
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return event;
        }
    }
}
