/*
 * Decides whether an item is barred by combining three id-based sources: a bundled classpath list,
 * the user blacklist in BlacklistConfig, and the creative_only item tag. For a stack with a
 * player, it also scans the stack's tooltip text. init must run to fill the bundled set; before
 * that, only the other checks can match.
 */
package renrilor.config;

import renrilor.RenriLorMod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class ItemBlacklistManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * init replaces this set rather than clearing it, so a reload drops ids that are no longer in
     * the resource.
     */
    private static Set<String> blacklist = new HashSet<>();

    /**
     * Tag in the vanilla namespace; any item in it counts as blacklisted.
     */
    private static final TagKey<Item> CREATIVE_ONLY = TagKey.create(
            net.minecraft.core.registries.Registries.ITEM,
            ResourceLocation.withDefaultNamespace("creative_only")
    );

    private static final String DATA_PATH = "data/renrilor/blacklist.json";

    public static void init() {
        Set<String> loaded = new HashSet<>();
        try (InputStream in = ItemBlacklistManager.class.getClassLoader().getResourceAsStream(DATA_PATH)) {
            if (in != null) {
                String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                List<String> list = GSON.fromJson(json, new TypeToken<List<String>>(){}.getType());
                if (list != null) {
                    loaded.addAll(list);
                }
            }
        } catch (IOException e) {
            RenriLorMod.LOGGER.error("Failed to load blacklist from {}", DATA_PATH, e);
        }
        blacklist = loaded;
    }

    public static boolean isBlacklisted(ResourceLocation itemId) {
        String id = itemId.toString();
        if (blacklist.contains(id)) {
            return true;
        }
        // Also check dynamic config blacklist
        if (BlacklistConfig.isItemBlacklisted(id)) {
            return true;
        }
        // An id with no registry entry gives an empty Optional and so is not blacklisted by this
        // check.
        return BuiltInRegistries.ITEM.get(itemId)
                .map(ref -> ref.is(CREATIVE_ONLY))
                .orElse(false);
    }

    public static boolean isBlacklisted(ItemStack stack, @Nullable Player player) {
        Item item = stack.getItem();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        // An item without a registry key is treated as blacklisted.
        if (id == null) {
            return true;
        }
        if (isBlacklisted(id)) {
            return true;
        }
        // With a null player only the id checks apply, since the tooltip context needs the
        // player's level.
        if (player != null) {
            Item.TooltipContext ctx = Item.TooltipContext.of(player.level());
            List<Component> tooltip = stack.getTooltipLines(ctx, player, net.minecraft.world.item.TooltipFlag.Default.NORMAL);
            for (Component line : tooltip) {
                String text = line.getString().trim();
                // Matches either marker phrase anywhere in a line of the normal, non-advanced
                // tooltip.
                if (text.contains("Unobtainable") || text.contains("Несоздаваемое")) {
                    return true;
                }
            }
        }
        return false;
    }
}
