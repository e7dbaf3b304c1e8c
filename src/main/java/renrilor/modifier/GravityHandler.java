/*
 * Swaps the player's gravity attribute for a configured value while the modifier runs; cleanup
 * puts the base back to 0.08.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class GravityHandler implements ModifierHandler {

    public static void cleanup(Player player) {
        AttributeInstance gravAttr = player.getAttribute(Attributes.GRAVITY);
        if (gravAttr != null) {
            gravAttr.setBaseValue(0.08);
        }
    }

    @Override
    public void apply(Player player, long gameTime) {
        AttributeInstance gravityAttr = player.getAttribute(Attributes.GRAVITY);
        // The swap happens only when the base is still 0.08, so a base that has already been
        // changed is left alone.
        if (gravityAttr != null && gravityAttr.getBaseValue() == 0.08) gravityAttr.setBaseValue(ChallengeConfig.GRAVITY_VALUE.get());
    }
}
