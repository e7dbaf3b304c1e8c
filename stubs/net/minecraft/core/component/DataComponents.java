// Stand-in for Minecraft's DataComponents: only what RenriLor calls, kept plain.
package net.minecraft.core.component;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

public final class DataComponents {
    /** Present on edible items (the item owner decides which). */
    public static final DataComponentType<FoodProperties> FOOD = new DataComponentType<>(ResourceLocation.withDefaultNamespace("food"));

    private DataComponents() {}
}
