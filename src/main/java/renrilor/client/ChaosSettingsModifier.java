package renrilor.client;

import renrilor.ChallengeData;
import renrilor.RenriLorMod;
import renrilor.config.ChallengeConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.sounds.SoundSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modifier: Chaos Settings
 * On challenge start, randomly changes a configured number of the player's options.
 * On challenge end, restores all original values.
 *
 * Targets only critical, easily retained settings:
 *   - Mouse Sensitivity, FOV, Gamma, Render Distance, GUI Scale, Particles, Sound Volume
 */
public class ChaosSettingsModifier {

    private static final Logger LOGGER = LoggerFactory.getLogger("ChaosSettings");
    private static final Random RANDOM = new Random();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Lives under the game directory so it survives a restart; its mere existence is what makes
     * onChallengeStart resume instead of capturing fresh originals.
     */
    private static final Path SAVE_PATH = FMLPaths.GAMEDIR.get().resolve("renrilor/chaos_settings_originals.json");

    // --- Original values to restore ---
    private static final Map<String, Object> originalSettings = new LinkedHashMap<>();

    // Remember which settings were changed and to what value, so we can restore exactly those
    private static final Map<String, Object> activeChaosValues = new LinkedHashMap<>();

    /**
     * Guards against capturing originals twice: a second capture would record the chaos values as
     * the player's originals.
     */
    private static boolean originalsSaved = false;

    // --- Chaos values ---
    // key → candidate values; one of them is picked at random
    private static final Map<String, Object[]> CHAOS_POOL = Map.of(
            "mouse_sensitivity",  new Object[] { 0.1, 1.0 },         // very slow to very fast (the option's range is 0 to 1)
            "fov",                new Object[] { 30, 110 },          // tunnel vision to fish-eye
            "gamma",              new Object[] { 0.0, 1.0 },         // pitch black to full bright (0 to 1)
            "render_distance",    new Object[] { 2, 32 },            // minimum to absurdly far
            "gui_scale",          new Object[] { 1, 4 },             // tiny text to huge text
            "particles",          new Object[] { "minimal" },        // enum — only one option left
            "sound_master",       new Object[] { 0.1 }               // almost deaf — one extreme value
    );

    /**
     * Map.of has no defined iteration order, so this list's order is arbitrary; it is shuffled
     * before use anyway.
     */
    private static final List<String> ALL_SETTINGS = List.copyOf(CHAOS_POOL.keySet());

    // ===== Public API =====

    /** @return true while chaos values are active. */
    public static boolean isActive() {
        // Active means at least one chaos value is held; only restoreSettings clears the map,
        // which also ends the screen lock and tick enforcement.
        return !activeChaosValues.isEmpty();
    }

    /** @return true if a save file exists on disk (may contain restorable originals). */
    public static boolean hasSaveFile() {
        return Files.exists(SAVE_PATH);
    }

    // ===== Lifecycle events =====

    /** Called when a new challenge starts. Saves originals and applies chaos. */
    public static void onChallengeStart() {
        if (!"chaos_settings".equals(getCurrentModifierId())) return;

        // Re-entering the world calls this again; reusing the held values keeps the same chaos
        // instead of rolling new ones.
        if (originalsSaved) {
            // Already saved this session — just re-apply chaos (e.g. after world re-entry)
            LOGGER.info("Originals already saved, re-applying chaos values");
            applyChaosValues();
            return;
        }

        // Check if a save file exists from a prior session (e.g. restart while challenge was active)
        if (hasSaveFile()) {
            LOGGER.info("Found save file from prior session, loading chaos state");
            // If the file has no active_chaos entries, applyChaosValues below rolls a new set.
            loadFromFile();
            originalsSaved = true;
            applyChaosValues();
            return;
        }

        // First time — save originals from live options and apply chaos
        applyChaos();
    }

    /** Called when the challenge ends. Restores originals. */
    public static void onChallengeEnd() {
        restoreSettings(true);
    }

    /** Called when the player leaves the world. Settings persist on disk — no restore needed. */
    public static void onWorldUnload() {
        if (activeChaosValues.isEmpty()) return;
        // Do NOT restore or delete the save file — the challenge may be resumed on re-entry
        LOGGER.info("World unload during active chaos — settings persist on disk for re-entry");
    }

    /**
     * Returns "" with no challenge, an empty one or a completed one, so the id check in
     * onChallengeStart fails.
     */
    private static String getCurrentModifierId() {
        ChallengeData data = RenriLorMod.activeChallenge;
        if (data == null || data.isEmpty() || data.completed()) return "";
        return data.modifierId();
    }

    // ===== Save originals =====

