/*
 * Periodically wipes a random chunk near each server player after a private warning. Per-player
 * state in a static map keyed by UUID drives a two-step cycle. First it waits a random interval,
 * picks a target chunk and sends a sound and flame particles only to that player. Then it waits
 * the configured warning ticks, clears every non-bedrock, non-air block in that chunk and starts a
 * new interval. cleanup drops a player's state, so the next apply starts the cycle over.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class ChunkEaterHandler implements ModifierHandler {
    private static final Random RANDOM = new Random();
    private static final Map<UUID, ChunkEaterState> states = new HashMap<>();
    private static final Holder<SoundEvent> WARNING_SOUND = Holder.direct(
        SoundEvent.createVariableRangeEvent(
            ResourceLocation.parse("minecraft:entity.wither.spawn")
        )
    );

    /**
     * nextActionTick is level game time; warningActive tells whether the next due action is the
     * destroy step.
     */
    private static class ChunkEaterState {
        long nextActionTick;
        boolean warningActive;
        int targetChunkX;
        int targetChunkZ;
    }

    public static void cleanup(Player player) {
        states.remove(player.getUUID());
    }

    @Override
    public void apply(Player player, long gameTime) {
        if (!(player.level() instanceof ServerLevel sl) || !(player instanceof ServerPlayer sp)) return;
        // Checks only on every 20th player tick, so due times can be met up to 19 ticks late.
        if (player.tickCount % 20 != 0) return;

        ChunkEaterState state = states.get(player.getUUID());
        if (state == null) {
            state = new ChunkEaterState();
            // A new player waits a full random interval before the first warning.
            state.nextActionTick = sl.getGameTime() + randomInterval();
            states.put(player.getUUID(), state);
        }

        long now = sl.getGameTime();
        if (now < state.nextActionTick) return;

        if (!state.warningActive) {
            // Send warning, set next action to destroy
            state.warningActive = true;
            state.nextActionTick = now + ChallengeConfig.CHUNK_EATER_WARNING_TICKS.get();

            int radius = ChallengeConfig.CHUNK_EATER_RADIUS.get();
            int px = player.chunkPosition().x;
            int pz = player.chunkPosition().z;
            BlockPos spawnPos = sl.getSharedSpawnPos();
            // The arithmetic shift is floor division by 16: block x -1 maps to chunk -1, and x 31
            // maps to chunk 1.
            int spawnCx = spawnPos.getX() >> 4;
            int spawnCz = spawnPos.getZ() >> 4;

            for (int attempt = 0; attempt < 10; attempt++) {
                // Offsets span -radius..radius inclusive; for example, radius 3 gives nextInt(7) -
                // 3, so -3..3.
                int cx = px + RANDOM.nextInt(radius * 2 + 1) - radius;
                int cz = pz + RANDOM.nextInt(radius * 2 + 1) - radius;
                // The world spawn chunk and the player's current chunk are rejected; if all ten
                // picks are rejected, the target keeps its previous values.
                if (cx != spawnCx || cz != spawnCz) {
                    if (cx != px || cz != pz) {
                        state.targetChunkX = cx;
                        state.targetChunkZ = cz;
                        break;
                    }
                }
            }
            sendWarning(sl, sp, state.targetChunkX, state.targetChunkZ);
            return;
        }

        // Destroy the chunk
        state.warningActive = false;
        state.nextActionTick = now + randomInterval();
        destroyChunk(sl, sp, state.targetChunkX, state.targetChunkZ);
    }

    private void sendWarning(ServerLevel sl, ServerPlayer sp, int cx, int cz) {
        // Block coordinates of the chunk centre; its surface height places the sound.
        int bx = (cx << 4) + 8;
        int bz = (cz << 4) + 8;
        int by = sl.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz);
        Vec3 center = new Vec3(bx, by, bz);

        // Play sound to the player
        sp.connection.send(new ClientboundSoundPacket(
            WARNING_SOUND, SoundSource.HOSTILE,
            center.x, center.y, center.z,
            0.8f, 0.5f, sl.getSeed()
        ));

        // Send particles to the player's client so no one else sees
        for (int y = sl.getMinY(); y < sl.getMaxY(); y += 4) {
            // Six flames at random spots in the chunk for each 4-block layer across the full world
            // height, sent only on this player's connection.
            for (int i = 0; i < 6; i++) {
                double rx = (cx << 4) + RANDOM.nextDouble() * 16;
                double rz = (cz << 4) + RANDOM.nextDouble() * 16;
                sp.connection.send(new ClientboundLevelParticlesPacket(
                    ParticleTypes.FLAME,
                    false,
                    false,
                    rx, y + 1, rz,
                    0.1f, 0.1f, 0.1f,
                    0.01f, 1
                ));
            }
        }
    }

    private void destroyChunk(ServerLevel sl, ServerPlayer sp, int cx, int cz) {
        LevelChunk chunk = sl.getChunk(cx, cz);
        int minY = sl.getMinY();
        int maxY = sl.getMaxY();

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Visits all 16 by 16 columns over the full height; flag 3 on setBlock notifies
                // neighbours and sends the change to clients.
                for (int y = minY; y < maxY; y++) {
                    BlockPos bp = new BlockPos((cx << 4) + x, y, (cz << 4) + z);
                    BlockState state = chunk.getBlockState(bp);
                    if (!state.is(Blocks.BEDROCK) && !state.isAir()) {
                        sl.setBlock(bp, Blocks.AIR.defaultBlockState(), 3);
                    }
                }
            }
        }

        // If player is in the destroyed chunk and on ground, slightly jump them up
        int pcx = sp.chunkPosition().x;
        int pcz = sp.chunkPosition().z;
        // The target avoided the player's chunk when it was chosen, but the player may have walked
        // into it during the warning.
        if (pcx == cx && pcz == cz && sp.onGround()) {
            sp.addDeltaMovement(new Vec3(0, 0.5, 0));
        }
    }

    private int randomInterval() {
        int min = ChallengeConfig.CHUNK_EATER_INTERVAL_MIN.get();
        int max = ChallengeConfig.CHUNK_EATER_INTERVAL_MAX.get();
        // Inclusive range min..max, so 600 and 1200 give 600..1200; nextInt needs max >= min.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
