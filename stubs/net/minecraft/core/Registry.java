// Stand-in for Minecraft's Registry: only what RenriLor calls, kept plain.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

/** Id <-> value maps in registration order, with an optional default entry (air) for unknown ids. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Runnable bootstrap;
    private boolean bootstrapped;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tagCache = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this(key, defaultId, null);
    }

    /** bootstrap runs once before the first lookup (loads the class that fills this registry). */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId, Runnable bootstrap) {
        this.key = key;
        this.defaultId = defaultId;
        this.bootstrap = bootstrap;
        this.bootstrapped = bootstrap == null;
    }

    private void load() {
        if (!bootstrapped) {
            bootstrapped = true;
            bootstrap.run();
        }
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Only ids are checked for duplicates; Minecraft's registries also reject a value registered
     * twice, which here moves getKey to the later id.
     */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        Holder.Reference<T> ref = new Holder.Reference<>(this, ResourceKey.create(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        tagCache.clear();
        return ref;
    }

    /** Never null once the default entry is registered: unknown ids answer the default. */
    public T getValue(ResourceLocation id) {
        load();
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        if (ref == null && defaultId != null) ref = byId.get(defaultId);
        return ref == null ? null : ref.value();
    }

    /**
     * An unregistered value gives null even with a default id; Minecraft's defaulted registries
     * (items, blocks) answer the default id instead.
     */
    public ResourceLocation getKey(T value) {
        load();
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.location();
    }

    public boolean containsKey(ResourceLocation id) {
        load();
        return byId.containsKey(id);
    }

    public Optional<Holder.Reference<T>> get(ResourceLocation id) {
        load();
        return Optional.ofNullable(byId.get(id));
    }

    public Set<ResourceLocation> keySet() {
        load();
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Stream<T> stream() {
        load();
        return byId.values().stream().map(Holder.Reference::value);
    }

    public Stream<Holder.Reference<T>> listElements() {
        load();
        return byId.values().stream();
    }

    public int size() {
        load();
        return byId.size();
    }

    @Override public Iterator<T> iterator() {
        return stream().iterator();
    }

    /** Tag membership from classpath tag files plus the built-in vanilla rules (TagLoader). */
    public boolean isInTag(T value, TagKey<T> tag) {
        // Tags are resolved lazily here and cached until the next register; Minecraft binds them
        // when data loads.
        ResourceLocation id = getKey(value);
        if (id == null) return false;
        Set<ResourceLocation> members = tagCache.get(tag);
        if (members == null) {
            members = TagLoader.resolve(tag.registry().location(), tag.location(), byId.keySet());
            tagCache.put(tag, members);
        }
        return members.contains(id);
    }
}
