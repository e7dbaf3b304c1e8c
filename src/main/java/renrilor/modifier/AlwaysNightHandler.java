/*
 * Jumps the server level's clock forward to the configured night time when the current day is
 * before tick 13000; for example, day time 30000 (6000 into the day) with target 18000 becomes
 * 42000.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class AlwaysNightHandler implements ModifierHandler {
    @Override
    public void apply(Player player, long gameTime) {
        if (player.level() instanceof ServerLevel sl) {
            long dayTime = sl.getDayTime() % 24000;
            if (dayTime < 13000) {
                sl.setDayTime(sl.getDayTime() + (ChallengeConfig.ALWAYS_NIGHT_TARGET_TIME.get() - dayTime));
            }
        }
    }
}
