// Stand-in for Minecraft's SimpleParticleType: only what RenriLor calls, kept plain.
package net.minecraft.core.particles;

/** A particle with no options: it is its own ParticleOptions. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override public SimpleParticleType getType() { return this; }
}
