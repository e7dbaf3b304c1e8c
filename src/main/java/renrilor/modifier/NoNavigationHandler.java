/*
 * Keeps blindness on the player by adding a configured-length, level-0, ambient effect without
 * particles whenever none is present. An existing blindness is left to run out first.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class NoNavigationHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        if (!player.hasEffect(MobEffects.BLINDNESS)) {
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, ChallengeConfig.BLINDNESS_DURATION.get(), 0, true, false));
        }
    }
}
