/*
 * Pins the player's max-health base to a configured value, then lowers current health if it
 * exceeds the new maximum.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class OneHeartHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        double maxHealth = ChallengeConfig.ONE_HEART_MAX.get();
        // Skips the write when the base already matches.
        if (player.getAttribute(Attributes.MAX_HEALTH).getBaseValue() != maxHealth) {
            player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(maxHealth);
        }
        // The cap uses the full maximum including modifiers; e.g. 6 health with a max of 2 drops
        // to 2.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
    }
}
