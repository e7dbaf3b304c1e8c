// Stand-in for Minecraft's AbstractFurnaceBlockEntity: only what RenriLor calls, kept plain.
package net.minecraft.world.level.block.entity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

// A furnace without fuel: while the input has a smelting result, cookingTimer counts up each
// tick and at cookingTotalTime one input item becomes one result item.
public class AbstractFurnaceBlockEntity extends BlockEntity {
    /**
     * A fixed table replaces Minecraft's recipe lookup; unlisted inputs never smelt.
     */
    private static final Map<String, String> SMELTING = Map.ofEntries(
            Map.entry("raw_iron", "iron_ingot"), Map.entry("raw_gold", "gold_ingot"),
            Map.entry("raw_copper", "copper_ingot"), Map.entry("iron_ore", "iron_ingot"),
            Map.entry("gold_ore", "gold_ingot"), Map.entry("sand", "glass"),
            Map.entry("cobblestone", "stone"), Map.entry("oak_log", "charcoal"),
            Map.entry("clay_ball", "brick"), Map.entry("kelp", "dried_kelp"),
            Map.entry("potato", "baked_potato"), Map.entry("beef", "cooked_beef"),
            Map.entry("porkchop", "cooked_porkchop"), Map.entry("chicken", "cooked_chicken"),
            Map.entry("mutton", "cooked_mutton"), Map.entry("rabbit", "cooked_rabbit"),
            Map.entry("cod", "cooked_cod"), Map.entry("salmon", "cooked_salmon"));

    public int cookingTimer;
    /**
     * Always 200 here; Minecraft takes it from the matched recipe.
     */
    public int cookingTotalTime = 200;
    public ItemStack input = ItemStack.EMPTY;
    public ItemStack result = ItemStack.EMPTY;

    public AbstractFurnaceBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    // The item the current input smelts into, or null.
    public Item smeltingResult() {
        if (input.isEmpty()) return null;
        String out = SMELTING.get(BuiltInRegistries.ITEM.getKey(input.getItem()).getPath());
        return out == null ? null : BuiltInRegistries.ITEM.getValue(ResourceLocation.withDefaultNamespace(out));
    }

    /**
     * No fuel is needed or used up here, unlike Minecraft, where cooking only advances while the
     * furnace burns fuel.
     */
    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        Item out = furnace.smeltingResult();
        boolean roomForResult = furnace.result.isEmpty()
                || (furnace.result.getItem() == out && furnace.result.getCount() < furnace.result.getMaxStackSize());
        if (out == null || !roomForResult) {
            furnace.cookingTimer = 0;
            return;
        }
        furnace.cookingTimer++;
        if (furnace.cookingTimer >= furnace.cookingTotalTime) {
            furnace.cookingTimer = 0;
            furnace.input.shrink(1);
            if (furnace.result.isEmpty()) furnace.result = new ItemStack(out, 1);
            else furnace.result.grow(1);
        }
    }
}
