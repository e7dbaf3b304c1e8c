/*
 * Every configured number of player ticks, gives the player slowness with the configured duration
 * and amplifier, without particles. Tick 0 matches as well, because tickCount > 0 is not checked.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class SlownessHandler implements ModifierHandler {
    @Override
    public void apply(Player player, long gameTime) {
        if (player.tickCount % ChallengeConfig.SLOWNESS_INTERVAL.get() == 0) {
            player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, ChallengeConfig.SLOWNESS_DURATION.get(), ChallengeConfig.SLOWNESS_AMPLIFIER.get(), true, false));
        }
    }
}
