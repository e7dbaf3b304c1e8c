// Stand-in for Minecraft's Items: only what RenriLor calls, kept plain.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

// A plain list of vanilla items registered into BuiltInRegistries.ITEM: air, one BlockItem per
// block that has an item, then tools, armor, materials, foods and spawn eggs.
public class Items {
    // Blocks that exist in the world but have no item.
    private static final String[] NO_ITEM_BLOCKS = {"air", "water", "lava", "wall_torch", "soul_wall_torch"};

    private static final String[] MATERIALS = {"wooden", "stone", "iron", "golden", "diamond", "netherite"};
    private static final int[] MATERIAL_DURABILITY = {59, 131, 250, 32, 1561, 2031};
    private static final String[] TOOLS = {"sword", "pickaxe", "axe", "shovel", "hoe"};
    private static final String[] ARMOR_MATERIALS = {"leather", "chainmail", "iron", "golden", "diamond", "netherite"};
    private static final int[] ARMOR_FACTOR = {5, 15, 15, 7, 33, 37};
    private static final String[] ARMOR = {"helmet", "chestplate", "leggings", "boots"};
    private static final int[] ARMOR_BASE = {11, 16, 15, 13};

    private static final String[] PLAIN = {
        "stick", "coal", "charcoal", "diamond", "emerald", "iron_ingot", "gold_ingot", "copper_ingot",
        "netherite_ingot", "netherite_scrap", "raw_iron", "raw_gold", "raw_copper", "iron_nugget", "gold_nugget",
        "redstone", "lapis_lazuli", "quartz", "amethyst_shard", "flint", "feather", "string", "leather",
        "rabbit_hide", "rabbit_foot", "bone", "bone_meal", "gunpowder", "paper", "book", "brick", "nether_brick",
        "clay_ball", "slime_ball", "honeycomb", "blaze_rod", "blaze_powder", "ghast_tear", "magma_cream",
        "nether_star", "nether_wart", "phantom_membrane", "shulker_shell", "prismarine_shard", "prismarine_crystals",
        "heart_of_the_sea", "nautilus_shell", "ink_sac", "glow_ink_sac", "scute", "sugar", "wheat", "wheat_seeds",
        "melon_seeds", "pumpkin_seeds", "beetroot_seeds", "cocoa_beans", "glass_bottle", "bowl", "map", "compass",
        "clock", "spyglass", "lead", "name_tag", "saddle", "arrow", "spectral_arrow", "fire_charge", "firework_rocket",
        "writable_book", "enchanted_book", "experience_bottle", "end_crystal", "ender_eye", "breeze_rod",
        "wind_charge", "item_frame", "painting", "armor_stand", "minecart", "oak_boat", "bundle", "brush",
        "goat_horn", "echo_shard", "disc_fragment_5", "debug_stick", "knowledge_book", "command_block_minecart",
        "structure_void"
    };
    private static final String[] SINGLE = {
        "totem_of_undying", "water_bucket", "lava_bucket", "milk_bucket", "powder_snow_bucket",
        "music_disc_13", "music_disc_cat", "music_disc_blocks", "music_disc_chirp", "music_disc_far",
        "music_disc_mall", "music_disc_mellohi", "music_disc_stal", "music_disc_strad", "music_disc_ward",
        "music_disc_11", "music_disc_wait", "music_disc_otherside", "music_disc_5", "music_disc_pigstep",
        "music_disc_relic", "music_disc_precipice", "music_disc_creator", "music_disc_creator_music_box"
    };
    private static final String[] SIXTEEN = {"ender_pearl", "snowball", "egg", "bucket"};
    private static final Object[][] DURABLE = {
        {"shield", 336}, {"bow", 384}, {"crossbow", 465}, {"trident", 250}, {"fishing_rod", 64},
        {"shears", 238}, {"flint_and_steel", 64}, {"elytra", 432}, {"mace", 500}, {"turtle_helmet", 275}
    };
    // id, nutrition, saturation
    private static final Object[][] FOODS = {
        {"apple", 4, 2.4f}, {"golden_apple", 4, 9.6f}, {"enchanted_golden_apple", 4, 9.6f}, {"bread", 5, 6f},
        {"carrot", 3, 3.6f}, {"golden_carrot", 6, 14.4f}, {"potato", 1, 0.6f}, {"baked_potato", 5, 6f},
        {"poisonous_potato", 2, 1.2f}, {"beetroot", 1, 1.2f}, {"melon_slice", 2, 1.2f}, {"sweet_berries", 2, 0.4f},
        {"glow_berries", 2, 0.4f}, {"cookie", 2, 0.4f}, {"pumpkin_pie", 8, 4.8f}, {"dried_kelp", 1, 0.6f},
        {"beef", 3, 1.8f}, {"cooked_beef", 8, 12.8f}, {"porkchop", 3, 1.8f}, {"cooked_porkchop", 8, 12.8f},
        {"chicken", 2, 1.2f}, {"cooked_chicken", 6, 7.2f}, {"mutton", 2, 1.2f}, {"cooked_mutton", 6, 9.6f},
        {"rabbit", 3, 1.8f}, {"cooked_rabbit", 5, 6f}, {"cod", 2, 0.4f}, {"cooked_cod", 5, 6f},
        {"salmon", 2, 0.4f}, {"cooked_salmon", 6, 9.6f}, {"tropical_fish", 1, 0.2f}, {"pufferfish", 1, 0.2f},
        {"rotten_flesh", 4, 0.8f}, {"spider_eye", 2, 3.2f}, {"chorus_fruit", 4, 2.4f}, {"honey_bottle", 6, 1.2f},
        {"mushroom_stew", 6, 7.2f}, {"beetroot_soup", 6, 7.2f}, {"rabbit_stew", 10, 12f}, {"suspicious_stew", 6, 7.2f}
    };
    private static final String[] SPAWN_EGGS = {
        "zombie", "skeleton", "creeper", "spider", "cave_spider", "enderman", "blaze", "ghast", "witch", "slime",
        "phantom", "cow", "pig", "sheep", "chicken", "villager", "wandering_trader", "wolf", "horse", "bee"
    };

