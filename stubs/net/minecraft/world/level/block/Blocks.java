// Stand-in for Minecraft's Blocks: only what RenriLor calls, kept plain.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// A plain list of vanilla block ids, each registered into BuiltInRegistries.BLOCK with a hardness.
public class Blocks {
    /**
     * Each entry gives a block only a path and a destroy time, whereas Minecraft builds every
     * block with a full Properties set (sound, map colour, tool requirement, friction and more).
     */
    private static final String[] IDS = {
        "air:0", "bedrock:-1", "water:100", "lava:100",
        "stone:1.5", "granite:1.5", "diorite:1.5", "andesite:1.5", "deepslate:3", "cobbled_deepslate:3.5",
        "cobblestone:2", "mossy_cobblestone:2", "stone_bricks:1.5", "cracked_stone_bricks:1.5", "smooth_stone:2",
        "grass_block:0.6", "dirt:0.5", "coarse_dirt:0.5", "podzol:0.5", "rooted_dirt:0.5", "mycelium:0.6",
        "dirt_path:0.65", "farmland:0.6", "clay:0.6", "sand:0.5", "red_sand:0.5", "gravel:0.6",
        "sandstone:0.8", "red_sandstone:0.8",
        "oak_log:2", "spruce_log:2", "birch_log:2", "jungle_log:2", "acacia_log:2", "dark_oak_log:2",
        "cherry_log:2", "mangrove_log:2",
        "oak_planks:2", "spruce_planks:2", "birch_planks:2", "jungle_planks:2", "acacia_planks:2",
        "dark_oak_planks:2", "cherry_planks:2", "mangrove_planks:2",
        "oak_leaves:0.2", "spruce_leaves:0.2", "birch_leaves:0.2",
        "oak_sapling:0", "spruce_sapling:0", "birch_sapling:0",
        "coal_ore:3", "deepslate_coal_ore:4.5", "iron_ore:3", "deepslate_iron_ore:4.5",
        "copper_ore:3", "deepslate_copper_ore:4.5", "gold_ore:3", "deepslate_gold_ore:4.5",
        "redstone_ore:3", "deepslate_redstone_ore:4.5", "lapis_ore:3", "deepslate_lapis_ore:4.5",
        "diamond_ore:3", "deepslate_diamond_ore:4.5", "emerald_ore:3", "deepslate_emerald_ore:4.5",
        "nether_gold_ore:3", "nether_quartz_ore:3",
        "coal_block:5", "iron_block:5", "gold_block:3", "diamond_block:5", "emerald_block:5",
        "lapis_block:3", "redstone_block:5", "netherite_block:50", "copper_block:3",
        "obsidian:50", "crying_obsidian:50", "netherrack:0.4", "soul_sand:0.5", "soul_soil:0.5",
        "glowstone:0.3", "end_stone:3", "ice:0.5", "packed_ice:0.5", "snow_block:0.2",
        "glass:0.3", "white_wool:0.8", "red_wool:0.8", "black_wool:0.8", "bookshelf:1.5",
        "crafting_table:2.5", "furnace:3.5", "smoker:3.5", "blast_furnace:3.5",
        "chest:2.5", "trapped_chest:2.5", "barrel:2.5", "ender_chest:22.5", "shulker_box:2",
        "enchanting_table:5", "anvil:5", "chipped_anvil:5", "damaged_anvil:5",
        "torch:0", "wall_torch:0", "soul_torch:0", "soul_wall_torch:0", "lantern:3.5", "soul_lantern:3.5",
        "candle:0.1", "campfire:2", "soul_campfire:2",
        "red_bed:0.2", "white_bed:0.2", "blue_bed:0.2",
        "tnt:0", "piston:1.5", "sticky_piston:1.5", "dispenser:3.5", "dropper:3.5", "hopper:3",
        "lever:0.5", "stone_button:0.5", "oak_door:3", "iron_door:5", "oak_fence:2", "ladder:0.4",
        "pumpkin:1", "carved_pumpkin:1", "jack_o_lantern:1", "melon:1", "hay_block:0.5",
        "cactus:0.4", "sugar_cane:0", "bamboo:1", "kelp:0", "seagrass:0", "vine:0.2",
        "weeping_vines:0", "twisting_vines:0", "poppy:0", "dandelion:0", "cornflower:0", "wither_rose:0",
        "brown_mushroom:0", "red_mushroom:0", "cobweb:4", "sponge:0.6", "slime_block:0",
        "honey_block:0", "beehive:0.6", "cake:0.5", "flower_pot:0",
        "player_head:1", "creeper_head:1", "zombie_head:1", "skeleton_skull:1",
        "wither_skeleton_skull:1", "dragon_head:1", "piglin_head:1",
        "beacon:3", "conduit:3", "dragon_egg:3", "heavy_core:10", "end_portal_frame:-1",
        "spawner:5", "command_block:-1", "chain_command_block:-1", "repeating_command_block:-1",
        "structure_block:-1", "jigsaw:-1", "barrier:-1", "light:-1", "budding_amethyst:1.5",
        "reinforced_deepslate:55", "infested_stone:0.75", "frogspawn:0", "petrified_oak_slab:2"
    };

