/*
 * Every FRACTURE_INTERVAL player ticks, rolls once per block in a box around the player. Each hit
 * is replaced with the block that ModifierHelper.transformBlock maps it to, skipping air,
 * unbreakable blocks and blocks with no mapping.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;
import renrilor.handler.ChallengeHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public class FractureHandler implements ModifierHandler {
    @Override
    public void apply(Player player, long gameTime) {
        // tickCount 0 would pass the modulo test, so the first tick is excluded.
        if (player.tickCount <= 0 || player.tickCount % ChallengeConfig.FRACTURE_INTERVAL.get() != 0) return;
        if (!(player.level() instanceof ServerLevel sl)) return;

        BlockPos center = player.blockPosition();
        int rangeXZ = ChallengeConfig.FRACTURE_RANGE_XZ.get();
        int rangeY = ChallengeConfig.FRACTURE_RANGE_Y.get();
        double probability = ChallengeConfig.FRACTURE_PROBABILITY.get();

        for (int dx = -rangeXZ; dx <= rangeXZ; dx++) {
            for (int dy = -rangeY; dy <= rangeY; dy++) {
                for (int dz = -rangeXZ; dz <= rangeXZ; dz++) {
                    // The box makes (2*rangeXZ+1)^2*(2*rangeY+1) rolls; for example, ranges 2 and
                    // 1 give 75.
                    if (ChallengeHandler.RANDOM.nextDouble() < probability) {
                        BlockPos pos = center.offset(dx, dy, dz);
                        BlockState state = sl.getBlockState(pos);
                        // A negative destroy speed marks unbreakable blocks such as bedrock.
                        if (state.getDestroySpeed(sl, pos) >= 0f && !state.isAir()) {
                            BlockState transformed = ModifierHelper.transformBlock(state);
                            if (transformed != null) {
                                sl.setBlockAndUpdate(pos, transformed);
                            }
                        }
                    }
                }
            }
        }
    }
}