    private static void saveOriginals() {
        Minecraft mc = Minecraft.getInstance();
        // Without a player nothing is captured and originalsSaved stays false.
        if (mc.player == null) return;
        Options ops = mc.options;

        originalSettings.clear();
        originalSettings.put("mouse_sensitivity", ops.sensitivity().get());
        originalSettings.put("fov",               ops.fov().get());
        originalSettings.put("gamma",             ops.gamma().get());
        originalSettings.put("render_distance",   ops.renderDistance().get());
        originalSettings.put("gui_scale",         ops.guiScale().get());
        // Stored by enum name so it round-trips through JSON; applySetting upper-cases it back for
        // valueOf.
        originalSettings.put("particles",         ops.particles().get().name());
        originalSettings.put("sound_master",      ops.getSoundSourceOptionInstance(SoundSource.MASTER).get());

        LOGGER.info("Saved originals: {}", originalSettings);
        // Written while activeChaosValues is still empty on a first start; applyChaosValues
        // writes the file again once it has rolled the chaos values.
        saveToFile();
        originalsSaved = true;
    }

    // ===== Chaos =====

    private static void applyChaos() {
        // Order matters: the originals must be read before any chaos value overwrites the live
        // options.
        saveOriginals();
        applyChaosValues();
    }

    /** (Re-)apply active chaos values to the options. Generates values if none exist. */
    private static void applyChaosValues() {
        if (activeChaosValues.isEmpty()) {
            // Generate new chaos values for this session
            List<String> keys = new ArrayList<>(ALL_SETTINGS);
            Collections.shuffle(keys, RANDOM);

            int chaosMin = ChallengeConfig.CHAOS_SETTINGS_MIN.get();
            int chaosMax = ChallengeConfig.CHAOS_SETTINGS_MAX.get();
            // Inclusive range: min 2, max 4 gives 2 + nextInt(3), so 2 to 4. With max not above
            // min the count is exactly min.
            int count = chaosMin + (chaosMax > chaosMin ? RANDOM.nextInt(chaosMax - chaosMin + 1) : 0);

            // Capped at the pool size (7), so a larger configured count changes every setting
            // once.
            for (int i = 0; i < count && i < keys.size(); i++) {
                String key = keys.get(i);
                Object[] options = CHAOS_POOL.get(key);
                // Each candidate is equally likely; single-entry pools always yield their one
                // value.
                Object value = options[RANDOM.nextInt(options.length)];
                activeChaosValues.put(key, value);
            }
            saveToFile(); // a restart resumes these values instead of rolling new ones
        }

        // Apply all chaos values
        for (var entry : activeChaosValues.entrySet()) {
            applySetting(entry.getKey(), entry.getValue());
        }

        LOGGER.info("Applied chaos values: {}", activeChaosValues);
        sendAppliedMessage();
    }

    /** Restore original values. If deleteSave is true, remove the file (challenge ended). */
    public static void restoreSettings(boolean deleteSave) {
        // Nothing is restored or cleared here, so chaos values and the save file stay as they are.
        if (originalSettings.isEmpty()) {
            LOGGER.warn("restoreSettings called but originalSettings is empty");
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        LOGGER.info("Restoring originals: {}", originalSettings);

        for (var entry : originalSettings.entrySet()) {
            applySetting(entry.getKey(), entry.getValue());
        }

        // Clearing both maps and the flag returns everything to the first-start path for the next
        // challenge.
        originalSettings.clear();
        activeChaosValues.clear();
        originalsSaved = false;

        // With false the file is kept, so the next start resumes from it.
        if (deleteSave) deleteSaveFile();

        if (mc.player != null) {
            mc.player.displayClientMessage(
                    Component.translatable("message.chaos_settings.restored"), false);
        }
    }

    // ===== Helpers =====

    private static void applySetting(String key, Object value) {
        Minecraft mc = Minecraft.getInstance();
        Options ops = mc.options;
        try {
            // Unknown keys match no case and are ignored.
            switch (key) {
                case "mouse_sensitivity" -> ops.sensitivity().set(asDouble(value));
                case "fov"               -> ops.fov().set(asInt(value));
                case "gamma"             -> ops.gamma().set(asDouble(value));
                case "render_distance"   -> ops.renderDistance().set(asInt(value));
                case "gui_scale"         -> ops.guiScale().set(asInt(value));
                case "particles"         -> ops.particles().set(ParticleStatus.valueOf(asString(value).toUpperCase()));
                case "sound_master"      -> ops.getSoundSourceOptionInstance(SoundSource.MASTER).set(asDouble(value));
            }
        } catch (Exception e) {
            LOGGER.error("Failed to apply setting {}={}", key, value, e);
        }
    }

    private static void sendAppliedMessage() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // Built into one string from translated name and value, then passed as a single argument
        // to the message.
        String partsStr = activeChaosValues.entrySet().stream()
                .map(entry -> {
                    Component name = Component.translatable("chaos." + entry.getKey());
                    Component valTrans = Component.translatable(getValueTranslationKey(entry.getKey(), entry.getValue()));
                    return name.getString() + " " + valTrans.getString();
                })
                .collect(Collectors.joining(", "));

        mc.player.displayClientMessage(
                Component.translatable("message.chaos_settings.applied", partsStr),
                false);
    }

