/*
 * Holds the player's max-health base at a configured value and trims current health to fit.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class HalfHealthHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        double maxHealth = ChallengeConfig.HALF_HEALTH_MAX.get();
        // Writes only on a mismatch, so an equal base is not reset on every call.
        if (player.getAttribute(Attributes.MAX_HEALTH).getBaseValue() != maxHealth) {
            player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(maxHealth);
        }
        // Compares against the full maximum including modifiers; e.g. 20 health under a max of 10
        // becomes 10.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
    }
}
