/*
 * Enlarges the player by keeping four transient attribute modifiers (scale, movement speed, entity
 * reach and step height) on it, with amounts from ChallengeConfig and ids from ChallengeHandler.
 * Once every 20 player ticks, apply adds any that are missing, which avoids stacking and restores
 * them after they are lost. cleanup strips all four by id and also removes the speed and haste
 * effects from a server player.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;
import renrilor.handler.ChallengeHandler;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class GiantHandler implements ModifierHandler {
    public static void cleanup(Player player) {
        if (player instanceof ServerPlayer sp) {
            // Each removal targets only the giant id, so modifiers from other sources stay.
            sp.getAttribute(Attributes.SCALE).removeModifier(ChallengeHandler.GIANT_SCALE);
            sp.getAttribute(Attributes.MOVEMENT_SPEED).removeModifier(ChallengeHandler.GIANT_SPEED);
            sp.getAttribute(Attributes.ENTITY_INTERACTION_RANGE).removeModifier(ChallengeHandler.GIANT_REACH);
            sp.getAttribute(Attributes.STEP_HEIGHT).removeModifier(ChallengeHandler.GIANT_STEP);
            // Paths without a namespace resolve to minecraft.
            BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("speed"))
                    .ifPresent(sp::removeEffect);
            BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("haste"))
                    .ifPresent(sp::removeEffect);
        }
    }

    @Override
    public void apply(Player player, long gameTime) {
        if (player.tickCount % 20 != 0) return;

        AttributeInstance scale = player.getAttribute(Attributes.SCALE);
        if (scale != null && scale.getModifier(ChallengeHandler.GIANT_SCALE) == null) {
            // The amount is added to the base scale; for example, 1.0 on the default 1.0 doubles
            // the size.
            scale.addTransientModifier(new AttributeModifier(ChallengeHandler.GIANT_SCALE,
                ChallengeConfig.GIANT_SCALE.get(), AttributeModifier.Operation.ADD_VALUE));
        }

        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null && speed.getModifier(ChallengeHandler.GIANT_SPEED) == null) {
            // Multiplies the final speed by 1 plus the amount, after all other modifiers.
            speed.addTransientModifier(new AttributeModifier(ChallengeHandler.GIANT_SPEED,
                ChallengeConfig.GIANT_SPEED_MULTIPLIER.get(), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }

        AttributeInstance reach = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (reach != null && reach.getModifier(ChallengeHandler.GIANT_REACH) == null) {
            reach.addTransientModifier(new AttributeModifier(ChallengeHandler.GIANT_REACH,
                ChallengeConfig.GIANT_REACH_MULTIPLIER.get(), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }

        AttributeInstance step = player.getAttribute(Attributes.STEP_HEIGHT);
        if (step != null && step.getModifier(ChallengeHandler.GIANT_STEP) == null) {
            // Added straight to the step height, letting the player walk up taller blocks without
            // jumping.
            step.addTransientModifier(new AttributeModifier(ChallengeHandler.GIANT_STEP,
                ChallengeConfig.GIANT_STEP_HEIGHT.get(), AttributeModifier.Operation.ADD_VALUE));
        }
    }
}
