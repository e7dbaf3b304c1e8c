/*
 * Defines the fixed catalogue of challenge modifiers and the difficulty tiers that rank them. Each
 * entry pairs a string id with a display name, a Difficulty, an icon item and a toggle callback,
 * which apply forwards to. Difficulty gives each level a tier number, an ARGB color, a sound, a
 * chat color code and a short description. requiredWins maps a modifier's difficulty to an unlock
 * threshold read from ChallengeConfig on every call. The static helpers use that threshold to look
 * modifiers up in ALL by id or filter them by a win count.
 */
package renrilor;

import renrilor.config.ChallengeConfig;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public record ChallengeModifier(String id, String displayName, Difficulty difficulty, Item iconItem, Consumer<Boolean> onToggle) {

    /**
     * The active flag is handed to onToggle unchanged; whatever a modifier does when switched on
     * or off lives in that consumer.
     */
    public void apply(boolean active) {
        onToggle.accept(active);
    }

    /**
     * Levels are declared in ascending order, and each tier value equals its ordinal, from 0 for
     * EASY to 4 for HELL.
     */
    public enum Difficulty {
        /**
         * Colors are 0xAARRGGBB with full alpha. The first four sounds are vanilla note block
         * instruments taken from SoundEvents.
         */
        EASY(0, 0xFF55FF55, SoundEvents.NOTE_BLOCK_HARP),
        MEDIUM(1, 0xFFFFFF55, SoundEvents.NOTE_BLOCK_XYLOPHONE),
        HARD(2, 0xFFFF5555, SoundEvents.NOTE_BLOCK_DIDGERIDOO),
        EXTREME(3, 0xFFAA0000, SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE),
        /**
         * HELL takes no constant from SoundEvents. It builds its own direct holder around a
         * variable-range event for the vanilla wither spawn sound id.
         */
        HELL(4, 0xFF8800AA, Holder.direct(SoundEvent.createVariableRangeEvent(
            ResourceLocation.parse("minecraft:entity.wither.spawn"))));

        public final int tier;
        public final int color;
        public final Holder<SoundEvent> sound;

        Difficulty(int tier, int color, Holder<SoundEvent> sound) {
            this.tier = tier;
            this.color = color;
            this.sound = sound;
        }

        /**
         * The returned character is a Minecraft formatting code, meant to follow the section sign
         * in legacy-formatted text.
         */
        public char colorCode() {
            return switch (this) {
                case EASY -> 'a';      // green
                case MEDIUM -> 'e';    // yellow
                case HARD -> 'c';      // red
                case EXTREME -> '4';   // dark red
                case HELL -> '5';      // dark purple
            };
        }

        /**
         * Like colorCode, this switch expression has no default branch, so adding a Difficulty
         * constant requires adding a case here before the code compiles.
         */
        public String description() {
            return switch (this) {
                case EASY -> "Minor inconvenience";
                case MEDIUM -> "Moderate challenge";
                case HARD -> "Significant difficulty";
                case EXTREME -> "Extreme survival test";
                case HELL -> "Absolute nightmare";
            };
        }
    }

    /**
     * Every list built from ALL follows this order, including the one from unlockedForWins, and
     * the order is not sorted by difficulty. Ids need to stay unique because byId returns the
     * first match. List.of makes the list unmodifiable and rejects null entries.
     */
    public static final List<ChallengeModifier> ALL = List.of(
        new ChallengeModifier("no_jumping", "No Jumping", Difficulty.EASY,
            Items.FEATHER, active -> {}),
        new ChallengeModifier("no_sprinting", "No Sprinting", Difficulty.EASY,
            Items.LEATHER_BOOTS, active -> {}),
        new ChallengeModifier("tools_only", "Tools Only", Difficulty.MEDIUM,
            Items.IRON_PICKAXE, active -> {}),
        new ChallengeModifier("half_health", "Half Health", Difficulty.MEDIUM,
            Items.GOLDEN_APPLE, active -> {}),
        new ChallengeModifier("always_night", "Always Night", Difficulty.MEDIUM,
            Items.CLOCK, active -> {}),
        new ChallengeModifier("no_torches", "No Torches", Difficulty.MEDIUM,
            Items.TORCH, active -> {}),
        new ChallengeModifier("no_crafting", "No Crafting Table", Difficulty.HARD,
            Items.CRAFTING_TABLE, active -> {}),
        new ChallengeModifier("no_chests", "No Chests", Difficulty.HARD,
            Items.CHEST, active -> {}),
        new ChallengeModifier("hunger_x2", "Hunger Drains 2x", Difficulty.HARD,
            Items.ROTTEN_FLESH, active -> {}),
        new ChallengeModifier("mobs_x2", "Mobs Deal 2x Damage", Difficulty.HARD,
            Items.IRON_SWORD, active -> {}),
        new ChallengeModifier("no_shield", "No Shield", Difficulty.HARD,
            Items.SHIELD, active -> {}),
        new ChallengeModifier("no_armor", "No Armor", Difficulty.HARD,
            Items.IRON_CHESTPLATE, active -> {}),
        new ChallengeModifier("limited_inventory", "Limited Inventory", Difficulty.EXTREME,
            Items.BUNDLE, active -> {}),
        new ChallengeModifier("no_navigation", "No Navigation", Difficulty.EXTREME,
            Items.COMPASS, active -> {}),
        new ChallengeModifier("slowness", "Permanent Slowness", Difficulty.EXTREME,
            Items.SOUL_SAND, active -> {}),
        new ChallengeModifier("no_respawn", "No Bed Respawn", Difficulty.EXTREME,
            Items.RED_BED, active -> {}),
        new ChallengeModifier("random_tp", "Random TP Every 5min", Difficulty.EXTREME,
            Items.ENDER_PEARL, active -> {}),
        new ChallengeModifier("one_heart", "One Heart", Difficulty.EXTREME,
            Items.POPPY, active -> {}),
        new ChallengeModifier("inverted_controls", "Inverted Controls", Difficulty.HARD,
            Items.PISTON, active -> {}),
        new ChallengeModifier("vampirism", "Vampirism", Difficulty.HARD,
            Items.NETHER_WART, active -> {}),
        new ChallengeModifier("chaos_settings", "Chaos Settings", Difficulty.EXTREME,
            Items.COMMAND_BLOCK, active -> {}),
        new ChallengeModifier("giant", "Giant", Difficulty.EXTREME,
            Items.COOKED_BEEF, active -> {}),
        new ChallengeModifier("dwarf", "Dwarf", Difficulty.EXTREME,
            Items.MUSHROOM_STEW, active -> {}),
        new ChallengeModifier("speed_up", "Speed Up", Difficulty.EXTREME,
            Items.SUGAR, active -> {}),
        new ChallengeModifier("slow_down", "Slow Down", Difficulty.EXTREME,
            Items.SNOWBALL, active -> {}),
        new ChallengeModifier("inventory_chaos", "Inventory Chaos", Difficulty.EXTREME,
            Items.SHULKER_BOX, active -> {}),
        new ChallengeModifier("no_food", "No Food", Difficulty.EASY,
            Items.COOKED_BEEF, active -> {}),
        new ChallengeModifier("silence", "Silence", Difficulty.EASY,
            Items.MUSIC_DISC_11, active -> {}),
        new ChallengeModifier("glass_step", "Glass Step", Difficulty.EASY,
            Items.GLASS, active -> {}),
        new ChallengeModifier("manual_smelting", "Manual Smelting", Difficulty.MEDIUM,
            Items.FURNACE, active -> {}),
        new ChallengeModifier("organic_only", "Organic Only", Difficulty.MEDIUM,
            Items.OAK_LOG, active -> {}),
        new ChallengeModifier("no_water_jump", "No Water Jump", Difficulty.MEDIUM,
            Items.WATER_BUCKET, active -> {}),
        new ChallengeModifier("phantoms", "Phantoms", Difficulty.HARD,
            Items.PHANTOM_MEMBRANE, active -> {}),
        new ChallengeModifier("blind_luck", "Blind Luck", Difficulty.HARD,
            Items.ENDER_EYE, active -> {}),
        new ChallengeModifier("gravity", "Gravity", Difficulty.HARD,
            Items.ANVIL, active -> {}),
        new ChallengeModifier("parasites", "Parasites", Difficulty.EXTREME,
            Items.SPIDER_EYE, active -> {}),
        new ChallengeModifier("starving_world", "Starving World", Difficulty.EXTREME,
            Items.POISONOUS_POTATO, active -> {}),
        new ChallengeModifier("fracture", "Fracture", Difficulty.EXTREME,
            Items.GRAVEL, active -> {}),
        new ChallengeModifier("double_trouble", "Double Trouble", Difficulty.EASY,
            Items.BOOK, active -> {}),
        new ChallengeModifier("paper_skin", "Paper Skin", Difficulty.EASY,
            Items.PAPER, active -> {}),
        new ChallengeModifier("pacifist", "Pacifist", Difficulty.HARD,
            Items.GLASS, active -> {}),
        new ChallengeModifier("time_bomb", "Time Bomb", Difficulty.EXTREME,
            Items.TNT, active -> {}),
        new ChallengeModifier("clumsy", "Clumsy", Difficulty.EASY,
            Items.SLIME_BALL, active -> {}),
        new ChallengeModifier("vegetarian", "Vegetarian", Difficulty.EASY,
            Items.CARROT, active -> {}),
        new ChallengeModifier("heavy_burden", "Heavy Burden", Difficulty.MEDIUM,
            Items.SHULKER_BOX, active -> {}),
        new ChallengeModifier("aquaphobia", "Aquaphobia", Difficulty.MEDIUM,
            Items.WATER_BUCKET, active -> {}),
        new ChallengeModifier("brittle", "Brittle", Difficulty.HARD,
            Items.STONE_PICKAXE, active -> {}),
        new ChallengeModifier("no_trophies", "No Trophies", Difficulty.HARD,
            Items.BONE, active -> {}),
        new ChallengeModifier("no_trading", "No Trading", Difficulty.HARD,
            Items.EMERALD, active -> {}),
        new ChallengeModifier("phantom_step", "Phantom Step", Difficulty.EXTREME,
            Items.ENDERMAN_SPAWN_EGG, active -> {}),
        new ChallengeModifier("soulbound", "Soulbound", Difficulty.HELL,
            Items.WITHER_ROSE, active -> {}),
        new ChallengeModifier("no_second_chances", "No Second Chances", Difficulty.HELL,
            Items.SKELETON_SKULL, active -> {}),
        new ChallengeModifier("grave_consequences", "Grave Consequences", Difficulty.HELL,
            Items.BONE, active -> {}),
        new ChallengeModifier("void_bound", "Void Bound", Difficulty.HELL,
            Items.LEAD, active -> {}),
        new ChallengeModifier("haunted", "Haunted", Difficulty.HELL,
            Items.SOUL_SOIL, active -> {}),
        new ChallengeModifier("no_enchanting", "No Enchanting", Difficulty.HELL,
            Items.ENCHANTING_TABLE, active -> {}),
        new ChallengeModifier("slow_swim", "Slow Swim", Difficulty.HELL,
            Items.TURTLE_HELMET, active -> {}),
        new ChallengeModifier("chunk_eater", "Chunk Eater", Difficulty.HELL,
            Items.END_CRYSTAL, active -> {}),
        new ChallengeModifier("random_drops", "Random Drops", Difficulty.EXTREME,
            Items.DISPENSER, active -> {}),
        new ChallengeModifier("invisible_hostiles", "Hidden Enemies", Difficulty.EXTREME,
            Items.GLASS, active -> {})
    );

    /**
     * Thresholds are read from config on each call, so a changed config value takes effect without
     * rebuilding ALL. For example, if HARD_MODIFIER_UNLOCK_WINS is 5, every HARD modifier reports
     * 5.
     */
    public int requiredWins() {
        return switch (difficulty) {
            case EASY -> ChallengeConfig.EASY_MODIFIER_UNLOCK_WINS.get();
            case MEDIUM -> ChallengeConfig.MEDIUM_MODIFIER_UNLOCK_WINS.get();
            case HARD -> ChallengeConfig.HARD_MODIFIER_UNLOCK_WINS.get();
            case EXTREME -> ChallengeConfig.EXTREME_MODIFIER_UNLOCK_WINS.get();
            case HELL -> ChallengeConfig.HELL_MODIFIER_UNLOCK_WINS.get();
        };
    }

    /**
     * Returns the largest threshold across ALL, which is the win count at which every modifier is
     * unlocked; orElse(0) would only apply if ALL were empty.
     */
    public static int maxRequiredWins() {
        return ALL.stream().mapToInt(ChallengeModifier::requiredWins).max().orElse(0);
    }

    /**
     * Linear search by exact id. An unknown or null id falls back to the first entry, no_jumping,
     * instead of returning null, so callers get a modifier either way.
     */
    public static ChallengeModifier byId(String id) {
        for (var m : ALL) if (m.id.equals(id)) return m;
        return ALL.get(0);
    }

    /**
     * Inclusive comparison: a modifier appears once wins reaches its threshold, so if the EASY
     * threshold is 0, wins of 0 already yields every EASY modifier. The result keeps ALL's order
     * and is unmodifiable.
     */
    public static List<ChallengeModifier> unlockedForWins(int wins) {
        return ALL.stream().filter(m -> wins >= m.requiredWins()).toList();
    }
}
