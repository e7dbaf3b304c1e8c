// Stand-in for Minecraft's Item: only what RenriLor calls, kept plain.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;

// An item kind: its id, default components (FOOD for edibles), durability and stack size.
public class Item {
    private final ResourceLocation id;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private int maxDamage;
    private int maxStackSize = 64;

    public Item(ResourceLocation id) { this.id = id; }

    public Item food(int nutrition, float saturation) {
        components.put(DataComponents.FOOD, new FoodProperties(nutrition, saturation));
        return this;
    }

    public Item durability(int maxDamage) {
        this.maxDamage = maxDamage;
        this.maxStackSize = 1;
        return this;
    }

    public Item stacksTo(int size) {
        this.maxStackSize = size;
        return this;
    }

    /**
     * Only FOOD is ever put in this map, while Minecraft items carry a full default component map
     * that includes max stack size and max damage.
     */
    public Map<DataComponentType<?>, Object> components() { return components; }
    public int getMaxDamage() { return maxDamage; }
    public int getDefaultMaxStackSize() { return maxStackSize; }

    public String getDescriptionId() { return "item." + id.getNamespace() + "." + id.getPath(); }
    public Component getName() { return Component.translatable(getDescriptionId()); }
    public Component getName(ItemStack stack) { return getName(); }

    @Override public String toString() { return id.toString(); }

    // What tooltips are computed against.
    public interface TooltipContext {
        Level level();

        static TooltipContext of(Level level) { return () -> level; }
    }
}
