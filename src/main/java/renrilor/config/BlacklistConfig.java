/*
 * Keeps two string sets, blacklisted item ids and blacklisted modifier ids, filled from a bundled
 * classpath list and a JSON file under the working directory, and writes user changes back to that
 * file. Every public accessor calls init on first use, so the defaults and the file are both read
 * before any lookup or change. Each toggle or reset rewrites the whole file. Bundled defaults stay
 * in the item set for lookups but are removed on save, so the file holds only user additions plus
 * the modifier list.
 */
package renrilor.config;

import renrilor.RenriLorMod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BlacklistConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Relative path, so Path.of resolves it against the process working directory, not the
     * classpath.
     */
    private static final String FILE_NAME = "config/renrilor/blacklist.json";

    private static final Set<String> blacklistedItems = new HashSet<>();
    private static final Set<String> blacklistedModifiers = new HashSet<>();
    private static boolean loaded = false;

    // Default items from the bundled blacklist resource (never written to the config file)
    private static final Set<String> defaultBlacklistedItems = new HashSet<>();

    public static void init() {
        loadDefaultItems();
        loadFromFile();
        loaded = true;
    }

    private static void loadDefaultItems() {
        // Read from the classpath; a missing resource leaves the defaults empty and logs nothing.
        try (InputStream in = BlacklistConfig.class.getClassLoader().getResourceAsStream("data/renrilor/blacklist.json")) {
            if (in != null) {
                String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                List<String> list = GSON.fromJson(json, new TypeToken<List<String>>(){}.getType());
                if (list != null) {
                    defaultBlacklistedItems.addAll(list);
                    // Defaults are copied into the live item set so lookups see them, while the
                    // separate default set lets save filter them back out.
                    blacklistedItems.addAll(list);
                }
            }
        } catch (IOException e) {
            RenriLorMod.LOGGER.error("Failed to load default blacklist", e);
        }
    }

    private static void loadFromFile() {
        Path path = Path.of(FILE_NAME);
        if (Files.exists(path)) {
            try {
                String json = String.join("\n", Files.readAllLines(path, StandardCharsets.UTF_8));

                // Try new format first (object with items and modifiers)
                Map<String, List<String>> data = null;
                try {
                    // A legacy top-level JSON array cannot bind to a map, so Gson throws here and
                    // data stays null, which sends control to the legacy branch.
                    data = GSON.fromJson(json, new TypeToken<Map<String, List<String>>>(){}.getType());
                } catch (JsonSyntaxException e) {
                    // Not a map, try legacy format
                }

                if (data != null) {
                    // New format
                    if (data.containsKey("items")) {
                        // Items are added on top of the defaults already present; empty ids are
                        // skipped here, but modifier ids are taken as they are.
                        for (String id : data.get("items")) {
                            if (!id.isEmpty()) {
                                blacklistedItems.add(id);
                            }
                        }
                    }
                    if (data.containsKey("modifiers")) {
                        blacklistedModifiers.addAll(data.get("modifiers"));
                    }
                } else {
                    // Legacy format (array of item IDs)
                    List<String> legacy = GSON.fromJson(json, new TypeToken<List<String>>(){}.getType());
                    // A legacy file such as ["minecraft:bedrock"] is merged and then rewritten as
                    // {"items":[...],"modifiers":[]}, so the next load takes the object branch.
                    if (legacy != null) {
                        for (String id : legacy) {
                            if (!id.isEmpty()) {
                                blacklistedItems.add(id);
                            }
                        }
                    }
                    // Save in new format (items + modifiers only, not defaults)
                    save();
                }
            } catch (IOException | JsonSyntaxException e) {
                // A read or parse failure keeps whatever was already loaded, including the
                // defaults, and leaves the file untouched.
                RenriLorMod.LOGGER.error("Failed to load blacklist from {}", FILE_NAME, e);
            }
        }
    }

    public static void save() {
        Path path = Path.of(FILE_NAME);
        try {
            Files.createDirectories(path.getParent());
            // A linked map keeps the items key ahead of modifiers in the written JSON.
            Map<String, List<String>> data = new LinkedHashMap<>();
            // Filter out default items from saved list
            List<String> items = new ArrayList<>(blacklistedItems);
            // Removing a default item lasts only until the next load, because defaults are never
            // written and are added again from the resource.
            items.removeIf(defaultBlacklistedItems::contains);
            Collections.sort(items);
            data.put("items", items);

            List<String> mods = new ArrayList<>(blacklistedModifiers);
            Collections.sort(mods);
            data.put("modifiers", mods);

            String json = GSON.toJson(data);
            // Overwrites the whole file; on failure the change is only logged and stays in memory.
            Files.writeString(path, json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            RenriLorMod.LOGGER.error("Failed to save blacklist to {}", FILE_NAME, e);
        }
    }

    public static boolean isItemBlacklisted(String id) {
        if (!loaded) init();
        return blacklistedItems.contains(id);
    }

    public static boolean isModifierBlacklisted(String id) {
        if (!loaded) init();
        return blacklistedModifiers.contains(id);
    }

    public static boolean toggleItem(String id) {
        if (!loaded) init();
        // Flips membership and saves at once, returning true when the id is now blacklisted:
        // adding a new id returns true, and removing it returns false.
        boolean was = blacklistedItems.contains(id);
        if (was) blacklistedItems.remove(id);
        else blacklistedItems.add(id);
        save();
        return !was;
    }

    public static boolean toggleModifier(String id) {
        if (!loaded) init();
        boolean was = blacklistedModifiers.contains(id);
        if (was) blacklistedModifiers.remove(id);
        else blacklistedModifiers.add(id);
        save();
        return !was;
    }

    public static void resetItems() {
        if (!loaded) init();
        blacklistedItems.clear();
        // Restores exactly the bundled defaults, so the saved item list becomes empty.
        blacklistedItems.addAll(defaultBlacklistedItems);
        save();
    }

    public static void resetModifiers() {
        if (!loaded) init();
        blacklistedModifiers.clear();
        save();
    }

    public static Set<String> getBlacklistedItems() {
        if (!loaded) init();
        // Read-only view of the live set, so later toggles show through it.
        return Collections.unmodifiableSet(blacklistedItems);
    }

    public static Set<String> getBlacklistedModifiers() {
        if (!loaded) init();
        return Collections.unmodifiableSet(blacklistedModifiers);
    }
}