    static {
        register(new Item(id("air")));
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            // Any registered block other than these five gets a BlockItem under its own id, while
            // Minecraft leaves more blocks without an item, such as fire and potted plants.
            if (java.util.Arrays.asList(NO_ITEM_BLOCKS).contains(id.getPath())) continue;
            Item item = new BlockItem(id, block);
            // All other block items stack to 64 here, while in Minecraft shulker boxes stack to 1
            // and signs and banners to 16.
            if (id.getPath().endsWith("_bed") || id.getPath().equals("cake")) item.stacksTo(1);
            register(item);
        }
        // Tools carry only durability and a stack size of 1: no attack damage, attack speed or
        // mining rules, all of which Minecraft's tools have.
        for (int m = 0; m < MATERIALS.length; m++)
            for (String tool : TOOLS) register(new Item(id(MATERIALS[m] + "_" + tool)).durability(MATERIAL_DURABILITY[m]));
        // Durability is base times material factor, for example iron chestplate 16 × 15 = 240, as
        // in Minecraft, but no armor points, toughness or equipment slot are attached here.
        for (int m = 0; m < ARMOR_MATERIALS.length; m++)
            for (int a = 0; a < ARMOR.length; a++)
                register(new Item(id(ARMOR_MATERIALS[m] + "_" + ARMOR[a])).durability(ARMOR_BASE[a] * ARMOR_FACTOR[m]));
        for (Object[] d : DURABLE) register(new Item(id((String) d[0])).durability((Integer) d[1]));
        // Every PLAIN item stacks to 64, though in Minecraft saddles, minecarts, boats,
        // spyglasses, bundles, brushes, goat horns and enchanted or writable books stack to 1 and
        // armor stands to 16.
        for (String p : PLAIN) register(new Item(id(p)));
        for (String p : SINGLE) register(new Item(id(p)).stacksTo(1));
        for (String p : SIXTEEN) register(new Item(id(p)).stacksTo(16));
        for (Object[] f : FOODS) {
            // FOOD holds only nutrition and a saturation already worked out as nutrition ×
            // modifier × 2 (bread: 5 × 0.6 × 2 = 6); the status effects and always-edible flag
            // that Minecraft gives golden apples, rotten flesh and the like are absent.
            Item food = new Item(id((String) f[0])).food((Integer) f[1], (Float) f[2]);
            if (((String) f[0]).endsWith("_stew") || ((String) f[0]).endsWith("_soup")) food.stacksTo(1);
            if (f[0].equals("honey_bottle")) food.stacksTo(16);
            register(food);
        }
        // These eggs carry no entity type, so only the id ties an egg to its mob, whereas
        // Minecraft's spawn eggs name the entity they spawn, and Minecraft has eggs for many more
        // mobs than these twenty.
        for (String mob : SPAWN_EGGS) register(new SpawnEggItem(id(mob + "_spawn_egg")));
    }

    public static final Item AIR = get("air");
    public static final Item ANVIL = get("anvil");
    public static final Item BAMBOO = get("bamboo");
    public static final Item BEEF = get("beef");
    public static final Item BEETROOT = get("beetroot");
    public static final Item BEETROOT_SEEDS = get("beetroot_seeds");
    public static final Item BONE = get("bone");
    public static final Item BONE_MEAL = get("bone_meal");
    public static final Item BOOK = get("book");
    public static final Item BRICK = get("brick");
    public static final Item BUNDLE = get("bundle");
    public static final Item CACTUS = get("cactus");
    public static final Item CAMPFIRE = get("campfire");
    public static final Item CANDLE = get("candle");
    public static final Item CARROT = get("carrot");
    public static final Item CHEST = get("chest");
    public static final Item CHICKEN = get("chicken");
    public static final Item CLAY_BALL = get("clay_ball");
    public static final Item CLOCK = get("clock");
    public static final Item COCOA_BEANS = get("cocoa_beans");
    public static final Item COD = get("cod");
    public static final Item COMMAND_BLOCK = get("command_block");
    public static final Item COMPASS = get("compass");
    public static final Item COOKED_BEEF = get("cooked_beef");
    public static final Item COOKED_CHICKEN = get("cooked_chicken");
    public static final Item COOKED_COD = get("cooked_cod");
    public static final Item COOKED_MUTTON = get("cooked_mutton");
    public static final Item COOKED_PORKCHOP = get("cooked_porkchop");
    public static final Item COOKED_RABBIT = get("cooked_rabbit");
    public static final Item COOKED_SALMON = get("cooked_salmon");
    public static final Item CRAFTING_TABLE = get("crafting_table");
    public static final Item CREEPER_HEAD = get("creeper_head");
    public static final Item DISPENSER = get("dispenser");
    public static final Item DRAGON_HEAD = get("dragon_head");
    public static final Item DRIED_KELP = get("dried_kelp");
    public static final Item EGG = get("egg");
    public static final Item EMERALD = get("emerald");
    public static final Item ENCHANTING_TABLE = get("enchanting_table");
    public static final Item ENDERMAN_SPAWN_EGG = get("enderman_spawn_egg");
    public static final Item ENDER_EYE = get("ender_eye");
    public static final Item ENDER_PEARL = get("ender_pearl");
    public static final Item END_CRYSTAL = get("end_crystal");
    public static final Item FEATHER = get("feather");
    public static final Item FLINT = get("flint");
    public static final Item FURNACE = get("furnace");
    public static final Item GLASS = get("glass");
    public static final Item GOLDEN_APPLE = get("golden_apple");
    public static final Item GRAVEL = get("gravel");
    public static final Item HONEYCOMB = get("honeycomb");
    public static final Item HONEY_BOTTLE = get("honey_bottle");
    public static final Item IRON_CHESTPLATE = get("iron_chestplate");
    public static final Item IRON_PICKAXE = get("iron_pickaxe");
    public static final Item IRON_SWORD = get("iron_sword");
    public static final Item KELP = get("kelp");
    public static final Item LANTERN = get("lantern");
    public static final Item LEAD = get("lead");
    public static final Item LEATHER = get("leather");
    public static final Item LEATHER_BOOTS = get("leather_boots");
    public static final Item LEATHER_CHESTPLATE = get("leather_chestplate");
    public static final Item LEATHER_HELMET = get("leather_helmet");
    public static final Item LEATHER_LEGGINGS = get("leather_leggings");
    public static final Item MELON_SEEDS = get("melon_seeds");
    public static final Item MELON_SLICE = get("melon_slice");
    public static final Item MUSHROOM_STEW = get("mushroom_stew");
    public static final Item MUSIC_DISC_11 = get("music_disc_11");
    public static final Item MUTTON = get("mutton");
    public static final Item NETHER_WART = get("nether_wart");
    public static final Item OAK_LOG = get("oak_log");
    public static final Item PAPER = get("paper");
    public static final Item PHANTOM_MEMBRANE = get("phantom_membrane");
    public static final Item PIGLIN_HEAD = get("piglin_head");
    public static final Item PISTON = get("piston");
    public static final Item PLAYER_HEAD = get("player_head");
    public static final Item POISONOUS_POTATO = get("poisonous_potato");
    public static final Item POPPY = get("poppy");
    public static final Item PORKCHOP = get("porkchop");
    public static final Item PUFFERFISH = get("pufferfish");
    public static final Item PUMPKIN = get("pumpkin");
    public static final Item PUMPKIN_SEEDS = get("pumpkin_seeds");
    public static final Item RABBIT = get("rabbit");
    public static final Item RABBIT_HIDE = get("rabbit_hide");
    public static final Item RED_BED = get("red_bed");
    public static final Item ROTTEN_FLESH = get("rotten_flesh");
    public static final Item SALMON = get("salmon");
    public static final Item SEAGRASS = get("seagrass");
    public static final Item SHIELD = get("shield");
    public static final Item SHULKER_BOX = get("shulker_box");
    public static final Item SKELETON_SKULL = get("skeleton_skull");
    public static final Item SLIME_BALL = get("slime_ball");
    public static final Item SNOWBALL = get("snowball");
    public static final Item SOUL_CAMPFIRE = get("soul_campfire");
    public static final Item SOUL_LANTERN = get("soul_lantern");
    public static final Item SOUL_SAND = get("soul_sand");
    public static final Item SOUL_SOIL = get("soul_soil");
    public static final Item SOUL_TORCH = get("soul_torch");
    public static final Item SPIDER_EYE = get("spider_eye");
    public static final Item STICK = get("stick");
    public static final Item STONE_PICKAXE = get("stone_pickaxe");
    public static final Item STRING = get("string");
    public static final Item SUGAR = get("sugar");
    public static final Item SUGAR_CANE = get("sugar_cane");
    public static final Item TNT = get("tnt");
    public static final Item TORCH = get("torch");
    public static final Item TROPICAL_FISH = get("tropical_fish");
    public static final Item TURTLE_HELMET = get("turtle_helmet");
    public static final Item TWISTING_VINES = get("twisting_vines");
    public static final Item VINE = get("vine");
    public static final Item WATER_BUCKET = get("water_bucket");
    public static final Item WEEPING_VINES = get("weeping_vines");
    public static final Item WHEAT = get("wheat");
    public static final Item WHEAT_SEEDS = get("wheat_seeds");
    public static final Item WITHER_ROSE = get("wither_rose");
    public static final Item WITHER_SKELETON_SKULL = get("wither_skeleton_skull");
    public static final Item WOODEN_AXE = get("wooden_axe");
    public static final Item WOODEN_HOE = get("wooden_hoe");
    public static final Item WOODEN_PICKAXE = get("wooden_pickaxe");
    public static final Item WOODEN_SHOVEL = get("wooden_shovel");
    public static final Item WOODEN_SWORD = get("wooden_sword");
    public static final Item ZOMBIE_HEAD = get("zombie_head");

    // Forces the static registration above.
    public static void bootstrap() {}

    private static ResourceLocation id(String path) { return ResourceLocation.withDefaultNamespace(path); }

    private static void register(Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.parse(item.toString()), item);
    }

    private static Item get(String path) {
        if (!BuiltInRegistries.ITEM.containsKey(id(path))) throw new IllegalStateException("unregistered item " + path);
        return BuiltInRegistries.ITEM.getValue(id(path));
    }
}
