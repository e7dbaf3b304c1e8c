/*
 * Tells the client how many seconds are left in the race countdown. The value is sent as a bare
 * four-byte int, and the handler passes it to ChallengeHUD on the main thread.
 */
package renrilor.network;

import renrilor.client.ChallengeHUD;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → Client packet carrying the race countdown seconds. */
public record RaceCountdownPayload(int secondsLeft) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RaceCountdownPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("renrilor", "race_countdown"));

    /**
     * The writer and reader must use the same int read/write pair in the same order, because there
     * are no keys to fall back on.
     */
    public static final StreamCodec<ByteBuf, RaceCountdownPayload> STREAM_CODEC = StreamCodec.ofMember(
            (p, buf) -> buf.writeInt(p.secondsLeft),
            buf -> new RaceCountdownPayload(buf.readInt())
    );

    @Override
    public CustomPacketPayload.Type<RaceCountdownPayload> type() {
        return TYPE;
    }

    public static void handle(final RaceCountdownPayload payload, final IPayloadContext context) {
        // Queued onto the main thread so the HUD state is touched on the game thread.
        context.enqueueWork(() -> ChallengeHUD.receiveCountdown(payload.secondsLeft()));
    }
}
