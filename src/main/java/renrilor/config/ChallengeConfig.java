/*
 * Declares the mod's settings as a NeoForge ModConfigSpec. Each public static handle is created
 * exactly once in the static block by chaining comment, translation and a define call on the
 * shared BUILDER. SPEC is then built from the finished builder. The block opens and closes
 * sections with push and pop, so each handle's on-disk path is its section name plus its key.
 * Entries appear in the order the block defines them, not the order the fields are declared. The
 * numeric bounds passed to defineInRange are the only validation here, and no setting is checked
 * against another.
 */
package renrilor.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Every member is static and is assigned during class initialisation, so the first access to any
 * field runs the whole static block below, defining every setting at once.
 */
public class ChallengeConfig {

    /**
     * Initialised at its declaration, so it already exists when the static block runs, since Java
     * runs static initialisers in textual order. The builder keeps the pending comment and
     * translation text and a stack of pushed section names between calls, which is why the order
     * of calls in the static block matters.
     */
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /**
     * Left unassigned here and set once, at the very end of the static block, after the last
     * define and the final pop, so that every entry above is part of the spec. The handles
     * declared below are tied to this spec and carry file data only once it has been loaded.
     */
    public static final ModConfigSpec SPEC;

    // ── Modifier unlock thresholds ────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue EASY_MODIFIER_UNLOCK_WINS;
    /**
     * Like the easy threshold, each tier threshold is an independent win count in 0..1000. With
     * the defaults they rise 0, 0, 5, 10, 25 from easy to hell, but nothing in this class forces a
     * harder tier to need more wins than an easier one.
     */
    public static final ModConfigSpec.IntValue MEDIUM_MODIFIER_UNLOCK_WINS;
    public static final ModConfigSpec.IntValue HARD_MODIFIER_UNLOCK_WINS;
    public static final ModConfigSpec.IntValue EXTREME_MODIFIER_UNLOCK_WINS;
    public static final ModConfigSpec.IntValue HELL_MODIFIER_UNLOCK_WINS;
    /**
     * The two item-reward thresholds are separate from the modifier tiers. Their defaults of 5 and
     * 25 equal the hard and hell modifier defaults, so with untouched settings those unlocks
     * arrive on the same win.
     */
    public static final ModConfigSpec.IntValue ADVANCED_ITEM_UNLOCK_WINS;
    public static final ModConfigSpec.IntValue LEGENDARY_ITEM_UNLOCK_WINS;

    // ── Modifier: Mobs x2 damage multiplier ──────────────────────────────────────
    public static final ModConfigSpec.DoubleValue MOBS_X2_MULTIPLIER;

    // ── Modifier: Paper Skin incoming damage multiplier ──────────────────────────
    public static final ModConfigSpec.DoubleValue PAPER_SKIN_MULTIPLIER;

    // ── Modifier: Pacifist block rules ──────────────────────────────────
    public static final ModConfigSpec.BooleanValue PACIFIST_BLOCK_MELEE;
    /**
     * The melee and projectile switches are independent booleans. With both set to false, neither
     * attack kind is marked as blocked, and the whitelist below then has nothing to exempt.
     */
    public static final ModConfigSpec.BooleanValue PACIFIST_BLOCK_PROJECTILES;
    /**
     * Kept as one free-form string rather than a list. Splitting on commas and trimming spaces
     * like those in the example is left to the code that reads it, because the spec accepts any
     * text here.
     */
    public static final ModConfigSpec.ConfigValue<String> PACIFIST_WHITELIST;

    // ── Modifiers: Health ────────────────────────────────────────────────────────
    public static final ModConfigSpec.DoubleValue HALF_HEALTH_MAX;
    /**
     * Both health caps are in half-hearts, the unit of vanilla health points, so 2.0 is one heart
     * and 10.0 is five. Each is a double with a floor of 1.0.
     */
    public static final ModConfigSpec.DoubleValue ONE_HEART_MAX;

    // ── Modifier timing ───────────────────────────────────────────────────────────
    public static final ModConfigSpec.DoubleValue HUNGER_X2_EXHAUSTION;
    /**
     * The interval in ticks that goes with the exhaustion amount above. Its 1..72000 range allows
     * anything from every tick up to once per hour (72000 / 20 = 3600 s).
     */
    public static final ModConfigSpec.IntValue HUNGER_X2_INTERVAL;

    /** "Starving World" passive exhaustion per tick while the modifier is active. */
    public static final ModConfigSpec.DoubleValue STARVING_WORLD_EXHAUSTION;

    /** "Starving World" extra exhaustion when the player eats while starving. */
    public static final ModConfigSpec.DoubleValue STARVING_WORLD_EAT_EXHAUSTION;

    /** "Starving World" duration (ticks) of the Hunger effect applied while active. */
    public static final ModConfigSpec.IntValue STARVING_WORLD_HUNGER_DURATION;

    /** "Starving World" tick interval for applying its hunger effects. */
    public static final ModConfigSpec.IntValue STARVING_WORLD_INTERVAL;

    /**
     * The Slowness amplifier, duration and interval form a refresh set. With the defaults, a
     * 40-tick effect is re-applied every 20 ticks, so consecutive applications overlap by 20
     * ticks. The bounds on each value are checked separately.
     */
    public static final ModConfigSpec.IntValue SLOWNESS_AMPLIFIER;
    public static final ModConfigSpec.IntValue SLOWNESS_DURATION;
    public static final ModConfigSpec.IntValue SLOWNESS_INTERVAL;
    /**
     * A daytime in the vanilla 24000-tick day cycle. The range includes both ends, and 24000 falls
     * at the same point in the cycle as 0.
     */
    public static final ModConfigSpec.IntValue ALWAYS_NIGHT_TARGET_TIME;

    /** "No Navigation" blindness effect duration in ticks (default 999999 ≈ 14 hours). */
    public static final ModConfigSpec.IntValue BLINDNESS_DURATION;

    // ── Modifier: No Navigation ───────────────────────────────────────────────────
    public static final ModConfigSpec.DoubleValue WOBBLE_FREQUENCY_YAW;
    /**
     * Frequencies and intensities come in yaw and pitch pairs, each a double in 0..100. Since
     * intensity is a peak amplitude, 0 removes the wobble on that axis.
     */
    public static final ModConfigSpec.DoubleValue WOBBLE_FREQUENCY_PITCH;
    public static final ModConfigSpec.DoubleValue WOBBLE_INTENSITY_YAW;
    public static final ModConfigSpec.DoubleValue WOBBLE_INTENSITY_PITCH;
    /**
     * Measured in seconds, unlike the tick-based values around it. 600 s is 12000 ticks, and the
     * 86400 s ceiling is one full day of real time.
     */
    public static final ModConfigSpec.DoubleValue WOBBLE_RAMP_SECONDS;
    /**
     * Decoy interval bounds are two independent tick values, each in 1..72000. The defaults 400
     * and 800 give 20 to 40 seconds between decoys.
     */
    public static final ModConfigSpec.IntValue DECOY_INTERVAL_MIN;
    public static final ModConfigSpec.IntValue DECOY_INTERVAL_MAX;
    /**
     * Decoy placement ranges are doubles in blocks with a floor of 1.0. The defaults allow a decoy
     * up to 30 blocks away horizontally and 10 blocks up or down.
     */
    public static final ModConfigSpec.DoubleValue DECOY_RANGE_XZ;
    public static final ModConfigSpec.DoubleValue DECOY_RANGE_Y;

    // ── Modifier: Random Teleport ─────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue RANDOM_TP_INTERVAL;
    /**
     * The teleport radius is an int in 1..10000 blocks, and the attempts count caps how many
     * landing checks one teleport may make, between 1 and 100.
     */
    public static final ModConfigSpec.IntValue RANDOM_TP_RANGE;
    public static final ModConfigSpec.IntValue RANDOM_TP_ATTEMPTS;

    // ── Modifier: Time Bomb ───────────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue TIME_BOMB_DURATION;
    /**
     * The warning threshold may be 0, since its range starts at 0, while the warning interval has
     * a floor of 20 ticks. With the defaults, warnings begin 600 ticks (30 s) before the end and
     * repeat every 100 ticks (5 s).
     */
    public static final ModConfigSpec.IntValue TIME_BOMB_WARNING_THRESHOLD;
    public static final ModConfigSpec.IntValue TIME_BOMB_WARNING_INTERVAL;

    // ── Modifier: Phantom Step ─────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue PHANTOM_STEP_INTERVAL_MIN;
    /**
     * Both Phantom Step interval bounds share a 100..72000 range, so swaps are at least 5 seconds
     * apart. The swap search range is an int of 5..64 blocks.
     */
    public static final ModConfigSpec.IntValue PHANTOM_STEP_INTERVAL_MAX;
    public static final ModConfigSpec.IntValue PHANTOM_STEP_RANGE;

    // ── Modifier: Soulbound ─────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue SOULBOUND_MAX_DEATHS;

    // ── Modifier: Vampirism ─────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue VAMPIRISM_INTERVAL;
    /**
     * The sunlight damage is a double in health points, where 2.0 is one heart. The fire duration
     * is an int in ticks, and the brightness threshold is an int on the 0..15 sky-light scale.
     */
    public static final ModConfigSpec.DoubleValue VAMPIRISM_DAMAGE;
    public static final ModConfigSpec.IntValue VAMPIRISM_FIRE_TICKS;
    public static final ModConfigSpec.IntValue VAMPIRISM_BRIGHTNESS_THRESHOLD;

    // ── Modifier: Giant ──────────────────────────────────────────────────────────
    public static final ModConfigSpec.DoubleValue GIANT_SCALE;
    /**
     * The field names say multiplier, but the stored keys and comments treat all four Giant values
     * as additive amounts. Each is a double bounded to -10..10.
     */
    public static final ModConfigSpec.DoubleValue GIANT_SPEED_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue GIANT_REACH_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue GIANT_STEP_HEIGHT;

    // ── Modifier: Dwarf ──────────────────────────────────────────────────────────
    public static final ModConfigSpec.DoubleValue DWARF_SCALE;
    /**
     * Uses the same additive -10..10 form as the Giant group. Each Dwarf default (-0.5, 0.1, -0.3,
     * -0.3) has the opposite sign of its Giant counterpart (1.0, -0.1, 0.5, 0.6).
     */
    public static final ModConfigSpec.DoubleValue DWARF_SPEED_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue DWARF_REACH_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue DWARF_STEP_HEIGHT;

    // ── Modifier: Speed Up ────────────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue SPEED_UP_RANDOM_TICK;
    /**
     * The mob speed value is a double additive amount. The Speed and Haste amplifiers are ints in
     * 0..255, where amplifier n is effect level n + 1.
     */
    public static final ModConfigSpec.DoubleValue SPEED_UP_MOB_MULTIPLIER;
    public static final ModConfigSpec.IntValue SPEED_UP_EFFECT_AMPLIFIER;
    public static final ModConfigSpec.IntValue HASTE_EFFECT_AMPLIFIER;

    // ── Modifier: Slow Down ───────────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue SLOW_DOWN_RANDOM_TICK;
    /**
     * Slow Down mirrors Speed Up with the same four kinds of setting and the same ranges: random
     * tick speed, an additive mob speed amount, and two amplifiers.
     */
    public static final ModConfigSpec.DoubleValue SLOW_DOWN_MOB_MULTIPLIER;
    public static final ModConfigSpec.IntValue SLOW_DOWN_EFFECT_AMPLIFIER;
    public static final ModConfigSpec.IntValue MINING_FATIGUE_AMPLIFIER;

    /** Radius (blocks) used by the Speed Up / Slow Down mob effect radius check. */
    public static final ModConfigSpec.DoubleValue SPEED_EFFECT_RANGE;

