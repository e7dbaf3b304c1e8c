/*
 * Every configured number of player ticks, shuffles all inventory slots with the shared random,
 * then plays a chest-close sound and shows an action-bar message. Its cleanup removes the player's
 * entry from the shared last-shuffle map.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;
import renrilor.handler.ChallengeHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryChaosHandler implements ModifierHandler {

    public static void cleanup(Player player) {
        ChallengeHandler.lastShuffleTick.remove(player.getUUID());
    }

    @Override
    public void apply(Player player, long gameTime) {
        // The tickCount > 0 check skips tick 0, which every interval divides evenly.
        if (player.tickCount % ChallengeConfig.INVENTORY_CHAOS_INTERVAL.get() == 0 && player.tickCount > 0) {
            Inventory inv = player.getInventory();
            int size = inv.getContainerSize();
            List<ItemStack> items = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                items.add(inv.getItem(i));
            }
            // Shuffling the stack references and writing them back moves whole stacks between
            // slots without changing counts. Empty slots and every index below getContainerSize
            // take part.
            Collections.shuffle(items, ChallengeHandler.RANDOM);
            for (int i = 0; i < size; i++) inv.setItem(i, items.get(i));
            player.playSound(SoundEvents.CHEST_CLOSE, 1.0F, 1.0F);
            player.displayClientMessage(Component.translatable("message.renrilor.inventory_shuffled"), true);
        }
    }
}
