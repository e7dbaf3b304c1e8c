// Stand-in for NeoForge's PacketDistributor: only what RenriLor calls, kept plain.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

// "Sending" = encode with the registered codec, decode, and run the client handler in-process.
public final class PacketDistributor {
    public record Sent(ServerPlayer player, CustomPacketPayload payload) {}

    // Every payload sent, in order (the host/tests may read or clear it).
    public static final List<Sent> SENT = new ArrayList<>();

    // The running server, set by the host when a world starts (null when none).
    public static MinecraftServer server;

    // Which players have a client in this process; payloads to others are only recorded.
    public static Predicate<ServerPlayer> hasClient = p -> true;

    private static final IPayloadContext CONTEXT = work -> {
        work.run();
        return CompletableFuture.completedFuture(null);
    };

    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        SENT.add(new Sent(player, payload));
        if (hasClient.test(player)) deliver(payload);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        if (server == null) throw new IllegalStateException("No server running");
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
            sendToPlayer(player, payload);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload) {
        NetworkRegistry.Entry<T> entry = (NetworkRegistry.Entry<T>) NetworkRegistry.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Unregistered payload type: " + payload.type().id());
        ByteBuf buf = Unpooled.buffer();
        try {
            entry.codec().encode(buf, (T) payload);
            T decoded = entry.codec().decode(buf);
            entry.clientHandler().handle(decoded, CONTEXT);
        } finally {
            buf.release();
        }
    }
}
