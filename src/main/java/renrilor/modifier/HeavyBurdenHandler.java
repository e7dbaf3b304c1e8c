/*
 * Slows the player in proportion to how many inventory slots hold anything, recomputing the
 * penalty on each call.
 */
package renrilor.modifier;

import renrilor.handler.ChallengeHandler;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class HeavyBurdenHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        Inventory inv = player.getInventory();
        int filled = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (!inv.getItem(i).isEmpty()) filled++;
        }

        // Each filled slot takes 0.5/41 off the multiplier: 0 filled gives 1.0, 20 gives about
        // 0.756, 41 gives 0.5.
        float speedMod = (float) (1.0 - (filled / 41.0 * 0.5));
        AttributeInstance attr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attr != null) {
            // Removing first keeps one modifier under this id, and speedMod - 1.0 under
            // ADD_MULTIPLIED_TOTAL scales final speed by speedMod.
            attr.removeModifier(ChallengeHandler.HEAVY_BURDEN_MODIFIER);
            attr.addTransientModifier(new AttributeModifier(ChallengeHandler.HEAVY_BURDEN_MODIFIER, speedMod - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }
}
