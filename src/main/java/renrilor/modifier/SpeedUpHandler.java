/*
 * Once a second, speeds up the world around the player. The random tick rule is set to a
 * configured value, the player gets speed and haste without particles, and nearby non-player mobs
 * get a transient movement speed multiplier. Original rule values are saved per dimension in
 * ChallengeHandler.originalTickSpeed, and affected mob UUIDs go into
 * ChallengeHandler.modifiedMobs, both shared with SlowDownHandler. cleanup restores each saved
 * rule and removes both handlers' speed modifiers from tracked mobs in every loaded level.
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

public class SpeedUpHandler implements ModifierHandler {
    public static void cleanup(Player player) {
        if (player.level().getServer() != null) {
            for (ServerLevel sl : player.level().getServer().getAllLevels()) {
                ResourceLocation dim = sl.dimension().location();
                // remove returns and forgets the saved value, so a rule is restored at most once
                // per dimension.
                Integer original = ChallengeHandler.originalTickSpeed.remove(dim);
                if (original != null) sl.getGameRules().getRule(GameRules.RULE_RANDOMTICKING).set(original, sl.getServer());

                // The set holds no dimension, so each level is searched. Mobs found nowhere are
                // skipped and are still dropped by the clear below.
                for (UUID mobId : ChallengeHandler.modifiedMobs) {
                    Entity e = sl.getEntity(mobId);
                    if (e instanceof LivingEntity le) {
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
            // Remember the original random tick speed once per dimension so cleanup can restore it
            if (!ChallengeHandler.originalTickSpeed.containsKey(dim)) {
                // The current value is saved before being overwritten, so cleanup restores what
                // the level had before.
                ChallengeHandler.originalTickSpeed.put(dim, sl.getGameRules().getInt(GameRules.RULE_RANDOMTICKING));
                sl.getGameRules().getRule(GameRules.RULE_RANDOMTICKING).set(ChallengeConfig.SPEED_UP_RANDOM_TICK.get(), sl.getServer());
            }
            // The duration reuses the slowness setting, as SlowDownHandler does, and is renewed
            // every 20 ticks.
            int dur = ChallengeConfig.SLOWNESS_DURATION.get();
            BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("speed")).ifPresent(e -> player.addEffect(new MobEffectInstance(e, dur, ChallengeConfig.SPEED_UP_EFFECT_AMPLIFIER.get(), true, false)));
            BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("haste")).ifPresent(e -> player.addEffect(new MobEffectInstance(e, dur, ChallengeConfig.HASTE_EFFECT_AMPLIFIER.get(), true, false)));
            double range = ChallengeConfig.SPEED_EFFECT_RANGE.get();
            // Entities within range of the player's box are gathered, and all players are left
            // out.
            for (LivingEntity le : sl.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(range), e -> !(e instanceof Player))) {
                AttributeInstance attr = le.getAttribute(Attributes.MOVEMENT_SPEED);
                // Mobs already carrying this modifier are skipped, so each mob is sped up and
                // recorded only once.
                if (attr != null && attr.getModifier(ChallengeHandler.SPEED_UP_MOB) == null) {
                    // ADD_MULTIPLIED_TOTAL scales the final speed by (1 + value). Example: 0.5
                    // makes it 1.5 times as fast.
                    attr.addTransientModifier(new AttributeModifier(ChallengeHandler.SPEED_UP_MOB, ChallengeConfig.SPEED_UP_MOB_MULTIPLIER.get(), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                    ChallengeHandler.modifiedMobs.add(le.getUUID());
                }
            }
        }
    }
}
