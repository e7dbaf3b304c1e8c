/*
 * Keeps a player within a horizontal radius of the world spawn. Once per second on the server, it
 * measures the X/Z distance to spawn. Past the radius it pushes the player toward spawn, lifts
 * them and deals damage. Past twice the radius it teleports them onto spawn.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class VoidBoundHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        if (player.tickCount % 20 != 0) return;
        if (!(player.level() instanceof ServerLevel sl)) return;

        int radius = ChallengeConfig.VOID_BOUND_RADIUS.get();
        if (radius <= 0) return; // 0 = disabled

        BlockPos spawn = sl.getSharedSpawnPos();
        BlockPos pos = player.blockPosition();
        // Height is ignored, so only horizontal distance counts.
        double dist = Math.sqrt(Math.pow(pos.getX() - spawn.getX(), 2) + Math.pow(pos.getZ() - spawn.getZ(), 2));

        if (dist > radius) {
            // The pull grows with overshoot; with radius 100 and distance 120, pull is 3, so the
            // horizontal push is 0.3 along the direction to spawn.
            double pull = (dist - radius) / 10.0 + 1.0;
            double dx = spawn.getX() - pos.getX();
            double dz = spawn.getZ() - pos.getZ();
            // len is the same distance as dist and is above the positive radius here, so the
            // divisions cannot divide by zero.
            double len = Math.sqrt(dx * dx + dz * dz);

            player.setDeltaMovement(player.getDeltaMovement().add(
                dx / len * pull * 0.1, 0.3, dz / len * pull * 0.1));
            player.hurt(player.damageSources().generic(), 2f);
            // Flags the velocity change to be sent to the client, so the push actually moves the
            // player.
            player.hurtMarked = true;

            // If too far, teleport back
            if (dist > radius * 2) {
                // Places the player at the centre of the spawn block, one block up, and keeps
                // their current facing.
                player.teleportTo(sl, spawn.getX() + 0.5, spawn.getY() + 1, spawn.getZ() + 0.5,
                    Set.of(), player.getYRot(), player.getXRot(), true);
            }
        }
    }
}
