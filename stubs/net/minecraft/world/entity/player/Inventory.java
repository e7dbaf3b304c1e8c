// Stand-in for Minecraft's Inventory: only what RenriLor calls, kept plain.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// 41 slots: 0-8 hotbar, 9-35 main, 36-39 armor (feet, legs, chest, head), 40 offhand.
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public static final int CONTAINER_SIZE = 41;

    public final Player player;
    private final ItemStack[] items = new ItemStack[CONTAINER_SIZE];
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() { return CONTAINER_SIZE; }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < CONTAINER_SIZE ? items[slot] : ItemStack.EMPTY; }
    /**
     * A null stack is stored as empty here; Minecraft's non-null list rejects null.
     */
    public void setItem(int slot, ItemStack stack) { if (slot >= 0 && slot < CONTAINER_SIZE) items[slot] = stack == null ? ItemStack.EMPTY : stack; }
    /**
     * Minecraft gives an empty stack when selected is outside the hotbar; here any index up to 40
     * is read, and others throw.
     */
    public ItemStack getSelected() { return items[selected]; }

    public int countItem(Item item) {
        int n = 0;
        for (ItemStack s : items) if (!s.isEmpty() && s.getItem() == item) n += s.getCount();
        return n;
    }

    public boolean isEmpty() {
        for (ItemStack s : items) if (!s.isEmpty()) return false;
        return true;
    }

    // Picks a stack up: tops up matching stacks (selected, offhand, then main), then fills empty main slots.
    // The given stack shrinks by what was taken; true if anything was taken.
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        List<Integer> order = new ArrayList<>();
        order.add(selected);
        order.add(SLOT_OFFHAND);
        for (int i = 0; i < INVENTORY_SIZE; i++) order.add(i);
        for (int slot : order) {
            ItemStack in = items[slot];
            if (!in.isEmpty() && ItemStack.isSameItemSameComponents(in, stack) && in.getCount() < in.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), in.getMaxStackSize() - in.getCount());
                in.grow(moved);
                stack.shrink(moved);
                if (stack.isEmpty()) return true;
            }
        }
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            if (items[slot].isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack put = stack.copy();
                put.setCount(moved);
                items[slot] = put;
                stack.shrink(moved);
            }
        }
        return stack.getCount() < before;
    }

    // Takes everything out (death drops).
    public List<ItemStack> removeAll() {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            if (!items[i].isEmpty()) out.add(items[i]);
            items[i] = ItemStack.EMPTY;
        }
        return out;
    }
}
