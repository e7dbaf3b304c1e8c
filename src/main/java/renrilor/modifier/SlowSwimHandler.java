/*
 * Once a second, sets the base of the player's swim speed attribute to the configured value,
 * writing it only when it differs. cleanup sets the base back to 1.0, whatever it was before.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForgeMod;

public class SlowSwimHandler implements ModifierHandler {
    public static void cleanup(Player player) {
        AttributeInstance swim = player.getAttribute(NeoForgeMod.SWIM_SPEED);
        if (swim != null) swim.setBaseValue(1.0);
    }

    @Override
    public void apply(Player player, long gameTime) {
        if (player.tickCount % 20 == 0) {
            AttributeInstance swim = player.getAttribute(NeoForgeMod.SWIM_SPEED);
            if (swim != null) {
                double target = ChallengeConfig.SLOW_SWIM_SPEED.get();
                if (swim.getBaseValue() != target) swim.setBaseValue(target);
            }
        }
    }
}
