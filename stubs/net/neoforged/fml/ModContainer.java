// Stand-in for FML's ModContainer: only what RenriLor calls, kept plain.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Unlike FML's ModContainer, registerConfig here reads the file, and writes it when it needs
 * correcting, at the moment of registration rather than later during loading.
 */
public class ModContainer {
    private final String modId;
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() { return modId; }

    // Loads <gamedir>/config/<modid>-<type>.toml into the spec, writing it with defaults when missing.
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        var file = FMLPaths.GAMEDIR.get().resolve("config").resolve(modId + "-" + type.extension() + ".toml");
        spec.load(file);
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<? extends T> supplier) {
        extensionPoints.put(point, supplier);
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getCustomExtension(Class<T> point) {
        Supplier<?> s = extensionPoints.get(point);
        return s == null ? Optional.empty() : Optional.of((T) s.get());
    }
}