    // ── Modifier: Limited Inventory ───────────────────────────────────────────
    /** First locked inventory slot index (inclusive). Default: 9. */
    public static final ModConfigSpec.IntValue LIMITED_INV_SLOTS_START;
    /** Last locked slot index (exclusive). Default: 36 (covers slots 9-35). */
    public static final ModConfigSpec.IntValue LIMITED_INV_SLOTS_END;
    /** Tick interval between inventory clean sweeps. Default: 10. */
    public static final ModConfigSpec.IntValue LIMITED_INV_INTERVAL;

    // ── Modifier: No Water Jump ───────────────────────────────────────────────
    /** Downward Y velocity applied while in water. */
    public static final ModConfigSpec.DoubleValue WATER_JUMP_DOWN_VELOCITY;

    // ── Modifier: Phantoms ─────────────────────────────────────────────────
    /** Ticks between phantom spawn waves. Default: 3600. */
    public static final ModConfigSpec.IntValue PHANTOMS_INTERVAL;

    /** Minimum number of phantoms spawned per wave. Default: 1. */
    public static final ModConfigSpec.IntValue PHANTOMS_MIN_COUNT;

    /** Maximum number of phantoms spawned per wave. Default: 2. */
    public static final ModConfigSpec.IntValue PHANTOMS_MAX_COUNT;

    /** Maximum range (blocks) from player to spawn phantoms. Default: 10. */
    public static final ModConfigSpec.IntValue PHANTOMS_SPAWN_RANGE;

    // ── Modifier: Gravity ──────────────────────────────────────────────────────
    /** The gravity value to set when the Gravity modifier is active. Default: 0.16 (Double vanilla). */
    public static final ModConfigSpec.DoubleValue GRAVITY_VALUE;

    // ── Modifier: Parasites ────────────────────────────────────────────────────
    /** Ticks between parasite spawn waves. Default: 1200. */
    public static final ModConfigSpec.IntValue PARASITES_INTERVAL;

    /** Minimum number of cave spiders spawned per wave. Default: 1. */
    public static final ModConfigSpec.IntValue PARASITES_MIN_COUNT;

    /** Maximum number of cave spiders spawned per wave. Default: 2. */
    public static final ModConfigSpec.IntValue PARASITES_MAX_COUNT;

    /** Maximum range (blocks) from player to spawn parasites. Default: 4. */
    public static final ModConfigSpec.IntValue PARASITES_SPAWN_RANGE;

    /** Maximum lifespan (ticks) for a parasite. Default: 400. */
    public static final ModConfigSpec.IntValue PARASITES_LIFESPAN;

    // ── Modifier: Fracture ─────────────────────────────────────────────────────
    /** Ticks between fracture checks. Default: 1800. */
    public static final ModConfigSpec.IntValue FRACTURE_INTERVAL;

    /** Horizontal range (blocks) from player to check for fracturable blocks. Default: 5. */
    public static final ModConfigSpec.IntValue FRACTURE_RANGE_XZ;

    /** Vertical range (blocks) from player to check for fracturable blocks. Default: 3. */
    public static final ModConfigSpec.IntValue FRACTURE_RANGE_Y;

    /** Probability a block is converted to a fractured variant. Default: 0.1. */
    public static final ModConfigSpec.DoubleValue FRACTURE_PROBABILITY;

    // ── Modifier: Organic Only ────────────────────────────────────────────────
    /** Ticks between equipment scans for non-organic items. Default: 20. */
    public static final ModConfigSpec.IntValue ORGANIC_ONLY_INTERVAL;

    // ── Modifier: Inventory Chaos ────────────────────────────────────────────
    /** Ticks between inventory shuffles. Default: 1200 (1 minute). */
    public static final ModConfigSpec.IntValue INVENTORY_CHAOS_INTERVAL;

    // ── Modifier: Glass Step ────────────────────────────────────────────────
    /** Distance in blocks traveled that counts as one "step". Default: 0.01. */
    public static final ModConfigSpec.DoubleValue GLASS_STEP_THRESHOLD;

    /** Number of steps before playing glass break sound. Default: 4. */
    public static final ModConfigSpec.IntValue GLASS_STEP_COUNT;

    // ── Modifier: Silence ───────────────────────────────────────────────────
    /** Master volume level for the Silence modifier. Default: 0.05. */
    public static final ModConfigSpec.DoubleValue SILENCE_VOLUME;

    // ── Modifier: Void Bound ───────────────────────────────────────────────────
    /** Maximum radius from world spawn before void damage occurs. Default: 500 blocks. */
    public static final ModConfigSpec.IntValue VOID_BOUND_RADIUS;

    // ── Modifier: Haunted ─────────────────────────────────────────────────────
    /** Min/max duration (ticks) of each possession episode. */
    public static final ModConfigSpec.IntValue HAUNTED_POSSESSION_DURATION_MIN;
    /**
     * Possession duration and cooldown each come as an independent min/max pair. With the
     * defaults, one possession plus one cooldown lasts from 60 + 100 = 160 up to 140 + 300 = 440
     * ticks, which is 8 to 22 seconds.
     */
    public static final ModConfigSpec.IntValue HAUNTED_POSSESSION_DURATION_MAX;
    /** Min/max cooldown (ticks) between possession episodes. */
    public static final ModConfigSpec.IntValue HAUNTED_COOLDOWN_MIN;
    /**
     * Declared after the possession pair, but the static block defines the cooldown pair first, so
     * the config file lists cooldowns before durations.
     */
    public static final ModConfigSpec.IntValue HAUNTED_COOLDOWN_MAX;
    /** HP dealt every 10 ticks during possession (default 0.5 = 1/4 heart). */
    public static final ModConfigSpec.DoubleValue HAUNTED_DAMAGE_PER_TICK;
    /** Amplifier for Blindness / Nausea / Weakness applied each effect interval. */
    public static final ModConfigSpec.IntValue HAUNTED_EFFECTS_AMPLIFIER;
    /** Ticks between each application of Blindness/Nausea/Weakness during possession. */
    public static final ModConfigSpec.IntValue HAUNTED_EFFECT_INTERVAL_TICKS;

    // ── Modifier: Chunk Eater ─────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue CHUNK_EATER_INTERVAL_MIN;
    /**
     * With the defaults, a chunk is destroyed every 600 to 1800 ticks (30 to 90 s), after a
     * 40-tick warning. The radius counts chunks of 16 blocks, so 2 reaches chunks 32 blocks from
     * the player's own chunk.
     */
    public static final ModConfigSpec.IntValue CHUNK_EATER_INTERVAL_MAX;
    public static final ModConfigSpec.IntValue CHUNK_EATER_RADIUS;
    public static final ModConfigSpec.IntValue CHUNK_EATER_WARNING_TICKS;

    // ── Modifier: Slow Swim ─────────────────────────────────────────────────────────
    public static final ModConfigSpec.DoubleValue SLOW_SWIM_SPEED;

    // ── Modifier: Random Drops ──────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue RANDOM_DROPS_MIN_COUNT;
    /**
     * The minimum and maximum drop counts share the range 1..64 and both default to 1, so each
     * broken block yields exactly one item unless the maximum is raised.
     */
    public static final ModConfigSpec.IntValue RANDOM_DROPS_MAX_COUNT;
    public static final ModConfigSpec.DoubleValue RANDOM_DROPS_ENCHANT_CHANCE;
    public static final ModConfigSpec.IntValue RANDOM_DROPS_ENCHANT_MAX_LEVEL;

    // ── Modifier: Invisible Hostiles ────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue INVISIBLE_HOSTILES_LINGER_DURATION;

    // ── Timer Multipliers ─────────────────────────────────────────────────────────
    public static final ModConfigSpec.DoubleValue SPEED_UP_TIMER_MULTIPLIER;
    /**
     * Both timer multipliers have a floor of 0.01 rather than 0. The challenge timer can therefore
     * be slowed to 1% of its pace through these settings, but not stopped.
     */
    public static final ModConfigSpec.DoubleValue SLOW_DOWN_TIMER_MULTIPLIER;

    // ── Roulette ───────────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue ITEM_ROULETTE_SPIN_COUNT;
    /**
     * Spin count and animation length are set separately for items and for modifiers. With the
     * defaults, the item drum passes 35 slots in 70 ticks, an average of 2 ticks per slot.
     */
    public static final ModConfigSpec.IntValue ITEM_ROULETTE_TICKS;
    public static final ModConfigSpec.IntValue MODIFIER_ROULETTE_SPIN_COUNT;
    public static final ModConfigSpec.IntValue MODIFIER_ROULETTE_TICKS;

    // ── GUI Drum ─────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue DRUM_LEFT_OFFSET;
    /**
     * Drum geometry is in GUI pixels. The left edge is at screen center plus the offset, and the
     * right edge is at that point plus the width, so the defaults -95 and 190 span center - 95 to
     * center + 95.
     */
    public static final ModConfigSpec.IntValue DRUM_WIDTH;
    public static final ModConfigSpec.IntValue DRUM_TOP;
    public static final ModConfigSpec.IntValue DRUM_BOTTOM_OFFSET;
    /**
     * Slot spacing and fade height are independent. With the defaults, the 12 px fade at each end
     * covers 12 / 30 = 0.4 of one slot's spacing.
     */
    public static final ModConfigSpec.IntValue SLOT_SPACING;
    public static final ModConfigSpec.IntValue FADE_HEIGHT;

    // ── GUI Grids ────────────────────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue ITEM_GRID_COLS;
    /**
     * Both grids default to the same total width: 8 × 40 = 320 px for items and 5 × 64 = 320 px
     * for modifiers. Both grids start 55 px from the top.
     */
    public static final ModConfigSpec.IntValue ITEM_GRID_CELL;
    public static final ModConfigSpec.IntValue ITEM_GRID_TOP;
    public static final ModConfigSpec.IntValue MOD_GRID_COLS;
    public static final ModConfigSpec.IntValue MOD_GRID_CELL;
    public static final ModConfigSpec.IntValue MOD_GRID_TOP;

    // ── Pause Panel ──────────────────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue PAUSE_PANEL_WIDTH;
    /**
     * The pause panel width ranges over 50..2000 px and the button gap over 1..200 px. Both are
     * plain pixel counts.
     */
    public static final ModConfigSpec.IntValue PAUSE_BUTTON_GAP;

    // ── Confetti ─────────────────────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue CONFETTI_COUNT;

    // ── Chaos Settings modifier ────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue CHAOS_SETTINGS_MIN;
    /**
     * The minimum and maximum number of scrambled settings are each bounded to 1..10, and the spec
     * does not compare one with the other.
     */
    public static final ModConfigSpec.IntValue CHAOS_SETTINGS_MAX;

    // ── Race Mode ────────────────────────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue RACE_MIN_PLAYERS;
    /**
     * The countdown is counted in seconds, not ticks: the default of 3 s is 60 ticks, and the 30 s
     * ceiling is 600 ticks.
     */
    public static final ModConfigSpec.IntValue RACE_COUNTDOWN_SECONDS;

    // ── HUD Theme ──────────────────────────────────────────────────────────────────
    public static final ModConfigSpec.ConfigValue<String> HUD_THEME;

    // ── Timer Display position ───────────────────────────────────────────────
    public static final ModConfigSpec.IntValue TIMER_CUSTOM_X;
    /**
     * The timer coordinates start at 0 and default to 0, measured from the left and top edges of
     * the screen.
     */
    public static final ModConfigSpec.IntValue TIMER_CUSTOM_Y;

