// Stand-in for Minecraft's ParticleOptions: only what RenriLor calls, kept plain.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
