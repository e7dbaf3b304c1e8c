/*
 * Sends the active challenge record, the global win count and this player's race time from server
 * to client inside a single compound tag. The decoder fills in defaults for missing keys. The
 * handler, run on the main thread, copies all three values into RenriLorMod's static fields.
 */
package renrilor.network;

import renrilor.ChallengeData;
import renrilor.RenriLorMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ChallengeSyncPayload(ChallengeData data, int winCount, long playerRaceTimeMs) implements CustomPacketPayload {
    public static final Type<ChallengeSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("renrilor", "challenge_sync"));

    public static final StreamCodec<ByteBuf, ChallengeSyncPayload> STREAM_CODEC = ByteBufCodecs.COMPOUND_TAG.map(
            tag -> {
                // A missing data key is decoded from an empty compound, so the result depends on
                // how fromTag treats an empty tag.
                ChallengeData d = ChallengeData.fromTag(tag.getCompound("data").orElse(new CompoundTag()));
                int w = tag.getInt("wins").orElse(0);
                // An absent key decodes as -1, which matches the encoder skipping negative times,
                // so any negative time arrives as -1.
                long t = tag.getLong("playerRaceTimeMs").orElse(-1L);
                return new ChallengeSyncPayload(d, w, t);
            },
            p -> {
                CompoundTag tag = new CompoundTag();
                // The challenge record is nested under its own key so its fields cannot clash with
                // the wins and time keys.
                tag.put("data", p.data.toTag());
                tag.putInt("wins", p.winCount);
                if (p.playerRaceTimeMs >= 0) tag.putLong("playerRaceTimeMs", p.playerRaceTimeMs);
                return tag;
            }
    );

    @Override
    public Type<ChallengeSyncPayload> type() {
        return TYPE;
    }

    public static void handle(final ChallengeSyncPayload payload, final IPayloadContext context) {
        // Defers the writes to the main game thread rather than running them on the network thread
        // that received the packet.
        context.enqueueWork(() -> {
            RenriLorMod.activeChallenge = payload.data();
            RenriLorMod.globalWinCount = payload.winCount();
            RenriLorMod.playerRaceTimeMs = payload.playerRaceTimeMs();
        });
    }
}
