package renrilor.modifier;

import renrilor.config.ChallengeConfig;
import renrilor.handler.ChallengeHandler;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.player.Player;

public class ParasitesHandler implements ModifierHandler {
    /**
     * Discards every tracked spider in every loaded level. The map is cleared even without a
     * server, so tracking always ends here.
     */
    public static void cleanup(Player p) {
        if (p.level().getServer() != null) {
            for (ServerLevel sl : p.level().getServer().getAllLevels()) {
                for (UUID uid : ChallengeHandler.parasiteSpawnTimes.keySet()) {
                    Entity e = sl.getEntity(uid);
                    if (e != null) e.discard();
                }
            }
        }
        ChallengeHandler.parasiteSpawnTimes.clear();
    }

    @Override
    public void apply(Player player, long gameTime) {
        if (player.tickCount > 0 && player.tickCount % ChallengeConfig.PARASITES_INTERVAL.get() == 0 && (player.level() instanceof ServerLevel sl)) {
            // Count is min to max inclusive, or exactly min when max is not above min. Example:
            // min 2, max 4 gives 2 + nextInt(3), so 2 to 4.
            int count = ChallengeConfig.PARASITES_MIN_COUNT.get() + (ChallengeConfig.PARASITES_MAX_COUNT.get() > ChallengeConfig.PARASITES_MIN_COUNT.get() ? ChallengeHandler.RANDOM.nextInt(ChallengeConfig.PARASITES_MAX_COUNT.get() - ChallengeConfig.PARASITES_MIN_COUNT.get() + 1) : 0);
            int range = ChallengeConfig.PARASITES_SPAWN_RANGE.get();
            for (int i = 0; i < count; i++) {
                CaveSpider spider = EntityType.CAVE_SPIDER.create(sl, EntitySpawnReason.MOB_SUMMONED);
                if (spider != null) {
                    // Offsets run from -range to range-1, so range must be at least 1. Example:
                    // range 8 gives -8..7. Spiders spawn at the player's feet height.
                    spider.setPos(player.getX() + ChallengeHandler.RANDOM.nextInt(range * 2) - range, player.getY(), player.getZ() + ChallengeHandler.RANDOM.nextInt(range * 2) - range);
                    sl.addFreshEntity(spider);
                    // Persistent spiders are not despawned naturally, so the lifespan check below
                    // is what removes them.
                    spider.setPersistenceRequired();
                    ChallengeHandler.parasiteSpawnTimes.put(spider.getUUID(), sl.getGameTime());
                }
            }
            int lifespan = ChallengeConfig.PARASITES_LIFESPAN.get();
            // Despawn spiders that have outlived their lifespan
            ChallengeHandler.parasiteSpawnTimes.entrySet().removeIf(e -> {
                // This runs only on spawn ticks, so a spider can outlive its lifespan by up to one
                // interval. An entity not found in this level keeps its entry, so it is discarded
                // later here or by cleanup.
                if (sl.getGameTime() - e.getValue() > lifespan) {
                    Entity ent = sl.getEntity(e.getKey());
                    if (ent != null) ent.discard();
                    return ent != null;
                }
                return false;
            });
        }
    }
}
