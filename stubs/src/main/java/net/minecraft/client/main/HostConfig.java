// Stand-in for what NeoForge's ModConfigSpec and Forge's ForgeConfigSpec share (builder, values, a tiny TOML file): written from the mod's callers.
package net.minecraft.client.main;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;

public class HostConfig {
    private final List<Value<?>> values = new ArrayList<>();
    final List<String> section = new ArrayList<>();
    String[] comment = {};
    private Path file; // null until the loader registered the spec

    /** Reads the file (if any: `[section]` and `key = value` lines), then writes it back with every value. */
    public synchronized void load(Path path) {
        try {
            String sec = "";
            for (String line : Files.exists(path) ? Files.readAllLines(path) : List.<String>of()) {
                String[] kv = line.strip().split("\\s*=\\s*", 2);
                if (line.strip().startsWith("[")) sec = line.strip().replaceAll("[\\[\\]]", "");
                else if (kv.length == 2 && !kv[0].startsWith("#")) {
                    for (Value<?> v : values) if (v.key.equals(sec + "." + kv[0])) v.parse(kv[1].replace("\"", ""));
                }
            }
            file = path;
            save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private synchronized void save() {
        StringBuilder out = new StringBuilder();
        String sec = null;
        for (Value<?> v : values) {
            int dot = v.key.lastIndexOf('.');
            if (!v.key.substring(0, dot).equals(sec)) out.append("[").append(sec = v.key.substring(0, dot)).append("]\n");
            for (String c : v.comment) out.append("\t# ").append(c).append('\n');
            String val = v.value instanceof Enum<?> ? "\"" + v.value + "\"" : String.valueOf(v.value);
            out.append('\t').append(v.key.substring(dot + 1)).append(" = ").append(val).append('\n');
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder<S extends HostConfig> {
        private final S spec;

        protected Builder(S spec) { this.spec = spec; }

        public Builder<S> push(String path) { spec.section.add(path); return this; }
        public Builder<S> pop() { spec.section.remove(spec.section.size() - 1); return this; }
        public Builder<S> comment(String... lines) { spec.comment = lines; return this; }
        public BooleanValue define(String path, boolean def) { return new BooleanValue(spec, path, def); }
        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V def) { return new EnumValue<>(spec, path, def); }
        public S build() { return spec; }
    }

    public static class BooleanValue extends Value<Boolean> {
        /**
         * Boolean.valueOf never throws, so any entry other than true, in any case, reads as false
         * instead of keeping the default. The real spec resets a non-boolean entry to its default.
         */
        BooleanValue(HostConfig spec, String path, boolean def) { super(spec, path, def, Boolean::valueOf); }
    }

    public static class EnumValue<V extends Enum<V>> extends Value<V> {
        /**
         * Enum.valueOf needs the exact constant name, while the real spec's defineEnum matches
         * names ignoring case by default.
         */
        EnumValue(HostConfig spec, String path, V def) { super(spec, path, def, s -> Enum.valueOf(def.getDeclaringClass(), s)); }
    }

    public static class Value<T> {
        private final HostConfig owner;
        private final String key;
        private final String[] comment;
        private final Function<String, T> parser;
        private T value;

        protected Value(HostConfig owner, String name, T def, Function<String, T> parser) {
            this.owner = owner;
            this.key = String.join(".", owner.section) + "." + name;
            this.comment = owner.comment;
            this.parser = parser;
            this.value = def;
            owner.comment = new String[0];
            owner.values.add(this);
        }

        private void parse(String raw) {
            try {
                value = parser.apply(raw);
            } catch (RuntimeException ignored) { // a bad entry keeps the default
            }
        }

        /** Like the real spec: IllegalStateException before the loader loaded the config. */
        public T get() {
            synchronized (owner) {
                if (owner.file == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
                return value;
            }
        }

        /** Like the real spec: in memory only, until {@link #save()}. */
        public void set(T v) {
            synchronized (owner) {
                if (owner.file == null) throw new IllegalStateException("Cannot set config value before config is loaded.");
                value = v;
            }
        }

        /** Writes the whole file, with every value as it is now. */
        public void save() {
            owner.save();
        }
    }
}
