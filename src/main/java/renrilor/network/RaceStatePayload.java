/*
 * Sends the race leaderboard to the client as one compound tag. The tag holds a count plus one
 * sub-tag per player, keyed p0, p1 and so on. Decoding rebuilds the list in the same order, with
 * defaults for any missing field. The handler passes the whole payload to ChallengeHUD on the main
 * thread.
 */
package renrilor.network;

import renrilor.client.ChallengeHUD;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → Client: race leaderboard entries */
public record RaceStatePayload(List<PlayerEntry> players) implements CustomPacketPayload {

    /**
     * elapsedMs is only encoded when found is true; otherwise the client sees 0.
     */
    public record PlayerEntry(UUID uuid, String name, boolean found, long elapsedMs) {}

    public static final CustomPacketPayload.Type<RaceStatePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("renrilor", "race_state"));

    public static final StreamCodec<ByteBuf, RaceStatePayload> STREAM_CODEC = ByteBufCodecs.COMPOUND_TAG.map(
            tag -> {
                // The count drives the loop, so a missing count yields an empty list even if
                // p-keys exist.
                int count = tag.getInt("count").orElse(0);
                List<PlayerEntry> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // A missing entry decodes as an empty compound, so every field below takes its
                    // default.
                    CompoundTag pt = tag.getCompound("p" + i).orElse(new CompoundTag());
                    // A missing uuid becomes the all-zero UUID, but a present yet malformed string
                    // makes UUID.fromString throw and fails the decode.
                    UUID uuid = UUID.fromString(pt.getString("uuid").orElse("00000000-0000-0000-0000-000000000000"));
                    String name = pt.getString("name").orElse("?");
                    boolean found = pt.getBoolean("found").orElse(false);
                    // Entries that were not found have no elapsed key and decode to 0.
                    long elapsed = pt.getLong("elapsed").orElse(0L);
                    list.add(new PlayerEntry(uuid, name, found, elapsed));
                }
                return new RaceStatePayload(list);
            },
            p -> {
                CompoundTag tag = new CompoundTag();
                tag.putInt("count", p.players.size());
                // Entries are written by index, so list order on the client matches the server's
                // order.
                for (int i = 0; i < p.players.size(); i++) {
                    PlayerEntry pe = p.players.get(i);
                    CompoundTag pt = new CompoundTag();
                    pt.putString("uuid", pe.uuid.toString());
                    pt.putString("name", pe.name);
                    pt.putBoolean("found", pe.found);
                    // Skipping elapsed for unfinished players keeps the tag smaller, and the
                    // decoder's default of 0 covers the gap.
                    if (pe.found) pt.putLong("elapsed", pe.elapsedMs);
                    tag.put("p" + i, pt);
                }
                return tag;
            }
    );

    @Override
    public CustomPacketPayload.Type<RaceStatePayload> type() {
        return TYPE;
    }

    public static void handle(final RaceStatePayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> ChallengeHUD.receiveRaceState(payload));
    }
}