    // ── Panel position (item + modifiers panel) ─────────────────────────────
    public static final ModConfigSpec.IntValue PANEL_CUSTOM_X;
    /**
     * The panel coordinates default to -1, which is the only negative value their range admits, so
     * the default can't coincide with any real pixel position.
     */
    public static final ModConfigSpec.IntValue PANEL_CUSTOM_Y;

    // ── Item Filters ──────────────────────────────────────────────────────────
    public static final ModConfigSpec.BooleanValue FILTER_SPAWN_EGGS;

    static {
        // ── Progression & Unlocks ─────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.progression").push("Progression & Unlocks");

        // The translation set just before push labels the section itself, while a translation set
        // before a define labels that one entry. Each define takes the comment and translation
        // queued immediately before it, so moving the chained calls between entries would attach
        // text to the wrong setting.
        EASY_MODIFIER_UNLOCK_WINS = BUILDER
                .comment("How many wins to unlock Easy-difficulty modifiers. 0 = unlocked from the start.")
                .translation("renrilor.configgui.progression.easy_modifier_unlock_wins")
                .defineInRange("easy_modifier_unlock_wins", 0, 0, 1000);

        // Easy and medium both default to 0, so both tiers are open with no wins at all.
        MEDIUM_MODIFIER_UNLOCK_WINS = BUILDER
                .comment("How many wins to unlock Medium-difficulty modifiers. 0 = unlocked from the start.")
                .translation("renrilor.configgui.progression.medium_modifier_unlock_wins")
                .defineInRange("medium_modifier_unlock_wins", 0, 0, 1000);

        // Key strings such as this one are the names stored on disk. If one is renamed, a value
        // saved under the old name is no longer read for that setting.
        HARD_MODIFIER_UNLOCK_WINS = BUILDER
                .comment("How many wins to unlock Hard-difficulty modifiers. 0 = unlocked from the start.")
                .translation("renrilor.configgui.progression.hard_modifier_unlock_wins")
                .defineInRange("hard_modifier_unlock_wins", 5, 0, 1000);

        // The thresholds stay separate values even though they are meant to climb: extreme
        // defaults to 10, between hard at 5 and hell at 25.
        EXTREME_MODIFIER_UNLOCK_WINS = BUILDER
                .comment("How many wins to unlock Extreme-difficulty modifiers. 0 = unlocked from the start.")
                .translation("renrilor.configgui.progression.extreme_modifier_unlock_wins")
                .defineInRange("extreme_modifier_unlock_wins", 10, 0, 1000);

        // With the defaults, hell modifiers and legendary items both unlock at 25 wins.
        HELL_MODIFIER_UNLOCK_WINS = BUILDER
                .comment("How many wins to unlock Hell-difficulty modifiers. 0 = unlocked from the start.")
                .translation("renrilor.configgui.progression.hell_modifier_unlock_wins")
                .defineInRange("hell_modifier_unlock_wins", 25, 0, 1000);

        // An int range in 0..1000 like the modifier tiers. Its default of 5 matches the hard
        // modifier default.
        ADVANCED_ITEM_UNLOCK_WINS = BUILDER
                .comment("How many wins the player needs to unlock Advanced-level item rewards (Rare and Epic items). Set to 0 to unlock from the start.")
                .translation("renrilor.configgui.progression.advanced_item_unlock_wins")
                .defineInRange("advanced_item_unlock_wins", 5, 0, 1000);

        // The highest item tier. At 0 it would be open from the first run, like any threshold in
        // this section.
        LEGENDARY_ITEM_UNLOCK_WINS = BUILDER
                .comment("How many wins the player needs to unlock Legendary-tier item rewards (the rarest items). Set to 0 to unlock from the start.")
                .translation("renrilor.configgui.progression.legendary_item_unlock_wins")
                .defineInRange("legendary_item_unlock_wins", 25, 0, 1000);

        // Each push in this block is closed by a pop before the next section opens. A missing pop
        // would nest every later section inside this one and change the on-disk path of every
        // later entry.
        BUILDER.pop();

        // ── Modifiers: Damage ───────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifiers_damage").push("Modifiers — Damage");

        // Calling defineInRange with double arguments returns a DoubleValue. If the 2.0 default
        // and the 0.0/100.0 bounds became int literals, the call would return an IntValue, which
        // cannot be assigned to this field.
        MOBS_X2_MULTIPLIER = BUILDER
                .comment("Mobs deal this much times their normal damage when the 'Mobs Deal 2x Damage' modifier is active. 2.0 = double damage, 1.0 = normal.")
                .translation("renrilor.configgui.modifiers_damage.mobs_x2_damage_multiplier")
                .defineInRange("mobs_x2_damage_multiplier", 2.0, 0.0, 100.0);

        // At 1.5, a 4-point hit becomes 6 points. At the 0.0 floor, incoming damage is scaled to
        // zero.
        PAPER_SKIN_MULTIPLIER = BUILDER
                .comment("Multiplies all incoming damage when the 'Paper Skin' modifier is active. 1.5 means the player takes 50% more damage. 2.0 = double damage taken.")
                .translation("renrilor.configgui.modifiers_damage.paper_skin_incoming_multiplier")
                .defineInRange("paper_skin_incoming_multiplier", 1.5, 0.0, 100.0);

        // Calling define with a boolean default produces a BooleanValue with no range, so true and
        // false are its only valid values.
        PACIFIST_BLOCK_MELEE = BUILDER
                .comment("When enabled (true), melee attacks from the player are blocked under the 'Pacifist' modifier. Disable to allow melee damage while still blocking projectiles.")
                .translation("renrilor.configgui.modifiers_damage.pacifist_block_melee")
                .define("pacifist_block_melee", true);

        // Configured independently of the melee switch, so projectiles and melee can be blocked in
        // any combination.
        PACIFIST_BLOCK_PROJECTILES = BUILDER
                .comment("When enabled (true), projectile attacks (arrows, tridents, etc.) from the player are blocked under the 'Pacifist' modifier. Disable to allow projectile damage while still blocking melee.")
                .translation("renrilor.configgui.modifiers_damage.pacifist_block_projectiles")
                .define("pacifist_block_projectiles", true);

        // A String default produces a ConfigValue<String>, and no validator is supplied. The spec
        // accepts any text, and malformed entries only surface where the list is parsed.
        PACIFIST_WHITELIST = BUILDER
                .comment("Comma-separated list of item registry names that bypass the pacifist damage block (e.g. 'minecraft:stick, minecraft:shears'). Items in this list can deal damage normally even when the Pacifist modifier would otherwise block it.")
                .translation("renrilor.configgui.modifiers_damage.pacifist_whitelisted_items")
                .define("pacifist_whitelisted_items", "");

        // Closes the damage section before the health section opens.
        BUILDER.pop();

        // ── Modifiers: Health ─────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifiers_health").push("Modifiers — Health");

        // The 1.0 floor keeps at least one half-heart. The default 10.0 is half of vanilla's
        // 20-point maximum health.
        HALF_HEALTH_MAX = BUILDER
                .comment("Maximum health (in half-hearts) for the 'Half Health' modifier. 10.0 = 10 half-hearts = 5 full hearts. Lower values make the modifier harder.")
                .translation("renrilor.configgui.modifiers_health.half_health_max_health")
                .defineInRange("half_health_max_health", 10.0, 1.0, 1000.0);

        // The default 2.0 is one tenth of vanilla's 20 health points, which is one heart.
        ONE_HEART_MAX = BUILDER
                .comment("Maximum health (in half-hearts) for the 'One Heart' modifier. 2.0 = 2 half-hearts = 1 full heart. The player will be extremely fragile.")
                .translation("renrilor.configgui.modifiers_health.one_heart_max_health")
                .defineInRange("one_heart_max_health", 2.0, 1.0, 1000.0);

        BUILDER.pop();

        // ── Modifiers: Effects & Timing ───────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifiers_effects").push("Modifiers — Effects & Timing");

        // The exhaustion amount is a double in 0..100, and the interval defined next decides how
        // often it is added.
        HUNGER_X2_EXHAUSTION = BUILDER
                .comment("Amount of exhaustion added per tick when the 'Hunger Drains 2x' modifier is active. 0.1 = mild drain. Higher values = faster hunger depletion.")
                .translation("renrilor.configgui.modifiers_effects.hunger_x2_exhaustion_per_tick")
                .defineInRange("hunger_x2_exhaustion_per_tick", 0.1, 0.0, 100.0);

        // Has a floor of 1 tick. The ceiling of 72000 ticks (one hour) is shared by most interval
        // settings in this class.
        HUNGER_X2_INTERVAL = BUILDER
                .comment("How often (in ticks) the hunger exhaustion is applied for the 'Hunger Drains 2x' modifier. 20 ticks = 1 second.")
                .translation("renrilor.configgui.modifiers_effects.hunger_x2_interval_ticks")
                .defineInRange("hunger_x2_interval_ticks", 20, 1, 72000);

        // Starving World has four settings: a passive drain, an extra drain on eating, a Hunger
        // effect duration and an interval. With the defaults, the 200-tick effect is refreshed
        // every 20 ticks, ten times within one effect's length.
        STARVING_WORLD_EXHAUSTION = BUILDER
                .comment("Amount of exhaustion added per tick for the 'Starving World' modifier. 0.3 = fairly fast hunger drain. Higher values = faster starvation.")
                .translation("renrilor.configgui.modifiers_effects.starving_world_exhaustion_per_tick")
                .defineInRange("starving_world_exhaustion_per_tick", 0.3, 0.0, 100.0);

        // A double in 0..100 that applies only to eating, separate from the passive drain above.
        STARVING_WORLD_EAT_EXHAUSTION = BUILDER
                .comment("Extra exhaustion added when the player eats food while the 'Starving World' modifier is active. This punishes eating and makes hunger management harder.")
                .translation("renrilor.configgui.modifiers_effects.starving_world_eat_exhaustion")
                .defineInRange("starving_world_eat_exhaustion", 0.5, 0.0, 100.0);

        // The default of 200 ticks is ten times the default 20-tick interval.
        STARVING_WORLD_HUNGER_DURATION = BUILDER
                .comment("Duration (in ticks) of the applied Hunger effect for the 'Starving World' modifier. 200 ticks = 10 seconds. Longer durations mean the player stays hungry longer.")
                .translation("renrilor.configgui.modifiers_effects.starving_world_hunger_duration_ticks")
                .defineInRange("starving_world_hunger_duration_ticks", 200, 1, 72000);

        // Has the same 1..72000 bounds as the other tick intervals in this section.
        STARVING_WORLD_INTERVAL = BUILDER
                .comment("How often (in ticks) the 'Starving World' modifier applies its hunger effects. 20 ticks = 1 second. Lower values = more frequent applications.")
                .translation("renrilor.configgui.modifiers_effects.starving_world_interval_ticks")
                .defineInRange("starving_world_interval_ticks", 20, 1, 72000);

        // The amplifier range 0..255 maps to level amplifier + 1, so the default 1 is Slowness II
        // and the ceiling 255 is level 256.
        SLOWNESS_AMPLIFIER = BUILDER
                .comment("Amplifier level for the permanent Slowness effect. 1 = Slowness II (since 0 = Slowness I). Higher values = stronger slow.")
                .translation("renrilor.configgui.modifiers_effects.slowness_amplifier")
                .defineInRange("slowness_amplifier", 1, 0, 255);

        // The default duration of 40 ticks is twice the default 20-tick interval, which makes each
        // application outlast the gap before the next one.
        SLOWNESS_DURATION = BUILDER
                .comment("Duration (in ticks) of each Slowness effect application. 40 ticks = 2 seconds. Must be longer than the interval to prevent gaps in the effect.")
                .translation("renrilor.configgui.modifiers_effects.slowness_duration_ticks")
                .defineInRange("slowness_duration_ticks", 40, 1, 72000);

        // Only the interval's own 1..72000 bounds are enforced. How it relates to the duration
        // above is not checked by the spec.
        SLOWNESS_INTERVAL = BUILDER
                .comment("How often (in ticks) the Slowness effect is re-applied. 20 ticks = 1 second. Lower values = smoother effect but more frequent checks.")
                .translation("renrilor.configgui.modifiers_effects.slowness_interval_ticks")
                .defineInRange("slowness_interval_ticks", 20, 1, 72000);

        // 18000 is three quarters of the way through the 24000-tick day, and 13000 and 0 are also
        // inside the range.
        ALWAYS_NIGHT_TARGET_TIME = BUILDER
                .comment("Target daytime value that the world is locked to for the 'Always Night' modifier. 18000 = midnight (darkest), 13000 = dusk, 0 = dawn. Vanilla daytime range is 0-24000.")
                .translation("renrilor.configgui.modifiers_effects.always_night_target_daytime")
                .defineInRange("always_night_target_daytime", 18000, 0, 24000);

        // 999999 / 20 ≈ 50000 s, about 13.9 hours. The ceiling of 9999999 ticks is about 139
        // hours.
        BLINDNESS_DURATION = BUILDER
                .comment("Duration (in ticks) of the Blindness effect applied by the 'No Navigation' modifier. Default is ~14 hours (999999 ticks) so it never expires during normal play.")
                .translation("renrilor.configgui.modifiers_effects.blindness_duration_ticks")
                .defineInRange("blindness_duration_ticks", 999999, 1, 9999999);

        // Closes the effects and timing section.
        BUILDER.pop();

        // ── Modifier: No Navigation ───────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_no_navigation").push("Modifier — No Navigation");

        // In the radians-per-tick unit its comment states, a frequency of 1.3 completes one full
        // 2π yaw cycle in about 6.28 / 1.3 ≈ 4.8 ticks.
        WOBBLE_FREQUENCY_YAW = BUILDER
                .comment("Oscillation frequency (in radians per tick) for the yaw (horizontal rotation) wobble effect. Higher values = faster wobbling. 1.3 is a moderate pace.")
                .translation("renrilor.configgui.modifier_no_navigation.wobble_frequency_yaw")
                .defineInRange("wobble_frequency_yaw", 1.3, 0.0, 100.0);

        // At 1.7, one pitch cycle takes about 6.28 / 1.7 ≈ 3.7 ticks, shorter than the yaw cycle,
        // so the two axes drift in and out of phase.
        WOBBLE_FREQUENCY_PITCH = BUILDER
                .comment("Oscillation frequency (in radians per tick) for the pitch (vertical tilt) wobble effect. Slightly higher than yaw by default (1.7) for a more disorienting effect.")
                .translation("renrilor.configgui.modifier_no_navigation.wobble_frequency_pitch")
                .defineInRange("wobble_frequency_pitch", 1.7, 0.0, 100.0);

        // Intensities are peak angles in degrees, so with the defaults the view stays within ±2°
        // on yaw.
        WOBBLE_INTENSITY_YAW = BUILDER
                .comment("Peak amplitude of the yaw wobble (in degrees). 2.0 = the camera swings up to 2 degrees off-center horizontally. Higher values = more disorienting.")
                .translation("renrilor.configgui.modifier_no_navigation.wobble_intensity_yaw")
                .defineInRange("wobble_intensity_yaw", 2.0, 0.0, 100.0);

        // With the default, pitch stays within ±1.5° of where the player aims.
        WOBBLE_INTENSITY_PITCH = BUILDER
                .comment("Peak amplitude of the pitch wobble (in degrees). 1.5 = the camera swings up to 1.5 degrees off-center vertically. Higher values = more disorienting.")
                .translation("renrilor.configgui.modifier_no_navigation.wobble_intensity_pitch")
                .defineInRange("wobble_intensity_pitch", 1.5, 0.0, 100.0);

        // Measured in seconds, not ticks: 600 s is 12000 ticks. A value of 0 is in range and
        // leaves no ramp time before full strength.
        WOBBLE_RAMP_SECONDS = BUILDER
                .comment("Time (in seconds) over which the wobble intensity ramps from zero to its full value. 600 seconds = 10 minutes. Gives the player time to adjust before full disorientation.")
                .translation("renrilor.configgui.modifier_no_navigation.wobble_ramp_up_seconds")
                .defineInRange("wobble_ramp_up_seconds", 600.0, 0.0, 86400.0);

        // The minimum and maximum are independent values, each in 1..72000. The spec does not
        // check the pair's ordering.
        DECOY_INTERVAL_MIN = BUILDER
                .comment("Minimum wait time (in ticks) between audio decoy sounds for the 'No Navigation' modifier. 400 ticks = 20 seconds. Decoys are random sounds that play to confuse the player.")
                .translation("renrilor.configgui.modifier_no_navigation.decoy_interval_min_ticks")
                .defineInRange("decoy_interval_min_ticks", 400, 1, 72000);

        // At the 800-tick default, the longest wait between decoys is 40 s, twice the minimum.
        DECOY_INTERVAL_MAX = BUILDER
                .comment("Maximum wait time (in ticks) between audio decoy sounds. 800 ticks = 40 seconds. The actual interval is randomly chosen between min and max.")
                .translation("renrilor.configgui.modifier_no_navigation.decoy_interval_max_ticks")
                .defineInRange("decoy_interval_max_ticks", 800, 1, 72000);

        // Horizontal and vertical decoy ranges are separate doubles with a floor of 1.0 block.
        DECOY_RANGE_XZ = BUILDER
                .comment("Maximum horizontal distance (in blocks) from the player where audio decoys can be placed. 30 blocks gives a good spread around the player.")
                .translation("renrilor.configgui.modifier_no_navigation.decoy_range_horizontal_blocks")
                .defineInRange("decoy_range_horizontal_blocks", 30.0, 1.0, 1000.0);

        // The vertical range of 10 blocks is a third of the 30-block horizontal range.
        DECOY_RANGE_Y = BUILDER
                .comment("Maximum vertical distance (in blocks) from the player where audio decoys can be placed. 10 blocks allows decoys above and below the player.")
                .translation("renrilor.configgui.modifier_no_navigation.decoy_range_vertical_blocks")
                .defineInRange("decoy_range_vertical_blocks", 10.0, 1.0, 1000.0);

        // Closes the No Navigation section.
        BUILDER.pop();

        // ── Modifier: Random Teleport ─────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_random_tp").push("Modifier — Random Teleport");

        // The floor is 20 ticks, so teleports come at most once per second. The default of 2400
        // ticks is 120 s.
        RANDOM_TP_INTERVAL = BUILDER
                .comment("How often (in ticks) the 'Random TP' modifier teleports the player to a random location. 2400 ticks = 2 minutes. Lower values = more frequent teleports.")
                .translation("renrilor.configgui.modifier_random_tp.random_tp_interval_ticks")
                .defineInRange("random_tp_interval_ticks", 2400, 20, 72000);

        // An int radius in 1..10000 blocks.
        RANDOM_TP_RANGE = BUILDER
                .comment("Maximum horizontal radius (in blocks) for random teleportation. The player will be teleported to a random position within this range.")
                .translation("renrilor.configgui.modifier_random_tp.random_tp_range_blocks")
                .defineInRange("random_tp_range_blocks", 100, 1, 10000);

        // A count in 1..100 that bounds how many positions a single teleport may test.
        RANDOM_TP_ATTEMPTS = BUILDER
                .comment("How many times the mod attempts to find a safe landing spot before giving up. Higher values = more reliable teleports but potentially more lag from collision checks.")
                .translation("renrilor.configgui.modifier_random_tp.random_tp_attempts")
                .defineInRange("random_tp_attempts", 10, 1, 100);

        // Closes the Random Teleport section.
        BUILDER.pop();

        // ── Modifier: Time Bomb ───────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_time_bomb").push("Modifier — Time Bomb");

        // 3600 ticks at 20 per second is 180 s. The range 20..72000 runs from 1 second to 1 hour.
        TIME_BOMB_DURATION = BUILDER
                .comment("Total countdown time (in ticks) before the 'Time Bomb' modifier explodes the player. 3600 ticks = 3 minutes. The player must complete the challenge before time runs out!")
                .translation("renrilor.configgui.modifier_time_bomb.time_bomb_duration_ticks")
                .defineInRange("time_bomb_duration_ticks", 3600, 20, 72000);

        // The threshold can be as large as 72000, above the default duration. At 0 no warning
        // window opens, as its comment states.
        TIME_BOMB_WARNING_THRESHOLD = BUILDER
                .comment("Remaining time (in ticks) when the time bomb warning messages start appearing. 600 ticks = 30 seconds. Set to the same as duration to warn from the start, or 0 for no warnings.")
                .translation("renrilor.configgui.modifier_time_bomb.time_bomb_warning_threshold_ticks")
                .defineInRange("time_bomb_warning_threshold_ticks", 600, 0, 72000);

        // Has a floor of 20 ticks, so warnings repeat at most once per second.
        TIME_BOMB_WARNING_INTERVAL = BUILDER
                .comment("How often (in ticks) the time bomb warning message repeats. 100 ticks = 5 seconds. Lower values = more frequent (more annoying) warnings.")
                .translation("renrilor.configgui.modifier_time_bomb.time_bomb_warning_interval_ticks")
                .defineInRange("time_bomb_warning_interval_ticks", 100, 20, 72000);

        // Closes the Time Bomb section.
        BUILDER.pop();

        // ── Modifier: Phantom Step ────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_phantom_step").push("Modifier — Phantom Step");

        // Both bounds floor at 100 ticks (5 s). The defaults of 800 and 1600 ticks are 40 and 80
        // seconds.
        PHANTOM_STEP_INTERVAL_MIN = BUILDER
                .comment("Minimum interval (in ticks) between Phantom Step teleport swaps. 800 ticks = 40 seconds.")
                .translation("renrilor.configgui.modifier_phantom_step.phantom_step_interval_min")
                .defineInRange("phantom_step_interval_min", 800, 100, 72000);

        // Shares the minimum's 100..72000 range, and the two are checked separately.
        PHANTOM_STEP_INTERVAL_MAX = BUILDER
                .comment("Maximum interval (in ticks) between Phantom Step teleport swaps. 1600 ticks = 80 seconds.")
                .translation("renrilor.configgui.modifier_phantom_step.phantom_step_interval_max")
                .defineInRange("phantom_step_interval_max", 1600, 100, 72000);

        // A search radius bounded to 5..64 blocks.
        PHANTOM_STEP_RANGE = BUILDER
                .comment("Maximum range (in blocks) for finding a mob to swap with.")
                .translation("renrilor.configgui.modifier_phantom_step.phantom_step_range")
                .defineInRange("phantom_step_range", 20, 5, 64);

        // Closes the Phantom Step section.
        BUILDER.pop();

        // ── Modifier: Soulbound ───────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_soulbound").push("Modifier — Soulbound");

        // The ceiling is 10 deaths, and the floor of 1 matches the instant-fail case its comment
        // describes.
        SOULBOUND_MAX_DEATHS = BUILDER
                .comment("How many deaths are allowed before the 'Soulbound' modifier fails the challenge. 3 = the player can die twice and the 3rd death ends the challenge. Set to 1 for instant fail.")
                .translation("renrilor.configgui.modifier_soulbound.soulbound_max_deaths")
                .defineInRange("soulbound_max_deaths", 3, 1, 10);

        // Closes the Soulbound section.
        BUILDER.pop();

        // ── Modifier: Vampirism ───────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_vampirism").push("Modifier — Vampirism");

        // The default of 60 ticks is 3 s between sunlight checks, and the range floor is 1 tick.
        VAMPIRISM_INTERVAL = BUILDER
                .comment("How often (in ticks) the 'Vampirism' modifier checks if the player is in sunlight. 60 ticks = 3 seconds. Lower values = faster damage reaction to sunlight exposure.")
                .translation("renrilor.configgui.modifier_vampirism.vampirism_check_interval_ticks")
                .defineInRange("vampirism_check_interval_ticks", 60, 1, 72000);

        // 2.0 health points is one heart. 0.0 is in range.
        VAMPIRISM_DAMAGE = BUILDER
                .comment("Amount of damage dealt per tick (not per check interval) when the player is exposed to sunlight under the 'Vampirism' modifier. 2.0 = 1 heart of damage per tick.")
                .translation("renrilor.configgui.modifier_vampirism.vampirism_sunlight_damage")
                .defineInRange("vampirism_sunlight_damage", 2.0, 0.0, 100.0);

        // An int tick count, 1..72000. 20 ticks is one second of burning.
        VAMPIRISM_FIRE_TICKS = BUILDER
                .comment("Duration (in ticks) of fire applied to the player when they are exposed to sunlight under the 'Vampirism' modifier. 20 ticks = 1 second of burning.")
                .translation("renrilor.configgui.modifier_vampirism.vampirism_fire_duration_ticks")
                .defineInRange("vampirism_fire_duration_ticks", 20, 1, 72000);

        // The 0..15 range matches the vanilla sky-light scale. The default of 11 sits four levels
        // below full daylight.
        VAMPIRISM_BRIGHTNESS_THRESHOLD = BUILDER
                .comment("Minimum sky light brightness level that counts as 'sunlight' for the 'Vampirism' modifier. 11 = moderately bright (torches at night won't trigger it). Scale is 0-15.")
                .translation("renrilor.configgui.modifier_vampirism.vampirism_brightness_threshold")
                .defineInRange("vampirism_brightness_threshold", 11, 0, 15);

        // Closes the Vampirism section.
        BUILDER.pop();

        // ── Modifier: Giant ───────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_giant").push("Modifier — Giant");

        // Added to a base scale of 1.0, so the default 1.0 gives a scale of 2.0.
        GIANT_SCALE = BUILDER
                .comment("Additive modifier applied to the player's scale (size) for the 'Giant' modifier. 1.0 = the player becomes 2x normal size (base 1.0 + 1.0 = 2.0). Use negative values to shrink.")
                .translation("renrilor.configgui.modifier_giant.giant_scale_additive")
                .defineInRange("giant_scale_additive", 1.0, -10.0, 10.0);

        // Despite the field name, the stored key calls this an additive speed amount. The default
        // -0.1 lowers movement speed.
        GIANT_SPEED_MULTIPLIER = BUILDER
                .comment("Additive movement speed modifier for the 'Giant' modifier. -0.1 = slightly slower movement (giants move slower). Positive values = faster, negative = slower.")
                .translation("renrilor.configgui.modifier_giant.giant_speed_additive")
                .defineInRange("giant_speed_additive", -0.1, -10.0, 10.0);

        // An additive reach amount in blocks. 0.5 lengthens entity reach by half a block.
        GIANT_REACH_MULTIPLIER = BUILDER
                .comment("Additive entity interaction range modifier for the 'Giant' modifier. 0.5 = the giant can interact with entities 0.5 blocks farther away. Positive = more reach, negative = less.")
                .translation("renrilor.configgui.modifier_giant.giant_reach_additive")
                .defineInRange("giant_reach_additive", 0.5, -10.0, 10.0);

        // Added to the player's step height. The default 0.6 is paired with the larger scale
        // above.
        GIANT_STEP_HEIGHT = BUILDER
                .comment("Additive step height modifier for the 'Giant' modifier. 0.6 = the giant can step up 0.6 blocks higher than normal, making terrain navigation easier for large players.")
                .translation("renrilor.configgui.modifier_giant.giant_step_height_additive")
                .defineInRange("giant_step_height_additive", 0.6, -10.0, 10.0);

        // Closes the Giant section.
        BUILDER.pop();

        // ── Modifier: Dwarf ───────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_dwarf").push("Modifier — Dwarf");

        // Uses the same additive form as the Giant scale. With the default -0.5, the base scale of
        // 1.0 drops to 0.5.
        DWARF_SCALE = BUILDER
                .comment("Additive modifier applied to the player's scale (size) for the 'Dwarf' modifier. -0.5 = the player becomes 75% normal size (base 1.0 - 0.5 = 0.5). Use positive values to grow.")
                .translation("renrilor.configgui.modifier_dwarf.dwarf_scale_additive")
                .defineInRange("dwarf_scale_additive", -0.5, -10.0, 10.0);

        // Has the opposite sign of the Giant speed default.
        DWARF_SPEED_MULTIPLIER = BUILDER
                .comment("Additive movement speed modifier for the 'Dwarf' modifier. 0.1 = slightly faster movement (dwarves move faster). Positive = faster, negative = slower.")
                .translation("renrilor.configgui.modifier_dwarf.dwarf_speed_additive")
                .defineInRange("dwarf_speed_additive", 0.1, -10.0, 10.0);

        // Shortens entity reach by 0.3 blocks with the default.
        DWARF_REACH_MULTIPLIER = BUILDER
                .comment("Additive entity interaction range modifier for the 'Dwarf' modifier. -0.3 = the dwarf has 0.3 blocks less reach. Positive = more reach, negative = less.")
                .translation("renrilor.configgui.modifier_dwarf.dwarf_reach_additive")
                .defineInRange("dwarf_reach_additive", -0.3, -10.0, 10.0);

        // Lowers step height by 0.3 with the default, the opposite of Giant's +0.6.
        DWARF_STEP_HEIGHT = BUILDER
                .comment("Additive step height modifier for the 'Dwarf' modifier. -0.3 = the dwarf steps up 0.3 blocks lower than normal, making terrain navigation harder.")
                .translation("renrilor.configgui.modifier_dwarf.dwarf_step_height_additive")
                .defineInRange("dwarf_step_height_additive", -0.3, -10.0, 10.0);

        // Closes the Dwarf section.
        BUILDER.pop();

        // ── Modifiers: Speed Up / Slow Down ──────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifiers_speed").push("Modifiers — Speed Up / Slow Down");

        // Vanilla's default random tick speed is 3, so 6 doubles it, and the 10000 ceiling is
        // about 3333 times the vanilla rate.
        SPEED_UP_RANDOM_TICK = BUILDER
                .comment("Random tick speed value applied when the 'Speed Up' modifier is active. Higher values = faster random block ticks (crops grow faster, fire spreads faster). Default is 3 in vanilla, 6 here = 2x faster.")
                .translation("renrilor.configgui.modifiers_speed.speed_up_random_tick_speed")
                .defineInRange("speed_up_random_tick_speed", 6, 0, 10000);

        // An additive amount on a base of 1.0. The default 1.0 gives 2.0, double speed.
        SPEED_UP_MOB_MULTIPLIER = BUILDER
                .comment("Additive movement speed modifier applied to all nearby mobs when the 'Speed Up' modifier is active. 1.0 = mobs move at 2x normal speed (base 1.0 + 1.0 = 2.0).")
                .translation("renrilor.configgui.modifiers_speed.speed_up_mob_speed_additive")
                .defineInRange("speed_up_mob_speed_additive", 1.0, -10.0, 10.0);

        // Amplifier 1 is level II. The range 0..255 is the same for every amplifier in this
        // section.
        SPEED_UP_EFFECT_AMPLIFIER = BUILDER
                .comment("Speed effect amplifier applied to the player for the 'Speed Up' modifier. 1 = Speed II (since 0 = Speed I). Higher values = faster player movement.")
                .translation("renrilor.configgui.modifiers_speed.speed_up_effect_amplifier")
                .defineInRange("speed_up_effect_amplifier", 1, 0, 255);

        // The default 0 is Haste I.
        HASTE_EFFECT_AMPLIFIER = BUILDER
                .comment("Haste effect amplifier applied to the player for the 'Speed Up' modifier. 0 = Haste I. Higher values = faster mining speed.")
                .translation("renrilor.configgui.modifiers_speed.haste_effect_amplifier")
                .defineInRange("haste_effect_amplifier", 0, 0, 255);

        // 1 is a third of vanilla's 3. A value of 0 is also in range.
        SLOW_DOWN_RANDOM_TICK = BUILDER
                .comment("Random tick speed value applied when the 'Slow Down' modifier is active. Lower values = slower random block ticks. Default is 3 in vanilla, 1 here = much slower.")
                .translation("renrilor.configgui.modifiers_speed.slow_down_random_tick_speed")
                .defineInRange("slow_down_random_tick_speed", 1, 0, 10000);

        // The default -0.5 on a base of 1.0 leaves mobs at 0.5, half speed.
        SLOW_DOWN_MOB_MULTIPLIER = BUILDER
                .comment("Additive movement speed modifier applied to all nearby mobs when the 'Slow Down' modifier is active. -0.5 = mobs move at half speed (base 1.0 - 0.5 = 0.5).")
                .translation("renrilor.configgui.modifiers_speed.slow_down_mob_speed_additive")
                .defineInRange("slow_down_mob_speed_additive", -0.5, -10.0, 10.0);

        // Mirrors the Speed Up amplifier: the default 1 is Slowness II.
        SLOW_DOWN_EFFECT_AMPLIFIER = BUILDER
                .comment("Slowness effect amplifier applied to the player for the 'Slow Down' modifier. 1 = Slowness II. Higher values = slower player movement.")
                .translation("renrilor.configgui.modifiers_speed.slow_down_effect_amplifier")
                .defineInRange("slow_down_effect_amplifier", 1, 0, 255);

        // The default 0 is Mining Fatigue I.
        MINING_FATIGUE_AMPLIFIER = BUILDER
                .comment("Mining Fatigue effect amplifier applied to the player for the 'Slow Down' modifier. 0 = Mining Fatigue I. Higher values = slower mining.")
                .translation("renrilor.configgui.modifiers_speed.mining_fatigue_amplifier")
                .defineInRange("mining_fatigue_amplifier", 0, 0, 255);

        // 48 blocks is exactly three chunks of 16 blocks. The radius is shared by both the Speed
        // Up and Slow Down mob checks.
        SPEED_EFFECT_RANGE = BUILDER
                .comment("Radius (in blocks) around the player where mobs are affected by the speed-up or slow-down effect. 48 blocks covers a large area around the player.")
                .translation("renrilor.configgui.modifiers_speed.mob_effect_range_blocks")
                .defineInRange("mob_effect_range_blocks", 48.0, 1.0, 1000.0);

        // Closes the speed section.
        BUILDER.pop();

        // ── Modifier: Limited Inventory ─────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_limited_inventory").push("Modifier — Limited Inventory");

        // The start is inclusive in 0..40, and the end is exclusive in 0..41, one past the start's
        // ceiling, so an end of 41 can include slot 40. The defaults lock 36 - 9 = 27 slots.
        LIMITED_INV_SLOTS_START = BUILDER
                .comment("The first inventory slot index (inclusive) that is blocked by the 'Limited Inventory' modifier. 9 = the first hotbar slot's inventory backing. Vanilla player inventory spans slots 0-40.")
                .translation("renrilor.configgui.modifier_limited_inventory.limited_inventory_slots_start")
                .defineInRange("limited_inventory_slots_start", 9, 0, 40);

        // The start and end bounds are checked separately by the spec.
        LIMITED_INV_SLOTS_END = BUILDER
                .comment("The last inventory slot index (exclusive) that is blocked by the 'Limited Inventory' modifier. 36 = blocks everything from slot 9 to 35 (the main inventory, leaving hotbar slots 0-8 free).")
                .translation("renrilor.configgui.modifier_limited_inventory.limited_inventory_slots_end")
                .defineInRange("limited_inventory_slots_end", 36, 0, 41);

        // 10 ticks is half a second, and the floor of 1 allows a sweep every tick.
        LIMITED_INV_INTERVAL = BUILDER
                .comment("How often (in ticks) the 'Limited Inventory' modifier checks and removes items from blocked slots. 10 ticks = every 0.5 seconds (very responsive).")
                .translation("renrilor.configgui.modifier_limited_inventory.limited_inventory_check_interval_ticks")
                .defineInRange("limited_inventory_check_interval_ticks", 10, 1, 72000);

        // Closes the Limited Inventory section.
        BUILDER.pop();

        // ── Modifier: No Water Jump ─────────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_no_water_jump").push("Modifier — No Water Jump");

        // A vertical velocity in -10..10. Only negative values push the player down.
        WATER_JUMP_DOWN_VELOCITY = BUILDER
                .comment("Downward velocity applied when the player is in water under the 'No Water Jump' modifier. -0.3 = pushes the player down gently. More negative = stronger sinking. Positive values would push the player up.")
                .translation("renrilor.configgui.modifier_no_water_jump.water_jump_downward_velocity")
                .defineInRange("water_jump_downward_velocity", -0.3, -10.0, 10.0);

        // Closes the No Water Jump section.
        BUILDER.pop();


        // ── Modifier: Phantoms ───────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_phantoms").push("Modifier — Phantoms");

        // 3600 ticks is 180 s, with a floor of 20 ticks.
        PHANTOMS_INTERVAL = BUILDER
                .comment("How often (in ticks) phantoms spawn when the 'Phantoms' modifier is active. 3600 ticks = 3 minutes. Lower values = more frequent phantom attacks.")
                .translation("renrilor.configgui.modifier_phantoms.phantoms_spawn_interval_ticks")
                .defineInRange("phantoms_spawn_interval_ticks", 3600, 20, 72000);

        // Each count bound is 0..100, so 0 is a valid minimum. With the defaults, a wave holds 1
        // or 2 phantoms.
        PHANTOMS_MIN_COUNT = BUILDER
                .comment("Minimum number of phantoms to spawn in each wave. The actual count is randomly chosen between min and max.")
                .translation("renrilor.configgui.modifier_phantoms.phantoms_min_count")
                .defineInRange("phantoms_min_count", 1, 0, 100);

        // Checked on its own against 0..100, with no comparison to the minimum.
        PHANTOMS_MAX_COUNT = BUILDER
                .comment("Maximum number of phantoms to spawn in each wave. 2 phantoms per wave is manageable. Higher values = much harder.")
                .translation("renrilor.configgui.modifier_phantoms.phantoms_max_count")
                .defineInRange("phantoms_max_count", 2, 0, 100);

        // An int radius in 1..1000 blocks.
        PHANTOMS_SPAWN_RANGE = BUILDER
                .comment("Radius (in blocks) around the player where phantoms can spawn. 10 blocks = relatively close. Higher values = phantoms can spawn further away.")
                .translation("renrilor.configgui.modifier_phantoms.phantoms_spawn_range_blocks")
                .defineInRange("phantoms_spawn_range_blocks", 10, 1, 1000);

        // Closes the Phantoms section.
        BUILDER.pop();


        // ── Modifier: Gravity ────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_gravity").push("Modifier — Gravity");

        // The default 0.16 is twice vanilla's 0.08 gravity. The range 0..10 includes zero gravity.
        GRAVITY_VALUE = BUILDER
                .comment("Gravity multiplier applied to the player for the 'Gravity' modifier. 0.08 = normal Minecraft gravity, 0.16 = double gravity (player falls faster, jumps lower).")
                .translation("renrilor.configgui.modifier_gravity.gravity_value")
                .defineInRange("gravity_value", 0.16, 0.0, 10.0);

        // Closes the Gravity section.
        BUILDER.pop();

        // ── Modifier: Parasites ────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_parasites").push("Modifier — Parasites");

        // 1200 ticks is 60 s, with the same 20-tick floor as the phantom waves.
        PARASITES_INTERVAL = BUILDER
                .comment("How often (in ticks) cave spiders (parasites) spawn near the player. 1200 ticks = 60 seconds. Lower values = more frequent infestations.")
                .translation("renrilor.configgui.modifier_parasites.parasites_spawn_interval_ticks")
                .defineInRange("parasites_spawn_interval_ticks", 1200, 20, 72000);

        // The count bounds follow the same 0..100 pattern as the phantom counts.
        PARASITES_MIN_COUNT = BUILDER
                .comment("Minimum number of cave spiders to spawn in each wave. The actual count is randomly chosen between min and max.")
                .translation("renrilor.configgui.modifier_parasites.parasites_min_count")
                .defineInRange("parasites_min_count", 1, 0, 100);

        // With the defaults, a wave holds 1 or 2 cave spiders.
        PARASITES_MAX_COUNT = BUILDER
                .comment("Maximum number of cave spiders to spawn in each wave. 2 spiders per wave is manageable. Higher values = swarms.")
                .translation("renrilor.configgui.modifier_parasites.parasites_max_count")
                .defineInRange("parasites_max_count", 2, 0, 100);

        // An int radius in 1..1000 blocks, much closer by default than the phantom range.
        PARASITES_SPAWN_RANGE = BUILDER
                .comment("Radius (in blocks) around the player where cave spiders can spawn. 4 blocks = very close (they can appear almost on top of the player).")
                .translation("renrilor.configgui.modifier_parasites.parasites_spawn_range_blocks")
                .defineInRange("parasites_spawn_range_blocks", 4, 1, 1000);

        // With the defaults, a parasite's 400-tick life is 800 ticks shorter than the 1200-tick
        // gap between waves.
        PARASITES_LIFESPAN = BUILDER
                .comment("Maximum lifetime (in ticks) of each spawned cave spider before it is automatically removed. 400 ticks = 20 seconds. Prevents infinite spider accumulation.")
                .translation("renrilor.configgui.modifier_parasites.parasites_lifespan_ticks")
                .defineInRange("parasites_lifespan_ticks", 400, 1, 72000);

        // Closes the Parasites section.
        BUILDER.pop();

        // ── Modifier: Fracture ───────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_fracture").push("Modifier — Fracture");

        // 1800 ticks is 90 s.
        FRACTURE_INTERVAL = BUILDER
                .comment("How often (in ticks) the 'Fracture' modifier transforms nearby blocks into fragile/cracked variants. 1800 ticks = 90 seconds. Lower values = more frequent transformations.")
                .translation("renrilor.configgui.modifier_fracture.fracture_interval_ticks")
                .defineInRange("fracture_interval_ticks", 1800, 20, 72000);

        // The horizontal and vertical ranges are separate ints, each in 1..100 blocks.
        FRACTURE_RANGE_XZ = BUILDER
                .comment("Maximum horizontal radius (in blocks) around the player where blocks can be fractured. 5 blocks covers the immediate area.")
                .translation("renrilor.configgui.modifier_fracture.fracture_range_horizontal_blocks")
                .defineInRange("fracture_range_horizontal_blocks", 5, 1, 100);

        // The vertical range of 3 blocks is smaller than the horizontal 5.
        FRACTURE_RANGE_Y = BUILDER
                .comment("Maximum vertical range (in blocks) above and below the player where blocks can be fractured. 3 blocks covers the player's height plus some margin.")
                .translation("renrilor.configgui.modifier_fracture.fracture_range_vertical_blocks")
                .defineInRange("fracture_range_vertical_blocks", 3, 1, 100);

        // The only chance value here capped at 1.0. 0.1 means about one eligible block in ten per
        // check.
        FRACTURE_PROBABILITY = BUILDER
                .comment("Probability (0.0 to 1.0) that any given eligible block within range will be fractured on each interval. 0.1 = 10% chance per block. Higher values = more blocks get fractured.")
                .translation("renrilor.configgui.modifier_fracture.fracture_block_probability")
                .defineInRange("fracture_block_probability", 0.1, 0.0, 1.0);

        // Closes the Fracture section.
        BUILDER.pop();

        // ── Modifier: Organic Only ──────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_organic_only").push("Modifier — Organic Only");

        // 20 ticks is one scan per second.
        ORGANIC_ONLY_INTERVAL = BUILDER
                .comment("How often (in ticks) the 'Organic Only' modifier checks the player's equipment and removes non-organic (stone, metal, etc.) items. 20 ticks = every second.")
                .translation("renrilor.configgui.modifier_organic_only.organic_only_check_interval_ticks")
                .defineInRange("organic_only_check_interval_ticks", 20, 1, 72000);

        // Closes the Organic Only section.
        BUILDER.pop();


        // ── Modifier: Inventory Chaos ───────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_inventory_chaos").push("Modifier — Inventory Chaos");

        // 1200 ticks is 60 s, with a floor of 20 ticks.
        INVENTORY_CHAOS_INTERVAL = BUILDER
                .comment("How often (in ticks) the 'Inventory Chaos' modifier shuffles the player's inventory slots. 1200 ticks = 60 seconds. Lower values = more chaotic shuffling.")
                .translation("renrilor.configgui.modifier_inventory_chaos.inventory_chaos_interval_ticks")
                .defineInRange("inventory_chaos_interval_ticks", 1200, 20, 72000);

        // Closes the Inventory Chaos section.
        BUILDER.pop();


        // ── Modifier: Glass Step ──────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_glass_step").push("Modifier — Glass Step");

        // The distance threshold is 0..1 block. With the defaults, four movements of at least 0.01
        // blocks each add up to one sound.
        GLASS_STEP_THRESHOLD = BUILDER
                .comment("Minimum distance traveled (in blocks) to count as a single 'step' for the 'Glass Step' modifier. 0.01 = very small movements count as steps. Higher values = need to walk further between breaks.")
                .translation("renrilor.configgui.modifier_glass_step.glass_step_distance_threshold")
                .defineInRange("glass_step_distance_threshold", 0.01, 0.0, 1.0);

        // The step count is an int in 1..100.
        GLASS_STEP_COUNT = BUILDER
                .comment("Number of steps the player must take before a glass block breaking sound is played. 4 = a breaking sound every 4 steps. Lower values = more frequent (annoying) sounds.")
                .translation("renrilor.configgui.modifier_glass_step.glass_step_break_interval")
                .defineInRange("glass_step_break_interval", 4, 1, 100);

        // Closes the Glass Step section.
        BUILDER.pop();

        // ── Modifier: Silence ─────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_silence").push("Modifier — Silence");

        // A fraction in 0.0..1.0. The default 0.05 is 5% of full volume.
        SILENCE_VOLUME = BUILDER
                .comment("Master volume level for the 'Silence' modifier. 0.05 = almost completely silent. 0.0 = complete silence. 1.0 = full volume (no effect). Controls overall game volume while modifier is active.")
                .translation("renrilor.configgui.modifier_silence.silence_master_volume")
                .defineInRange("silence_master_volume", 0.05, 0.0, 1.0);

        // Closes the Silence section.
        BUILDER.pop();


        // ── Modifier: Void Bound ──────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_void_bound").push("Modifier — Void Bound");

        // A radius in 0..100000 blocks. With 500, the allowed area is 1000 blocks across through
        // the spawn point.
        VOID_BOUND_RADIUS = BUILDER
                .comment("Maximum radius (in blocks) from world spawn the player can travel before taking damage from the 'Void Bound' modifier. 500 = the player is confined to a 500-block radius. Set to 0 to disable.")
                .translation("renrilor.configgui.modifier_void_bound.void_bound_radius")
                .defineInRange("void_bound_radius", 500, 0, 100000);

        // Closes the Void Bound section.
        BUILDER.pop();

        // ── Modifier: Haunted ─────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_haunted").push("Modifier — Haunted");

        // The cooldown floor is 20 ticks, while the possession floor below is 10.
        HAUNTED_COOLDOWN_MIN = BUILDER
                .comment("Minimum cooldown (in ticks) between possession episodes. The player loses control while possessed. 100 ticks = 5 seconds. Higher values = longer breaks between episodes.")
                .translation("renrilor.configgui.modifier_haunted.haunted_cooldown_min_ticks")
                .defineInRange("haunted_cooldown_min_ticks", 100, 20, 72000);

        // With the defaults, cooldowns span 100 to 300 ticks, 5 to 15 seconds.
        HAUNTED_COOLDOWN_MAX = BUILDER
                .comment("Maximum cooldown (in ticks) between possession episodes. The actual cooldown is randomly chosen between min and max. 300 ticks = 15 seconds.")
                .translation("renrilor.configgui.modifier_haunted.haunted_cooldown_max_ticks")
                .defineInRange("haunted_cooldown_max_ticks", 300, 20, 72000);

        // The 10-tick floor allows possessions as short as half a second.
        HAUNTED_POSSESSION_DURATION_MIN = BUILDER
                .comment("Minimum duration (in ticks) of each possession episode. 60 ticks = 3 seconds. Lower values = shorter bursts.")
                .translation("renrilor.configgui.modifier_haunted.haunted_possession_duration_min_ticks")
                .defineInRange("haunted_possession_duration_min_ticks", 60, 10, 72000);

        // The defaults 60 and 140 give possessions of 3 to 7 seconds.
        HAUNTED_POSSESSION_DURATION_MAX = BUILDER
                .comment("Maximum duration (in ticks) of each possession episode. The actual duration is randomly chosen between min and max. 140 ticks = 7 seconds.")
                .translation("renrilor.configgui.modifier_haunted.haunted_possession_duration_max_ticks")
                .defineInRange("haunted_possession_duration_max_ticks", 140, 10, 72000);

        // A double in 0..10 per application. A 60-tick possession spans six 10-tick damage points.
        HAUNTED_DAMAGE_PER_TICK = BUILDER
                .comment("Damage dealt every 10 ticks during possession. 0.5 = half a heart of magic damage per application (so ~2.5 hearts per second). 0.0 = no damage.")
                .translation("renrilor.configgui.modifier_haunted.haunted_damage_per_tick")
                .defineInRange("haunted_damage_per_tick", 0.5, 0.0, 10.0);

        // Capped at 4 (level V), far below the 255 ceiling of the other amplifiers in this class.
        HAUNTED_EFFECTS_AMPLIFIER = BUILDER
                .comment("Amplifier for potion effects applied during possession. 0 = level I, 1 = level II, etc. Affects Blindness, Nausea, and Weakness applied every interval.")
                .translation("renrilor.configgui.modifier_haunted.haunted_effects_amplifier")
                .defineInRange("haunted_effects_amplifier", 0, 0, 4);

        // In 5..200 ticks. At the default 40, a 140-tick possession covers 140 / 40 = 3.5
        // intervals.
        HAUNTED_EFFECT_INTERVAL_TICKS = BUILDER
                .comment("Ticks between each re-application of potion effects during possession. 40 ticks = 2 seconds. Lower values = effects refresh faster (harder to cure with milk).")
                .translation("renrilor.configgui.modifier_haunted.haunted_effect_interval_ticks")
                .defineInRange("haunted_effect_interval_ticks", 40, 5, 200);

        // Closes the Haunted section.
        BUILDER.pop();

        // ── Modifier: Chunk Eater ─────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_chunk_eater").push("Modifier — Chunk Eater");

        // Both interval bounds share 100..72000, and the warning has its own range of 20..200
        // ticks.
        CHUNK_EATER_INTERVAL_MIN = BUILDER
                .comment("Minimum time (in ticks) between chunk destructions. 600 ticks = 30 seconds. Lower values = more frequent. Must be >= the warning duration.")
                .translation("renrilor.configgui.modifier_chunk_eater.chunk_eater_interval_min_ticks")
                .defineInRange("chunk_eater_interval_min_ticks", 600, 100, 72000);

        // 1800 ticks is three times the 600-tick minimum.
        CHUNK_EATER_INTERVAL_MAX = BUILDER
                .comment("Maximum time (in ticks) between chunk destructions. 1800 ticks = 90 seconds. Actual interval is randomly chosen between min and max.")
                .translation("renrilor.configgui.modifier_chunk_eater.chunk_eater_interval_max_ticks")
                .defineInRange("chunk_eater_interval_max_ticks", 1800, 100, 72000);

        // In 1..16 chunks. 2 chunks is 32 blocks.
        CHUNK_EATER_RADIUS = BUILDER
                .comment("Radius (in chunks) around the player where a random chunk may be destroyed. 2 = chunks within 2 chunks of the player are at risk.")
                .translation("renrilor.configgui.modifier_chunk_eater.chunk_eater_radius_chunks")
                .defineInRange("chunk_eater_radius_chunks", 2, 1, 16);

        // 40 ticks is 2 s of warning before the destruction.
        CHUNK_EATER_WARNING_TICKS = BUILDER
                .comment("Warning time (in ticks) between the visual/audio cue and the actual chunk destruction. 40 ticks = 2 seconds.")
                .translation("renrilor.configgui.modifier_chunk_eater.chunk_eater_warning_ticks")
                .defineInRange("chunk_eater_warning_ticks", 40, 20, 200);

        // Closes the Chunk Eater section.
        BUILDER.pop();

        // ── Modifiers: Slow Swim ────────────────────────────────────────────────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_slow_swim").push("Modifier — Slow Swim");

        // A fraction in 0..1, so this setting can only lower the swim speed, never raise it.
        SLOW_SWIM_SPEED = BUILDER
                .comment("Swim speed multiplier for the 'Slow Swim' modifier. 0.1 = 10% of normal swim speed. 0.0 = cannot swim at all. 1.0 = normal speed.")
                .translation("renrilor.configgui.modifier_slow_swim.slow_swim_speed_multiplier")
                .defineInRange("slow_swim_speed_multiplier", 0.4, 0.0, 1.0);

        // Closes the Slow Swim section.
        BUILDER.pop();

        // ── Modifiers: Random Drops ─────────────────────────────────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_random_drops").push("Modifier — Random Drops");

        // Both counts share 1..64, the size of one full stack.
        RANDOM_DROPS_MIN_COUNT = BUILDER
                .comment("Minimum number of random items dropped when breaking a block with 'Random Drops' modifier. 1 = at least 1 item.")
                .translation("renrilor.configgui.modifier_random_drops.random_drops_min_count")
                .defineInRange("random_drops_min_count", 1, 1, 64);

        RANDOM_DROPS_MAX_COUNT = BUILDER
                .comment("Maximum number of random items dropped when breaking a block with 'Random Drops' modifier. 1 = exactly 1 item. Must be >= min count.")
                .translation("renrilor.configgui.modifier_random_drops.random_drops_max_count")
                .defineInRange("random_drops_max_count", 1, 1, 64);

        // 0.30 means about three dropped items in ten are enchanted.
        RANDOM_DROPS_ENCHANT_CHANCE = BUILDER
                .comment("Chance (0.0–1.0) that a randomly dropped item will be enchanted with a random enchantment. 0.3 = 30% chance. 0.0 = never enchanted.")
                .translation("renrilor.configgui.modifier_random_drops.random_drops_enchant_chance")
                .defineInRange("random_drops_enchant_chance", 0.30, 0.0, 1.0);

        // The enchantment level cap is an int in 1..10.
        RANDOM_DROPS_ENCHANT_MAX_LEVEL = BUILDER
                .comment("Maximum enchantment level applied to randomly dropped items. 5 = up to level V enchantments.")
                .translation("renrilor.configgui.modifier_random_drops.random_drops_enchant_max_level")
                .defineInRange("random_drops_enchant_max_level", 5, 1, 10);

        // Closes the Random Drops section.
        BUILDER.pop();

        // ── Modifiers: Hidden Enemies ─────────────────────────────────────────────────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.modifier_invisible_hostiles").push("Modifier — Hidden Enemies");

        // 0 acts as a mode switch rather than a duration, so 0 and positive values behave
        // differently. 72000 ticks is one hour.
        INVISIBLE_HOSTILES_LINGER_DURATION = BUILDER
                .comment("How long (in ticks) a mob stays visible after attacking the player before turning invisible again. 0 = permanently visible after first attack (default). 100 = 5 seconds. Higher values = mobs stay visible longer.")
                .translation("renrilor.configgui.modifier_invisible_hostiles.invisible_hostiles_linger_duration_ticks")
                .defineInRange("invisible_hostiles_linger_duration_ticks", 0, 0, 72000);

        // Closes the section whose file name is Hidden Enemies, under the invisible_hostiles
        // translation prefix.
        BUILDER.pop();

        // ── Modifiers: Timer Multipliers ────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.timer_multipliers").push("Timer Multipliers");

        // The 0.01 floor keeps the multiplier above zero. At 2.0, one real minute advances the
        // challenge timer by two minutes.
        SPEED_UP_TIMER_MULTIPLIER = BUILDER
                .comment("Timer speed multiplier when the 'Speed Up' modifier is active. 2.0 = the challenge timer runs twice as fast (the player has less real time to complete the challenge).")
                .translation("renrilor.configgui.timer_multipliers.speed_up_timer_multiplier")
                .defineInRange("speed_up_timer_multiplier", 2.0, 0.01, 100.0);

        // At 0.5, one real minute advances the challenge timer by 30 s.
        SLOW_DOWN_TIMER_MULTIPLIER = BUILDER
                .comment("Timer speed multiplier when the 'Slow Down' modifier is active. 0.5 = the challenge timer runs at half speed (the player has more real time to complete the challenge).")
                .translation("renrilor.configgui.timer_multipliers.slow_down_timer_multiplier")
                .defineInRange("slow_down_timer_multiplier", 0.5, 0.01, 100.0);

        // Closes the Timer Multipliers section.
        BUILDER.pop();

        // ── Roulette Animation ────────────────────────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.roulette_animation").push("Roulette Animation");

        // In 3..500 slots.
        ITEM_ROULETTE_SPIN_COUNT = BUILDER
                .comment("Total number of item slots the roulette cycles through before landing on the final choice. Higher values = longer (more dramatic) spin animation.")
                .translation("renrilor.configgui.roulette_animation.item_roulette_spin_count")
                .defineInRange("item_roulette_spin_count", 35, 3, 500);

        // In 5..500 ticks. 500 ticks is 25 s.
        ITEM_ROULETTE_TICKS = BUILDER
                .comment("Duration (in ticks) of the item roulette spin animation. 70 ticks = 3.5 seconds. Higher values = slower, more drawn-out animation.")
                .translation("renrilor.configgui.roulette_animation.item_roulette_animation_ticks")
                .defineInRange("item_roulette_animation_ticks", 70, 5, 500);

        // The default of 30 slots is five fewer than the item roulette's 35.
        MODIFIER_ROULETTE_SPIN_COUNT = BUILDER
                .comment("Total number of modifier slots the roulette cycles through before landing on the final choice. Slightly shorter than item roulette by default (30).")
                .translation("renrilor.configgui.roulette_animation.modifier_roulette_spin_count")
                .defineInRange("modifier_roulette_spin_count", 30, 3, 500);

        // 65 ticks over 30 slots averages about 2.17 ticks per slot.
        MODIFIER_ROULETTE_TICKS = BUILDER
                .comment("Duration (in ticks) of the modifier roulette spin animation. 65 ticks = 3.25 seconds. Higher values = slower animation.")
                .translation("renrilor.configgui.roulette_animation.modifier_roulette_animation_ticks")
                .defineInRange("modifier_roulette_animation_ticks", 65, 5, 500);

        // Closes the Roulette Animation section.
        BUILDER.pop();

        // ── GUI Drum ──────────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.gui_drum").push("GUI — Drum");

        // The range -1000..0 keeps the left edge at or left of screen center.
        DRUM_LEFT_OFFSET = BUILDER
                .comment("Horizontal offset from screen center for the left edge of the roulette drum (in pixels). Negative values move the drum left of center. -95 = centered with a 190px-wide drum.")
                .translation("renrilor.configgui.gui_drum.drum_left_offset_from_center")
                .defineInRange("drum_left_offset_from_center", -95, -1000, 0);

        // A width of 190 with the default offset of -95 centers the drum on the screen.
        DRUM_WIDTH = BUILDER
                .comment("Total width of the roulette drum display (in pixels), extending rightward from the left offset. 190px provides enough room for item/modifier icons and spacing.")
                .translation("renrilor.configgui.gui_drum.drum_total_width")
                .defineInRange("drum_total_width", 190, 10, 2000);

        // Measured from the top of the screen, while the bottom edge is measured from the bottom.
        // The drum's height therefore depends on the screen height.
        DRUM_TOP = BUILDER
                .comment("Y-coordinate (in pixels) of the top edge of the roulette drum on screen. 35 = near the top of the screen, leaving room for the title.")
                .translation("renrilor.configgui.gui_drum.drum_top_position")
                .defineInRange("drum_top_position", 35, 0, 2000);

        // For example, on a 240-pixel-high screen the defaults leave 240 - 60 - 35 = 145 px of
        // drum, about 4.8 slots at 30 px spacing.
        DRUM_BOTTOM_OFFSET = BUILDER
                .comment("Distance (in pixels) from the bottom of the screen to the bottom edge of the roulette drum. 60 = the drum bottom sits 60px above the screen bottom edge.")
                .translation("renrilor.configgui.gui_drum.drum_bottom_offset")
                .defineInRange("drum_bottom_offset", 60, 0, 2000);

        // In 5..200 px between slots.
        SLOT_SPACING = BUILDER
                .comment("Vertical spacing (in pixels) between each roulette slot in the drum. 30px provides enough room for item frames with labels.")
                .translation("renrilor.configgui.gui_drum.drum_slot_spacing")
                .defineInRange("drum_slot_spacing", 30, 5, 200);

        // The fade applies at both ends, so with the defaults 2 × 12 = 24 px of the drum is faded.
        FADE_HEIGHT = BUILDER
                .comment("Height (in pixels) of the fade-out gradient at the top and bottom of the drum to create a 'rolling' visual effect. 12px = subtle fade.")
                .translation("renrilor.configgui.gui_drum.drum_fade_height")
                .defineInRange("drum_fade_height", 12, 1, 200);

        // Closes the GUI Drum section.
        BUILDER.pop();

        // ── GUI Grids ────────────────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.gui_grids").push("GUI — Grids");

        // 8 columns of 40 px cells make a grid 320 px wide.
        ITEM_GRID_COLS = BUILDER
                .comment("Number of columns in the item selection grid. More columns = wider grid that fits more items per row.")
                .translation("renrilor.configgui.gui_grids.item_grid_columns")
                .defineInRange("item_grid_columns", 8, 1, 20);

        // Cells are square, so this one value sets both the width and the height of a cell.
        ITEM_GRID_CELL = BUILDER
                .comment("Size (in pixels) of each cell in the item selection grid. 40px = compact grid suitable for item icons.")
                .translation("renrilor.configgui.gui_grids.item_grid_cell_size")
                .defineInRange("item_grid_cell_size", 40, 10, 200);

        // Shares the 55 px default top with the modifier grid.
        ITEM_GRID_TOP = BUILDER
                .comment("Y-coordinate (in pixels) of the top edge of the item selection grid. 55 = positioned below the screen title area.")
                .translation("renrilor.configgui.gui_grids.item_grid_top_position")
                .defineInRange("item_grid_top_position", 55, 0, 2000);

        // 5 columns of 64 px cells also make 320 px, the same width as the item grid.
        MOD_GRID_COLS = BUILDER
                .comment("Number of columns in the modifier selection grid. Fewer columns (5) than the item grid since modifier icons are larger.")
                .translation("renrilor.configgui.gui_grids.modifier_grid_columns")
                .defineInRange("modifier_grid_columns", 5, 1, 20);

        // In 10..200 px per cell.
        MOD_GRID_CELL = BUILDER
                .comment("Size (in pixels) of each cell in the modifier selection grid. 64px = larger cells to accommodate modifier icons with labels.")
                .translation("renrilor.configgui.gui_grids.modifier_grid_cell_size")
                .defineInRange("modifier_grid_cell_size", 64, 10, 200);

        // Has the same default and range as the item grid's top.
        MOD_GRID_TOP = BUILDER
                .comment("Y-coordinate (in pixels) of the top edge of the modifier selection grid. 55 = positioned below the screen title area.")
                .translation("renrilor.configgui.gui_grids.modifier_grid_top_position")
                .defineInRange("modifier_grid_top_position", 55, 0, 2000);

        // Closes the GUI Grids section.
        BUILDER.pop();

        // ── Pause Panel ───────────────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.gui_pause_panel").push("GUI — Pause Panel");

        // A panel width in 50..2000 px.
        PAUSE_PANEL_WIDTH = BUILDER
                .comment("Width (in pixels) of the challenge information panel displayed on the pause screen. 400px provides enough space for challenge details.")
                .translation("renrilor.configgui.gui_pause_panel.pause_panel_width")
                .defineInRange("pause_panel_width", 400, 50, 2000);

        // The button gap is in 1..200 px.
        PAUSE_BUTTON_GAP = BUILDER
                .comment("Vertical gap (in pixels) between buttons on the pause screen's challenge panel. 24px provides comfortable spacing between clickable areas.")
                .translation("renrilor.configgui.gui_pause_panel.pause_button_gap")
                .defineInRange("pause_button_gap", 24, 1, 200);

        // Closes the Pause Panel section.
        BUILDER.pop();

        // ── Confetti ─────────────────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.confetti").push("Confetti");

        // In 0..1000 particles. 0 spawns none.
        CONFETTI_COUNT = BUILDER
                .comment("Number of confetti particles spawned on the victory/win screen. 60 = a modest confetti burst. Higher values = more festive (but potentially more lag). 0 = no confetti.")
                .translation("renrilor.configgui.confetti.confetti_particle_count")
                .defineInRange("confetti_particle_count", 60, 0, 1000);

        // Closes the Confetti section.
        BUILDER.pop();

        // ── Chaos Settings modifier ──────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.chaos_settings").push("Chaos Settings");

        // Both scramble counts are in 1..10.
        CHAOS_SETTINGS_MIN = BUILDER
                .comment("Minimum number of mod settings that will be randomly scrambled when the 'Chaos Settings' modifier activates. Higher values = more unpredictable gameplay.")
                .translation("renrilor.configgui.chaos_settings.chaos_settings_min_count")
                .defineInRange("chaos_settings_min_count", 2, 1, 10);

        // The default range of 2 to 3 gives either two or three scrambled settings.
        CHAOS_SETTINGS_MAX = BUILDER
                .comment("Maximum number of mod settings that will be randomly scrambled. The actual count is randomly chosen between min and max. 3 = moderate chaos without being overwhelming.")
                .translation("renrilor.configgui.chaos_settings.chaos_settings_max_count")
                .defineInRange("chaos_settings_max_count", 3, 1, 10);

        // Closes the Chaos Settings section.
        BUILDER.pop();

        // ── Item Filters ─────────────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.item_filters").push("Item Filters");

        // A BooleanValue in its own section, defined before the Race Mode section although its
        // field is declared last.
        FILTER_SPAWN_EGGS = BUILDER
                .comment("When enabled (true), spawn eggs are hidden from the item roulette and manual item selection grid. Prevents players from getting creature-spawning items they may not want.")
                .translation("renrilor.configgui.item_filters.filter_spawn_eggs")
                .define("filter_spawn_eggs", true);

        // Closes the Item Filters section.
        BUILDER.pop();

        // ── Race Mode ────────────────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.race_mode").push("Race Mode");

        // In 1..100 players. With 1, a single player is enough to start the countdown.
        RACE_MIN_PLAYERS = BUILDER
                .comment("Minimum number of players that must be online before the race countdown starts. The countdown will begin once this many players are connected. 2 = start when 2+ players are online.")
                .translation("renrilor.configgui.race_mode.race_min_players")
                .defineInRange("race_min_players", 2, 1, 100);

        // Measured in seconds: 3 s is 60 ticks, and the 30 s ceiling is 600 ticks.
        RACE_COUNTDOWN_SECONDS = BUILDER
                .comment("Number of seconds the race countdown lasts before GO!. 3 = standard 3-second countdown. 1 = instant start after minimum players reached.")
                .translation("renrilor.configgui.race_mode.race_countdown_seconds")
                .defineInRange("race_countdown_seconds", 3, 1, 30);

        // Closes the Race Mode section.
        BUILDER.pop();

        // ── HUD Theme ────────────────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.hud_theme").push("HUD Theme");

        // A String with no validator, so any text passes the spec. The theme names listed in its
        // comment are matched by whatever reads HUD_THEME, and the key mentioned there is not
        // bound anywhere in this class.
        HUD_THEME = BUILDER
                .comment("HUD visual theme. Valid values: classic, slim, glow, minimal, pixel, retro, thermal. Cycled in-game with the L key (key.renrilor.toggle_hud).")
                .translation("renrilor.configgui.hud_theme.hud_theme")
                .define("hud_theme", "classic");

        // Closes the HUD Theme section.
        BUILDER.pop();

        // ── Timer Display position ────────────────────────────────────────────────────
        BUILDER.translation("renrilor.configgui.timer").push("Timer Display");

        // Both timer coordinates range over 0..5000 px and default to 0.
        TIMER_CUSTOM_X = BUILDER
                .comment("X position of the floating timer (pixels from left edge). Only used in themes with a separate timer panel (CLASSIC, GLOW, PIXEL, RETRO, THERMAL).")
                .translation("renrilor.configgui.timer.timer_custom_x")
                .defineInRange("timer_custom_x", 0, 0, 5000);

        TIMER_CUSTOM_Y = BUILDER
                .comment("Y position of the floating timer (pixels from top edge). Only used in themes with a separate timer panel.")
                .translation("renrilor.configgui.timer.timer_custom_y")
                .defineInRange("timer_custom_y", 0, 0, 5000);

        // The panel coordinates live in the Timer Display section, under the
        // renrilor.configgui.timer translation prefix, alongside the timer coordinates.
        PANEL_CUSTOM_X = BUILDER
                .comment("X position of the main info panel (pixels from left edge). Controls item + modifiers position.")
                .translation("renrilor.configgui.timer.panel_custom_x")
                .defineInRange("panel_custom_x", -1, -1, 5000);

        // Matches the X coordinate's -1 default and range.
        PANEL_CUSTOM_Y = BUILDER
                .comment("Y position of the main info panel (pixels from top edge). Controls item + modifiers position.")
                .translation("renrilor.configgui.timer.panel_custom_y")
                .defineInRange("panel_custom_y", -1, -1, 5000);

        // Closes the last section, leaving the builder's section stack at the root before build.
        BUILDER.pop();

        // Builds the spec from every entry defined above, so it has to stay the final statement in
        // this block.
        SPEC = BUILDER.build();
    }
}
