// Stand-in for Minecraft's Component: plain, written from the mod's callers.
package net.minecraft.network.chat;

public interface Component {
    /** The text as shown: translated through Language, arguments filled in, siblings appended. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** Forge runtime name of {@link #translatable(String)}. */
    static MutableComponent m_237115_(String key) {
        return translatable(key);
    }
}
