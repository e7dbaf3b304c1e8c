/*
 * Shows an in-game settings screen for the challenge mod. The top level is a searchable grid of
 * category cards, and clicking a card slides into an edit view whose widgets write straight into
 * ModConfigSpec values. The edit view holds sliders, on/off buttons, text boxes or a theme cycler,
 * or else a blacklist icon grid or a drag area for placing the HUD timer and panel.
 * clearAndRebuild rebuilds every widget from showingEdit and activeCategory. takeSnapshot first
 * keeps the old widgets so render can slide the old view out and the new one in over 350 ms.
 * onClose saves the spec and returns to the parent screen.
 */
package renrilor.client;

import renrilor.ChallengeModifier;
import renrilor.config.BlacklistConfig;
import renrilor.config.ChallengeConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-side config GUI with category-based organization.
 * Top level: category button grid (4 per row).
 * Click a button: slides into the category's entry editor.
 * Back button returns to category grid.
 */
public class ModConfigScreen extends AnimatedScreen {

    // ── Constants ──
    private static final int CARD_COLS = 4;
    /**
     * Card size and gap in pixels. With four columns the grid is 4*140 + 3*10 = 590 px wide, and
     * rows step down by 70 + 10 = 80 px.
     */
    private static final int CARD_W = 140;
    private static final int CARD_H = 70;
    private static final int CARD_GAP = 10;

    // ── State ──
    private final Screen parentScreen;
    /**
     * The full list is built once in the constructor and never changes. filteredCategories is the
     * subset matching the search, and only it is turned into cards.
     */
    private final List<ConfigCategory> categories;
    /**
     * Holds one holder per slider, button or text box in the current edit view. It is cleared on
     * each rebuild and read for label drawing, tooltips, Tab order and scroll positioning.
     */
    private final List<EntryWidget> entryWidgets = new ArrayList<>();
    /**
     * A value of 0 means no slide has started. render only ends a transition when this is
     * positive.
     */
    private long transitionStart;
    private boolean showingEdit = false;
    private boolean transitioning = false;
    private ConfigCategory activeCategory;
    /**
     * These are pixel offsets subtracted from layout positions. Each resets to 0 when its view is
     * rebuilt, so scrolling does not survive switching views.
     */
    private int editViewScrollY = 0;
    private int categoryScrollY = 0;
    private List<CardWidget> cardWidgets = new ArrayList<>();
    /**
     * The search box is created once and re-added on every grid rebuild, so its text and responder
     * persist while cards come and go.
     */
    private EditBox searchBox;
    private CustomButton backBtn, resetBtn, doneBtn;
    private String searchQuery = "";
    private List<ConfigCategory> filteredCategories;
    /**
     * While this is true, keyPressed and mouseClicked swallow input and render draws the yes/no
     * dialog over everything.
     */
    private boolean showResetConfirm = false;
    /**
     * This is set only when a blacklist category is built, and nulled at the start of every
     * rebuild. Scroll routing and the grid tooltip test it for null.
     */
    private ToggleGridWidget toggleGridWidget;
    private EditBox blacklistSearchBox;
    /**
     * The widgets of the view being left are copied here by takeSnapshot, so
     * renderSnapshotContents can still draw them after clearWidgets has emptied the live lists.
     */
    private List<Renderable> snapshotRenderables;
    private List<GuiEventListener> snapshotChildren;
    private List<EntryWidget> snapshotEntryWidgets;
    private boolean snapshotWasEdit;
    private boolean snapshotDone;
    // ── Config entries ──
    enum EntryType { INT_RANGE, DOUBLE_RANGE, BOOLEAN, STRING, THEME, BLACKLIST_ITEMS, BLACKLIST_MODIFIERS, TIMER_DRAG }

    /**
     * One record shape serves every entry type. Only the min/max/default fields that match the
     * type carry meaning, and the rest are zero, false or empty. configValue is cast by type at
     * use, for example to IntValue for INT_RANGE, so the type and the value's class must agree.
     */
    record ConfigEntry(EntryType type, ModConfigSpec.ConfigValue<?> configValue,
                       String translationKey,
                       int minInt, int maxInt, int defaultInt,
                       double minDouble, double maxDouble, double defaultDouble,
                       boolean defaultBool,
                       String defaultString) {

        /**
         * This is the integer range form. Plain int literals such as (0, 1000, 5) resolve here,
         * and the double and boolean fields stay zeroed.
         */
        ConfigEntry(EntryType type, ModConfigSpec.ConfigValue<?> configValue, String translationKey, int min, int max, int def) {
            this(type, configValue, translationKey, min, max, def, 0, 0, 0, false, "");
        }

        /**
         * This is the double range form. Call sites write bounds like 0.0 and 100.0 so overload
         * resolution picks this constructor rather than the int one.
         */
        ConfigEntry(EntryType type, ModConfigSpec.ConfigValue<?> configValue, String translationKey, double min, double max, double def) {
            this(type, configValue, translationKey, 0, 0, 0, min, max, def, false, "");
        }

        /**
         * This is the boolean form. Only defaultBool is meaningful, and both ranges stay zero.
         */
        ConfigEntry(EntryType type, ModConfigSpec.ConfigValue<?> configValue, String translationKey, boolean def) {
            this(type, configValue, translationKey, 0, 0, 0, 0, 0, 0, def, "");
        }

        /**
         * This is the String form, used for STRING and THEME defaults. The TIMER_DRAG and
         * blacklist entries also use it with a null configValue and an empty default, since they
         * store nothing through configValue.
         */
        ConfigEntry(EntryType type, ModConfigSpec.ConfigValue<?> configValue, String translationKey, String def) {
            this(type, configValue, translationKey, 0, 0, 0, 0, 0, 0, false, def);
        }
    }

    /**
     * slug forms both translation keys, renrilor.configgui.<slug> for the title and
     * ...<slug>.button for the card label; search matches the translated label, not the slug.
     */
    record ConfigCategory(String slug, List<ConfigEntry> entries) {}

    /**
     * The record is immutable, so a toggle builds a new ToggleIcon with the flipped flag and swaps
     * it into both icon lists. searchKey is the text the filter matches besides displayName.
     */
    record ToggleIcon(String id, Object icon, boolean blacklisted, String displayName, String searchKey) {}

