// Stand-in for Minecraft's ParticleType: only what RenriLor calls, kept plain.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public abstract class ParticleType<T extends ParticleOptions> {
    /** The registered id, e.g. minecraft:flame (null if not registered). */
    public ResourceLocation location() {
        return BuiltInRegistries.PARTICLE_TYPE.getKey(this);
    }

    @Override public String toString() { return String.valueOf(location()); }
}
