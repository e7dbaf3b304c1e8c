/*
 * Classifies an item stack into one of five rarity tiers using only the path of its registry id,
 * and gives each tier a display color both as an ARGB int and as a formatting-code character.
 * forItem checks fixed name sets from the highest tier down, then name prefixes, and falls back to
 * COMMON, so the first match wins.
 */
package renrilor.client;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Rarity tiers for item stacks. tier orders them from 0 (COMMON) to 4 (LEGENDARY), and color is an
 * ARGB int whose top byte is set.
 */
public enum Rarity {
    COMMON(0, 0xFFFFFFFF),
    UNCOMMON(1, 0xFF55FF55),
    RARE(2, 0xFF5555FF),
    EPIC(3, 0xFFAA00FF),
    LEGENDARY(4, 0xFFFFAA00);

    public final int tier;
    public final int color;

    Rarity(int tier, int color) {
        this.tier = tier;
        this.color = color;
    }

    /**
     * Returns the character of the standard Minecraft text formatting code used to color this tier
     * in legacy formatted strings, for example '6' for LEGENDARY.
     */
    public char colorCode() {
        return switch (this) {
            case COMMON -> 'f';
            case UNCOMMON -> 'a';
            case RARE -> 'b';
            case EPIC -> 'd';
            case LEGENDARY -> '6';
        };
    }

    private static final Set<String> LEGENDARY_ITEMS = Set.of(
        "enchanted_golden_apple", "beacon", "dragon_egg",
        "elytra", "nether_star"
    );

    private static final Set<String> EPIC_ITEMS = Set.of(
        "totem_of_undying", "trident", "heart_of_the_sea",
        "shulker_shell", "end_crystal", "dragon_head", "conduit",
        "mace", "heavy_core"
    );

    private static final Set<String> RARE_ITEMS = Set.of(
        "golden_apple", "experience_bottle",
        "saddle", "name_tag",
        "music_disc_13", "music_disc_cat", "music_disc_blocks",
        "music_disc_chirp", "music_disc_far", "music_disc_mall",
        "music_disc_mellohi", "music_disc_stal", "music_disc_strad",
        "music_disc_ward", "music_disc_11", "music_disc_wait",
        "music_disc_otherside"
    );

    private static final Set<String> EPIC_MUSIC = Set.of(
        "music_disc_5", "music_disc_pigstep", "music_disc_relic",
        "music_disc_precipice", "music_disc_creator", "music_disc_creator_music_box"
    );

    /**
     * The namespace of the id is ignored, so an item from any namespace whose path matches a
     * listed name gets that tier. Order matters: "enchanted_golden_apple" hits LEGENDARY before
     * the "enchanted_" prefix rule, and "golden_apple" hits RARE before the "golden_" UNCOMMON
     * rule. Empty stacks and stacks with no registry key are COMMON.
     */
    public static Rarity forItem(ItemStack stack) {
        if (stack.isEmpty()) return COMMON;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) return COMMON;

        String path = id.getPath();

        if (LEGENDARY_ITEMS.contains(path)) return LEGENDARY;
        if (EPIC_ITEMS.contains(path)) return EPIC;
        if (EPIC_MUSIC.contains(path)) return EPIC;
        if (RARE_ITEMS.contains(path)) return RARE;

        // Prefix rules in action: "diamond_sword" or "netherite_ingot" give RARE, "iron_ingot"
        // falls through to UNCOMMON below, and an unmatched path such as "stick" ends as COMMON.
        if (path.startsWith("diamond_") || path.startsWith("netherite_")) return RARE;
        if (path.startsWith("enchanted_")) return RARE;

        if (path.startsWith("iron_") || path.startsWith("golden_")
                || path.startsWith("chainmail_")
                || path.startsWith("cooked_") || path.startsWith("bread")
                || path.equals("golden_carrot")
                || path.startsWith("bucket") || path.equals("shears")
                || path.equals("flint_and_steel") || path.equals("fishing_rod")
                || path.equals("bow") || path.equals("crossbow")
                || path.equals("compass") || path.equals("clock")
                || path.equals("spyglass") || path.equals("lead")
                || path.equals("name_tag") || path.equals("saddle")
                || path.equals("wind_charge") || path.equals("breeze_rod"))
            return UNCOMMON;

        return COMMON;
    }
}