    static {
        for (String entry : IDS) {
            int i = entry.indexOf(':');
            ResourceLocation id = ResourceLocation.withDefaultNamespace(entry.substring(0, i));
            // Every block here is a plain Block, unlike Minecraft, which uses dedicated subclasses
            // such as chest, furnace or torch blocks with their own behaviour; explosion
            // resistance is never set either.
            BuiltInRegistries.BLOCK.register(id, new Block(id, Float.parseFloat(entry.substring(i + 1))));
        }
    }

    public static final Block AIR = get("air");
    public static final Block BEDROCK = get("bedrock");
    public static final Block WATER = get("water");
    public static final Block LAVA = get("lava");
    public static final Block STONE = get("stone");
    public static final Block GRANITE = get("granite");
    public static final Block DIORITE = get("diorite");
    public static final Block ANDESITE = get("andesite");
    public static final Block DEEPSLATE = get("deepslate");
    public static final Block COBBLED_DEEPSLATE = get("cobbled_deepslate");
    public static final Block COBBLESTONE = get("cobblestone");
    public static final Block STONE_BRICKS = get("stone_bricks");
    public static final Block CRACKED_STONE_BRICKS = get("cracked_stone_bricks");
    public static final Block GRASS_BLOCK = get("grass_block");
    public static final Block DIRT = get("dirt");
    public static final Block COARSE_DIRT = get("coarse_dirt");
    public static final Block PODZOL = get("podzol");
    public static final Block ROOTED_DIRT = get("rooted_dirt");
    public static final Block MYCELIUM = get("mycelium");
    public static final Block DIRT_PATH = get("dirt_path");
    public static final Block SAND = get("sand");
    public static final Block RED_SAND = get("red_sand");
    public static final Block GRAVEL = get("gravel");
    public static final Block OAK_LOG = get("oak_log");
    public static final Block SPRUCE_LOG = get("spruce_log");
    public static final Block BIRCH_LOG = get("birch_log");
    public static final Block JUNGLE_LOG = get("jungle_log");
    public static final Block ACACIA_LOG = get("acacia_log");
    public static final Block DARK_OAK_LOG = get("dark_oak_log");
    public static final Block CHERRY_LOG = get("cherry_log");
    public static final Block MANGROVE_LOG = get("mangrove_log");
    public static final Block OAK_PLANKS = get("oak_planks");
    public static final Block SPRUCE_PLANKS = get("spruce_planks");
    public static final Block BIRCH_PLANKS = get("birch_planks");
    public static final Block JUNGLE_PLANKS = get("jungle_planks");
    public static final Block ACACIA_PLANKS = get("acacia_planks");
    public static final Block DARK_OAK_PLANKS = get("dark_oak_planks");
    public static final Block CHERRY_PLANKS = get("cherry_planks");
    public static final Block MANGROVE_PLANKS = get("mangrove_planks");
    public static final Block CRAFTING_TABLE = get("crafting_table");
    public static final Block FURNACE = get("furnace");
    public static final Block SMOKER = get("smoker");
    public static final Block BLAST_FURNACE = get("blast_furnace");
    public static final Block CHEST = get("chest");
    public static final Block TRAPPED_CHEST = get("trapped_chest");
    public static final Block ENCHANTING_TABLE = get("enchanting_table");
    public static final Block TORCH = get("torch");
    public static final Block WALL_TORCH = get("wall_torch");
    public static final Block SOUL_TORCH = get("soul_torch");
    public static final Block SOUL_WALL_TORCH = get("soul_wall_torch");
    public static final Block LANTERN = get("lantern");
    public static final Block SOUL_LANTERN = get("soul_lantern");
    public static final Block CANDLE = get("candle");
    public static final Block CAMPFIRE = get("campfire");
    public static final Block SOUL_CAMPFIRE = get("soul_campfire");

    // Forces the static registration above; called by the registries' own bootstrap.
    public static void bootstrap() {}

    /**
     * Looks a block up by path and throws when it is absent, whereas Minecraft's fields hold the
     * block returned by each registration call.
     */
    private static Block get(String path) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        if (!BuiltInRegistries.BLOCK.containsKey(id)) throw new IllegalStateException("unregistered block " + id);
        return BuiltInRegistries.BLOCK.getValue(id);
    }
}
