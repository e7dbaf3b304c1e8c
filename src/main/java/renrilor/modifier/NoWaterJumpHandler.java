/*
 * While the player is in water, replaces vertical velocity with a configured value and keeps
 * horizontal motion.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import net.minecraft.world.entity.player.Player;

public class NoWaterJumpHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        if (player.isInWater()) {
            player.setDeltaMovement(player.getDeltaMovement().x,
                    ChallengeConfig.WATER_JUMP_DOWN_VELOCITY.get(),
                    player.getDeltaMovement().z);
            // Marking the player as hurt sends the new velocity to the client.
            player.hurtMarked = true;
        }
    }
}
