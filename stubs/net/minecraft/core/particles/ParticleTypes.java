// Stand-in for Minecraft's ParticleTypes: only what RenriLor calls, kept plain.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType FLAME = register("flame");
    public static final SimpleParticleType PORTAL = register("portal");
    public static final SimpleParticleType SMOKE = register("smoke");

    private ParticleTypes() {}

    private static SimpleParticleType register(String path) {
        // Minecraft's constructor takes an override-limiter flag; this one takes none.
        SimpleParticleType type = new SimpleParticleType();
        BuiltInRegistries.PARTICLE_TYPE.register(ResourceLocation.withDefaultNamespace(path), type);
        return type;
    }
}
