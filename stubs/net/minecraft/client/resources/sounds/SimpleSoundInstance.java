// Stand-in for Minecraft's SimpleSoundInstance: only what RenriLor calls, kept plain.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

// One sound to play: which, where, how loud. UI sounds are not positioned.
public class SimpleSoundInstance {
    public final SoundEvent sound;
    public final SoundSource source;
    public final float volume;
    public final float pitch;
    public final boolean relative;
    public final double x;
    public final double y;
    public final double z;

    /**
     * Minecraft's constructor also takes a random source, looping, delay and attenuation; this one
     * keeps none of them.
     */
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch,
                               boolean relative, double x, double y, double z) {
        this.sound = sound;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.relative = relative;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, SoundSource.UI, volume, pitch, true, 0, 0, 0);
    }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch, float volume) {
        return forUI(sound.value(), pitch, volume);
    }

    @Override
    public String toString() {
        String where = relative ? "not positioned" : String.format("at %.1f %.1f %.1f", x, y, z);
        return sound.getLocation() + " (" + source.getName() + ", " + where + ", volume " + volume + ", pitch " + pitch + ")";
    }
}
