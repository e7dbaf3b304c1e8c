// Stand-in for Minecraft's Enchantments: only what RenriLor calls, kept plain.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

// A few vanilla enchantments, registered into the server's enchantment registry.
public class Enchantments {
    public static final Holder<Enchantment> SHARPNESS = register("sharpness", suffix("_sword", "_axe"));
    public static final Holder<Enchantment> EFFICIENCY = register("efficiency", suffix("_pickaxe", "_axe", "_shovel", "_hoe", "shears"));
    public static final Holder<Enchantment> FORTUNE = register("fortune", suffix("_pickaxe", "_axe", "_shovel", "_hoe"));
    public static final Holder<Enchantment> PROTECTION = register("protection", suffix("_helmet", "_chestplate", "_leggings", "_boots"));
    public static final Holder<Enchantment> FEATHER_FALLING = register("feather_falling", suffix("_boots"));
    public static final Holder<Enchantment> POWER = register("power", suffix("bow"));
    public static final Holder<Enchantment> UNBREAKING = register("unbreaking", ItemStack::isDamageableItem);
    public static final Holder<Enchantment> MENDING = register("mending", ItemStack::isDamageableItem);

    public static void bootstrap() {}

    private static Predicate<ItemStack> suffix(String... ends) {
        return stack -> {
            String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
            for (String e : ends) if (path.endsWith(e)) return true;
            return false;
        };
    }

    /**
     * Each kind has only a name and an item test on the item's id; the max level, costs, exclusive
     * sets and effects that Minecraft's enchantments define are absent.
     */
    private static Holder<Enchantment> register(String path, Predicate<ItemStack> supported) {
        Registry<Enchantment> registry = RegistryAccess.SERVER.lookupOrThrow(Registries.ENCHANTMENT);
        return registry.register(ResourceLocation.withDefaultNamespace(path),
                new Enchantment("enchantment.minecraft." + path, supported));
    }
}
