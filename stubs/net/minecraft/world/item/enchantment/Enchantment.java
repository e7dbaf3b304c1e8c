// Stand-in for Minecraft's Enchantment: only what RenriLor calls, kept plain.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

// An enchantment kind: a name and the items it goes on.
public class Enchantment {
    private final String descriptionId;
    private final Predicate<ItemStack> supported;

    public Enchantment(String descriptionId, Predicate<ItemStack> supported) {
        this.descriptionId = descriptionId;
        this.supported = supported;
    }

    public boolean canEnchant(ItemStack stack) { return !stack.isEmpty() && supported.test(stack); }

    @Override public String toString() { return descriptionId; }
}
