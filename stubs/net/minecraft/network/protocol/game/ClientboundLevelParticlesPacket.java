// Stand-in for Minecraft's ClientboundLevelParticlesPacket: only what RenriLor calls, kept plain.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;

// A record of particles sent to a client.
public record ClientboundLevelParticlesPacket(ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow,
                                              double x, double y, double z, float xDist, float yDist, float zDist,
                                              float maxSpeed, int count) {
}
