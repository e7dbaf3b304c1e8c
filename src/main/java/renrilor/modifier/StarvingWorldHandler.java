/*
 * Every configured number of player ticks, adds the configured exhaustion to the player's food
 * data and applies hunger at amplifier 0 for the configured duration, without particles. Tick 0
 * also matches.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class StarvingWorldHandler implements ModifierHandler {
    @Override
    public void apply(Player player, long gameTime) {
        if (player.tickCount % ChallengeConfig.STARVING_WORLD_INTERVAL.get() == 0) {
            player.getFoodData().addExhaustion(ChallengeConfig.STARVING_WORLD_EXHAUSTION.get().floatValue());
            player.addEffect(new MobEffectInstance(MobEffects.HUNGER, ChallengeConfig.STARVING_WORLD_HUNGER_DURATION.get(), 0, true, false));
        }
    }
}
