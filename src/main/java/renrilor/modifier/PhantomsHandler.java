/*
 * Every configured number of player ticks, and only in the Overworld, summons between the
 * configured minimum and maximum number of phantoms around the player. Each phantom gets a random
 * horizontal offset within the spawn range and a height 20 to 39 blocks above the player's feet.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;
import renrilor.handler.ChallengeHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class PhantomsHandler implements ModifierHandler {
    @Override
    public void apply(Player player, long gameTime) {
        // tickCount > 0 skips tick 0, which would match any interval.
        if (player.tickCount > 0 && player.tickCount % ChallengeConfig.PHANTOMS_INTERVAL.get() == 0) {
            if (player.level() instanceof ServerLevel sl && sl.dimension() == Level.OVERWORLD) {
                // When max is not above min, count is exactly min. Example: min 2, max 4 gives 2 +
                // nextInt(3), so 2 to 4.
                int count = ChallengeConfig.PHANTOMS_MIN_COUNT.get() + (ChallengeConfig.PHANTOMS_MAX_COUNT.get() > ChallengeConfig.PHANTOMS_MIN_COUNT.get() ? ChallengeHandler.RANDOM.nextInt(ChallengeConfig.PHANTOMS_MAX_COUNT.get() - ChallengeConfig.PHANTOMS_MIN_COUNT.get() + 1) : 0);
                int range = ChallengeConfig.PHANTOMS_SPAWN_RANGE.get();
                for (int i = 0; i < count; i++) {
                    Phantom phantom = EntityType.PHANTOM.create(sl, EntitySpawnReason.MOB_SUMMONED);
                    if (phantom != null) {
                        // Offsets span -range to range-1, so range must be at least 1. These
                        // phantoms are neither tracked nor made persistent.
                        phantom.setPos(player.getX() + ChallengeHandler.RANDOM.nextInt(range * 2) - range, player.getY() + 20 + ChallengeHandler.RANDOM.nextInt(20), player.getZ() + ChallengeHandler.RANDOM.nextInt(range * 2) - range);
                        sl.addFreshEntity(phantom);
                    }
                }
            }
        }
    }
}
