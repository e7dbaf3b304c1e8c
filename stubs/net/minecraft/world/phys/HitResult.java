// Stand-in for Minecraft's HitResult: only what RenriLor calls, kept plain.
package net.minecraft.world.phys;

// What the crosshair points at (the client keeps one in Minecraft.hitResult).
public class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    private final Type type;
    private final Vec3 location;

    public HitResult(Type type, Vec3 location) {
        this.type = type;
        this.location = location;
    }

    public Type getType() { return type; }
    public Vec3 getLocation() { return location; }
}
