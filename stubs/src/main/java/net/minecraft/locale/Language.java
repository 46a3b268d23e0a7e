// Stand-in for Minecraft's Language: plain, written from the mod's callers.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

/** en_us only, from every assets/{minecraft,flistp2p}/lang/en_us.json on the class path. */
public final class Language {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new HashMap<>();

    private Language() {
        for (String ns : new String[] {"minecraft", "flistp2p"}) {
            try {
                for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(r).getAsJsonObject().entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (Exception e) {
                System.err.println("Language: cannot read the " + ns + " lang file: " + e);
            }
        }
    }

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    /** The translation of {@code key} with %s, %d and %n$s filled in (Components by their text). */
    public String format(String key, Object[] args) {
        Matcher m = ARG.matcher(getOrDefault(key));
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            // An argument number past the end of args gives an empty string here, whereas
            // Minecraft's translatable text shows the whole translation unfilled.
            int i = m.group(2).equals("%") ? -1 : m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            Object arg = i < 0 ? "%" : i < args.length ? args[i] : "";
            m.appendReplacement(sb, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
        }
        return m.appendTail(sb).toString();
    }
}
