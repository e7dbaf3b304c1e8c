/*
 * Once a second, slows the world around the player. The random tick rule is set to a configured
 * value, the player gets slowness and mining fatigue without particles, and nearby non-player mobs
 * get a transient movement speed multiplier. The original rule value goes into
 * ChallengeHandler.originalTickSpeed and each affected mob's UUID into
 * ChallengeHandler.modifiedMobs, both shared with SpeedUpHandler. cleanup restores the rule and
 * strips both handlers' speed modifiers from tracked mobs in every loaded level.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;
import renrilor.handler.ChallengeHandler;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;

public class SlowDownHandler implements ModifierHandler {
    public static void cleanup(Player player) {
        if (player.level().getServer() != null) {
            for (ServerLevel sl : player.level().getServer().getAllLevels()) {
                ResourceLocation dim = sl.dimension().location();
                // remove both reads and clears the saved value, so each dimension's rule is
                // restored at most once.
                Integer original = ChallengeHandler.originalTickSpeed.remove(dim);
                if (original != null) sl.getGameRules().getRule(GameRules.RULE_RANDOMTICKING).set(original, sl.getServer());

                // The set records no dimension, so every level is searched. A mob found in no
                // level is skipped and is still forgotten by the clear below.
                for (UUID mobId : ChallengeHandler.modifiedMobs) {
                    Entity e = sl.getEntity(mobId);
                    if (e instanceof LivingEntity le) {
                        // Both modifier ids are removed, so this cleanup undoes whichever of the
                        // two handlers applied one.
                        le.getAttribute(Attributes.MOVEMENT_SPEED).removeModifier(ChallengeHandler.SPEED_UP_MOB);
                        le.getAttribute(Attributes.MOVEMENT_SPEED).removeModifier(ChallengeHandler.SLOW_DOWN_MOB);
                    }
                }
            }
        }
        ChallengeHandler.modifiedMobs.clear();
    }

    @Override
    public void apply(Player player, long gameTime) {
        if (player.level() instanceof ServerLevel sl && player.tickCount % 20 == 0) {
            ResourceLocation dim = sl.dimension().location();
            // Remember the original random tick speed once, as all dimensions share the rule, so
            // cleanup can restore it
            if (ChallengeHandler.originalTickSpeed.isEmpty()) {
                // The value is stored under the dimension of the first call only, and cleanup
                // restores it under that key alone.
                ChallengeHandler.originalTickSpeed.put(dim, sl.getGameRules().getInt(GameRules.RULE_RANDOMTICKING));
                sl.getGameRules().getRule(GameRules.RULE_RANDOMTICKING).set(ChallengeConfig.SLOW_DOWN_RANDOM_TICK.get(), sl.getServer());
            }
            int dur = ChallengeConfig.SLOWNESS_DURATION.get();
            // The effect is renewed every 20 ticks, so with a duration of at least 20 it never
            // lapses while the modifier runs. ambient true and visible false hide the particles.
            BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("slowness")).ifPresent(e -> player.addEffect(new MobEffectInstance(e, dur, ChallengeConfig.SLOW_DOWN_EFFECT_AMPLIFIER.get(), true, false)));
            BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("mining_fatigue")).ifPresent(e -> player.addEffect(new MobEffectInstance(e, dur, ChallengeConfig.MINING_FATIGUE_AMPLIFIER.get(), true, false)));
            double range = ChallengeConfig.SPEED_EFFECT_RANGE.get();
            // Players are excluded, so only mobs within range of the player's box are slowed.
            for (LivingEntity le : sl.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(range), e -> !(e instanceof Player))) {
                AttributeInstance attr = le.getAttribute(Attributes.MOVEMENT_SPEED);
                // Mobs that already carry this modifier are skipped, so the multiplier is applied
                // and recorded only once per mob.
                if (attr != null && attr.getModifier(ChallengeHandler.SLOW_DOWN_MOB) == null) {
                    // ADD_MULTIPLIED_TOTAL scales the final speed by (1 + value). Example: -0.5
                    // halves it.
                    attr.addTransientModifier(new AttributeModifier(ChallengeHandler.SLOW_DOWN_MOB, ChallengeConfig.SLOW_DOWN_MOB_MULTIPLIER.get(), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                    ChallengeHandler.modifiedMobs.add(le.getUUID());
                }
            }
        }
    }
}
