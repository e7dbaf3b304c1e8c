/*
 * Clears the player's sprinting flag on every call, whatever the player is doing.
 */
package renrilor.modifier;

import net.minecraft.world.entity.player.Player;

public class NoSprintingHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        player.setSprinting(false);
    }
}
