// Stand-in for NeoForge's payload registry: only what RenriLor calls, kept plain.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

// Payload types registered through PayloadRegistrar.playToClient, by id.
public final class NetworkRegistry {
    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, String version,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> clientHandler) {}

    private static final Map<ResourceLocation, Entry<?>> ENTRIES = new LinkedHashMap<>();

    private NetworkRegistry() {}

    static void add(Entry<?> entry) {
        if (ENTRIES.containsKey(entry.type().id())) {
            throw new IllegalStateException("Payload type registered twice: " + entry.type().id());
        }
        ENTRIES.put(entry.type().id(), entry);
    }

    public static Entry<?> get(ResourceLocation id) { return ENTRIES.get(id); }

    public static Map<ResourceLocation, Entry<?>> entries() { return Collections.unmodifiableMap(ENTRIES); }

    // Called by the loader before a (re)load.
    public static void clear() { ENTRIES.clear(); }
}
