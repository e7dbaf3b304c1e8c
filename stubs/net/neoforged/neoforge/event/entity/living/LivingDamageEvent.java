// Stand-in for NeoForge's LivingDamageEvent: only what RenriLor calls, kept plain.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike NeoForge, which builds both events on a DamageContainer holding the original, blocked and
 * reduced amounts, these keep only the entity, the source and a single damage figure.
 */
public abstract class LivingDamageEvent extends LivingEvent {
    private final DamageSource source;

    protected LivingDamageEvent(LivingEntity entity, DamageSource source) {
        super(entity);
        this.source = source;
    }

    public DamageSource getSource() { return source; }

    // Before damage is applied; listeners may change the amount.
    public static class Pre extends LivingDamageEvent {
        private float newDamage;

        public Pre(LivingEntity entity, DamageSource source, float amount) {
            super(entity, source);
            this.newDamage = amount;
        }

        public float getNewDamage() { return newDamage; }
        public void setNewDamage(float amount) { this.newDamage = amount; }
    }

    // After damage was applied.
    public static class Post extends LivingDamageEvent {
        private final float newDamage;

        public Post(LivingEntity entity, DamageSource source, float newDamage) {
            super(entity, source);
            this.newDamage = newDamage;
        }

        public float getNewDamage() { return newDamage; }
    }
}
