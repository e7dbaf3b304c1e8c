// Stand-in for Minecraft's Entity: only what RenriLor calls, kept plain.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// A thing in the level: position, motion, a per-tick step with plain gravity and ground contact.
public class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean wasTouchingWater;
    private boolean removed;
    private boolean sprinting;
    private int remainingFireTicks;
    public int tickCount;
    public boolean hurtMarked;
    public float walkDist;
    public float walkDistO;
    public boolean noPhysics;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    /**
     * Unlike Minecraft's getName, a custom name is never considered; the result is always the
     * type's name.
     */
    public Component getName() { return Component.literal(type.getDisplayName()); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public ChunkPos chunkPosition() { return new ChunkPos(((int) Math.floor(x)) >> 4, ((int) Math.floor(z)) >> 4); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // Places the entity and makes the old position equal (no interpolated step).
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = Math.max(-90f, Math.min(90f, xRot)); }

    // Mouse look: degrees scaled like the host's turn (0.15 per unit).
    public void turn(double dYaw, double dPitch) {
        setYRot(yRot + (float) dYaw * 0.15f);
        setXRot(xRot + (float) dPitch * 0.15f);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public void addDeltaMovement(Vec3 v) { deltaMovement = deltaMovement.add(v); }

    public boolean onGround() { return onGround; }
    public boolean isInWater() { return wasTouchingWater; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSpectator() { return false; }

    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }

    // Marks the entity gone; the level drops removed entities from its lists.
    public void discard() { removed = true; }
    public void remove() { removed = true; }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public double getEyeY() { return y + getBbHeight() * 0.85; }

    public DamageSources damageSources() { return level.damageSources(); }

    // Damage goes through the server path when the entity is in a server level.
    public boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel sl && hurtServer(sl, source, amount);
    }

    /**
     * A plain entity takes no damage and reports false, whereas in Minecraft this method is
     * abstract and each entity kind defines it.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    /**
     * A plain entity is never removed, because this goes through hurtServer, which returns false
     * here. Minecraft's Entity.kill removes the entity directly.
     */
    public void kill(ServerLevel level) { hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE); }

    /**
     * Changing level only swaps the reference, and nothing here adds the entity to the new level
     * or removes it from the old one, unlike Minecraft. setCamera is ignored.
     */
    public boolean teleportTo(ServerLevel level, double tx, double ty, double tz, Set<Relative> relative, float yaw, float pitch, boolean setCamera) {
        double nx = relative.contains(Relative.X) ? x + tx : tx;
        double ny = relative.contains(Relative.Y) ? y + ty : ty;
        double nz = relative.contains(Relative.Z) ? z + tz : tz;
        float nyRot = relative.contains(Relative.Y_ROT) ? yRot + yaw : yaw;
        float nxRot = relative.contains(Relative.X_ROT) ? xRot + pitch : pitch;
        if (level != this.level) this.level = level;
        moveTo(nx, ny, nz, nyRot, nxRot);
        deltaMovement = Vec3.ZERO;
        onGround = false;
        return true;
    }

    public void teleportTo(double tx, double ty, double tz) {
        moveTo(tx, ty, tz, yRot, xRot);
        deltaMovement = Vec3.ZERO;
    }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    // Sounds go to the server level, which keeps what was played.
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (level instanceof ServerLevel sl) sl.playSound((Player) null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    // One game tick: remember old position, water and fire, then move.
    public void tick() {
        baseTick();
        if (!noPhysics && !isSpectator()) travel();
    }

    protected void baseTick() {
        xo = x; yo = y; zo = z;
        walkDistO = walkDist;
        hurtMarked = false;
        tickCount++;
        // Water is a single block check just above the feet, not Minecraft's fluid scan over the
        // bounding box.
        wasTouchingWater = level != null && isWater(level.getBlockState(BlockPos.containing(x, y + 0.1, z)));
        if (wasTouchingWater) remainingFireTicks = 0;
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0f);
            remainingFireTicks--;
        }
    }

    protected double getGravity() { return 0.04; }

    // Extra horizontal push for this tick (living entities walking); none by default.
    protected Vec3 movementInput() { return Vec3.ZERO; }

    // Gravity unless standing on something solid, move, land on the first solid block below, friction.
    protected void travel() {
        // Only the block column under the centre is checked, and only while falling. Walls,
        // ceilings and the box width never stop movement, unlike Minecraft's box collision.
        if (level == null) return;
        boolean supported = y - Math.floor(y) < 1.0E-4 && isSolid(level.getBlockState(BlockPos.containing(x, y - 0.01, z)));
        Vec3 d = deltaMovement.add(movementInput());
        double dy = d.y;
        if (supported && dy <= 0) dy = 0;
        else dy -= wasTouchingWater ? getGravity() / 4 : getGravity();
        double nx = x + d.x, ny = y + dy, nz = z + d.z;
        boolean landed = false;
        if (dy < 0) {
            for (int by = (int) Math.floor(y - 0.01); by >= (int) Math.floor(ny); by--) {
                if (isSolid(level.getBlockState(BlockPos.containing(nx, by, nz)))) {
                    ny = by + 1;
                    dy = 0;
                    landed = true;
                    break;
                }
            }
        }
        double moved = Math.sqrt((nx - x) * (nx - x) + (nz - z) * (nz - z));
        setPos(nx, ny, nz);
        onGround = landed || (supported && dy == 0);
        walkDist += (float) moved * 0.6f;
        double friction = onGround ? 0.546 : 0.91;
        if (wasTouchingWater) friction = 0.8;
        deltaMovement = new Vec3(d.x * friction, dy * 0.98, d.z * friction);
        if (Math.abs(deltaMovement.x) < 0.003 && Math.abs(deltaMovement.z) < 0.003) deltaMovement = new Vec3(0, deltaMovement.y, 0);
    }

    protected static boolean isWater(BlockState state) { return state.is(Blocks.WATER); }

    protected static boolean isSolid(BlockState state) { return !state.isAir() && !isWater(state); }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + " @ " + String.format("%.1f, %.1f, %.1f", x, y, z) + "]";
    }
}
