/*
 * Stops the player using an item whenever that item carries a food component, which cuts off
 * eating.
 */
package renrilor.modifier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;

public class NoFoodHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        if (player.isUsingItem() && player.getUseItem().has(DataComponents.FOOD)) player.stopUsingItem();
    }
}
