/*
 * Empties the player's humanoid armor slots on each call: any piece worn is dropped and its slot
 * set to empty.
 */
package renrilor.modifier;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class NoArmorHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Hand and other non-armor slots are skipped, so held items stay put.
            if (slot.getType() != EquipmentSlot.Type.HUMANOID_ARMOR) continue;
            ItemStack stack = player.getItemBySlot(slot);
            if (!stack.isEmpty()) {
                player.drop(stack, true);
                player.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }
}
