// Stand-in for Minecraft's BuiltInRegistries: only what RenriLor calls, kept plain.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Each registry is filled by the class holding its constants (Items, Blocks, ...), loaded on first lookup. */
public final class BuiltInRegistries {
    private static final ResourceLocation AIR = ResourceLocation.withDefaultNamespace("air");

    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, AIR, () -> load("net.minecraft.world.item.Items"));
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, AIR, () -> load("net.minecraft.world.level.block.Blocks"));
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(Registries.MOB_EFFECT, null, () -> load("net.minecraft.world.effect.MobEffects"));
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT, null, () -> load("net.minecraft.sounds.SoundEvents"));
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>(Registries.PARTICLE_TYPE, null, () -> load("net.minecraft.core.particles.ParticleTypes"));

    private static final Map<ResourceLocation, Registry<?>> BY_KEY = new LinkedHashMap<>();
    static {
        for (Registry<?> r : new Registry<?>[] {ITEM, BLOCK, MOB_EFFECT, SOUND_EVENT, PARTICLE_TYPE}) BY_KEY.put(r.key().location(), r);
    }

    private BuiltInRegistries() {}

    /**
     * Covers only these five registries; any other id gives null.
     */
    public static Registry<?> byKey(ResourceLocation registryId) {
        return BY_KEY.get(registryId);
    }

    /**
     * Filled on first lookup, and a missing constants class throws then; Minecraft fills its
     * registries at game bootstrap.
     */
    private static void load(String className) {
        try {
            Class.forName(className, true, BuiltInRegistries.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
