// Stand-in for Minecraft's language table: the en_us.json files on the classpath plus a few vanilla keys.
package net.minecraft.network.chat;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Language {
    /** Vanilla keys the mod uses; vanilla's own lang file is not on the classpath. */
    private static final Map<String, String> VANILLA = Map.ofEntries(
            Map.entry("menu.returnToGame", "Back to Game"),
            Map.entry("menu.shareToLan", "Open to LAN"),
            Map.entry("menu.options", "Options..."),
            Map.entry("menu.game", "Game Menu"),
            Map.entry("menu.quit", "Save and Quit to Title"),
            Map.entry("selectWorld.create", "Create New World"),
            Map.entry("selectWorld.title", "Select World"),
            Map.entry("gui.done", "Done"),
            Map.entry("gui.back", "Back"),
            Map.entry("gui.yes", "Yes"),
            Map.entry("gui.no", "No"),
            Map.entry("gui.cancel", "Cancel"),
            Map.entry("controls.reset", "Reset"),
            Map.entry("controls.title", "Controls"),
            Map.entry("options.title", "Options"),
            Map.entry("options.videoTitle", "Video Settings"),
            Map.entry("item.minecraft.air", "Air"));

    private static Map<String, String> table;

    private Language() {}

    public static synchronized Map<String, String> table() {
        if (table == null) {
            Map<String, String> t = new HashMap<>(VANILLA);
            for (String ns : namespaces()) {
                try {
                    Enumeration<URL> urls = Language.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json");
                    while (urls.hasMoreElements()) {
                        try (InputStream in = urls.nextElement().openStream()) {
                            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                            for (Map.Entry<String, JsonElement> e : o.entrySet()) t.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("Bad language file for " + ns, e);
                }
            }
            table = t;
        }
        return table;
    }

    /** Names of the folders under assets/ in every classpath root (directories and jars). */
    private static Set<String> namespaces() {
        Set<String> out = new TreeSet<>();
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    File[] dirs = new File(url.toURI()).listFiles(File::isDirectory);
                    if (dirs != null) for (File d : dirs) out.add(d.getName());
                } else if (url.getProtocol().equals("jar")) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            String[] parts = e.getName().split("/");
                            if (parts.length >= 2 && parts[0].equals("assets")) out.add(parts[1]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list assets", e);
        }
        return out;
    }

    public static boolean has(String key) {
        return table().containsKey(key);
    }

    /** The translation, or a name made from the id for vanilla item/block keys, or the key itself. */
    public static String get(String key) {
        String v = table().get(key);
        if (v != null) return v;
        // Where the game returns any untranslated key unchanged, this stub makes a name for
        // minecraft item, block, effect, entity and enchantment keys: item.minecraft.oak_log
        // splits into item, minecraft and oak_log, and titleCase turns oak_log into Oak Log.
        String[] parts = key.split("\\.", 3);
        if (parts.length == 3 && parts[1].equals("minecraft")
                && Set.of("item", "block", "effect", "entity", "enchantment").contains(parts[0])) {
            return titleCase(parts[2]);
        }
        return key;
    }

    static String titleCase(String path) {
        StringBuilder sb = new StringBuilder();
        for (String w : path.replace('.', '_').split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    /** Substitutes %s, %n$s and %% in the translation of key. */
    public static String format(String key, Object[] args) {
        String pattern = get(key);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                sb.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                sb.append('%');
                i++;
            } else if (d == 's') {
                sb.append(arg(args, next++));
                i++;
            } else {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                    sb.append(arg(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                    i = j + 1;
                } else {
                    // A % not followed by %, s or a digit-led $s form is copied as written, so %d
                    // stays in the text; the game treats such a sequence as a format error.
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    private static String arg(Object[] args, int index) {
        // A missing argument becomes empty text here, so %3$s with two arguments prints nothing;
        // the game treats it as a format error.
        if (index < 0 || index >= args.length) return "";
        Object a = args[index];
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }
}
