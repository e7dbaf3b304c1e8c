/*
 * Adds a configured amount of exhaustion to the player's food data once every configured number of
 * the player's own ticks.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import net.minecraft.world.entity.player.Player;

public class HungerX2Handler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        if (player.tickCount % ChallengeConfig.HUNGER_X2_INTERVAL.get() == 0) player.getFoodData().addExhaustion(ChallengeConfig.HUNGER_X2_EXHAUSTION.get().floatValue());
    }
}
