// Stand-in for Minecraft's MobEffectInstance: only what RenriLor calls, kept plain.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    /**
     * The ambient and visible flags are dropped, unlike Minecraft, which keeps them for display.
     */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    // One tick passes; false once the effect has run out.
    public boolean tick() {
        // Only the countdown runs, whereas Minecraft's tick also applies the effect to its entity.
        if (isInfiniteDuration()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    // A stronger, or equally strong and longer, instance replaces this one.
    public boolean isWeakerThan(MobEffectInstance other) {
        if (other.amplifier != amplifier) return other.amplifier > amplifier;
        if (isInfiniteDuration()) return false;
        return other.isInfiniteDuration() || other.duration > duration;
    }

    @Override
    public String toString() {
        String name = effect.value().getDescriptionId();
        return name + " x" + (amplifier + 1) + ", " + (isInfiniteDuration() ? "infinite" : duration + " ticks");
    }
}
