/*
 * Every configured number of ticks, drops any worn armor or main-hand item that
 * ModifierHelper.isOrganicItem rejects and empties that slot.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class OrganicOnlyHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        if (player.tickCount % ChallengeConfig.ORGANIC_ONLY_INTERVAL.get() != 0) return;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Offhand and other slot types are skipped, so only the four humanoid armor slots and
            // the main hand are checked.
            if ((slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) || (slot == EquipmentSlot.MAINHAND)) {
                ItemStack stack = player.getItemBySlot(slot);
                if (!stack.isEmpty() && !ModifierHelper.isOrganicItem(stack)) {
                    player.drop(stack, true);
                    // Clearing the slot after the drop keeps the stack from staying equipped while
                    // also lying in the world.
                    player.setItemSlot(slot, ItemStack.EMPTY);
                }
            }
        }
    }
}
