/*
 * Keeps lifetime challenge statistics in static fields and stores them as pretty-printed JSON in
 * renrilor-stats.json under the game directory. load fills the fields from that file, and each
 * mutator updates the fields and then rewrites the whole file through save.
 */
package renrilor.client;

import renrilor.RenriLorMod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

public class StatsData {
    /**
     * -1 means no completion has been timed yet.
     */
    private static long bestTimeMillis = -1;
    private static long totalPlayTimeMillis = 0;
    private static int totalCompletions = 0;
    private static final Map<String, Integer> winsPerModifier = new HashMap<>();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static long getBestTimeMillis() { return bestTimeMillis; }
    public static long getTotalPlayTimeMillis() { return totalPlayTimeMillis; }
    public static int getTotalCompletions() { return totalCompletions; }
    /**
     * Returns a copy, so callers cannot change the stored counts.
     */
    public static Map<String, Integer> getWinsPerModifier() { return new HashMap<>(winsPerModifier); }

    /**
     * Gson reads JSON numbers into a Map<String, Object> as Double, hence the Number casts.
     * Missing keys keep their current values, and a missing file changes nothing. Any error, such
     * as bad JSON or wrong types, is logged, and fields read before it keep their new values.
     */
    public static void load() {
        try {
            Path path = getPath();
            if (Files.exists(path)) {
                String json = Files.readString(path).trim();
                Map<String, Object> data = GSON.fromJson(json, new TypeToken<Map<String, Object>>(){}.getType());
                if (data != null) {
                    if (data.containsKey("bestTime")) bestTimeMillis = ((Number) data.get("bestTime")).longValue();
                    if (data.containsKey("totalPlayTime")) totalPlayTimeMillis = ((Number) data.get("totalPlayTime")).longValue();
                    if (data.containsKey("totalCompletions")) totalCompletions = ((Number) data.get("totalCompletions")).intValue();
                    if (data.containsKey("winsPerModifier")) {
                        Map<String, Object> raw = (Map<String, Object>) data.get("winsPerModifier");
                        winsPerModifier.clear();
                        raw.forEach((k, v) -> winsPerModifier.put(k, ((Number) v).intValue()));
                    }
                }
            }
        } catch (Exception e) {
            RenriLorMod.LOGGER.error("Failed to load stats, defaulting", e);
        }
    }

    /**
     * Keeps the smaller time: with a best of 90000 ms, 85000 replaces it and saves, while 95000
     * changes nothing.
     */
    public static void updateBestTime(long elapsedMillis) {
        if (bestTimeMillis == -1 || elapsedMillis < bestTimeMillis) {
            bestTimeMillis = elapsedMillis;
            save();
        }
    }

    public static void addPlayTime(long millis) {
        totalPlayTimeMillis += millis;
        save();
    }

    /**
     * Empty ids are skipped, so addCompletion(t, "a", "") counts one win for "a". The file may be
     * written twice: once inside updateBestTime when the time is a new best, and once at the end.
     */
    public static void addCompletion(long elapsedMillis, String... modifierIds) {
        totalCompletions++;
        for (String modId : modifierIds) {
            if (!modId.isEmpty()) {
                winsPerModifier.merge(modId, 1, Integer::sum);
            }
        }
        updateBestTime(elapsedMillis);
        save();
    }

    /**
     * Creates the parent directory if needed and overwrites the file with all four values. A write
     * failure is only logged, which leaves the in-memory values ahead of the file.
     */
    private static void save() {
        try {
            Path path = getPath();
            Files.createDirectories(path.getParent());
            Map<String, Object> data = new HashMap<>();
            data.put("bestTime", bestTimeMillis);
            data.put("totalPlayTime", totalPlayTimeMillis);
            data.put("totalCompletions", totalCompletions);
            data.put("winsPerModifier", winsPerModifier);
            Files.writeString(path, GSON.toJson(data));
        } catch (IOException e) {
            RenriLorMod.LOGGER.error("Failed to save stats", e);
        }
    }

    private static Path getPath() {
        return FMLPaths.GAMEDIR.get().resolve("renrilor-stats.json");
    }
}
