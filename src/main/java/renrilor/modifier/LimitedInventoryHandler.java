/*
 * Every configured number of ticks, empties the slots from a configured start (inclusive) to end
 * (exclusive). Each stack moves to the first empty slot below start, or is dropped if none is
 * free.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LimitedInventoryHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        if (player.tickCount % ChallengeConfig.LIMITED_INV_INTERVAL.get() == 0) {
            Inventory inv = player.getInventory();
            int start = ChallengeConfig.LIMITED_INV_SLOTS_START.get();
            int end = ChallengeConfig.LIMITED_INV_SLOTS_END.get();
            // With start 9 and end 36, slots 9 through 35 are cleared; if end is not above start,
            // nothing happens.
            for (int i = start; i < end; i++) {
                ItemStack stack = inv.getItem(i);
                if (!stack.isEmpty()) {
                    boolean moved = false;
                    // Searching from 0 fills the lowest free slot first, and a slot filled here is
                    // taken, so the next stack goes higher.
                    for (int j = 0; j < start; j++) {
                        if (inv.getItem(j).isEmpty()) {
                            inv.setItem(j, stack);
                            inv.setItem(i, ItemStack.EMPTY);
                            moved = true;
                            break;
                        }
                    }
                    // Only a stack with no free slot is thrown, and its slot is then emptied.
                    if (!moved) {
                        player.drop(stack, true);
                        inv.setItem(i, ItemStack.EMPTY);
                    }
                }
            }
        }
    }
}
