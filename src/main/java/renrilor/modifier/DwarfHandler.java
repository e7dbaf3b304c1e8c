/*
 * Shrinks the player with four transient attribute modifiers (scale, movement speed, entity reach
 * and step height), sized from ChallengeConfig and identified by ids held in ChallengeHandler.
 * apply checks once every 20 player ticks and adds only the missing ones, so they do not stack and
 * come back if removed. cleanup removes all four and also clears slowness and mining fatigue from
 * a server player.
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

public class DwarfHandler implements ModifierHandler {
    public static void cleanup(Player player) {
        if (player instanceof ServerPlayer sp) {
            // Removal is by modifier id, so it undoes exactly what apply added and leaves other
            // modifiers alone.
            sp.getAttribute(Attributes.SCALE).removeModifier(ChallengeHandler.DWARF_SCALE);
            sp.getAttribute(Attributes.MOVEMENT_SPEED).removeModifier(ChallengeHandler.DWARF_SPEED);
            sp.getAttribute(Attributes.ENTITY_INTERACTION_RANGE).removeModifier(ChallengeHandler.DWARF_REACH);
            sp.getAttribute(Attributes.STEP_HEIGHT).removeModifier(ChallengeHandler.DWARF_STEP);
            // A bare path parses into the minecraft namespace.
            BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("slowness"))
                    .ifPresent(sp::removeEffect);
            BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("mining_fatigue"))
                    .ifPresent(sp::removeEffect);
        }
    }

    @Override
    public void apply(Player player, long gameTime) {
        // Transient modifiers are not saved with the player, so this periodic check restores them
        // after a reload.
        if (player.tickCount % 20 != 0) return;

        AttributeInstance scale = player.getAttribute(Attributes.SCALE);
        if (scale != null && scale.getModifier(ChallengeHandler.DWARF_SCALE) == null) {
            // ADD_VALUE adds to the base scale of 1.0; for example, an amount of -0.5 halves the
            // player's size.
            scale.addTransientModifier(new AttributeModifier(ChallengeHandler.DWARF_SCALE,
                ChallengeConfig.DWARF_SCALE.get(), AttributeModifier.Operation.ADD_VALUE));
        }

        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null && speed.getModifier(ChallengeHandler.DWARF_SPEED) == null) {
            // ADD_MULTIPLIED_TOTAL scales the final value by 1 plus the amount; for example, -0.3
            // leaves 70 percent speed.
            speed.addTransientModifier(new AttributeModifier(ChallengeHandler.DWARF_SPEED,
                ChallengeConfig.DWARF_SPEED_MULTIPLIER.get(), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }

        AttributeInstance reach = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (reach != null && reach.getModifier(ChallengeHandler.DWARF_REACH) == null) {
            reach.addTransientModifier(new AttributeModifier(ChallengeHandler.DWARF_REACH,
                ChallengeConfig.DWARF_REACH_MULTIPLIER.get(), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }

        AttributeInstance step = player.getAttribute(Attributes.STEP_HEIGHT);
        if (step != null && step.getModifier(ChallengeHandler.DWARF_STEP) == null) {
            step.addTransientModifier(new AttributeModifier(ChallengeHandler.DWARF_STEP,
                ChallengeConfig.DWARF_STEP_HEIGHT.get(), AttributeModifier.Operation.ADD_VALUE));
        }
    }
}
