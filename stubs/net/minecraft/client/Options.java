// Stand-in for Minecraft's Options: only what RenriLor calls, kept plain.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.sounds.SoundSource;

// The player's options as OptionInstance values, and the movement key mappings (GLFW codes).
public class Options {
    private final OptionInstance<Double> sensitivity = new OptionInstance<>("sensitivity", 0.5);
    private final OptionInstance<Integer> fov = new OptionInstance<>("fov", 70);
    private final OptionInstance<Double> gamma = new OptionInstance<>("gamma", 0.5);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("renderDistance", 12);
    private final OptionInstance<Integer> guiScale = new OptionInstance<>("guiScale", 0);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>("particles", ParticleStatus.ALL);
    private final Map<SoundSource, OptionInstance<Double>> soundVolumes = new EnumMap<>(SoundSource.class);

    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, "key.categories.movement");
    // Mouse buttons have no GLFW key code; -100 stands for the left button.
    public final KeyMapping keyAttack = new KeyMapping("key.attack", -100, "key.categories.gameplay");
    // Every mapping shown in the controls list; the mod's own are added by RegisterKeyMappingsEvent.
    public final List<KeyMapping> keyMappings = new ArrayList<>(
            List.of(keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyAttack));

    /**
     * Nothing is loaded from or saved to an options file, unlike Minecraft's Options, whose
     * constructor reads the saved options.
     */
    public Options(SoundManager soundManager) {
        for (SoundSource source : SoundSource.values()) {
            // Changing a volume option reaches the sound manager, as the sliders do.
            soundVolumes.put(source, new OptionInstance<>("soundCategory_" + source.getName(), 1.0,
                    v -> soundManager.updateSourceVolume(source, v.floatValue())));
        }
    }

    public OptionInstance<Double> sensitivity() { return sensitivity; }

    public OptionInstance<Integer> fov() { return fov; }

    public OptionInstance<Double> gamma() { return gamma; }

    public OptionInstance<Integer> renderDistance() { return renderDistance; }

    public OptionInstance<Integer> guiScale() { return guiScale; }

    public OptionInstance<ParticleStatus> particles() { return particles; }

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) {
        return soundVolumes.get(source);
    }

    public float getSoundSourceVolume(SoundSource source) {
        return soundVolumes.get(source).get().floatValue();
    }

    @Override
    public String toString() {
        return List.of(sensitivity, fov, gamma, renderDistance, guiScale, particles, soundVolumes.get(SoundSource.MASTER)).toString();
    }
}