    /**
     * List order is the card order in the grid, and the stagger index follows it. Each entry's
     * bounds become its slider's range, and its default drives the changed marker and the category
     * reset. An entry placed in a category must use the EntryType that matches its ConfigValue
     * class, or the casts elsewhere fail.
     */
    private List<ConfigCategory> buildCategories() {
        List<ConfigCategory> list = new ArrayList<>();

        // ── progression ──
        list.add(new ConfigCategory("progression", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.EASY_MODIFIER_UNLOCK_WINS, "renrilor.configgui.progression.easy_modifier_unlock_wins", 0, 1000, 0),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.MEDIUM_MODIFIER_UNLOCK_WINS, "renrilor.configgui.progression.medium_modifier_unlock_wins", 0, 1000, 0),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.HARD_MODIFIER_UNLOCK_WINS, "renrilor.configgui.progression.hard_modifier_unlock_wins", 0, 1000, 5),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.EXTREME_MODIFIER_UNLOCK_WINS, "renrilor.configgui.progression.extreme_modifier_unlock_wins", 0, 1000, 10),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.HELL_MODIFIER_UNLOCK_WINS, "renrilor.configgui.progression.hell_modifier_unlock_wins", 0, 1000, 25),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.ADVANCED_ITEM_UNLOCK_WINS, "renrilor.configgui.progression.advanced_item_unlock_wins", 0, 1000, 5),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.LEGENDARY_ITEM_UNLOCK_WINS, "renrilor.configgui.progression.legendary_item_unlock_wins", 0, 1000, 25)
        )));

        // ── modifiers_damage ──
        list.add(new ConfigCategory("modifiers_damage", List.of(
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.MOBS_X2_MULTIPLIER, "renrilor.configgui.modifiers_damage.mobs_x2_damage_multiplier", 0.0, 100.0, 2.0),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.PAPER_SKIN_MULTIPLIER, "renrilor.configgui.modifiers_damage.paper_skin_incoming_multiplier", 0.0, 100.0, 1.5),
                new ConfigEntry(EntryType.BOOLEAN, ChallengeConfig.PACIFIST_BLOCK_MELEE, "renrilor.configgui.modifiers_damage.pacifist_block_melee", true),
                new ConfigEntry(EntryType.BOOLEAN, ChallengeConfig.PACIFIST_BLOCK_PROJECTILES, "renrilor.configgui.modifiers_damage.pacifist_block_projectiles", true),
                new ConfigEntry(EntryType.STRING, ChallengeConfig.PACIFIST_WHITELIST, "renrilor.configgui.modifiers_damage.pacifist_whitelisted_items", "")
        )));

        // ── modifiers_health ──
        list.add(new ConfigCategory("modifiers_health", List.of(
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.HALF_HEALTH_MAX, "renrilor.configgui.modifiers_health.half_health_max_health", 1.0, 1000.0, 10.0),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.ONE_HEART_MAX, "renrilor.configgui.modifiers_health.one_heart_max_health", 1.0, 1000.0, 2.0)
        )));

        // ── modifiers_effects ──
        list.add(new ConfigCategory("modifiers_effects", List.of(
                new ConfigEntry[]{
                        new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.HUNGER_X2_EXHAUSTION, "renrilor.configgui.modifiers_effects.hunger_x2_exhaustion_per_tick", 0.0, 100.0, 0.1),
                        new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.HUNGER_X2_INTERVAL, "renrilor.configgui.modifiers_effects.hunger_x2_interval_ticks", 1, 72000, 20),
                        new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.STARVING_WORLD_EXHAUSTION, "renrilor.configgui.modifiers_effects.starving_world_exhaustion_per_tick", 0.0, 100.0, 0.3),
                        new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.STARVING_WORLD_EAT_EXHAUSTION, "renrilor.configgui.modifiers_effects.starving_world_eat_exhaustion", 0.0, 100.0, 0.5),
                        new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.STARVING_WORLD_HUNGER_DURATION, "renrilor.configgui.modifiers_effects.starving_world_hunger_duration_ticks", 1, 72000, 200),
                        new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.STARVING_WORLD_INTERVAL, "renrilor.configgui.modifiers_effects.starving_world_interval_ticks", 1, 72000, 20),
                        new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.SLOWNESS_AMPLIFIER, "renrilor.configgui.modifiers_effects.slowness_amplifier", 0, 255, 1),
                        new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.SLOWNESS_DURATION, "renrilor.configgui.modifiers_effects.slowness_duration_ticks", 1, 72000, 40),
                        new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.SLOWNESS_INTERVAL, "renrilor.configgui.modifiers_effects.slowness_interval_ticks", 1, 72000, 20),
                        new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.ALWAYS_NIGHT_TARGET_TIME, "renrilor.configgui.modifiers_effects.always_night_target_daytime", 0, 24000, 18000),
                        new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.BLINDNESS_DURATION, "renrilor.configgui.modifiers_effects.blindness_duration_ticks", 1, 9999999, 999999)
                }
        )));

        // ── modifier_no_navigation ──
        list.add(new ConfigCategory("modifier_no_navigation", List.of(
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.WOBBLE_FREQUENCY_YAW, "renrilor.configgui.modifier_no_navigation.wobble_frequency_yaw", 0.0, 100.0, 1.3),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.WOBBLE_FREQUENCY_PITCH, "renrilor.configgui.modifier_no_navigation.wobble_frequency_pitch", 0.0, 100.0, 1.7),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.WOBBLE_INTENSITY_YAW, "renrilor.configgui.modifier_no_navigation.wobble_intensity_yaw", 0.0, 100.0, 2.0),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.WOBBLE_INTENSITY_PITCH, "renrilor.configgui.modifier_no_navigation.wobble_intensity_pitch", 0.0, 100.0, 1.5),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.WOBBLE_RAMP_SECONDS, "renrilor.configgui.modifier_no_navigation.wobble_ramp_up_seconds", 0.0, 86400.0, 600.0),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.DECOY_INTERVAL_MIN, "renrilor.configgui.modifier_no_navigation.decoy_interval_min_ticks", 1, 72000, 400),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.DECOY_INTERVAL_MAX, "renrilor.configgui.modifier_no_navigation.decoy_interval_max_ticks", 1, 72000, 800),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.DECOY_RANGE_XZ, "renrilor.configgui.modifier_no_navigation.decoy_range_horizontal_blocks", 1.0, 1000.0, 30.0),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.DECOY_RANGE_Y, "renrilor.configgui.modifier_no_navigation.decoy_range_vertical_blocks", 1.0, 1000.0, 10.0)
        )));

        // ── modifier_random_tp ──
        list.add(new ConfigCategory("modifier_random_tp", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.RANDOM_TP_INTERVAL, "renrilor.configgui.modifier_random_tp.random_tp_interval_ticks", 20, 72000, 2400),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.RANDOM_TP_RANGE, "renrilor.configgui.modifier_random_tp.random_tp_range_blocks", 1, 10000, 100),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.RANDOM_TP_ATTEMPTS, "renrilor.configgui.modifier_random_tp.random_tp_attempts", 1, 100, 10)
        )));

        // ── modifier_time_bomb ──
        list.add(new ConfigCategory("modifier_time_bomb", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.TIME_BOMB_DURATION, "renrilor.configgui.modifier_time_bomb.time_bomb_duration_ticks", 20, 72000, 3600),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.TIME_BOMB_WARNING_THRESHOLD, "renrilor.configgui.modifier_time_bomb.time_bomb_warning_threshold_ticks", 0, 72000, 600),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.TIME_BOMB_WARNING_INTERVAL, "renrilor.configgui.modifier_time_bomb.time_bomb_warning_interval_ticks", 20, 72000, 100)
        )));

        // ── modifier_phantom_step ──
        list.add(new ConfigCategory("modifier_phantom_step", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.PHANTOM_STEP_INTERVAL_MIN, "renrilor.configgui.modifier_phantom_step.phantom_step_interval_min", 100, 72000, 800),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.PHANTOM_STEP_INTERVAL_MAX, "renrilor.configgui.modifier_phantom_step.phantom_step_interval_max", 100, 72000, 1600),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.PHANTOM_STEP_RANGE, "renrilor.configgui.modifier_phantom_step.phantom_step_range", 5, 64, 20)
        )));

        // ── modifier_soulbound ──
        list.add(new ConfigCategory("modifier_soulbound", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.SOULBOUND_MAX_DEATHS, "renrilor.configgui.modifier_soulbound.soulbound_max_deaths", 1, 10, 3)
        )));

        // ── modifier_vampirism ──
        list.add(new ConfigCategory("modifier_vampirism", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.VAMPIRISM_INTERVAL, "renrilor.configgui.modifier_vampirism.vampirism_check_interval_ticks", 1, 72000, 60),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.VAMPIRISM_DAMAGE, "renrilor.configgui.modifier_vampirism.vampirism_sunlight_damage", 0.0, 100.0, 2.0),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.VAMPIRISM_FIRE_TICKS, "renrilor.configgui.modifier_vampirism.vampirism_fire_duration_ticks", 1, 72000, 20),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.VAMPIRISM_BRIGHTNESS_THRESHOLD, "renrilor.configgui.modifier_vampirism.vampirism_brightness_threshold", 0, 15, 11)
        )));

        // ── modifier_giant ──
        list.add(new ConfigCategory("modifier_giant", List.of(
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.GIANT_SCALE, "renrilor.configgui.modifier_giant.giant_scale_additive", -10.0, 10.0, 1.0),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.GIANT_SPEED_MULTIPLIER, "renrilor.configgui.modifier_giant.giant_speed_additive", -10.0, 10.0, -0.1),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.GIANT_REACH_MULTIPLIER, "renrilor.configgui.modifier_giant.giant_reach_additive", -10.0, 10.0, 0.5),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.GIANT_STEP_HEIGHT, "renrilor.configgui.modifier_giant.giant_step_height_additive", -10.0, 10.0, 0.6)
        )));

        // ── modifier_dwarf ──
        list.add(new ConfigCategory("modifier_dwarf", List.of(
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.DWARF_SCALE, "renrilor.configgui.modifier_dwarf.dwarf_scale_additive", -10.0, 10.0, -0.5),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.DWARF_SPEED_MULTIPLIER, "renrilor.configgui.modifier_dwarf.dwarf_speed_additive", -10.0, 10.0, 0.1),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.DWARF_REACH_MULTIPLIER, "renrilor.configgui.modifier_dwarf.dwarf_reach_additive", -10.0, 10.0, -0.3),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.DWARF_STEP_HEIGHT, "renrilor.configgui.modifier_dwarf.dwarf_step_height_additive", -10.0, 10.0, -0.3)
        )));

        // ── modifiers_speed ──
        list.add(new ConfigCategory("modifiers_speed", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.SPEED_UP_RANDOM_TICK, "renrilor.configgui.modifiers_speed.speed_up_random_tick_speed", 0, 10000, 6),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.SPEED_UP_MOB_MULTIPLIER, "renrilor.configgui.modifiers_speed.speed_up_mob_speed_additive", -10.0, 10.0, 1.0),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.SPEED_UP_EFFECT_AMPLIFIER, "renrilor.configgui.modifiers_speed.speed_up_effect_amplifier", 0, 255, 1),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.HASTE_EFFECT_AMPLIFIER, "renrilor.configgui.modifiers_speed.haste_effect_amplifier", 0, 255, 0),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.SLOW_DOWN_RANDOM_TICK, "renrilor.configgui.modifiers_speed.slow_down_random_tick_speed", 0, 10000, 1),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.SLOW_DOWN_MOB_MULTIPLIER, "renrilor.configgui.modifiers_speed.slow_down_mob_speed_additive", -10.0, 10.0, -0.5),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.SLOW_DOWN_EFFECT_AMPLIFIER, "renrilor.configgui.modifiers_speed.slow_down_effect_amplifier", 0, 255, 1),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.MINING_FATIGUE_AMPLIFIER, "renrilor.configgui.modifiers_speed.mining_fatigue_amplifier", 0, 255, 0),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.SPEED_EFFECT_RANGE, "renrilor.configgui.modifiers_speed.mob_effect_range_blocks", 1.0, 1000.0, 48.0)
        )));

        // ── modifier_limited_inventory ──
        list.add(new ConfigCategory("modifier_limited_inventory", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.LIMITED_INV_SLOTS_START, "renrilor.configgui.modifier_limited_inventory.limited_inventory_slots_start", 0, 40, 9),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.LIMITED_INV_SLOTS_END, "renrilor.configgui.modifier_limited_inventory.limited_inventory_slots_end", 0, 41, 36),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.LIMITED_INV_INTERVAL, "renrilor.configgui.modifier_limited_inventory.limited_inventory_check_interval_ticks", 1, 72000, 10)
        )));

        // ── modifier_no_water_jump ──
        list.add(new ConfigCategory("modifier_no_water_jump", List.of(
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.WATER_JUMP_DOWN_VELOCITY, "renrilor.configgui.modifier_no_water_jump.water_jump_downward_velocity", -10.0, 10.0, -0.3)
        )));

        // ── modifier_phantoms ──
        list.add(new ConfigCategory("modifier_phantoms", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.PHANTOMS_INTERVAL, "renrilor.configgui.modifier_phantoms.phantoms_spawn_interval_ticks", 20, 72000, 3600),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.PHANTOMS_MIN_COUNT, "renrilor.configgui.modifier_phantoms.phantoms_min_count", 0, 100, 1),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.PHANTOMS_MAX_COUNT, "renrilor.configgui.modifier_phantoms.phantoms_max_count", 0, 100, 2),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.PHANTOMS_SPAWN_RANGE, "renrilor.configgui.modifier_phantoms.phantoms_spawn_range_blocks", 1, 1000, 10)
        )));

        // ── modifier_gravity ──
        list.add(new ConfigCategory("modifier_gravity", List.of(
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.GRAVITY_VALUE, "renrilor.configgui.modifier_gravity.gravity_value", 0.0, 10.0, 0.16)
        )));

        // ── modifier_parasites ──
        list.add(new ConfigCategory("modifier_parasites", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.PARASITES_INTERVAL, "renrilor.configgui.modifier_parasites.parasites_spawn_interval_ticks", 20, 72000, 1200),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.PARASITES_MIN_COUNT, "renrilor.configgui.modifier_parasites.parasites_min_count", 0, 100, 1),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.PARASITES_MAX_COUNT, "renrilor.configgui.modifier_parasites.parasites_max_count", 0, 100, 2),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.PARASITES_SPAWN_RANGE, "renrilor.configgui.modifier_parasites.parasites_spawn_range_blocks", 1, 1000, 4),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.PARASITES_LIFESPAN, "renrilor.configgui.modifier_parasites.parasites_lifespan_ticks", 1, 72000, 400)
        )));

        // ── modifier_fracture ──
        list.add(new ConfigCategory("modifier_fracture", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.FRACTURE_INTERVAL, "renrilor.configgui.modifier_fracture.fracture_interval_ticks", 20, 72000, 1800),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.FRACTURE_RANGE_XZ, "renrilor.configgui.modifier_fracture.fracture_range_horizontal_blocks", 1, 100, 5),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.FRACTURE_RANGE_Y, "renrilor.configgui.modifier_fracture.fracture_range_vertical_blocks", 1, 100, 3),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.FRACTURE_PROBABILITY, "renrilor.configgui.modifier_fracture.fracture_block_probability", 0.0, 1.0, 0.1)
        )));

        // ── modifier_organic_only ──
        list.add(new ConfigCategory("modifier_organic_only", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.ORGANIC_ONLY_INTERVAL, "renrilor.configgui.modifier_organic_only.organic_only_check_interval_ticks", 1, 72000, 20)
        )));

        // ── modifier_inventory_chaos ──
        list.add(new ConfigCategory("modifier_inventory_chaos", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.INVENTORY_CHAOS_INTERVAL, "renrilor.configgui.modifier_inventory_chaos.inventory_chaos_interval_ticks", 20, 72000, 1200)
        )));

        // ── modifier_glass_step ──
        list.add(new ConfigCategory("modifier_glass_step", List.of(
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.GLASS_STEP_THRESHOLD, "renrilor.configgui.modifier_glass_step.glass_step_distance_threshold", 0.0, 1.0, 0.01),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.GLASS_STEP_COUNT, "renrilor.configgui.modifier_glass_step.glass_step_break_interval", 1, 100, 4)
        )));

        // ── modifier_silence ──
        list.add(new ConfigCategory("modifier_silence", List.of(
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.SILENCE_VOLUME, "renrilor.configgui.modifier_silence.silence_master_volume", 0.0, 1.0, 0.05)
        )));

        // ── modifier_void_bound ──
        list.add(new ConfigCategory("modifier_void_bound", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.VOID_BOUND_RADIUS, "renrilor.configgui.modifier_void_bound.void_bound_radius", 0, 100000, 500)
        )));

        // ── modifier_haunted ──
        list.add(new ConfigCategory("modifier_haunted", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.HAUNTED_COOLDOWN_MIN, "renrilor.configgui.modifier_haunted.haunted_cooldown_min_ticks", 20, 72000, 100),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.HAUNTED_COOLDOWN_MAX, "renrilor.configgui.modifier_haunted.haunted_cooldown_max_ticks", 20, 72000, 300),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.HAUNTED_POSSESSION_DURATION_MIN, "renrilor.configgui.modifier_haunted.haunted_possession_duration_min_ticks", 10, 72000, 60),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.HAUNTED_POSSESSION_DURATION_MAX, "renrilor.configgui.modifier_haunted.haunted_possession_duration_max_ticks", 10, 72000, 140),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.HAUNTED_DAMAGE_PER_TICK, "renrilor.configgui.modifier_haunted.haunted_damage_per_tick", 0.0, 10.0, 0.5),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.HAUNTED_EFFECTS_AMPLIFIER, "renrilor.configgui.modifier_haunted.haunted_effects_amplifier", 0, 4, 0),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.HAUNTED_EFFECT_INTERVAL_TICKS, "renrilor.configgui.modifier_haunted.haunted_effect_interval_ticks", 5, 200, 40)
        )));

        // ── modifier_slow_swim ──
        list.add(new ConfigCategory("modifier_slow_swim", List.of(
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.SLOW_SWIM_SPEED, "renrilor.configgui.modifier_slow_swim.slow_swim_speed_multiplier", 0.0, 1.0, 0.1)
        )));

        // ── modifier_chunk_eater ──
        list.add(new ConfigCategory("modifier_chunk_eater", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.CHUNK_EATER_INTERVAL_MIN, "renrilor.configgui.modifier_chunk_eater.chunk_eater_interval_min_ticks", 100, 72000, 600),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.CHUNK_EATER_INTERVAL_MAX, "renrilor.configgui.modifier_chunk_eater.chunk_eater_interval_max_ticks", 100, 72000, 1800),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.CHUNK_EATER_RADIUS, "renrilor.configgui.modifier_chunk_eater.chunk_eater_radius_chunks", 1, 16, 2),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.CHUNK_EATER_WARNING_TICKS, "renrilor.configgui.modifier_chunk_eater.chunk_eater_warning_ticks", 20, 200, 40)
        )));

        // ── modifier_random_drops ──
        list.add(new ConfigCategory("modifier_random_drops", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.RANDOM_DROPS_MIN_COUNT, "renrilor.configgui.modifier_random_drops.random_drops_min_count", 1, 64, 1),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.RANDOM_DROPS_MAX_COUNT, "renrilor.configgui.modifier_random_drops.random_drops_max_count", 1, 64, 1),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.RANDOM_DROPS_ENCHANT_CHANCE, "renrilor.configgui.modifier_random_drops.random_drops_enchant_chance", 0.0, 1.0, 0.3),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.RANDOM_DROPS_ENCHANT_MAX_LEVEL, "renrilor.configgui.modifier_random_drops.random_drops_enchant_max_level", 1, 10, 5)
        )));

        // ── modifier_invisible_hostiles ──
        list.add(new ConfigCategory("modifier_invisible_hostiles", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.INVISIBLE_HOSTILES_LINGER_DURATION, "renrilor.configgui.modifier_invisible_hostiles.invisible_hostiles_linger_duration_ticks", 0, 72000, 0)
        )));

        // ── timer_multipliers ──
        list.add(new ConfigCategory("timer_multipliers", List.of(
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.SPEED_UP_TIMER_MULTIPLIER, "renrilor.configgui.timer_multipliers.speed_up_timer_multiplier", 0.01, 100.0, 2.0),
                new ConfigEntry(EntryType.DOUBLE_RANGE, ChallengeConfig.SLOW_DOWN_TIMER_MULTIPLIER, "renrilor.configgui.timer_multipliers.slow_down_timer_multiplier", 0.01, 100.0, 0.5)
        )));

        // ── roulette_animation ──
        list.add(new ConfigCategory("roulette_animation", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.ITEM_ROULETTE_SPIN_COUNT, "renrilor.configgui.roulette_animation.item_roulette_spin_count", 3, 500, 35),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.ITEM_ROULETTE_TICKS, "renrilor.configgui.roulette_animation.item_roulette_animation_ticks", 5, 500, 70),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.MODIFIER_ROULETTE_SPIN_COUNT, "renrilor.configgui.roulette_animation.modifier_roulette_spin_count", 3, 500, 30),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.MODIFIER_ROULETTE_TICKS, "renrilor.configgui.roulette_animation.modifier_roulette_animation_ticks", 5, 500, 65)
        )));

        // ── gui_drum ──
        list.add(new ConfigCategory("gui_drum", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.DRUM_LEFT_OFFSET, "renrilor.configgui.gui_drum.drum_left_offset_from_center", -1000, 0, -95),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.DRUM_WIDTH, "renrilor.configgui.gui_drum.drum_total_width", 10, 2000, 190),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.DRUM_TOP, "renrilor.configgui.gui_drum.drum_top_position", 0, 2000, 35),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.DRUM_BOTTOM_OFFSET, "renrilor.configgui.gui_drum.drum_bottom_offset", 0, 2000, 60),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.SLOT_SPACING, "renrilor.configgui.gui_drum.drum_slot_spacing", 5, 200, 30),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.FADE_HEIGHT, "renrilor.configgui.gui_drum.drum_fade_height", 1, 200, 12)
        )));

        // ── gui_grids ──
        list.add(new ConfigCategory("gui_grids", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.ITEM_GRID_COLS, "renrilor.configgui.gui_grids.item_grid_columns", 1, 20, 8),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.ITEM_GRID_CELL, "renrilor.configgui.gui_grids.item_grid_cell_size", 10, 200, 40),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.ITEM_GRID_TOP, "renrilor.configgui.gui_grids.item_grid_top_position", 0, 2000, 55),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.MOD_GRID_COLS, "renrilor.configgui.gui_grids.modifier_grid_columns", 1, 20, 5),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.MOD_GRID_CELL, "renrilor.configgui.gui_grids.modifier_grid_cell_size", 10, 200, 64),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.MOD_GRID_TOP, "renrilor.configgui.gui_grids.modifier_grid_top_position", 0, 2000, 55)
        )));

        // ── gui_pause_panel ──
        list.add(new ConfigCategory("gui_pause_panel", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.PAUSE_PANEL_WIDTH, "renrilor.configgui.gui_pause_panel.pause_panel_width", 50, 2000, 400),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.PAUSE_BUTTON_GAP, "renrilor.configgui.gui_pause_panel.pause_button_gap", 1, 200, 24)
        )));

        // ── confetti ──
        list.add(new ConfigCategory("confetti", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.CONFETTI_COUNT, "renrilor.configgui.confetti.confetti_particle_count", 0, 1000, 60)
        )));

        // ── chaos_settings ──
        list.add(new ConfigCategory("chaos_settings", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.CHAOS_SETTINGS_MIN, "renrilor.configgui.chaos_settings.chaos_settings_min_count", 1, 10, 2),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.CHAOS_SETTINGS_MAX, "renrilor.configgui.chaos_settings.chaos_settings_max_count", 1, 10, 3)
        )));

        // ── item_filters ──
        list.add(new ConfigCategory("item_filters", List.of(
                new ConfigEntry(EntryType.BOOLEAN, ChallengeConfig.FILTER_SPAWN_EGGS, "renrilor.configgui.item_filters.filter_spawn_eggs", true)
        )));

        // ── hud_theme ──
        list.add(new ConfigCategory("hud_theme", List.of(
                new ConfigEntry(EntryType.THEME, ChallengeConfig.HUD_THEME, "renrilor.configgui.hud_theme.hud_theme", "classic")
        )));

        // ── timer (HUD timer + panel drag) ──
        list.add(new ConfigCategory("timer", List.of(
                new ConfigEntry(EntryType.TIMER_DRAG, null, "renrilor.configgui.timer", "")
        )));

        // ── race_mode ──
        list.add(new ConfigCategory("race_mode", List.of(
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.RACE_MIN_PLAYERS, "renrilor.configgui.race_mode.race_min_players", 1, 100, 2),
                new ConfigEntry(EntryType.INT_RANGE, ChallengeConfig.RACE_COUNTDOWN_SECONDS, "renrilor.configgui.race_mode.race_countdown_seconds", 1, 30, 3)
        )));

        // ── blacklist_items ──
        list.add(new ConfigCategory("blacklist_items", List.of(
                new ConfigEntry(EntryType.BLACKLIST_ITEMS, null, "renrilor.configgui.blacklist_items", "")
        )));

        // ── blacklist_modifiers ──
        list.add(new ConfigCategory("blacklist_modifiers", List.of(
                new ConfigEntry(EntryType.BLACKLIST_MODIFIERS, null, "renrilor.configgui.blacklist_modifiers", "")
        )));

        // A fresh list is built per screen instance, so the ConfigEntry records are not shared
        // between screens.
        return list;
    }

    // ── Card Widget (category button in top-level grid) ──
    class CardWidget extends AbstractWidget {
        /**
         * index is the card's position among the filtered cards. It sets the entrance delay at 60
         * ms per card, so card 5 starts fading in 300 ms after the screen opens.
         */
        final ConfigCategory category;
        final int index;
        CardWidget(int x, int y, int w, int h, ConfigCategory category, int index) {
            // The message is the translated button label. renderWidget fetches the same key again
            // when it draws.
            super(x, y, w, h, Component.translatable("renrilor.configgui." + category.slug + ".button"));
            this.category = category;
            this.index = index;
        }
        @Override
        public void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
            // Elapsed time is measured from the enclosing screen's openTime, so every card
            // animates off the same clock and a later index only shifts its start.
            long elapsed = System.currentTimeMillis() - openTime;
            float delay = index * 60f;
            float t = Math.max(0, Math.min(1, (elapsed - delay) / StyleConstants.ENTRANCE_MS));
            float ease = AnimationHelper.easeOutCubic(t);
            // Alphas scale with the eased progress. At ease 0.5 the background alpha is
            // (int)(0.5*0xBB) = 0x5D and the text alpha is 0x7F. The card also sits 15 px below
            // its slot, easing up to 0 offset at ease 1.
            int a = (int) (ease * 0xBB);
            int borderA = (int) (ease * 0x44);
            int textA = (int) (ease * 0xFF);
            int slideY = (int) ((1 - ease) * 30);
            int drawY = getY() + slideY;
            int drawX = getX();
            // Hover is tested against the drawn rectangle, which includes the slide offset, not
            // the widget's logical bounds. During the entrance the highlight follows what the user
            // sees.
            boolean hovered = mouseX >= drawX && mouseX <= drawX + width
                    && mouseY >= drawY && mouseY <= drawY + height;

            // Background
            int bgColor = a << 24 | StyleConstants.BG_DARK;
            // The alpha byte is shifted into the top 8 bits and ORed with the RGB constant, so the
            // constant must have no alpha bits of its own.
            gui.fill(drawX, drawY, drawX + width, drawY + height, bgColor);
            // Border gold
            int borderColor = borderA << 24 | StyleConstants.GOLD;
            // The border is four 1 px fills: top, bottom, left and right.
            gui.fill(drawX, drawY, drawX + width, drawY + 1, borderColor);
            gui.fill(drawX, drawY + height - 1, drawX + width, drawY + height, borderColor);
            gui.fill(drawX, drawY, drawX + 1, drawY + height, borderColor);
            gui.fill(drawX + width - 1, drawY, drawX + width, drawY + height, borderColor);
            // Hover gold tint
            if (hovered) {
                // The pulse swings between 0.02 and 0.18 of full alpha, which is roughly 5 to 45
                // out of 255. The sine of the wall clock makes the gold tint breathe while
                // hovered.
                float pulse = 0.1f + 0.08f * (float) Math.sin(System.currentTimeMillis() * 0.006);
                int hl = (int) (pulse * 255);
                gui.fill(drawX, drawY, drawX + width, drawY + height, hl << 24 | StyleConstants.GOLD);
            }
            // Text title - scroll if too wide
            int textColor = textA << 24 | (hovered ? StyleConstants.WHITE : StyleConstants.GRAY_LIGHT);
            // The label is re-translated each frame, so a language change shows without rebuilding
            // the card.
            String label = Component.translatable("renrilor.configgui." + category.slug + ".button").getString();
            int textW = font.width(label);
            int viewW = width - 10;
            // When the label is wider than the 130 px text area, it scrolls back and forth. For a
            // 200 px label the excess is 70, and the cycle is max(3000, 2800) = 3000 ms. The
            // offset follows (1 - cos)/2, easing from 0 to 70 px at 1.5 s and back.
            if (textW > viewW) {
                int excess = textW - viewW;
                double cycleMs = Math.max(3000, excess * 40.0);
                double angle = (System.currentTimeMillis() % cycleMs) / cycleMs * 2.0 * Math.PI;
                int scrollOffset = (int)(excess * (1.0 - Math.cos(angle)) / 2.0);
                // The scissor keeps the scrolling label inside the card's 5 px side margins.
                gui.enableScissor(drawX + 5, drawY, drawX + 5 + viewW, drawY + height);
                gui.drawString(font, label, drawX + 5 - scrollOffset, drawY + 12, textColor, true);
                gui.disableScissor();
            } else {
                // A short label is centred horizontally. Both branches draw 12 px below the card
                // top.
                gui.drawString(font, label, drawX + (width - font.width(label)) / 2, drawY + 12, textColor, true);
            }
            // Entry count
            int count = category.entries.size();
            // The count is the number of ConfigEntry records. The timer and blacklist categories
            // each show 1, even though they open a single large widget.
            String countText = count + " " + Component.translatable("renrilor.configgui.entry_count").getString();
            gui.drawString(font, countText, drawX + 6, drawY + height - 14, (textA << 24) | StyleConstants.GRAY_DARK, false);
        }
        @Override
        public void onClick(double mouseX, double mouseY) {
            // A click anywhere on the card opens its category. clicked has already rejected the
            // part hidden under the header.
            enterCategory(category);
        }
        @Override
        protected boolean clicked(double mouseX, double mouseY) {
            // The part of a card scrolled under the header is clipped away, so it takes no clicks.
            return mouseY >= HEADER_BOTTOM && super.clicked(mouseX, mouseY);
        }
        @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
    }

    // ── Entry Widget ──
    static class EntryWidget {
        /**
         * This is a plain holder the screen fills in buildEditView. The screen draws the label
         * itself, and only widget is added to the screen's widget lists.
         */
        String label;
        String tooltip; // info text for hover tooltip
        ConfigEntry entry;
        /**
         * y is the unscrolled layout position. The screen draws at y - editViewScrollY and places
         * the edit widget 14 px below that.
         */
        int x;
        int y;
        int width;
        String valueText;
        AbstractWidget widget; // edit widget (slider, button, EditBox)
        /**
         * changed is computed once when the view is built. A slider moved afterwards does not
         * update the gold dot until the view is rebuilt.
         */
        boolean changed; // true if value differs from default
        /**
         * A value of 0 means the entry is not hovered. render records the first hovered frame here
         * and fades the tooltip in from it.
         */
        long tooltipStartTime; // when hover started
        /**
         * These are marquee state written each frame by renderEditContents for labels wider than
         * their space.
         */
        double scrollOffset;
        boolean scrolling;
        /**
         * A random offset of up to 100000 ms is added to the marquee clock, so long labels in one
         * category do not scroll in step.
         */
        long phaseShift;
    }

    // ── Minecraft-style slider for INT_RANGE ──
    class IntSlider extends AbstractWidget {
        /**
         * min and max are copied from the entry's int range. progress is the knob's fraction
         * between them, and the stored value is min plus progress times the span, rounded.
         */
        final ConfigEntry entry;
        final int min;
        final int max;
        /**
         * progress stays within 0 to 1, because updateFromMouse clamps the mouse fraction.
         */
        double progress; // 0~1

        IntSlider(int x, int y, int w, int h, ConfigEntry entry, int value) {
            super(x, y, w, h, Component.literal(String.valueOf(value)));
            this.entry = entry;
            this.min = entry.minInt();
            this.max = entry.maxInt();
            // The starting knob position comes from the current value. Value 5 in a 0 to 1000
            // range gives progress 0.005, about 1 px of fill on a 200 px slider.
            this.progress = (double) (value - min) / (max - min);
        }

        @Override
        public void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
            // Background
            int bgColor = 0x33000000;
            // A translucent black base sits under the gold fill.
            gui.fill(getX(), getY(), getX() + width, getY() + height, bgColor);
            // Filled portion
            int fillW = (int) (progress * width);
            // The fill and border colours brighten when the slider is hovered or has keyboard
            // focus, for example after a Tab.
            int fillColor = isHoveredOrFocused() ? 0x44FFD700 : 0x33DAA520;
            gui.fill(getX(), getY(), getX() + fillW, getY() + height, fillColor);
            // Border
            int borderColor = isHoveredOrFocused() ? 0x88DAA520 : 0xFFDAA520;
            // The border is four 1 px strips, the same pattern as the cards.
            gui.fill(getX(), getY(), getX() + width, getY() + 1, borderColor);
            gui.fill(getX(), getY() + height - 1, getX() + width, getY() + height, borderColor);
            gui.fill(getX(), getY(), getX() + 1, getY() + height, borderColor);
            gui.fill(getX() + width - 1, getY(), getX() + width, getY() + height, borderColor);
            // Knob
            int knobX = getX() + fillW - 3;
            // The knob is 6 px wide and centred on the fill edge, inset 2 px top and bottom.
            gui.fill(knobX, getY() + 2, knobX + 6, getY() + height - 2, 0xFFFFD700);
            // Value text - left-aligned
            int val = min + (int) Math.round(progress * (max - min)); // rounded as the stored value is
            String text = String.valueOf(val);
            int tx = getX() + 4;
            // The value text is centred vertically in the slider height.
            int ty = getY() + (height - font.lineHeight) / 2;
            gui.drawString(font, text, tx, ty, 0xFFFFFFFF, true);
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            // A single click jumps the knob and the stored value to the click position; dragging
            // is not required.
            updateFromMouse(mouseX);
        }

        @Override
        public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
            // Returning true keeps the drag with this slider. Each drag event writes a new value.
            updateFromMouse(mouseX);
            return true;
        }

        private void updateFromMouse(double mouseX) {
            // The mouse x becomes a clamped fraction of the width. On a 200 px slider with range 0
            // to 1000, a point 50 px in gives 0.25 and stores 250. A point left of the slider
            // clamps to 0 and stores the minimum.
            progress = Math.max(0, Math.min(1, (mouseX - getX()) / width));
            int val = min + (int) Math.round(progress * (max - min));
            ((ModConfigSpec.IntValue) entry.configValue()).set(val);
            // The message is kept in step with the stored value, as it is set in the constructor.
            setMessage(Component.literal(String.valueOf(val)));
        }

        @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
    }

    /**
     * This works like IntSlider but stores the unrounded double. Only the display is rounded to
     * two decimals, so a value shown as 1.50 may be stored as 1.4987.
     */
    class DoubleSlider extends AbstractWidget {
        final ConfigEntry entry;
        final double min;
        final double max;
        double progress;

        DoubleSlider(int x, int y, int w, int h, ConfigEntry entry, double value) {
            super(x, y, w, h, Component.literal(String.format("%.2f", value)));
            this.entry = entry;
            this.min = entry.minDouble();
            this.max = entry.maxDouble();
            // The knob starts from the current value. With range -10 to 10 and value 1.0, progress
            // is 11/20 = 0.55.
            this.progress = (value - min) / (max - min);
        }

        @Override
        public void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
            // Background
            int bgColor = 0x33000000;
            gui.fill(getX(), getY(), getX() + width, getY() + height, bgColor);
            // Filled portion
            int fillW = (int) (progress * width);
            int fillColor = isHoveredOrFocused() ? 0x44FFD700 : 0x33DAA520;
            gui.fill(getX(), getY(), getX() + fillW, getY() + height, fillColor);
            // Border
            int borderColor = isHoveredOrFocused() ? 0x88DAA520 : 0xFFDAA520;
            gui.fill(getX(), getY(), getX() + width, getY() + 1, borderColor);
            gui.fill(getX(), getY() + height - 1, getX() + width, getY() + height, borderColor);
            gui.fill(getX(), getY(), getX() + 1, getY() + height, borderColor);
            gui.fill(getX() + width - 1, getY(), getX() + width, getY() + height, borderColor);
            // Knob
            int knobX = getX() + fillW - 3;
            gui.fill(knobX, getY() + 2, knobX + 6, getY() + height - 2, 0xFFFFD700);
            // Value text - left-aligned
            double val = min + progress * (max - min);
            // The value is shown with two decimals, matching the text the constructor and
            // updateFromMouse give the message.
            String text = String.format("%.2f", val);
            int tx = getX() + 4;
            int ty = getY() + (height - font.lineHeight) / 2;
            gui.drawString(font, text, tx, ty, 0xFFFFFFFF, true);
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            updateFromMouse(mouseX);
        }

        @Override
        public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
            updateFromMouse(mouseX);
            return true;
        }

        private void updateFromMouse(double mouseX) {
            // Range -10 to 10 and a click 55% across the width stores -10 + 0.55*20 = 1.0.
            progress = Math.max(0, Math.min(1, (mouseX - getX()) / width));
            double val = min + progress * (max - min);
            ((ModConfigSpec.DoubleValue) entry.configValue()).set(val);
            // The message is refreshed with the same two-decimal format as the drawn text.
            setMessage(Component.literal(String.format("%.2f", val)));
        }

        @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
    }

    // ── Toggle Grid Widget (scrollable grid of item/modifier icons) ──
    class ToggleGridWidget extends AbstractWidget {
        /**
         * allIcons holds every item or modifier. filteredIcons holds the subset passing the
         * filter, in the same order. Indices used for drawing, hovering and clicking refer to
         * filteredIcons.
         */
        final List<ToggleIcon> allIcons;
        List<ToggleIcon> filteredIcons;
        final int cols, cellSize, gap;
        final boolean isModifier;
        /**
         * The scroll is counted in pixels from the top of the grid, and can reach at most the
         * content height minus the widget height plus 10.
         */
        int scrollOffset = 0; // pixels scrolled
        /**
         * This is -1 when no cell is hovered. Each render pass recomputes it, and it feeds the
         * tooltip lines.
         */
        int hoveredIndex = -1;
        /**
         * The grid keeps its own entrance clock set at construction. Each rebuild of the blacklist
         * view therefore replays the staggered fade-in.
         */
        long openTime = System.currentTimeMillis();
        String filter = "";
        /**
         * This is null when nothing is hovered. Otherwise it holds the icon name and its enabled
         * or disabled status, ready for the screen to draw.
         */
        List<String> tooltipLines;

        ToggleGridWidget(int x, int y, int w, int h, List<ToggleIcon> icons, int cols, int cellSize, int gap, boolean isModifier) {
            super(x, y, w, h, Component.literal(""));
            this.allIcons = icons;
            this.filteredIcons = new ArrayList<>(icons);
            this.cols = cols;
            this.cellSize = cellSize;
            this.gap = gap;
            this.isModifier = isModifier;
        }

        /**
         * The filter rebuilds filteredIcons from allIcons. The caller passes lower case text, and
         * an empty string restores every icon.
         */
        void setFilter(String f) {
            filter = f;
            filteredIcons = new ArrayList<>();
            for (ToggleIcon ti : allIcons) {
                // An icon matches if the query occurs in its searchKey or in its lower-cased
                // display name. For items the searchKey is the registry path, so "sword" matches
                // by path or by name.
                if (f.isEmpty() || ti.searchKey().contains(f) || ti.displayName().toLowerCase().contains(f))
                    filteredIcons.add(ti);
            }
            // The scroll jumps back to the top, since the old offset may exceed the shorter
            // filtered list.
            scrollOffset = 0;
        }

        @Override
        public void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
            // hoveredIndex is cleared first, so a cell only counts as hovered if this frame's loop
            // finds the mouse over it.
            hoveredIndex = -1;
            long elapsed = System.currentTimeMillis() - openTime;
            float t = Math.max(0, Math.min(1, elapsed / 300f));
            float ease = AnimationHelper.easeOutCubic(t);

            // These are ceiling rows. With 8 columns, 36 px cells and 4 px gaps, 20 icons make 3
            // rows and a content height of 3*40 - 4 = 116 px.
            int rows = (filteredIcons.size() + cols - 1) / cols;
            int totalH = rows * (cellSize + gap) - gap;
            // The 10 px of slack lets the last row scroll clear of the bottom edge. A 100 px tall
            // grid with 116 px of content may scroll 26 px.
            int maxScroll = Math.max(0, totalH - height + 10);
            // This is the first row touched by the current scroll. An offset of 50 px with a 40 px
            // stride starts drawing at row 1.
            int visibleStart = scrollOffset / (cellSize + gap);
            // This is enough rows to cover the height plus one partial row at each edge. At 100 px
            // and a 40 px stride that is 3 + 1 = 4 rows.
            int visibleRows = (height + cellSize + gap - 1) / (cellSize + gap) + 1;

            // The scissor clips partly scrolled rows at the grid's top and bottom edges.
            gui.enableScissor(getX(), getY(), getX() + width, getY() + height);

            for (int r = 0; r < visibleRows; r++) {
                int rowIdx = visibleStart + r;
                // A row index cannot be negative, since scrollOffset never is. This skip only
                // guards the arithmetic.
                if (rowIdx < 0) continue;
                for (int c = 0; c < cols; c++) {
                    int idx = rowIdx * cols + c;
                    // Only the last row can be short. Breaking leaves its remaining columns empty.
                    if (idx >= filteredIcons.size()) break;
                    ToggleIcon ti = filteredIcons.get(idx);
                    int cx = getX() + c * (cellSize + gap);
                    // The row's screen y is shifted up by the part of the scroll inside one row.
                    // At a 50 px scroll that shift is 10 px.
                    int cy = getY() + r * (cellSize + gap) - (scrollOffset % (cellSize + gap));

                    // Stagger animation - entrance
                    int entryDelay = idx * 20;
                    // Each cell's fade-in starts 20 ms after the previous index and lasts 250 ms.
                    // Icon 10 therefore begins at 200 ms and is fully shown at 450 ms.
                    float entryT = Math.max(0, Math.min(1, (elapsed - entryDelay) / 250f));
                    float entryEase = AnimationHelper.easeOutCubic(entryT);
                    int slideY = (int) ((1 - entryEase) * 20);
                    int drawY = cy + slideY;
                    float alpha = entryEase;

                    // Hover uses the drawn cell, including the entrance slide, so it matches what
                    // the user sees.
                    boolean hovered = mouseX >= cx && mouseX <= cx + cellSize && mouseY >= drawY && mouseY <= drawY + cellSize;

                    // Background
                    int bgA = (int) (alpha * 0x66);
                    // Blacklisted cells use a fixed reddish colour. Others use a dark grey whose
                    // alpha follows the entrance.
                    int bgColor = ti.blacklisted() ? 0x44442222 : (bgA << 24 | 0x222222);
                    gui.fill(cx, drawY, cx + cellSize, drawY + cellSize, bgColor);

                    // Border
                    int borderA = (int) (alpha * 0xAA);
                    // Colour choice runs in order: hovered and blacklisted, then hovered, then
                    // blacklisted, then plain. The non-hovered colours carry the entrance alpha.
                    int borderColor = hovered && ti.blacklisted() ? 0xFF5555
                            : hovered ? 0x55FF55
                            : ti.blacklisted() ? (borderA << 24 | 0x993333)
                            : (borderA << 24 | 0x555555);
                    // The cell frame is 2 px thick on each side.
                    gui.fill(cx, drawY, cx + cellSize, drawY + 2, borderColor);
                    gui.fill(cx, drawY + cellSize - 2, cx + cellSize, drawY + cellSize, borderColor);
                    gui.fill(cx, drawY, cx + 2, drawY + cellSize, borderColor);
                    gui.fill(cx + cellSize - 2, drawY, cx + cellSize, drawY + cellSize, borderColor);

                    // Item icon
                    if (alpha > 0.01f) {
                        // Both branches cast icon to Item, so every ToggleIcon must carry an Item:
                        // the modifier's icon item or the registry item itself.
                        if (isModifier) {
                            net.minecraft.world.item.Item iconItem = (net.minecraft.world.item.Item) ti.icon();
                            gui.renderFakeItem(new net.minecraft.world.item.ItemStack(iconItem), cx + (cellSize - 16) / 2, drawY + (cellSize - 16) / 2);
                        } else {
                            net.minecraft.world.item.Item item = (net.minecraft.world.item.Item) ti.icon();
                            gui.renderFakeItem(new net.minecraft.world.item.ItemStack(item), cx + (cellSize - 16) / 2, drawY + (cellSize - 16) / 2);
                        }
                    }

                    // Blacklisted overlay
                    if (ti.blacklisted()) {
                        int overlayA = (int)(alpha * 0x55);
                        // A dark red wash sits over disabled cells, on top of the icon.
                        gui.fill(cx, drawY, cx + cellSize, drawY + cellSize, overlayA << 24 | 0x330000);
                        // Red X
                        int lx = cx + cellSize - 10, ly = drawY + 2;
                        int markA = (int)(alpha * 255);
                        // The corner marks are drawn 10 px in from the cell's right edge: a red
                        // cross for blacklisted icons and a green check for allowed ones.
                        gui.drawString(font, "\u2716", lx, ly, (markA << 24) | 0xFF5555, false);
                    } else {
                        // Green check
                        int lx = cx + cellSize - 10, ly = drawY + 2;
                        int markA = (int)(alpha * 255);
                        gui.drawString(font, "\u2714", lx, ly, (markA << 24) | 0x55FF55, false);
                    }

                    // Hover efek
                    if (hovered && !showResetConfirm) {
                        // Adding idx to the sine phase gives each cell its own pulse timing.
                        float pulse = 0.12f + 0.08f * (float) Math.sin(System.currentTimeMillis() * 0.005 + idx);
                        int hl = (int) (pulse * 255);
                        gui.fill(cx, drawY, cx + cellSize, drawY + cellSize, hl << 24 | StyleConstants.WHITE);
                    }

                    // While the reset dialog is open, hover is suppressed, so no tooltip appears
                    // under it.
                    if (hovered && !showResetConfirm) hoveredIndex = idx;
                }
            }

            // The scissor is closed before the scrollbar, which sits on the right edge inside the
            // bounds anyway.
            gui.disableScissor();

            // Scrollbar
            if (totalH > height) {
                // The bar height is proportional to the visible share, with a minimum of 20 px. A
                // 100 px grid over 400 px of content gets a 25 px bar.
                int barH = Math.max(20, height * height / totalH);
                // The bar's top moves in step with scrollOffset over maxScroll. This is drawn only
                // when content exceeds the height, which also makes maxScroll positive.
                int barY = getY() + (height - barH) * scrollOffset / maxScroll;
                gui.fill(getX() + width - 4, barY, getX() + width - 1, barY + barH, 0x88FFFFFF);
            }

            // Tooltip
            if (hoveredIndex >= 0 && hoveredIndex < filteredIcons.size()) {
                // The first line is the name, with the section-sign code for white. The second is
                // the translated status.
                ToggleIcon ti = filteredIcons.get(hoveredIndex);
                String statusKey = ti.blacklisted() ? "renrilor.configgui.blacklist_disabled" : "renrilor.configgui.blacklist_enabled";
                tooltipLines = List.of("§f" + ti.displayName(), Component.translatable(statusKey).getString());
            } else {
                tooltipLines = null;
            }
        }

        /**
         * The screen's render reads this after the widgets are drawn, so the tooltip lies above
         * them.
         */
        List<String> getTooltip() { return tooltipLines; }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Clicks outside the grid return false and fall through to the other widgets, such as
            // the search box above it.
            if (!isMouseOver(mouseX, mouseY)) return false;
            // Hangi ikon tiklandi?
            int subOffset = scrollOffset % (cellSize + gap);
            // The click is mapped back to a cell with the same stride the render uses. At scroll
            // 50 px, a click 35 px below the top gives subOffset 10, visibleRow (35+10)/40 = 1 and
            // actual row 2.
            int visibleStart = scrollOffset / (cellSize + gap);
            int col = (int)((mouseX - getX()) / (cellSize + gap));
            int visibleRow = (int)((mouseY - getY() + subOffset) / (cellSize + gap));
            int actualRow = visibleStart + visibleRow;
            int idx = actualRow * cols + col;
            // Clicks in the empty space right of the last column give a column of cols or more and
            // are ignored.
            if (col < 0 || col >= cols) return false;
            if (idx < 0 || idx >= filteredIcons.size()) return false;
            int cx = getX() + col * (cellSize + gap);
            int cy = getY() + visibleRow * (cellSize + gap) - subOffset;
            // The click must land inside the 36 px cell, not the 4 px gap. A click at x offset 38
            // maps to column 0 but lies past the cell's right edge, so it returns false.
            if (mouseX < cx || mouseX > cx + cellSize || mouseY < cy || mouseY > cy + cellSize) return false;

            ToggleIcon ti = filteredIcons.get(idx);
            boolean newState;
            if (isModifier) {
                // BlacklistConfig flips the stored state and returns the new blacklisted flag,
                // which becomes the icon's state.
                newState = BlacklistConfig.toggleModifier(ti.id());
            } else {
                newState = BlacklistConfig.toggleItem(ti.id());
            }

            // The replacement keeps every field but the flag and is stored at the same filtered
            // index, so the cell redraws at once.
            ToggleIcon updated = new ToggleIcon(ti.id(), ti.icon(), newState, ti.displayName(), ti.searchKey());
            filteredIcons.set(idx, updated);
            // also update allIcons for search
            int ai = allIcons.indexOf(ti);
            // allIcons is updated too, so clearing or changing the filter later shows the new
            // state. indexOf finds the old record by equality of all its fields.
            if (ai >= 0) allIcons.set(ai, updated);
            return true;
        }

        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
            // The scroll limit is recomputed from the current filtered count, so it tracks the
            // filter.
            if (!isMouseOver(mouseX, mouseY)) return false;
            int rows = (filteredIcons.size() + cols - 1) / cols;
            int totalH = rows * (cellSize + gap) - gap;
            int maxScroll = Math.max(0, totalH - height + 10);
            // One wheel notch moves two rows. With scrollY 1 and a 40 px stride, the offset drops
            // 80 px, clamped to 0 through maxScroll.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) scrollY * (cellSize + gap) * 2));
            return true;
        }

        @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
    }

    /**
     * Only the first character is upper-cased and the rest is kept. A config value "classic" shows
     * as "Classic", while an enum name "CLASSIC" stays "CLASSIC".
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * This is static, so it outlives the screen instance. A value of -1 means no preview is drawn.
     * Otherwise it is the HUDTheme ordinal shown in the hud_theme category's preview box.
     */
    private static int previewThemeOrdinal = -1;

    /**
     * Names match regardless of case. An unknown theme name falls back to ordinal 0, the first
     * HUDTheme constant.
     */
    private static int findThemeOrdinal(String name) {
        ChallengeHUD.HUDTheme[] themes = ChallengeHUD.HUDTheme.values();
        for (int i = 0; i < themes.length; i++) {
            if (themes[i].name().equalsIgnoreCase(name)) return i;
        }
        return 0;
    }

    /**
     * The category list is built here, once. parentScreen is where onClose returns.
     */
    public ModConfigScreen(ModContainer container, Screen parentScreen) {
        super(Component.translatable("renrilor.configuration.title"));
        this.parentScreen = parentScreen;
        this.categories = buildCategories();
        // The filtered list is a separate, mutable copy that starts with every category, so
        // filterCategories can clear and refill it in place.
        this.filteredCategories = new ArrayList<>(categories);
    }

    @Override
    protected void init() {
        // Each init lands on the category grid. transitionStart is zeroed so the transition timing
        // only runs once a slide sets a real start time.
        super.init();
        transitionStart = 0;
        buildCategoryGrid();
    }

    /**
     * This guards clearAndRebuild against re-entry while widgets are being removed and re-added.
     */
    private boolean isRebuilding = false;

    private void clearAndRebuild() {
        // A nested call during a rebuild returns at once. A responder that fires while the view is
        // rebuilt therefore cannot start a second rebuild inside the first.
        if (isRebuilding) return;
        isRebuilding = true;
        try {
            // The search text and focus are captured before clearWidgets, so typing in the box,
            // which triggers a rebuild, keeps the caret in the box.
            String oldSearch = searchBox != null ? searchBox.getValue() : "";
            boolean oldFocused = searchBox != null && searchBox.isFocused();
            // addRenderableWidget adds to the renderable, child and narration lists, and
            // clearWidgets empties all three, so no stale widget stays behind.
            clearWidgets();
            // The side lists and the grid reference are cleared with the widgets, so none of them
            // can point at widgets that are no longer on screen.
            entryWidgets.clear();
            cardWidgets.clear();
            toggleGridWidget = null;
            // The view flags decide which builder runs. enterCategory and leaveCategory set them
            // before calling this.
            if (showingEdit && activeCategory != null) {
                buildEditView();
            } else {
                buildCategoryGrid();
                // Focus is restored with the caret at the end of the previous text, so typing
                // continues where it left off.
                if (searchBox != null && oldFocused) {
                    searchBox.setFocused(true);
                    searchBox.setCursorPosition(oldSearch.length());
                }
            }
        } finally {
            // The flag is cleared in finally, so an exception in a builder does not leave later
            // rebuilds permanently blocked.
            isRebuilding = false;
        }
    }

    // ── Category grid ──
    private void buildCategoryGrid() {
        // The card layout starts from a zero scroll each time; mouseScrolled then moves the cards
        // through updateCardPositions.
        cardWidgets.clear();
        categoryScrollY = 0;
        // Done button top-right
        addRenderableWidget(new CustomButton(width - 108, 2, 100, 14, Component.translatable("gui.done"), this::onClose));
        // Search EditBox - instance variable (survives clearAndRebuild)
        if (searchBox == null) {
            // The box is 150 px wide and holds up to 50 characters. It is made only on the first
            // build, so later rebuilds keep its text and listener.
            searchBox = new EditBox(font, 8, 20, 150, 16, Component.literal(""));
            searchBox.setMaxLength(50);
            searchBox.setHint(Component.translatable("renrilor.configgui.search_hint"));
            // Each edit lower-cases the query, refilters the categories and rebuilds the grid.
            // Filtering must come first so the rebuild sees the new list.
            searchBox.setResponder(q -> { searchQuery = q.toLowerCase(); filterCategories(); clearAndRebuild(); });
        }
        // The same box instance is added again on every build, because clearWidgets removed it
        // from the screen.
        addRenderableWidget(searchBox);
        // Category cards grid - grid starts below the done button + search bar on its own line
        int cols = Math.min(CARD_COLS, filteredCategories.size());
        if (cols == 0) cols = 1;
        int gridW = cols * CARD_W + (cols - 1) * CARD_GAP;
        int startX = (width - gridW) / 2;
        int rows = (filteredCategories.size() + cols - 1) / cols;
        int gridH = rows * CARD_H + (rows - 1) * CARD_GAP;
        // The grid is centred vertically but never starts above the header. All 42 categories make
        // 11 rows, 870 px high, so on a 480 px screen the centred top would be -185 and is clamped
        // to 55.
        int startY = Math.max(HEADER_BOTTOM, (height - gridH) / 2 + 10);
        for (int i = 0; i < filteredCategories.size(); i++) {
            ConfigCategory cat = filteredCategories.get(i);
            // Cards fill left to right, then top to bottom. Index 5 with 4 columns goes to row 1,
            // column 1.
            int col = i % cols;
            int row = i / cols;
            int cx = startX + col * (CARD_W + CARD_GAP);
            int cy = startY + row * (CARD_H + CARD_GAP);
            // Passing i ties the entrance stagger to the position in the filtered list, so the
            // first match always animates first.
            CardWidget card = new CardWidget(cx, cy, CARD_W, CARD_H, cat, i);
            cardWidgets.add(card);
            addRenderableWidget(card);
        }
    }

    private void filterCategories() {
        // The list is refilled in place rather than replaced, so any code still holding the list
        // sees the new contents.
        filteredCategories.clear();
        if (searchQuery.isEmpty()) {
            filteredCategories.addAll(categories);
        } else {
            for (ConfigCategory cat : categories) {
                // The match uses the lower-cased translated card label and a substring test, so
                // the query depends on the user's language and not on the slug.
                String name = Component.translatable("renrilor.configgui." + cat.slug + ".button").getString().toLowerCase();
                if (name.contains(searchQuery)) filteredCategories.add(cat);
            }
        }
    }

    // ── Edit view for a specific category ──
    private void buildEditView() {
        // Back + Done in top-bar
        backBtn = addRenderableWidget(new CustomButton(8, 8, 60, 20, Component.literal("← ").append(Component.translatable("gui.back")), this::leaveCategory));
        // Back and Done are made first, so both the normal and the timer layouts have them.
        doneBtn = addRenderableWidget(new CustomButton(width - 60, 8, 55, 20, Component.translatable("gui.done"), this::onClose));

        // A category holding a TIMER_DRAG entry gets the drag layout in place of the entry list.
        boolean hasTimerDrag = false;
        for (ConfigEntry e : activeCategory.entries) {
            if (e.type == EntryType.TIMER_DRAG) { hasTimerDrag = true; break; }
        }

        if (hasTimerDrag) {
            buildTimerEditView();
            return;
        }

        // The Reset button only opens the confirmation. resetCategory does the work after Yes is
        // clicked.
        resetBtn = addRenderableWidget(new CustomButton(width - 180, 8, 55, 20, Component.translatable("controls.reset"), () -> showResetConfirm = true));

        // Entries start 50 px down, below the nav bar and title. Each takes 48 px: label text,
        // then the widget 14 px lower.
        int y = 50;
        Font f = Minecraft.getInstance().font;

        for (int i = 0; i < activeCategory.entries.size(); i++) {
            ConfigEntry entry = activeCategory.entries.get(i);
            // The entry's translation key gives the label, and the same key plus ".tooltip" gives
            // the hover text.
            String label = Component.translatable(entry.translationKey).getString();
            // Tooltip
            String tooltip = "";
            String tooltipKey = entry.translationKey + ".tooltip";
            Component tt = Component.translatable(tooltipKey);
            String raw = tt.getString();
            // An untranslated key comes back as the key itself. That case is treated as no
            // tooltip, and an empty tooltip is never shown.
            if (!raw.equals(tooltipKey)) tooltip = raw;
            // The changed flag is fixed at build time and drawn as a gold dot.
            boolean changed = isEntryChanged(entry);

            EntryWidget ew = new EntryWidget();
            ew.label = label;
            ew.tooltip = tooltip;
            ew.entry = entry;
            ew.y = y;
            ew.x = 20;
            ew.width = width - 40;
            ew.changed = changed;
            // The random phase desynchronises the marquees of long labels.
            ew.phaseShift = (long)(Math.random() * 100000);

            // Integer entries get a full-width slider 14 px below the label. The same widget is
            // kept in ew.widget for Tab order and scrolling.
            if (entry.type == EntryType.INT_RANGE) {
                int val = ((ModConfigSpec.IntValue) entry.configValue()).get();
                ew.valueText = String.valueOf(val);
                ew.widget = new IntSlider(20, y + 14, width - 40, 20, entry, val);
                addRenderableWidget(ew.widget);
            } else if (entry.type == EntryType.DOUBLE_RANGE) {
                // Double entries get the continuous slider. valueText is formatted to two decimals
                // like the slider text.
                double val = ((ModConfigSpec.DoubleValue) entry.configValue()).get();
                ew.valueText = String.format("%.2f", val);
                ew.widget = new DoubleSlider(20, y + 14, width - 40, 20, entry, val);
                addRenderableWidget(ew.widget);
            } else if (entry.type == EntryType.BOOLEAN) {
                // Boolean entries get a 60 px button that flips the stored value on each click and
                // relabels itself ON or OFF.
                boolean val = ((ModConfigSpec.BooleanValue) entry.configValue()).get();
                ew.valueText = val ? "ON" : "OFF";
                // The lambda reads ew.widget only when clicked. By then the assignment below has
                // set it, so referencing the not-yet-built button is fine.
                CustomButton toggleBtn = new CustomButton(20, y + 14, 60, 20, Component.literal(val ? "ON" : "OFF"), () -> {
                    ModConfigSpec.BooleanValue bv = (ModConfigSpec.BooleanValue) entry.configValue();
                    boolean nv = !bv.get();
                    bv.set(nv);
                    ew.widget.setMessage(Component.literal(nv ? "ON" : "OFF"));
                });
                ew.widget = toggleBtn;
                addRenderableWidget(ew.widget);
            } else if (entry.type == EntryType.STRING) {
                // Text entries get a full-width EditBox. The responder writes the config on every
                // keystroke, not when focus leaves the box.
                String val = (String) entry.configValue().get();
                ew.valueText = val;
                EditBox box = new EditBox(f, 20, y + 14, width - 40, 20, Component.literal(label));
                box.setValue(val);
                box.setResponder(s -> ((ModConfigSpec.ConfigValue) entry.configValue()).set(s));
                ew.widget = box;
                addRenderableWidget(ew.widget);
            } else if (entry.type == EntryType.THEME) {
                // The theme button shows the current value and cycles through HUDTheme constants.
                // Seeding previewThemeOrdinal here makes the preview box start on the stored
                // theme.
                String currentVal = (String) entry.configValue().get();
                ew.valueText = currentVal;
                previewThemeOrdinal = findThemeOrdinal(currentVal); // follows a theme changed elsewhere
                CustomButton themeBtn = new CustomButton(20, y + 14, 160, 20, Component.literal(" ◀ " + capitalize(currentVal) + " ▶ "), () -> {
                    ChallengeHUD.HUDTheme[] themes = ChallengeHUD.HUDTheme.values();
                    // The ordinal wraps round, so clicking on the last theme goes back to ordinal
                    // 0. The lower-cased enum name is what gets stored.
                    previewThemeOrdinal = (previewThemeOrdinal + 1) % themes.length;
                    String themeName = themes[previewThemeOrdinal].name().toLowerCase();
                    ((ModConfigSpec.ConfigValue) entry.configValue()).set(themeName);
                    // As with the boolean toggle, ew.widget is read at click time, after the
                    // assignment below has stored the button.
                    ew.widget.setMessage(Component.literal(" ◀ " + capitalize(themeName) + " ▶ "));
                });
                ew.widget = themeBtn;
                addRenderableWidget(ew.widget);
            } else if (entry.type == EntryType.BLACKLIST_ITEMS) {
                // A blacklist entry replaces the whole list with the icon grid. The return skips
                // adding a list entry and the scroll reset below, since the view holds nothing
                // else.
                buildToggleGrid(entry, false);
                return;
            } else if (entry.type == EntryType.BLACKLIST_MODIFIERS) {
                buildToggleGrid(entry, true);
                return;
            }
            // Only list-style entries reach this point, each taking one 48 px step.
            entryWidgets.add(ew);
            y += 48;
        }
        // A new list always opens scrolled to the top.
        editViewScrollY = 0;
    }

    // ── Timer view: full-screen drag area for the HUD timer and panel ──
    class TimerDragWidget extends AbstractWidget {
        /**
         * dragging and dragTarget are set on press and cleared on release. dragOffX and dragOffY
         * are the grab point within the dragged box.
         */
        private boolean dragging = false;
        private int dragOffX, dragOffY;
        /**
         * The sample time string only sizes the timer hit box and outline. It is not the live
         * timer value.
         */
        private String sampleText = "⏱ 12:34:56";
        private enum DragTarget { NONE, TIMER, PANEL }
        /**
         * dragTarget chooses which pair of config coordinates mouseDragged writes. NONE means
         * neither.
         */
        private DragTarget dragTarget = DragTarget.NONE;

        TimerDragWidget(int x, int y, int w, int h) {
            super(x, y, w, h, Component.literal(""));
        }

        /**
         * Only these five themes draw the timer as its own box. For the rest only the panel can be
         * dragged, and the panel outline uses the HUD's last drawn bounds.
         */
        private boolean hasSeparateTimer() {
            return switch (ChallengeHUD.currentTheme) {
                case CLASSIC, GLOW, PIXEL, RETRO, THERMAL -> true;
                default -> false;
            };
        }

        /**
         * The timer box is the sample text width plus 20 px, and 22 px tall.
         */
        private int timerW() { return font.width(sampleText) + 20; }
        private int timerH() { return 22; }
        private int timerScreenX() {
            // width and height here are the widget's own size, which is the full screen width and
            // the screen height minus 35. Positions come from ChallengeHUD's resolvers for that
            // area.
            return ChallengeHUD.resolveTimerX(width, timerW());
        }
        private int timerScreenY() {
            // getY() is added because the resolver works in coordinates relative to the drag area,
            // which starts 35 px below the top.
            return ChallengeHUD.resolveTimerY(height, timerH(), true) + getY();
        }

        // Mock modifier panel dimensions
        private int mockPanelW() {
            // The mock panel is sized from a sample item name and two translated modifier names,
            // so it grows with the longest of the three strings.
            String item = "Diamond Sword";
            String mod1 = Component.translatable("challenge.modifier.speed").getString();
            String mod2 = Component.translatable("challenge.modifier.no_jumping").getString();
            int textW = Math.max(font.width(item), Math.max(font.width(mod1), font.width(mod2)));
            int itemHeight = 18, pad = 5, gap = 4;
            // The width is padding, an 18 px icon, a 4 px gap, the widest text and padding. With
            // 90 px of text that gives 5 + 18 + 4 + 90 + 5 = 122 px.
            return pad + itemHeight + gap + textW + pad;
        }
        private int mockPanelH() {
            int pad = 5, itemHeight = 18, lineH = 16;
            int modCount = 2; // mockup: Speed, No Jumping
            // The height is 5 + 18 + 2*16 + 5 = 60 px, for the item row and two modifier lines.
            return pad + itemHeight + modCount * lineH + pad;
        }
        private int panelScreenX() {
            return ChallengeHUD.resolvePanelX(width, mockPanelW());
        }
        private int panelScreenY() {
            return ChallengeHUD.resolvePanelY(height, mockPanelH(), true) + getY();
        }

        // Hit tests at (mouseX, mouseY) in absolute screen coords
        private boolean hitTestTimer(double mouseX, double mouseY) {
            // Each hit test allows a 2 px margin on every side, the same rectangle render
            // outlines.
            int tx = timerScreenX(), ty = timerScreenY();
            return mouseX >= tx - 2 && mouseX <= tx + timerW() + 2
                    && mouseY >= ty - 2 && mouseY <= ty + timerH() + 2;
        }
        private boolean hitTestPanel(double mouseX, double mouseY) {
            int px = panelScreenX(), py = panelScreenY();
            return mouseX >= px - 2 && mouseX <= px + mockPanelW() + 2
                    && mouseY >= py - 2 && mouseY <= py + mockPanelH() + 2;
        }

        @Override
        public void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
            // Full-width background with transparency
            gui.fill(getX(), getY(), getX() + width, getY() + height, 0xCC1A1A30);

            // Mock HUD preview
            org.joml.Matrix3x2fStack pose = gui.pose();
            // The mock HUD is drawn with the pose shifted down by the widget's y, so it lines up
            // with the offset positions the hit tests use.
            pose.pushMatrix();
            pose.translate(0, getY());
            ChallengeHUD.renderMockHud(gui, width, height);
            pose.popMatrix();

            // Hover is tested before drawing. A box is outlined only while hovered or being
            // dragged.
            boolean hoverTimer = hitTestTimer(mouseX, mouseY);
            boolean hoverPanel = hitTestPanel(mouseX, mouseY);

            // Timer preview (draggable) - only for themes with separate timer
            if (hasSeparateTimer() && (hoverTimer || dragTarget == DragTarget.TIMER)) {
                // The timer outline and the stored T: coordinates sit just above the box while it
                // is hovered or dragged.
                int tx = timerScreenX(), ty = timerScreenY();
                gui.fill(tx - 2, ty - 2, tx + timerW() + 2, ty + timerH() + 2, 0x22DAA520);
                // The numbers shown are the stored config values, not screen positions.
                String coordText = "T: " + ChallengeConfig.TIMER_CUSTOM_X.get() + "," + ChallengeConfig.TIMER_CUSTOM_Y.get();
                gui.drawString(font, coordText, tx, ty - 14, 0x88DAA520, false);
            }

            // Panel preview (draggable)
            if (hoverPanel || dragTarget == DragTarget.PANEL) {
                int px = panelScreenX(), py = panelScreenY();
                int pw = mockPanelW(), ph = mockPanelH();
                // Themes without a separate timer outline the panel using ChallengeHUD's lastPanel
                // fields, shifted by getY(), not the mock size.
                if (!hasSeparateTimer()) {
                    // Use actual last-rendered panel dimensions from ChallengeHUD
                    px = ChallengeHUD.lastPanelX;
                    py = ChallengeHUD.lastPanelY + getY();
                    pw = ChallengeHUD.lastPanelW;
                    ph = ChallengeHUD.lastPanelH;
                }
                // The panel outline uses a blue tint, so it stays distinct from the gold timer
                // outline.
                gui.fill(px - 2, py - 2, px + pw + 2, py + ph + 2, 0x224444FF);
                String coordText = "P: " + ChallengeConfig.PANEL_CUSTOM_X.get() + "," + ChallengeConfig.PANEL_CUSTOM_Y.get();
                gui.drawString(font, coordText, px, py - 14, 0x884444FF, false);
            }

            // Drag hint - adapts to current HUD mode
            String hintKey = hasSeparateTimer()
                    ? "renrilor.configgui.timer.drag_hint_separate"
                    : "renrilor.configgui.timer.drag_hint";
            // The hint text changes with the theme, since those without a separate timer only
            // allow the panel to be dragged.
            String instruct = Component.translatable(hintKey).getString();
            gui.drawString(font, instruct, (width - font.width(instruct)) / 2,
                    getY() + height - 20, 0x88FFFFFF, false);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Only the left button starts a drag. Other buttons fall through to other widgets.
            if (button != 0) return false;
            // Timer drag (only for themes with separate timer)
            if (hasSeparateTimer() && hitTestTimer(mouseX, mouseY)) {
                dragTarget = DragTarget.TIMER;
                dragging = true;
                // The grab offset is the box centre rather than the press point, so on the first
                // drag event the box jumps to centre under the cursor.
                dragOffX = timerW() / 2;
                dragOffY = timerH() / 2;
                return true;
            }
            // Panel drag (for ALL themes)
            if (hitTestPanel(mouseX, mouseY)) {
                // The timer is tested first, so where the timer and panel overlap a press takes
                // the timer.
                dragTarget = DragTarget.PANEL;
                dragging = true;
                dragOffX = mockPanelW() / 2;
                dragOffY = mockPanelH() / 2;
                return true;
            }
            return false;
        }

        @Override
        public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
            if (!dragging || button != 0) return false;
            // Positions are clamped to the drag area and stored relative to its top. With the
            // cursor at y 200, a grab offset of 11 and a widget top of 35, the stored y is 154.
            // The upper limits keep at least 10 px, horizontally, and 30 px, vertically, of room.
            int newX = Math.max(0, Math.min(width - 10, (int) mouseX - dragOffX));
            int newY = Math.max(0, Math.min(height - getY() - 30, (int) mouseY - dragOffY - getY()));
            // The config values are written on every drag event, so the mock HUD and the
            // coordinate text follow the cursor live.
            if (dragTarget == DragTarget.TIMER) {
                ChallengeConfig.TIMER_CUSTOM_X.set(newX);
                ChallengeConfig.TIMER_CUSTOM_Y.set(newY);
            } else if (dragTarget == DragTarget.PANEL) {
                ChallengeConfig.PANEL_CUSTOM_X.set(newX);
                ChallengeConfig.PANEL_CUSTOM_Y.set(newY);
            }
            return true;
        }

        @Override
        public boolean mouseReleased(double mouseX, double mouseY, int button) {
            // Releasing the left button ends any drag and clears the target, which also hides the
            // outline unless the box is still hovered.
            if (dragging && button == 0) {
                dragging = false;
                dragTarget = DragTarget.NONE;
                return true;
            }
            return false;
        }

        @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
    }

    /**
     * This points at the drag area of the timer view, built in buildTimerEditView.
     */
    private TimerDragWidget timerDragWidget;

    /**
     * Before showing the drag area, stored positions are seeded. A timer at exactly (0, 0) is
     * moved to near the top centre: on an 800 px screen that is (350, 4).
     */
    private void buildTimerEditView() {
        // Varsayilan panel pozisyonu = timer pozisyonu (sifir ise)
        if (ChallengeConfig.TIMER_CUSTOM_X.get() == 0 && ChallengeConfig.TIMER_CUSTOM_Y.get() == 0) {
            ChallengeConfig.TIMER_CUSTOM_X.set(width / 2 - 50);
            ChallengeConfig.TIMER_CUSTOM_Y.set(4);
        }
        // A panel whose stored coordinates are both negative starts at the timer's position. The
        // order matters, so the timer is seeded first.
        if (ChallengeConfig.PANEL_CUSTOM_X.get() < 0 && ChallengeConfig.PANEL_CUSTOM_Y.get() < 0) {
            ChallengeConfig.PANEL_CUSTOM_X.set(ChallengeConfig.TIMER_CUSTOM_X.get());
            ChallengeConfig.PANEL_CUSTOM_Y.set(ChallengeConfig.TIMER_CUSTOM_Y.get());
        }
        backBtn = addRenderableWidget(new CustomButton(8, 8, 60, 20, Component.literal("← ").append(Component.translatable("gui.back")), this::leaveCategory));
        doneBtn = addRenderableWidget(new CustomButton(width - 60, 8, 55, 20, Component.translatable("gui.done"), this::onClose));

        // Timer drag area - full screen width, below title
        timerDragWidget = new TimerDragWidget(0, 35, width, height - 35);
        // The drag area covers the screen below the 35 px top bar, so the nav buttons above it
        // still take clicks.
        addRenderableWidget(timerDragWidget);

        // Reset button
        resetBtn = addRenderableWidget(new CustomButton(width - 180, 8, 55, 20, Component.translatable("controls.reset"), () -> showResetConfirm = true));

        // Theme cycle button - cycles through the HUD themes
        String initialTheme = capitalize(ChallengeHUD.currentTheme.name());
        // This theme button changes the live HUD theme and the config together, so the mock HUD
        // switches style at once. The lambda reads themeCycleBtn only when clicked, after the
        // assignment has stored the button.
        themeCycleBtn = addRenderableWidget(new CustomButton(width - 250, 8, 65, 20,
                Component.literal(" ◀ " + initialTheme + " ▶ "), () -> {
            ChallengeHUD.HUDTheme[] themes = ChallengeHUD.HUDTheme.values();
            // The next theme comes from the live currentTheme ordinal with wrap-round, not from
            // previewThemeOrdinal.
            ChallengeHUD.HUDTheme next = themes[(ChallengeHUD.currentTheme.ordinal() + 1) % themes.length];
            ChallengeHUD.currentTheme = next;
            ChallengeConfig.HUD_THEME.set(next.name().toLowerCase());
            // The label uses the enum name, so it reads in capitals, for example " ◀ GLOW ▶ ".
            themeCycleBtn.setMessage(Component.literal(" ◀ " + capitalize(next.name()) + " ▶ "));
        }));
    }

    /**
     * This is the theme button of the timer view. Its own click handler relabels it.
     */
    private CustomButton themeCycleBtn;

    private void buildToggleGrid(ConfigEntry entry, boolean isModifier) {
        // The grid has 8 columns of 36 px cells with 4 px gaps, 8*40 - 4 = 316 px wide, centred:
        // on an 800 px screen it starts at x 242.
        int cols = 8, cellSize = 36, gap = 4;
        int startX = (width - (cols * (cellSize + gap) - gap)) / 2;
        int startY = 50;
        int contentWidth = cols * (cellSize + gap) - gap;

        // Materyalleri topla
        List<ToggleIcon> icons = new ArrayList<>();
        if (isModifier) {
            // Modifier icons are matched by id, labelled with the translated modifier name, and
            // use the modifier's icon item.
            for (ChallengeModifier m : ChallengeModifier.ALL) {
                boolean blacklisted = BlacklistConfig.isModifierBlacklisted(m.id());
                String localizedName = Component.translatable("challenge.modifier." + m.id()).getString();
                icons.add(new ToggleIcon(m.id(), m.iconItem(), blacklisted, localizedName, m.id()));
            }
        } else {
            // Item icons cover the whole item registry, in registry order, each keyed by its full
            // namespaced id.
            for (net.minecraft.world.item.Item item : net.minecraft.core.registries.BuiltInRegistries.ITEM) {
                net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item);
                // Air is skipped, since it has no icon to render.
                if (id == null || "minecraft:air".equals(id.toString())) continue;
                String idStr = id.toString();
                boolean blacklisted = BlacklistConfig.isItemBlacklisted(idStr);
                // Items search on the registry path without the namespace; modifiers (above)
                // search on their id.
                icons.add(new ToggleIcon(idStr, item, blacklisted, item.getName().getString(), id.getPath()));
            }
        }

        // The grid fills the height from y 50 down to 20 px above the bottom, which sets how much
        // of it can be seen and scrolled.
        toggleGridWidget = new ToggleGridWidget(startX, startY, contentWidth, height - startY - 20, icons, cols, cellSize, gap, isModifier);
        addRenderableWidget(toggleGridWidget);

        // Arama kutusu - grid'ın ust sol kosesine hizali
        blacklistSearchBox = new EditBox(font, startX, startY - 14, contentWidth, 12, Component.literal(""));
        blacklistSearchBox.setMaxLength(64);
        blacklistSearchBox.setHint(Component.translatable("renrilor.configgui.search_hint"));
        // The box lower-cases its text before filtering, matching setFilter's expectation. The box
        // sits 14 px above the grid.
        blacklistSearchBox.setResponder(s -> toggleGridWidget.setFilter(s.toLowerCase()));
        addRenderableWidget(blacklistSearchBox);
    }

    private void enterCategory(ConfigCategory cat) {
        // The snapshot must be taken before the flags change and the rebuild runs, so the widgets
        // saved are those of the view being left.
        takeSnapshot();
        activeCategory = cat;
        showingEdit = true;
        transitioning = true;
        transitionStart = System.currentTimeMillis();
        clearAndRebuild();
    }

    private void leaveCategory() {
        // activeCategory is kept on leaving, so the edit view code can still find it while the
        // grid slides in.
        takeSnapshot();
        showingEdit = false;
        transitioning = true;
        transitionStart = System.currentTimeMillis();
        clearAndRebuild();
    }

    private void takeSnapshot() {
        // These are copies, because clearWidgets empties the live lists straight after.
        // snapshotDone allows render to start drawing the outgoing view.
        snapshotRenderables = new ArrayList<>(this.renderables);
        snapshotChildren = new ArrayList<>(this.children());
        snapshotEntryWidgets = new ArrayList<>(entryWidgets);
        snapshotWasEdit = showingEdit;
        snapshotDone = true;
    }

    private boolean isEntryChanged(ConfigEntry entry) {
        // This compares the live value with the entry's default. Types with no single default
        // never count as changed.
        return switch (entry.type()) {
            case INT_RANGE -> ((ModConfigSpec.IntValue) entry.configValue()).get() != entry.defaultInt();
            // Doubles count as changed only when more than 0.001 away from the default, so a
            // stored 2.0004 against 2.0 shows no dot.
            case DOUBLE_RANGE -> Math.abs(((ModConfigSpec.DoubleValue) entry.configValue()).get() - entry.defaultDouble()) > 0.001;
            case BOOLEAN -> ((ModConfigSpec.BooleanValue) entry.configValue()).get() != entry.defaultBool();
            case STRING, THEME -> !((String) entry.configValue().get()).equals(entry.defaultString());
            // The blacklist and timer entries have no default here, so they never show the dot.
            case BLACKLIST_ITEMS, BLACKLIST_MODIFIERS, TIMER_DRAG -> false;
        };
    }

    private void resetCategory() {
        // The dialog is closed first, so it is gone even when no category is active.
        showResetConfirm = false;
        if (activeCategory == null) return;
        for (ConfigEntry entry : activeCategory.entries) {
            if (entry.type == EntryType.INT_RANGE) {
                ((ModConfigSpec.IntValue) entry.configValue()).set(entry.defaultInt);
            } else if (entry.type == EntryType.DOUBLE_RANGE) {
                ((ModConfigSpec.DoubleValue) entry.configValue()).set(entry.defaultDouble);
            } else if (entry.type == EntryType.BOOLEAN) {
                ((ModConfigSpec.BooleanValue) entry.configValue()).set(entry.defaultBool);
            } else if (entry.type == EntryType.STRING || entry.type == EntryType.THEME) {
                ((ModConfigSpec.ConfigValue) entry.configValue()).set(entry.defaultString);
            } else if (entry.type == EntryType.BLACKLIST_ITEMS) {
                // The blacklist entries delegate reset to BlacklistConfig rather than to a config
                // value.
                BlacklistConfig.resetItems();
            } else if (entry.type == EntryType.BLACKLIST_MODIFIERS) {
                BlacklistConfig.resetModifiers();
            } else if (entry.type == EntryType.TIMER_DRAG) {
                // The timer reset places both the timer and the panel at (width/2 - 50, 4), the
                // same spot the timer view seeds for an unset timer.
                ChallengeConfig.TIMER_CUSTOM_X.set(width / 2 - 50);
                ChallengeConfig.TIMER_CUSTOM_Y.set(4);
                ChallengeConfig.PANEL_CUSTOM_X.set(width / 2 - 50);
                ChallengeConfig.PANEL_CUSTOM_Y.set(4);
            }
        }
        previewThemeOrdinal = -1; // the theme button and preview follow the value reset writes
        // The rebuild remakes every widget from the reset values, and recomputes the changed dots.
        clearAndRebuild();
    }

    // ── Keyboard ──
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the confirmation is open, every key is swallowed. Escape (GLFW code 256) closes
        // only the dialog.
        if (showResetConfirm) {
            if (keyCode == 256) { showResetConfirm = false; return true; } // ESC
            return true;
        }
        // ESC: in edit view return to category pad, otherwise close
        if (keyCode == 256) {
            // Escape in an edit view goes back to the grid with a slide. On the grid it closes the
            // screen, which saves.
            if (showingEdit) { leaveCategory(); return true; }
            onClose(); return true;
        }
        // Tab: next / shift+tab: previous entry field
        if (keyCode == 258) {
            if (showingEdit && activeCategory != null) {
                // Tab (code 258) cycles focus through the edit widgets in layout order. With none,
                // the key is still consumed.
                int sz = entryWidgets.size();
                if (sz == 0) return true;
                // Find currently focused widget
                int cur = -1;
                for (int i = 0; i < sz; i++) {
                    if (entryWidgets.get(i).widget != null && entryWidgets.get(i).widget.isFocused()) { cur = i; break; }
                }
                int next;
                // Bit 1 is GLFW's shift flag. With nothing focused, cur is -1, so Tab focuses the
                // first entry and Shift+Tab the last. From the last entry, Tab wraps to 0.
                if ((modifiers & 1) != 0) { // shift = previous
                    next = (cur <= 0) ? sz - 1 : cur - 1;
                } else {
                    next = (cur >= sz - 1) ? 0 : cur + 1;
                }
                // This bounds check only guards the index, since next always lies within the list
                // here.
                if (next >= 0 && next < sz) {
                    if (entryWidgets.get(next).widget != null)
                        setFocused(entryWidgets.get(next).widget);
                }
                return true;
            }
            return true;
        }
        // Ctrl+F: focus search
        if (keyCode == 70 && (modifiers & 2) != 0 && searchBox != null && !showingEdit) {
            // Ctrl+F (key 70 with GLFW's control bit 2) focuses the category search and puts the
            // caret at the end. It applies only on the grid, where the box is shown.
            setFocused(searchBox);
            searchBox.setFocused(true);
            searchBox.setCursorPosition(searchBox.getValue().length());
            return true;
        }
        // Pass to search box if it's focused
        if (searchBox != null && searchBox.isFocused()) {
            // Keys go straight to a focused search box, so they are not taken by the Escape or Tab
            // handling inherited from the parent class.
            return searchBox.keyPressed(keyCode, scanCode, modifiers);
        }
        // Other keys go to the default screen handling.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // ── Render ──
    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // 1. Background - rendered directly, NO pose translation
        this.renderBackground(gui, mouseX, mouseY, partialTick);

        // 2. Render non-card widgets (done, edit widgets like EditBox, buttons) BEFORE text
        //    so the background fill doesn't cover the text
        for (Renderable r : this.renderables) {
            // Cards are left to the contents pass. Other widgets are drawn here and drawn again in
            // the contents pass, so they end up above the labels and fills.
            // During a slide the contents pass alone draws them, moved with their view.
            if (r instanceof CardWidget || transitioning) continue; // cards rendered later with text
            // Outside a transition, non-card widgets are drawn here as a base layer, so labels
            // drawn later do not hide them.
            r.render(gui, mouseX, mouseY, partialTick);
        }

        // 3. Slide transition, then title and contents
        long elapsed = elapsed();
        // The slide lasts 350 ms. Once that time has passed, transitioning is cleared before the
        // drawing below, so the final frame uses the normal path.
        if (transitioning && transitionStart > 0) {
            long tElapsed = System.currentTimeMillis() - transitionStart;
            float p = Math.min(1, tElapsed / 350f);
            if (p >= 1) transitioning = false;
        }
        if (transitioning && snapshotDone) {
            // The incoming view starts a full screen width to the right and eases to 0. The
            // snapshot moves left by the same eased amount, so the two views stay edge to edge.
            float p = Math.min(1, (System.currentTimeMillis() - transitionStart) / 350f);
            float ease = AnimationHelper.easeOutCubic(p);
            if (showingEdit) {
                org.joml.Matrix3x2fStack pose = gui.pose();
                pose.pushMatrix();
                // Entering a category slides in the edit contents. Leaving slides in the card
                // grid.
                pose.translate((1 - ease) * width, 0);
                renderEditContents(gui, mouseX, mouseY);
                pose.popMatrix();
                pose.pushMatrix();
                pose.translate(-ease * width, 0);
                // The outgoing snapshot is drawn after the incoming view, so it lies on top where
                // they overlap.
                renderSnapshotContents(gui, mouseX, mouseY);
                pose.popMatrix();
            } else {
                org.joml.Matrix3x2fStack pose = gui.pose();
                pose.pushMatrix();
                pose.translate((1 - ease) * width, 0);
                renderCategoryContents(gui, mouseX, mouseY);
                pose.popMatrix();
                pose.pushMatrix();
                pose.translate(-ease * width, 0);
                renderSnapshotContents(gui, mouseX, mouseY);
                pose.popMatrix();
            }
        } else {
        // With no slide running, the title is drawn first, then the contents.
        if (showingEdit) {
            renderEditTitle(gui);
            renderEditContents(gui, mouseX, mouseY);
        } else {
            renderTitle(gui, elapsed);
            renderCategoryContents(gui, mouseX, mouseY);
        }
        }

        // TOOLTIP
        if (!showResetConfirm) {
            // Tooltips are tested against each entry's scrolled 34 px band, covering the label and
            // its widget. Only entries with a translated tooltip react.
            for (EntryWidget ew : entryWidgets) {
                int ewDrawY = ew.y - editViewScrollY;
                boolean hovered = ew.tooltip != null && !ew.tooltip.isEmpty()
                        && mouseX >= ew.x && mouseX <= ew.x + ew.width
                        && mouseY >= ewDrawY && mouseY <= ewDrawY + 34;
                if (hovered) {
                    // The first hovered frame stamps the start time. Leaving resets it to 0, so
                    // the fade restarts on the next hover.
                    if (ew.tooltipStartTime == 0L) ew.tooltipStartTime = System.currentTimeMillis();
                } else {
                    ew.tooltipStartTime = 0L;
                }
                if (!hovered) continue;
                long ttElapsed = System.currentTimeMillis() - ew.tooltipStartTime;
                // The tooltip fades in over StyleConstants.TOOLTIP_FADE_MS. Halfway through that
                // time, it is drawn at half opacity.
                float ttFade = Math.min(1.0f, ttElapsed / (float) StyleConstants.TOOLTIP_FADE_MS);
                if (ttFade <= 0) continue;
                GuiHelper.renderTooltip(gui, font, List.of(ew.tooltip), mouseX + 12, mouseY, 250, elapsed, ttFade);
            }
        }
        // Inline reset confirm dialog
        if (showResetConfirm && activeCategory != null) {
            // The dialog is a 200x80 box centred on the screen. The Yes and No rectangles (x 20 to
            // 80 and 120 to 180, y 45 to 65 inside the box) must match the hit tests in
            // mouseClicked.
            int bx = width / 2 - 100, by = height / 2 - 40;
            int bw = 200, bh = 80;
            gui.fill(bx, by, bx + bw, by + bh, 0xDD0B0B1A);
            gui.fill(bx, by, bx + bw, by + 1, 0x44FF4444);
            gui.fill(bx, by + bh - 1, bx + bw, by + bh, 0x44FF4444);
            gui.fill(bx, by, bx + 1, by + bh, 0x44FF4444);
            gui.fill(bx + bw - 1, by, bx + bw, by + bh, 0x44FF4444);
            String msg = Component.translatable("renrilor.configgui.reset_confirm").getString();
            int tx2 = bx + (bw - font.width(msg)) / 2;
            gui.drawString(font, msg, tx2, by + 10, 0xFFFFFFFF, true);
            int btnY1 = by + 45, btnY2 = by + 65;
            int yesX1 = bx + 20, yesX2 = bx + 80, noX1 = bx + 120, noX2 = bx + 180;
            long now = System.currentTimeMillis();
            // The hovered button's gold wash pulses between 0.1 and 0.7 of 0x33 alpha.
            float pulse = 0.4f + 0.3f * (float) Math.sin(now * 0.006);
            // Hover is shown with the same rectangles that mouseClicked tests, so the highlight
            // and the click area agree.
            boolean yesHover = AnimationHelper.isHovered(yesX1, btnY1, yesX2, btnY2, mouseX, mouseY);
            boolean noHover = AnimationHelper.isHovered(noX1, btnY1, noX2, btnY2, mouseX, mouseY);
            // YES - gold
            gui.fill(yesX1, btnY1, yesX2, btnY2, 0x33000000);
            if (yesHover) gui.fill(yesX1, btnY1, yesX2, btnY2, (int)(pulse * 0x33) << 24 | StyleConstants.GOLD);
            // A hovered button gets a brighter border (0xE6 alpha instead of 0x99).
            int ba = yesHover ? 0xE6 : 0x99;
            int bc = ba << 24 | StyleConstants.GOLD;
            gui.fill(yesX1, btnY1, yesX2, btnY1 + 1, bc);
            gui.fill(yesX1, btnY2 - 1, yesX2, btnY2, bc);
            gui.fill(yesX1, btnY1, yesX1 + 1, btnY2, bc);
            gui.fill(yesX2 - 1, btnY1, yesX2, btnY2, bc);
            gui.drawString(font, Component.translatable("gui.yes").getString(),
                    yesX1 + (yesX2 - yesX1 - font.width(Component.translatable("gui.yes").getString())) / 2,
                    btnY1 + (btnY2 - btnY1 - font.lineHeight) / 2, 0xFFFFFFFF, false);
            // NO - gold
            gui.fill(noX1, btnY1, noX2, btnY2, 0x33000000);
            if (noHover) gui.fill(noX1, btnY1, noX2, btnY2, (int)(pulse * 0x33) << 24 | StyleConstants.GOLD);
            int ba2 = noHover ? 0xE6 : 0x99;
            int bc2 = ba2 << 24 | StyleConstants.GOLD;
            gui.fill(noX1, btnY1, noX2, btnY1 + 1, bc2);
            gui.fill(noX1, btnY2 - 1, noX2, btnY2, bc2);
            gui.fill(noX1, btnY1, noX1 + 1, btnY2, bc2);
            gui.fill(noX2 - 1, btnY1, noX2, btnY2, bc2);
            gui.drawString(font, Component.translatable("gui.no").getString(),
                    noX1 + (noX2 - noX1 - font.width(Component.translatable("gui.no").getString())) / 2,
                    btnY1 + (btnY2 - btnY1 - font.lineHeight) / 2, 0xFFFFFFFF, false);
        }

        // Toggle grid tooltip
        if (toggleGridWidget != null && showingEdit && !showResetConfirm) {
            List<String> tt = toggleGridWidget.getTooltip();
            if (tt != null) {
                // The grid tooltip is drawn last, above the grid and the dialog test, 8 px right
                // of and 12 px above the cursor.
                GuiHelper.renderTooltip(gui, font, tt, mouseX + 8, mouseY - 12, 200, elapsed(), 200f);
            }
        }
    }

    private void renderSnapshotContents(GuiGraphics gui, int mouseX, int mouseY) {
        // Render ALL snapshot widgets (entries + nav) atomically
        for (Renderable r : snapshotRenderables) {
            // The saved widgets are drawn as they were, with a partial tick of 0, and the caller's
            // pose shift does the moving.
            r.render(gui, mouseX, mouseY, 0);
        }
    }

    /**
     * Cards above this y are clipped by the scissor and refuse clicks, and the grid never starts
     * above it.
     */
    private static final int HEADER_BOTTOM = 55;

    private void renderTitle(GuiGraphics gui, long elapsed) {
        // The title fades in over the first 300 ms after opening.
        float alpha = Math.min(1.0f, elapsed / 300f);
        int a = (int)(alpha * 255);
        int color = a << 24 | StyleConstants.GOLD;
        Component title = this.getTitle();
        int cx = width / 2;
        gui.drawString(font, title, cx - font.width(title) / 2, 16, color, true);
        // Gold underline
        int ulY = 28, ulW = font.width(title) + 20;
        // Three underline strips each widen by 8 px and lose alpha: 0x55, then 0x2A, then 0x1C. A
        // 100 px title gives strips 120, 128 and 136 px wide.
        for (int i = 0; i < 3; i++) {
            int half = (ulW + i * 8) / 2;
            int ga = (int)(alpha * 0x55 / (i + 1));
            gui.fill(cx - half, ulY + i, cx + half, ulY + i + 1, ga << 24 | StyleConstants.GOLD);
        }
    }

    private void renderEditTitle(GuiGraphics gui) {
        // Just render the category title in edit view
        Component catTitle = Component.translatable("renrilor.configgui." + activeCategory.slug);
        // The edit title is the category's plain translation key, without ".button".
        int cx = width / 2;
        gui.drawString(font, catTitle, cx - font.width(catTitle) / 2, 12, 0xFFFFD700, true);
    }

    private void renderThemePreview(GuiGraphics gui) {
        // No preview is drawn until buildEditView or the theme button has set the ordinal. An
        // ordinal outside the enum is also ignored.
        if (previewThemeOrdinal < 0) return;
        ChallengeHUD.HUDTheme[] themes = ChallengeHUD.HUDTheme.values();
        if (previewThemeOrdinal >= themes.length) return;
        ChallengeHUD.HUDTheme theme = themes[previewThemeOrdinal];
        // The preview is a 260x80 box centred on the screen. Each case draws a sample panel and
        // timer in that theme's style with fixed text.
        int px = width / 2 - 130, py = height / 2 - 40;
        int pw = 260, ph = 80;
        Font f = Minecraft.getInstance().font;
        long now = System.currentTimeMillis();

        // Each HUDTheme constant has its own case. A constant with no case here draws nothing.
        switch (theme) {
            case CLASSIC -> {
                gui.fill(px, py, px + pw, py + ph, 0xBB0B0B1A);
                gui.fill(px, py, px + pw, py + 1, 0xFFDAA520);
                gui.fill(px, py, px + 1, py + ph, 0xFFDAA520);
                gui.fill(px + pw - 1, py, px + pw, py + ph, 0xFFDAA520);
                gui.fill(px, py + ph - 1, px + pw, py + ph, 0xFFDAA520);
                // Timer
                int tx = px + pw - 50, ty = py + 4;
                gui.fill(tx, ty, tx + 46, ty + 22, 0xBB0B0B1A);
                gui.fill(tx, ty, tx + 46, ty + 1, 0x44FFD700);
                gui.fill(tx, ty, tx + 1, ty + 22, 0x44FFD700);
                gui.fill(tx + 45, ty, tx + 46, ty + 22, 0x44FFD700);
                gui.fill(tx, ty + 21, tx + 46, ty + 22, 0x44FFD700);
                gui.drawString(f, "1:23", tx + 4, ty + 6, 0xFFFFFFFF, false);
                // Items
                gui.drawString(f, "Diamond Sword", px + 10, py + 10, 0xFF55FF55, false);
                gui.drawString(f, "⚙ Speed", px + 10, py + 28, 0xFFFF4444, false);
                // Players
                gui.fill(px, py + 48, px + pw, py + 49, 0xFFDAA520);
                gui.drawString(f, "§a✔ Player1  §7⏳ Player2", px + 10, py + 52, 0xFFFFFFFF, false);
            }
            case GLOW -> {
                // Animated rainbow border
                float neonHue = (now % 4000) / 4000f;
                // The border hue cycles every 4 s and the shimmer colour every 2 s. Both are
                // masked to RGB and drawn at 0x88 alpha.
                int neonColor = 0x88 << 24 | (java.awt.Color.HSBtoRGB(neonHue, 1f, 1f) & 0xFFFFFF);
                float lightHue = (now % 2000) / 2000f;
                int lightColor = 0x88 << 24 | (java.awt.Color.HSBtoRGB(lightHue, 1f, 1f) & 0xFFFFFF);
                gui.fill(px, py, px + pw, py + ph, 0xBB0B0B1A);
                gui.fill(px, py, px + pw, py + 2, neonColor);
                gui.fill(px, py, px + 2, py + ph, neonColor);
                gui.fill(px + pw - 2, py, px + pw, py + ph, neonColor);
                gui.fill(px, py + ph - 2, px + pw, py + ph, neonColor);
                // Shimmer line
                int dotX = px + 3 + (int)((now % 2000) / 2000f * (pw - 6));
                // The shimmer dot crosses the top border once every 2 s, from 3 px in to 3 px
                // before the right edge.
                gui.fill(dotX, py - 1, dotX + 3, py + 1, lightColor);
                // Timer
                int tx = px + pw - 50, ty = py + 4;
                gui.fill(tx, ty, tx + 46, ty + 22, 0xBB0B0B1A);
                gui.fill(tx, ty, tx + 46, ty + 2, neonColor);
                gui.fill(tx, ty, tx + 2, ty + 22, neonColor);
                gui.fill(tx + 44, ty, tx + 46, ty + 22, neonColor);
                gui.fill(tx, ty + 20, tx + 46, ty + 22, neonColor);
                gui.drawString(f, "1:23", tx + 6, ty + 6, 0xFFFFFFFF, false);
                // Items
                gui.drawString(f, "Diamond Sword", px + 10, py + 10, 0xFF55FF55, false);
                gui.drawString(f, "⚙ Speed", px + 10, py + 30, 0xFFFF4444, false);
                // Players
                gui.fill(px, py + 48, px + pw, py + 49, 0x6600FFFF);
                gui.drawString(f, "Player1  Player2", px + 10, py + 52, 0xFFFFFFFF, false);
            }
            case PIXEL -> {
                gui.fill(px, py, px + pw, py + ph, 0xBB3B2F1C);
                gui.fill(px, py, px + pw, py + 2, 0xFF00AA00);
                gui.fill(px, py, px + 2, py + ph, 0xFF00AA00);
                gui.fill(px + pw - 2, py, px + pw, py + ph, 0xFF00AA00);
                gui.fill(px, py + ph - 2, px + pw, py + ph, 0xFF00AA00);
                // Scanlines
                for (int row = 2; row < ph - 2; row += 4) {
                    // A faint line every 4 px gives a scanline look.
                    gui.fill(px + 2, py + row, px + pw - 2, py + row + 1, 0x104B3F2C);
                }
                // Timer
                int tx = px + pw - 54, ty = py + 4;
                gui.fill(tx, ty, tx + 50, ty + 24, 0xBB3B2F1C);
                gui.fill(tx, ty, tx + 50, ty + 2, 0xFF00AA00);
                gui.fill(tx, ty, tx + 2, ty + 24, 0xFF00AA00);
                gui.fill(tx + 48, ty, tx + 50, ty + 24, 0xFF00AA00);
                gui.fill(tx, ty + 22, tx + 50, ty + 24, 0xFF00AA00);
                gui.drawString(f, "1:23", tx + 6, ty + 7, 0xFF55FF55, false);
                // Items
                gui.drawString(f, "Diamond Sword", px + 10, py + 12, 0xFF55FF55, false);
                gui.drawString(f, "⚙ Speed", px + 10, py + 30, 0xFFFF4444, false);
                // Players
                gui.fill(px, py + 48, px + pw, py + 49, 0xFF00AA00);
                gui.drawString(f, "Player1  Player2", px + 10, py + 52, 0xFFFFFFFF, false);
            }
            case RETRO -> {
                gui.fill(px, py, px + pw, py + ph, 0xBB1A0B0B);
                gui.fill(px, py, px + pw, py + 2, 0x88FF0000);
                gui.fill(px, py, px + 2, py + ph, 0x88FF0000);
                gui.fill(px + pw - 2, py, px + pw, py + ph, 0x88FF0000);
                gui.fill(px, py + ph - 2, px + pw, py + ph, 0x88FF0000);
                // CRT scanlines
                for (int row = 2; row < ph - 2; row += 6) {
                    // Addition binds tighter than the shift, so the base 8 plus a sine term from
                    // -4 to 4 becomes the alpha byte, between 0x04 and 0x0C.
                    int ra = 0x08 + (int)(4 * Math.sin(now * 0.01 + row * 0.5)) << 24;
                    gui.fill(px + 2, py + row, px + pw - 2, py + row + 1, ra | 0xFF4444);
                }
                // Timer
                int tx = px + pw - 54, ty = py + 4;
                gui.fill(tx, ty, tx + 50, ty + 24, 0xBB1A0B0B);
                gui.fill(tx, ty, tx + 50, ty + 2, 0x88FF0000);
                gui.fill(tx, ty, tx + 2, ty + 24, 0x88FF0000);
                gui.fill(tx + 48, ty, tx + 50, ty + 24, 0x88FF0000);
                gui.fill(tx, ty + 22, tx + 50, ty + 24, 0x88FF0000);
                gui.drawString(f, "1:23", tx + 6, ty + 7, 0xFFFF4444, false);
                // Items
                gui.drawString(f, "Diamond Sword", px + 10, py + 12, 0xFF55FF55, false);
                gui.drawString(f, "⚙ Speed", px + 10, py + 30, 0xFFCC4444, false);
                // Players
                gui.fill(px, py + 48, px + pw, py + 49, 0x44FF0000);
                gui.drawString(f, "Player1  Player2", px + 10, py + 52, 0xFFFFFFFF, false);
            }
            case THERMAL -> {
                gui.fill(px, py, px + pw, py + ph, 0xBB0B0B1A);
                // Thermal cycle
                float th = (now % 8000) / 8000f;
                // The hue runs from 0.6 down to 0 over 8 s, then jumps back to 0.6.
                th = 0.6f - th * 0.6f;
                int thermRgb = java.awt.Color.HSBtoRGB(th, 1f, 1f) & 0xFFFFFF;
                int thermColor = 0xAA << 24 | thermRgb;
                gui.fill(px, py, px + pw, py + 2, thermColor);
                gui.fill(px, py, px + 2, py + ph, thermColor);
                gui.fill(px + pw - 2, py, px + pw, py + ph, thermColor);
                gui.fill(px, py + ph - 2, px + pw, py + ph, thermColor);
                // Heat gradient
                for (int row = 2; row < ph - 2; row += 3) {
                    // Each line blends from dark blue at the top towards the current border colour
                    // at the bottom. The line at t 0.5 gets half the red and green, plus half of
                    // 0x44 blue plus half the border's blue.
                    float t = (float)(row - 2) / (ph - 4);
                    int r = (int)(((thermRgb >> 16) & 0xFF) * t);
                    int g = (int)(((thermRgb >> 8) & 0xFF) * t);
                    int b = (int)(0x44 * (1 - t) + (thermRgb & 0xFF) * t);
                    gui.fill(px + 2, py + row, px + pw - 2, py + row + 1, (0xFF << 24) | (r << 16) | (g << 8) | b);
                }
                // Timer
                int tx = px + pw - 54, ty = py + 4;
                gui.fill(tx, ty, tx + 50, ty + 24, 0xBB0B0B1A);
                gui.fill(tx, ty, tx + 50, ty + 2, thermColor);
                gui.fill(tx, ty, tx + 2, ty + 24, thermColor);
                gui.fill(tx + 48, ty, tx + 50, ty + 24, thermColor);
                gui.fill(tx, ty + 22, tx + 50, ty + 24, thermColor);
                float tt = 0.15f;
                // The timer colour is a fixed hue of 0.6 - 0.15*0.6 = 0.51 and does not cycle.
                int tpRgb = java.awt.Color.HSBtoRGB(0.6f - tt * 0.6f, 1f, 1f) & 0xFFFFFF;
                gui.drawString(f, "1:23", tx + 6, ty + 7, (0xFF << 24) | tpRgb, false);
                // Items
                float itemHue = th - 0.25f;
                // Offsets below 0 wrap to keep the hue between 0 and 1. At th 0.1 the item hue is
                // -0.15 + 1 = 0.85.
                if (itemHue < 0) itemHue += 1f;
                int itemRgb = java.awt.Color.HSBtoRGB(itemHue, 1f, 1f) & 0xFFFFFF;
                gui.drawString(f, "Diamond Sword", px + 10, py + 12, (0xFF << 24) | itemRgb, false);
                // Modifiers
                float modHue = th - 0.125f;
                if (modHue < 0) modHue += 1f;
                int modRgb = java.awt.Color.HSBtoRGB(modHue, 1f, 1f) & 0xFFFFFF;
                gui.drawString(f, "⚙ Speed", px + 10, py + 30, (0xFF << 24) | modRgb, false);
                // Players
                float sepHue = th - 0.375f;
                if (sepHue < 0) sepHue += 1f;
                int sepRgb = java.awt.Color.HSBtoRGB(sepHue, 1f, 1f) & 0xFFFFFF;
                gui.fill(px, py + 48, px + pw, py + 49, 0x44 << 24 | sepRgb);
                gui.drawString(f, "Player1  Player2", px + 10, py + 52, 0xFFFFFFFF, false);
            }
            case SLIM -> {
                // SLIM draws a 20 px bar across the box's middle, with the item, modifier, timer
                // and rank text at fixed x offsets.
                int barH = 20, by = py + ph / 2 - barH / 2;
                gui.fill(px, by, px + pw, by + barH, 0xBB0B0B1A);
                gui.fill(px, by, px + pw, by + 1, 0xFFDAA520);
                gui.fill(px + pw - 1, by, px + pw, by + barH, 0xFFDAA520);
                gui.fill(px, by + barH - 1, px + pw, by + barH, 0xFFDAA520);
                gui.drawString(f, "Diamond Sword", px + 6, by + 5, 0xFF55FF55, false);
                gui.drawString(f, "⚙ Speed", px + 94, by + 5, 0xFFFF4444, false);
                gui.drawString(f, "1:23", px + 162, by + 5, 0xFFFFFFFF, false);
                gui.drawString(f, "§7#1/8", px + 202, by + 5, 0xFFFFFFFF, false);
            }
            case MINIMAL -> {
                // Text only
                int ha = 0x99000000;
                // MINIMAL draws text only, with lower alpha on the secondary lines.
                gui.drawString(f, "Diamond Sword", px + 8, py + 6, ha | 0x55FF55, false);
                gui.drawString(f, "⚙ Speed", px + 8, py + 22, ha | 0xFF4444, false);
                gui.drawString(f, "1:23", px + pw - 30, py + 6, 0xCCFFFFFF, false);
                gui.drawString(f, "§a✔ Player1", px + 8, py + 40, 0xAAFFFFFF, false);
                gui.drawString(f, "§7⏳ Player2", px + 8, py + 54, 0x66FFFFFF, false);
            }
        }
    }

    private void renderCategoryContents(GuiGraphics gui, int mouseX, int mouseY) {
        // During a slide every widget is drawn unclipped so the grid can move across the full
        // screen. Cards wholly off screen are still skipped.
        if (transitioning) {
            // During transition, render ALL widgets (no scissor) for full slide-out
            for (Renderable r : this.renderables) {
                if (r instanceof CardWidget cw) {
                    // A card is skipped when its bottom is above the screen or its top is below
                    // it.
                    if (cw.getY() + CARD_H < 0 || cw.getY() > height) continue;
                }
                r.render(gui, mouseX, mouseY, 0);
            }
        } else {
            // CardWidgets get scissored; header (done, search) renders fully
            gui.enableScissor(0, HEADER_BOTTOM, width, height);
            // Cards are drawn in a scissor starting at the header bottom, so scrolled cards vanish
            // under the header.
            for (Renderable r : this.renderables) {
                if (r instanceof CardWidget cw) {
                    if (cw.getY() + CARD_H < HEADER_BOTTOM || cw.getY() > height) continue;
                    cw.render(gui, mouseX, mouseY, 0);
                }
            }
            gui.disableScissor();
            // Header renders OUTSIDE scissor - drawn last, on top
            for (Renderable r : this.renderables) {
                // The header widgets are drawn after the scissor closes, so the card clip cannot
                // cut them.
                if (!(r instanceof CardWidget)) r.render(gui, mouseX, mouseY, 0);
            }
        }
    }

    private void renderEditContents(GuiGraphics gui, int mouseX, int mouseY) {
        // Edit contents are drawn from the current entry list, so the same code serves the static
        // and the sliding edit view.
        Font f = Minecraft.getInstance().font;

        // Backdrop behind the toggle grid's search box
        if (toggleGridWidget != null) {
            // A dark band behind the blacklist search box, with a gold line at the grid's top,
            // hides the icon cells as they scroll past.
            int hx = toggleGridWidget.getX(), hw = toggleGridWidget.getWidth();
            gui.fill(hx, toggleGridWidget.getY() - 16, hx + hw, toggleGridWidget.getY() + 2, 0xDD0B0B1A);
            gui.fill(hx, toggleGridWidget.getY() + 1, hx + hw, toggleGridWidget.getY() + 2, 0x44DAA520);
        }

        // Widget positions are synced with the scroll before drawing, so the labels below and
        // their widgets line up on the same frame.
        updateEntryPositions();
        long now = System.currentTimeMillis();

        // Render entry labels & separators
        for (EntryWidget ew : entryWidgets) {
            int drawY = ew.y - editViewScrollY;
            // Labels more than 20 px off screen are not drawn.
            if (drawY < -20 || drawY > height + 20) continue;
            // Changed indicator - gold dot
            if (ew.changed) {
                // The gold dot is 4 px square, in the entry's top-right corner, for values that
                // differ from their default.
                gui.fill(ew.x + ew.width - 6, drawY + 4, ew.x + ew.width - 2, drawY + 8, 0xFFFFD700);
            }
            // Label - with scroll if too wide
            int labelW = ew.width - 8 - (ew.changed ? 10 : 0);
            // The label space loses 10 px when the dot is shown, so long labels start scrolling
            // sooner on changed entries.
            int textW = f.width(ew.label);
            if (textW > labelW) {
                ew.scrolling = true;
                // The marquee uses the same cosine sweep as the cards, plus the per-entry phase
                // shift. The scissor keeps the label inside its space.
                int excess = textW - labelW;
                double cycleMs = Math.max(3000, excess * 40.0);
                double angle = (now + ew.phaseShift) % cycleMs / cycleMs * 2.0 * Math.PI;
                ew.scrollOffset = (int)(excess * (1.0 - Math.cos(angle)) / 2.0);
                gui.enableScissor(ew.x, drawY, ew.x + labelW, drawY + f.lineHeight + 2);
                gui.drawString(f, ew.label, (int)(ew.x - ew.scrollOffset), drawY, 0xFFCCCCCC, true);
                gui.disableScissor();
            } else {
                ew.scrolling = false;
                ew.scrollOffset = 0;
                gui.drawString(f, ew.label, ew.x, drawY, 0xFFCCCCCC, true);
            }
        }

        // Theme preview overlay (center of screen)
        if (activeCategory != null && "hud_theme".equals(activeCategory.slug)) {
            // Only the hud_theme category draws the preview box, over the middle of the screen.
            renderThemePreview(gui);
        }

        // Non-nav widgets first
        for (GuiEventListener listener : children()) {
            // Every child widget except the cards and the three nav buttons is drawn again here,
            // above the labels and fills.
            if (listener instanceof AbstractWidget aw && !(listener instanceof CardWidget)) {
                boolean isNav = (aw == backBtn || aw == doneBtn || aw == resetBtn);
                if (!isNav) aw.render(gui, mouseX, mouseY, 0);
            }
        }
        // Nav buttons last - flat
        if (backBtn != null) backBtn.render(gui, mouseX, mouseY, 0);
        // The nav buttons are drawn last, so nothing in the contents can cover them.
        if (doneBtn != null) doneBtn.render(gui, mouseX, mouseY, 0);
        if (resetBtn != null) resetBtn.render(gui, mouseX, mouseY, 0);

    }

    @Override
    public void tick() {
        super.tick();
    }

    // ── Scroll ──
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // In an edit view the wheel goes to the icon grid when over it, and otherwise scrolls the
        // entry list.
        if (showingEdit) {
            // Toggle grid scroll varsa onu handle et
            if (toggleGridWidget != null && toggleGridWidget.isMouseOver(mouseX, mouseY)) {
                return toggleGridWidget.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
            }
            // The height estimate is 48 px per entry plus 10. Eleven entries give 538 px, and on a
            // 480 px screen the list may scroll 538 - 480 + 50 = 108 px.
            int contentH = activeCategory.entries.size() * (40 + 8) + 10;
            int maxScroll = Math.max(0, contentH - height + 50);
            // A wheel notch moves 16 px. Positions are only recomputed when the clamped value
            // actually changes.
            int newScroll = (int) Math.max(0, Math.min(maxScroll, editViewScrollY - scrollY * 16));
            if (newScroll != editViewScrollY) {
                editViewScrollY = newScroll;
                updateEntryPositions();
            }
            return true;
        } else {
            // The grid scroll uses the same layout math as buildCategoryGrid, so the limit matches
            // where the cards sit.
            int cols = Math.min(CARD_COLS, filteredCategories.size());
            if (cols == 0) cols = 1;
            int rows = (filteredCategories.size() + cols - 1) / cols;
            int gridH = rows * CARD_H + (rows - 1) * CARD_GAP;
            int gridTop = Math.max(HEADER_BOTTOM, (height - gridH) / 2 + 10);
            int gridBottom = gridTop + gridH;
            // The grid may scroll until its bottom is 20 px above the screen edge. All 42
            // categories at top 55 end at 925, so on a 480 px screen the limit is 925 - 460 = 465
            // px.
            int maxScroll = Math.max(0, gridBottom - (height - 20));
            int newScroll = (int) Math.max(0, Math.min(maxScroll, categoryScrollY - scrollY * 16));
            if (newScroll != categoryScrollY) {
                categoryScrollY = newScroll;
                updateCardPositions();
            }
            return true;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // While the dialog is open, each click is consumed. Only the Yes and No rectangles act,
        // and the widgets under the dialog get nothing.
        if (showResetConfirm) {
            // Handle reset confirmation buttons
            int bx = width / 2 - 100, by = height / 2 - 40;
            // The Yes rectangle is taken relative to the centred box, with the same numbers render
            // uses.
            if (AnimationHelper.isHovered(bx + 20, by + 45, bx + 80, by + 65, (int) mouseX, (int) mouseY)) {
                resetCategory(); return true;
            }
            if (AnimationHelper.isHovered(bx + 120, by + 45, bx + 180, by + 65, (int) mouseX, (int) mouseY)) {
                showResetConfirm = false; return true;
            }
            return true;
        }
        // Clicks outside the dialog case go to the standard child handling, which reaches cards,
        // sliders, buttons and the drag area.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void updateCardPositions() {
        // This repeats buildCategoryGrid's layout with the scroll subtracted, moving the existing
        // cards instead of rebuilding them, so their entrance animation is not restarted.
        int cols = Math.min(CARD_COLS, filteredCategories.size());
        if (cols == 0) cols = 1;
        int gridW = cols * CARD_W + (cols - 1) * CARD_GAP;
        int startX = (width - gridW) / 2;
        int rows = (filteredCategories.size() + cols - 1) / cols;
        int gridH = rows * CARD_H + (rows - 1) * CARD_GAP;
        int gridTop = Math.max(HEADER_BOTTOM, (height - gridH) / 2 + 10);
        // Scrolling shifts every card up by the same amount. At scroll 80 each card sits one row
        // higher than at 0.
        int baseY = gridTop - categoryScrollY;
        for (int i = 0; i < cardWidgets.size(); i++) {
            CardWidget card = cardWidgets.get(i);
            int col = i % cols;
            int row = i / cols;
            card.setX(startX + col * (CARD_W + CARD_GAP));
            card.setY(baseY + row * (CARD_H + CARD_GAP));
        }
    }

    private void updateEntryPositions() {
        // Only the edit widgets move. Labels are drawn from the stored y values minus the scroll
        // each frame.
        for (EntryWidget ew : entryWidgets) {
            int drawY = ew.y - editViewScrollY;
            if (ew.widget != null) {
                ew.widget.setY(drawY + 14);
            }
        }
    }

    private String truncateText(String text, int maxWidthPx, String ellipsis) {
        // The text is shortened from the end until it fits together with the ellipsis. For a 100
        // px limit and a 6 px ellipsis, the longest prefix of at most 94 px is kept. If no prefix
        // fits, only the ellipsis is returned.
        if (font.width(text) <= maxWidthPx) return text;
        int ew = font.width(ellipsis);
        for (int i = text.length(); i > 0; i--) {
            if (font.width(text.substring(0, i)) <= maxWidthPx - ew) {
                return text.substring(0, i) + ellipsis;
            }
        }
        return ellipsis;
    }

    @Override
    public void onClose() {
        // Closing by any route saves the edits and returns to the parent screen.
        ChallengeConfig.SPEC.save();
        // The parent screen given to the constructor is shown again after the save.
        minecraft.setScreen(parentScreen);
    }
}
