// Stand-in for Minecraft's tag loading: reads tag files from the classpath, kept plain.
package net.minecraft.tags;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

/**
 * A tag's members: every data/<ns>/tags/<registry>/<path>.json on the classpath ({"values": [ids or #tags]}),
 * plus, for the vanilla tags the mod names, a rule on the id standing in for vanilla's own tag data.
 */
public final class TagLoader {
    /**
     * Vanilla's own tag files are not read. Each rule picks known minecraft ids by name pattern,
     * so a tag's members can differ from Minecraft's real list.
     */
    private static final Map<String, Predicate<String>> VANILLA = new HashMap<>();
    static {
        VANILLA.put("item/wool", p -> p.endsWith("_wool"));
        VANILLA.put("item/logs", TagLoader::isLog);
        VANILLA.put("item/planks", p -> p.endsWith("_planks"));
        VANILLA.put("item/saplings", p -> p.endsWith("_sapling") || p.equals("mangrove_propagule"));
        VANILLA.put("item/leaves", p -> p.endsWith("_leaves"));
        VANILLA.put("item/flowers", TagLoader::isFlower);
        VANILLA.put("item/pickaxes", p -> p.endsWith("_pickaxe"));
        VANILLA.put("item/axes", p -> p.endsWith("_axe"));
        VANILLA.put("item/shovels", p -> p.endsWith("_shovel"));
        VANILLA.put("item/hoes", p -> p.endsWith("_hoe"));
        VANILLA.put("item/swords", p -> p.endsWith("_sword"));
        for (String ore : new String[] {"coal", "iron", "copper", "gold", "redstone", "lapis", "diamond", "emerald"}) {
            VANILLA.put("block/" + ore + "_ores", p -> p.equals(ore + "_ore") || p.equals("deepslate_" + ore + "_ore")
                    || (ore.equals("gold") && p.equals("nether_gold_ore")));
        }
        VANILLA.put("block/beds", p -> p.endsWith("_bed"));
        VANILLA.put("block/anvil", p -> p.equals("anvil") || p.equals("chipped_anvil") || p.equals("damaged_anvil"));
    }

    private static final Set<String> FLOWERS = Set.of("dandelion", "poppy", "blue_orchid", "allium", "azure_bluet",
            "oxeye_daisy", "cornflower", "lily_of_the_valley", "wither_rose", "sunflower", "lilac", "rose_bush",
            "peony", "torchflower", "pitcher_plant", "spore_blossom", "flowering_azalea", "pink_petals");

    private TagLoader() {}

    private static boolean isLog(String p) {
        return p.endsWith("_log") || p.endsWith("_wood") || p.endsWith("_stem") || p.endsWith("_hyphae");
    }

    private static boolean isFlower(String p) {
        return FLOWERS.contains(p) || p.endsWith("_tulip");
    }

    /** registryId e.g. minecraft:item; known = the registry's ids (for the built-in rules). */
    public static Set<ResourceLocation> resolve(ResourceLocation registryId, ResourceLocation tag, Collection<ResourceLocation> known) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        collect(registryId.getPath(), tag, known, out, new HashSet<>());
        return out;
    }

    private static void collect(String dir, ResourceLocation tag, Collection<ResourceLocation> known,
                                Set<ResourceLocation> out, Set<ResourceLocation> seen) {
        if (!seen.add(tag)) return;
        Predicate<String> rule = tag.getNamespace().equals("minecraft") ? VANILLA.get(dir + "/" + tag.getPath()) : null;
        if (rule != null) {
            for (ResourceLocation id : known) if (id.getNamespace().equals("minecraft") && rule.test(id.getPath())) out.add(id);
        }
        String file = "data/" + tag.getNamespace() + "/tags/" + dir + "/" + tag.getPath() + ".json";
        try {
            Enumeration<URL> urls = TagLoader.class.getClassLoader().getResources(file);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (!root.has("values")) continue;
                    // Unlike Minecraft, the replace flag is ignored, so every matching file adds
                    // to the tag. Ids are also added without checking that the registry holds
                    // them, and the required flag of an object entry is never read.
                    for (JsonElement e : root.getAsJsonArray("values")) {
                        String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (v.startsWith("#")) collect(dir, ResourceLocation.parse(v.substring(1)), known, out, seen);
                        else out.add(ResourceLocation.parse(v));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad tag file " + file, e);
        }
    }
}