    private static String getValueTranslationKey(String settingKey, Object value) {
        return switch (settingKey) {
            // Thresholds sit between the pool extremes: 0.1 maps to very_slow, 1.0 to very_fast;
            // fov 30 is tunnel, 110 fish_eye.
            case "mouse_sensitivity" -> asDouble(value) < 1.0 ? "chaos.value.very_slow" : "chaos.value.very_fast";
            case "fov" -> asInt(value) < 60 ? "chaos.value.tunnel" : "chaos.value.fish_eye";
            case "gamma" -> asDouble(value) < 0.5 ? "chaos.value.pitch_black" : "chaos.value.full_bright";
            case "render_distance" -> asInt(value) < 16 ? "chaos.value.very_near" : "chaos.value.very_far";
            case "gui_scale" -> asInt(value) < 3 ? "chaos.value.tiny" : "chaos.value.huge";
            case "particles" -> "chaos.value.minimal";
            case "sound_master" -> "chaos.value.almost_deaf";
            default -> "";
        };
    }

    private static void saveToFile() {
        try {
            Files.createDirectories(SAVE_PATH.getParent());
            Map<String, Object> saveData = new LinkedHashMap<>();
            saveData.put("originals", originalSettings);
            saveData.put("active_chaos", activeChaosValues);
            saveData.put("challenge_active", true);
            // Overwrites any earlier file. IO failures are only logged, leaving no file to resume
            // from after a restart.
            Files.writeString(SAVE_PATH, GSON.toJson(saveData));
        } catch (IOException e) {
            LOGGER.error("Failed to save chaos settings", e);
        }
    }

    private static void deleteSaveFile() {
        try {
            Files.deleteIfExists(SAVE_PATH);
        } catch (IOException e) {
            LOGGER.error("Failed to delete chaos settings save", e);
        }
    }

    /** Load originals and active chaos values from the save file. */
    public static void loadFromFile() {
        try {
            if (Files.exists(SAVE_PATH)) {
                String json = Files.readString(SAVE_PATH);
                // An untyped Gson map yields numbers as Double and nested objects as maps, hence
                // the casts and the as* converters.
                Map<String, Object> loaded = GSON.fromJson(json, new TypeToken<Map<String, Object>>(){}.getType());
                if (loaded != null && !loaded.isEmpty()) {
                    if (loaded.containsKey("originals")) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> loadedOriginals = (Map<String, Object>) loaded.get("originals");
                        if (loadedOriginals != null && !loadedOriginals.isEmpty()) {
                            // Merged into the existing maps without clearing them first.
                            originalSettings.putAll(loadedOriginals);
                        }
                    } else {
                        // A file without an "originals" key is read as a flat map of originals.
                        originalSettings.putAll(loaded);
                    }

                    if (loaded.containsKey("active_chaos")) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> loadedChaos = (Map<String, Object>) loaded.get("active_chaos");
                        if (loadedChaos != null && !loadedChaos.isEmpty()) {
                            activeChaosValues.putAll(loadedChaos);
                        }
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.error("Failed to load chaos settings", e);
        }
    }

    // Type-safe casts — GSON stores all numbers as Double, so convert back
    private static double asDouble(Object v) { return v instanceof Number n ? n.doubleValue() : Double.parseDouble(v.toString()); }
    /**
     * Truncates toward zero: a loaded 70.0 becomes 70.
     */
    private static int    asInt(Object v)    { return v instanceof Number n ? n.intValue() : Integer.parseInt(v.toString()); }
    private static String asString(Object v) { return v.toString(); }

    // ===== Options screen locking =====

    @SubscribeEvent
    public void onScreenOpen(ScreenEvent.Opening event) {
        if (!isActive()) return;

        Screen screen = event.getScreen();
        // Block OptionsScreen and its video and controls sub-screens
        if (screen instanceof OptionsScreen
                || screen instanceof VideoSettingsScreen
                || screen instanceof ControlsScreen) {
            // Cancelling stops the screen from opening at all, so its sliders can't be reached.
            event.setCanceled(true);
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                mc.player.displayClientMessage(
                        Component.translatable("message.chaos_settings.locked"), false);
            }
        }
    }

    // ===== Continuous enforcement (prevent UI changes during active chaos) =====

    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Pre event) {
        // Runs every client tick; skipped while no chaos is held or no player exists.
        if (!isActive()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        for (var entry : activeChaosValues.entrySet()) {
            Object current = getCurrentValue(entry.getKey());
            // A null means the key is unknown or reading it failed; such entries are left alone.
            if (current != null && !current.equals(entry.getValue())) {
                // Value was changed by the user or a slider — force back to chaos value
                applySetting(entry.getKey(), entry.getValue());
            }
        }
    }

    private static Object getCurrentValue(String key) {
        Minecraft mc = Minecraft.getInstance();
        Options ops = mc.options;
        try {
            return switch (key) {
                case "mouse_sensitivity" -> ops.sensitivity().get();
                case "fov"               -> ops.fov().get();
                case "gamma"             -> ops.gamma().get();
                case "render_distance"   -> ops.renderDistance().get();
                case "gui_scale"         -> ops.guiScale().get();
                case "particles"         -> ops.particles().get().name();
                case "sound_master"      -> ops.getSoundSourceOptionInstance(SoundSource.MASTER).get();
                default -> null;
            };
        } catch (Exception e) {
            return null;
        }
    }
}
