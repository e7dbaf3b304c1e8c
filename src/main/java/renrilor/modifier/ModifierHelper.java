package renrilor.modifier;

import java.util.List;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared lookups and rules for modifier handlers; the private constructor prevents instances.
 */
public class ModifierHelper {
    /**
     * A Random of its own, separate from ChallengeHandler.RANDOM.
     */
    private static final Random RANDOM = new Random();

    /**
     * Lazily-initialized, cached list of every registered Item instance for which
     * {@code item != Items.AIR && !(item instanceof BlockItem)}. Walks the registry once
     * on first call, then returns the same list on every subsequent call.
     */
    private static List<Item> lootCache = null;

    public static List<Item> getLootItems() {
        // Built on the first call, so items registered after that never appear. Stream.toList
        // gives an unmodifiable list.
        if (lootCache == null) {
            lootCache = BuiltInRegistries.ITEM.stream()
                    .filter(item -> item != Items.AIR && !(item instanceof BlockItem))
                    .toList();
        }
        return lootCache;
    }

    /**
     * Lazily-initialized, cached list of every registered Item instance except air.
     */
    private static List<Item> allItemsCache = null;

    public static List<Item> getAllItems() {
        if (allItemsCache == null) {
            // Same first-call snapshot rule as getLootItems. Block items are included here.
            allItemsCache = BuiltInRegistries.ITEM.stream()
                    .filter(item -> item != Items.AIR)
                    .toList();
        }
        return allItemsCache;
    }

    /**
     * Returns true if the given block state is in any of vanilla's 8 ore block tags.
     */
    public static boolean isOre(BlockState state) {
        // Matching goes by tag, so anything added to these tags by data packs also counts as ore.
        return state.is(BlockTags.COAL_ORES)
                || state.is(BlockTags.IRON_ORES)
                || state.is(BlockTags.COPPER_ORES)
                || state.is(BlockTags.GOLD_ORES)
                || state.is(BlockTags.REDSTONE_ORES)
                || state.is(BlockTags.LAPIS_ORES)
                || state.is(BlockTags.DIAMOND_ORES)
                || state.is(BlockTags.EMERALD_ORES);
    }

    /**
     * Returns true if the given item is considered "organic" for the Organic Only modifier.
     */
    public static boolean isOrganicItem(ItemStack stack) {
        // Only item identity and tags decide. Count, damage and enchantments never matter. An
        // empty stack is air, which no rule matches, so it gives false.
        Item item = stack.getItem();

        // Wooden tools
        if (item == Items.WOODEN_SWORD || item == Items.WOODEN_PICKAXE || item == Items.WOODEN_AXE
                || item == Items.WOODEN_SHOVEL || item == Items.WOODEN_HOE) return true;

        // Leather armor
        if (item == Items.LEATHER_HELMET || item == Items.LEATHER_CHESTPLATE
                || item == Items.LEATHER_LEGGINGS || item == Items.LEATHER_BOOTS) return true;

        // Turtle helmet
        if (item == Items.TURTLE_HELMET) return true;

        // Heads and skulls
        if (item == Items.PLAYER_HEAD || item == Items.CREEPER_HEAD || item == Items.ZOMBIE_HEAD
                || item == Items.SKELETON_SKULL || item == Items.WITHER_SKELETON_SKULL
                || item == Items.DRAGON_HEAD || item == Items.PIGLIN_HEAD) return true;

        // Wool
        if (stack.is(ItemTags.WOOL)) return true;

        // Bones
        if (item == Items.BONE || item == Items.BONE_MEAL) return true;

        // Tag-based naturally-occurring categories
        if (stack.is(ItemTags.LOGS)) return true;
        // Tag checks accept every variant of a kind, including those added by data packs.
        if (stack.is(ItemTags.PLANKS)) return true;
        if (item == Items.STICK) return true;
        if (stack.is(ItemTags.SAPLINGS)) return true;
        if (stack.is(ItemTags.LEAVES)) return true;
        if (stack.is(ItemTags.FLOWERS)) return true;

        // Plants and crops
        if (item == Items.VINE || item == Items.WEEPING_VINES || item == Items.TWISTING_VINES) return true;
        if (item == Items.CACTUS || item == Items.SUGAR_CANE || item == Items.BAMBOO) return true;
        if (item == Items.KELP || item == Items.DRIED_KELP) return true;
        if (item == Items.SEAGRASS) return true;
        if (item == Items.WHEAT || item == Items.WHEAT_SEEDS) return true;
        if (item == Items.MELON_SLICE || item == Items.MELON_SEEDS) return true;
        if (item == Items.PUMPKIN || item == Items.PUMPKIN_SEEDS) return true;
        if (item == Items.BEETROOT || item == Items.BEETROOT_SEEDS) return true;
        if (item == Items.COCOA_BEANS) return true;

        // Standalone naturally-occurring materials
        if (item == Items.FEATHER || item == Items.STRING || item == Items.FLINT) return true;
        if (item == Items.CLAY_BALL || item == Items.BRICK) return true;
        if (item == Items.LEATHER || item == Items.RABBIT_HIDE) return true;
        if (item == Items.PAPER || item == Items.BOOK) return true;

        // Animal products
        if (item == Items.EGG || item == Items.HONEYCOMB || item == Items.HONEY_BOTTLE) return true;
        if (item == Items.SLIME_BALL) return true;

        // Anything not listed is treated as non-organic.
        return false;
    }

