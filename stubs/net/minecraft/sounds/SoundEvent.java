// Stand-in for Minecraft's SoundEvent: only what RenriLor calls, kept plain.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
    /**
     * Minecraft's SoundEvent also keeps an optional fixed range; this one doesn't.
     */
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation location() { return location; }
    public ResourceLocation getLocation() { return location; }

    @Override public String toString() { return location.toString(); }
}
