// Stand-in for Minecraft's SoundManager: only what RenriLor calls, kept plain.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundSource;

// Plays nothing: keeps the sounds played and the volume set per source.
public class SoundManager {
    public final List<SimpleSoundInstance> played = new ArrayList<>();
    public final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
    }

    public void updateSourceVolume(SoundSource source, float volume) {
        volumes.put(source, volume);
    }

    // The engine volume of a source: what was last set, 1.0 until then.
    public float getVolume(SoundSource source) {
        return volumes.getOrDefault(source, 1.0f);
    }
}
