// Stand-in for Minecraft's RegistryAccess: only what RenriLor calls, kept plain.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The registries a level sees: the built-in ones plus data registries (enchantments) made on first use. */
public class RegistryAccess {
    public static final RegistryAccess SERVER = new RegistryAccess();

    private final Map<ResourceLocation, Registry<?>> registries = new HashMap<>();

    /** Data registries are filled by the class holding their constants, loaded on first lookup. */
    private static void fill(ResourceLocation registryId) {
        if (!registryId.equals(Registries.ENCHANTMENT.location())) return;
        try {
            Class.forName("net.minecraft.world.item.enchantment.Enchantments", true, RegistryAccess.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // no enchantments in this host
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
        Registry<?> builtin = BuiltInRegistries.byKey(key.location());
        if (builtin != null) return (Registry<T>) builtin;
        return (Registry<T>) registries.computeIfAbsent(key.location(), k -> new Registry<>(key, null, () -> fill(k)));
    }
}
