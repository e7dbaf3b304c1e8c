/*
 * Once a second, ties the player's max health to the death count in ChallengeSavedData, halving a
 * base of 20 for each death. When the count reaches the configured limit, the base is reset to 20,
 * the player takes 1000 generic damage and the count returns to 0.
 */
package renrilor.modifier;

import renrilor.ChallengeSavedData;
import renrilor.config.ChallengeConfig;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class SoulboundHandler implements ModifierHandler {
    @Override
    public void apply(Player player, long gameTime) {
        if (player.tickCount % 20 == 0) {
            ChallengeSavedData sd = ChallengeSavedData.get(player.level());
            int deaths = sd.getSoulboundDeaths();
            if (deaths >= ChallengeConfig.SOULBOUND_MAX_DEATHS.get()) {
                player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(20.0);
                player.hurt(player.damageSources().generic(), 1000f);
                sd.setSoulboundDeaths(0);
                return;
            }
            double maxHp = player.getAttribute(Attributes.MAX_HEALTH).getBaseValue();
            // Max health is halved for every recorded death
            double expectedHp = 20.0;
            // Example: 2 deaths gives 20 / 2 / 2 = 5.
            for (int i = 0; i < deaths; i++) expectedHp /= 2.0;
            // The tolerance avoids rewrites over tiny floating point differences. Current health
            // is then clamped so it never exceeds the new maximum.
            if (Math.abs(maxHp - expectedHp) > 0.01) {
                player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(expectedHp);
                if (player.getHealth() > player.getMaxHealth()) player.setHealth(player.getMaxHealth());
            }
        }
    }
}