    /**
     * Returns true if the given item is vanilla meat or fish, raw or cooked, including
     * rotten flesh and spider eye.
     */
    public static boolean isMeat(Item item) {
        return item == Items.BEEF || item == Items.COOKED_BEEF
                || item == Items.PORKCHOP || item == Items.COOKED_PORKCHOP
                || item == Items.CHICKEN || item == Items.COOKED_CHICKEN
                || item == Items.MUTTON || item == Items.COOKED_MUTTON
                || item == Items.RABBIT || item == Items.COOKED_RABBIT
                || item == Items.COD || item == Items.COOKED_COD
                || item == Items.SALMON || item == Items.COOKED_SALMON
                || item == Items.TROPICAL_FISH || item == Items.PUFFERFISH
                || item == Items.ROTTEN_FLESH || item == Items.SPIDER_EYE;
    }

    /**
     * Rolls a 20% chance to drop the entire non-empty main-hand stack:
     * <ol>
     *   <li>Early-return on client-side worlds</li>
     *   <li>Roll the random, early-return if it fails</li>
     *   <li>Early-return if the main hand is empty</li>
     *   <li>{@link ItemStack#copyWithCount} + {@link Player#drop} + shrink the slot</li>
     * </ol>
     */
    public static void clumsyDrop(Player player) {
        if (player.level().isClientSide()) return;
        // nextFloat lies in [0, 1), so only values below 0.2 continue, a 20% chance. The roll
        // happens even when the hand turns out to be empty.
        if (RANDOM.nextFloat() >= 0.2f) return;
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) return;
        // The copy must be taken first, because the shrink below drops the held count to zero.
        ItemStack copy = held.copyWithCount(held.getCount());
        player.drop(copy, true, false);
        // Shrinking by the full count leaves the main hand empty.
        held.shrink(held.getCount());
    }

    /**
     * Returns the transformed BlockState for the given source block, or {@code null} if no
     * transformation rule applies. Each rule is a single {@code Block == Block} comparison.
     */
    public static BlockState transformBlock(BlockState state) {
        // Rules are checked top down. Some chains loop, e.g. sand to red sand to sand, and granite
        // to diorite to andesite to granite. Gravel becomes sand, not gravel again.
        Block block = state.getBlock();

        if (block == Blocks.STONE)               return Blocks.GRAVEL.defaultBlockState();
        if (block == Blocks.COBBLESTONE)         return Blocks.GRAVEL.defaultBlockState();
        if (block == Blocks.GRAVEL)              return Blocks.SAND.defaultBlockState();
        if (block == Blocks.DIRT
                || block == Blocks.GRASS_BLOCK
                || block == Blocks.PODZOL
                || block == Blocks.MYCELIUM
                || block == Blocks.COARSE_DIRT)      return Blocks.ROOTED_DIRT.defaultBlockState();
        if (block == Blocks.SAND)                return Blocks.RED_SAND.defaultBlockState();
        if (block == Blocks.RED_SAND)            return Blocks.SAND.defaultBlockState();
        if (block == Blocks.OAK_LOG
                || block == Blocks.SPRUCE_LOG
                || block == Blocks.BIRCH_LOG
                || block == Blocks.JUNGLE_LOG
                || block == Blocks.ACACIA_LOG
                || block == Blocks.DARK_OAK_LOG
                || block == Blocks.CHERRY_LOG
                || block == Blocks.MANGROVE_LOG)     return Blocks.OAK_PLANKS.defaultBlockState();
        if (block == Blocks.STONE_BRICKS)        return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        if (block == Blocks.CRACKED_STONE_BRICKS) return Blocks.GRAVEL.defaultBlockState();
        if (block == Blocks.COBBLED_DEEPSLATE)   return Blocks.GRAVEL.defaultBlockState();
        if (block == Blocks.DEEPSLATE)           return Blocks.COBBLED_DEEPSLATE.defaultBlockState();
        if (block == Blocks.DIRT_PATH)           return Blocks.DIRT.defaultBlockState();
        if (block == Blocks.GRANITE)             return Blocks.DIORITE.defaultBlockState();
        if (block == Blocks.DIORITE)             return Blocks.ANDESITE.defaultBlockState();
        if (block == Blocks.ANDESITE)            return Blocks.GRANITE.defaultBlockState();
        // Oak planks map to themselves, so every planks block matches.
        if (block == Blocks.OAK_PLANKS
                || block == Blocks.SPRUCE_PLANKS
                || block == Blocks.BIRCH_PLANKS
                || block == Blocks.JUNGLE_PLANKS
                || block == Blocks.ACACIA_PLANKS
                || block == Blocks.DARK_OAK_PLANKS
                || block == Blocks.CHERRY_PLANKS
                || block == Blocks.MANGROVE_PLANKS)  return Blocks.OAK_PLANKS.defaultBlockState();

        // Callers must treat null as leaving the block unchanged.
        return null;
    }

    private ModifierHelper() {}
}
