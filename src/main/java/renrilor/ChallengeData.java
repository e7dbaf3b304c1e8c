/*
 * Immutable record of one challenge: the target item, up to two modifier ids, start and completion
 * timestamps in milliseconds, and completed, failed and race flags. The shorter constructors pass
 * an empty second modifier and false for failed and race to the full constructor. toTag and
 * fromTag convert to and from a CompoundTag. CODEC and STREAM_CODEC are both built on that pair,
 * so saved data and network packets share one tag layout.
 */
package renrilor;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public class ChallengeData {
    /**
     * EMPTY is marked completed with both timestamps zero, so elapsedMillis on it returns 0
     * instead of reading the clock.
     */
    public static final ChallengeData EMPTY = new ChallengeData(null, "", "", 0, true, false, 0, false);

    private final ResourceLocation targetItem;
    /**
     * Modifier ids use the empty string, not null, for an unused slot; isEmpty, hasModifier and
     * modifierIds call methods on them and would throw on null.
     */
    private final String modifierId;
    private final String modifierId2;
    private final long startTimeMillis;
    private final boolean completed;
    private final boolean failed;
    private final long completionTimeMillis;
    private final boolean race;

    public ChallengeData(ResourceLocation targetItem, String modifierId, long startTimeMillis, boolean completed, long completionTimeMillis) {
        this(targetItem, modifierId, "", startTimeMillis, completed, false, completionTimeMillis, false);
    }

    public ChallengeData(ResourceLocation targetItem, String modifierId, String modifierId2, long startTimeMillis, boolean completed, long completionTimeMillis) {
        this(targetItem, modifierId, modifierId2, startTimeMillis, completed, false, completionTimeMillis, false);
    }

    public ChallengeData(ResourceLocation targetItem, String modifierId, String modifierId2, long startTimeMillis, boolean completed, boolean failed, long completionTimeMillis) {
        this(targetItem, modifierId, modifierId2, startTimeMillis, completed, failed, completionTimeMillis, false);
    }

    public ChallengeData(ResourceLocation targetItem, String modifierId, String modifierId2, long startTimeMillis, boolean completed, boolean failed, long completionTimeMillis, boolean race) {
        this.targetItem = targetItem;
        this.modifierId = modifierId;
        this.modifierId2 = modifierId2;
        this.startTimeMillis = startTimeMillis;
        this.completed = completed;
        this.failed = failed;
        this.completionTimeMillis = completionTimeMillis;
        this.race = race;
    }

    public ResourceLocation targetItem() { return targetItem; }
    public String modifierId() { return modifierId; }
    public String modifierId2() { return modifierId2; }
    public long startTimeMillis() { return startTimeMillis; }
    public boolean completed() { return completed; }
    public boolean failed() { return failed; }
    public long completionTimeMillis() { return completionTimeMillis; }
    public boolean race() { return race; }

    public boolean isEmpty() {
        // The identity check catches EMPTY itself; the field test catches any other instance with
        // no target and no modifiers, such as one decoded by fromTag from an empty tag.
        return this == EMPTY || (targetItem == null && modifierId.isEmpty() && modifierId2.isEmpty());
    }

    public boolean hasModifier(String id) {
        // Passing an empty id matches whenever a slot is unused, since unused slots hold the empty
        // string.
        return modifierId.equals(id) || modifierId2.equals(id);
    }

    public List<String> modifierIds() {
        // Builds a new mutable list of zero, one or two ids in slot order, skipping empty slots.
        var ids = new ArrayList<String>();
        if (!modifierId.isEmpty()) ids.add(modifierId);
        if (!modifierId2.isEmpty()) ids.add(modifierId2);
        return ids;
    }

    public long elapsedMillis() {
        // Completed or empty challenges give a frozen duration; for example, start 1000 and
        // completion 61000 yield 60000. Otherwise the value is measured against the current wall
        // clock and grows between calls.
        if (isEmpty() || completed) return completionTimeMillis - startTimeMillis;
        return System.currentTimeMillis() - startTimeMillis;
    }

    public CompoundTag toTag() {
        var tag = new CompoundTag();
        // Optional keys are written only when non-default: target when set, modifier2 when
        // non-empty, failed and race when true; fromTag restores the same defaults when they are
        // absent.
        if (targetItem != null) tag.putString("target", targetItem.toString());
        tag.putString("modifier", modifierId);
        if (!modifierId2.isEmpty()) tag.putString("modifier2", modifierId2);
        tag.putLong("start", startTimeMillis);
        tag.putBoolean("done", completed);
        if (failed) tag.putBoolean("failed", true);
        tag.putLong("completion", completionTimeMillis);
        if (race) tag.putBoolean("race", true);
        return tag;
    }

    public static ChallengeData fromTag(CompoundTag tag) {
        // Each getter returns an Optional here, so absent keys fall back to defaults; an empty
        // target string becomes a null target, mirroring toTag skipping a null one.
        String t = tag.getString("target").orElse("");
        return new ChallengeData(
            t.isEmpty() ? null : ResourceLocation.parse(t),
            tag.getString("modifier").orElse(""),
            tag.getString("modifier2").orElse(""),
            tag.getLong("start").orElse(0L),
            tag.getBoolean("done").orElse(false),
            tag.getBoolean("failed").orElse(false),
            tag.getLong("completion").orElse(0L),
            tag.getBoolean("race").orElse(false)
        );
    }

    public static final Codec<ChallengeData> CODEC = CompoundTag.CODEC.xmap(
        ChallengeData::fromTag,
        ChallengeData::toTag
    );

    /**
     * The whole compound tag goes over the wire, so a field added to both toTag and fromTag
     * reaches the client without changing this codec.
     */
    public static final StreamCodec<ByteBuf, ChallengeData> STREAM_CODEC = ByteBufCodecs.COMPOUND_TAG.map(
        ChallengeData::fromTag,
        ChallengeData::toTag
    );
}
