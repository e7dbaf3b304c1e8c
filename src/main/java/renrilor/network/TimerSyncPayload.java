/*
 * Sends the accumulated game time for the timer display to the client as one raw long. The handler
 * passes it to ChallengeHUD on the main thread.
 */
package renrilor.network;

import renrilor.client.ChallengeHUD;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → Client: accumulated game time for the timer display */
public record TimerSyncPayload(long accumulatedTime) implements CustomPacketPayload {
    public static final Type<TimerSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("renrilor", "timer_sync"));

    /**
     * Eight bytes are written and read with no tag wrapper, so both sides must stay on
     * writeLong/readLong.
     */
    public static final StreamCodec<ByteBuf, TimerSyncPayload> STREAM_CODEC = StreamCodec.ofMember(
            (p, buf) -> buf.writeLong(p.accumulatedTime),
            buf -> new TimerSyncPayload(buf.readLong())
    );

    @Override
    public Type<TimerSyncPayload> type() {
        return TYPE;
    }

    public static void handle(final TimerSyncPayload payload, final IPayloadContext context) {
        // The HUD update is queued onto the main thread instead of running on the network thread.
        context.enqueueWork(() -> ChallengeHUD.receiveTimerState(payload.accumulatedTime()));
    }
}
