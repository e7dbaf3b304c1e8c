// Stand-in for Minecraft's Enchantment: only what RenriLor calls, kept plain.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

// An enchantment kind: a name, a maximum level and the items it goes on.
public class Enchantment {
    private final String descriptionId;
    private final int maxLevel;
    private final Predicate<ItemStack> supported;

    public Enchantment(String descriptionId, int maxLevel, Predicate<ItemStack> supported) {
        this.descriptionId = descriptionId;
        this.maxLevel = maxLevel;
        this.supported = supported;
    }

    public int getMaxLevel() { return maxLevel; }
    public boolean canEnchant(ItemStack stack) { return !stack.isEmpty() && supported.test(stack); }
    public Component description() { return Component.translatable(descriptionId); }

    @Override public String toString() { return descriptionId; }
}
