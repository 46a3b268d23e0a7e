// Stand-in for Minecraft's KeyMapping (with NeoForge's and Forge's constructors): written from the mod's callers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyMapping {
    private static final List<KeyMapping> REGISTERED = new CopyOnWriteArrayList<>();

    private final int key;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.key = key;
    }

    public KeyMapping(String name, net.neoforged.neoforge.client.settings.IKeyConflictContext context,
                      InputConstants.Type type, int key, Category category) {
        this(name, type, key, category);
    }

    public KeyMapping(String name, net.minecraftforge.client.settings.IKeyConflictContext context,
                      InputConstants.Type type, int key, String category) {
        this(name, type, key, Category.MISC);
    }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public boolean m_90859_() { return consumeClick(); }

    /** Loader stand-ins register a mapping; then it gets the host's key presses. */
    public static void register(KeyMapping mapping) {
        if (!REGISTERED.contains(mapping)) REGISTERED.add(mapping);
    }

    /** Host: a key went down with no screen open. */
    public static void click(int key) {
        for (KeyMapping m : REGISTERED) if (m.key == key) m.clicks++;
    }

    public record Category(String id) {
        public static final Category MISC = new Category("misc");
    }
}
