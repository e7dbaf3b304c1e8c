/*
 * Every configured interval, teleports the player to a random open surface spot in the current
 * level, trying up to the configured number of positions. If no attempt finds two air blocks, the
 * player stays put until the next interval.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;

public class RandomTpHandler implements ModifierHandler {
    private static final Random RANDOM = new Random();

    @Override
    public void apply(Player player, long gameTime) {
        if (player.tickCount > 0 && player.tickCount % ChallengeConfig.RANDOM_TP_INTERVAL.get() == 0) {
            if (player.level() instanceof ServerLevel sl) {
                int tpRange = ChallengeConfig.RANDOM_TP_RANGE.get();
                int tpAttempts = ChallengeConfig.RANDOM_TP_ATTEMPTS.get();
                // Try random surface positions until one has two free blocks for the player
                for (int attempt = 0; attempt < tpAttempts; attempt++) {
                    // Coordinates are absolute, around 0,0, not around the player. Example: range
                    // 1000 gives -1000 to 999.
                    int x = RANDOM.nextInt(tpRange * 2) - tpRange;
                    int z = RANDOM.nextInt(tpRange * 2) - tpRange;
                    // The feet and head blocks are checked one and two blocks above this heightmap
                    // value.
                    int y = sl.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
                    BlockPos feet = new BlockPos(x, y + 1, z);
                    BlockPos head = new BlockPos(x, y + 2, z);
                    if (sl.getBlockState(feet).isAir() && sl.getBlockState(head).isAir()) {
                        // Adding 0.5 centres the player on the block, and the current facing is
                        // kept.
                        player.teleportTo(sl, x + 0.5, y + 1, z + 0.5, Set.of(), player.getYRot(), player.getXRot(), true);
                        return;
                    }
                }
            }
        }
    }
}
