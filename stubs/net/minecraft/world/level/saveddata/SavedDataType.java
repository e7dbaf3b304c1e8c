// Stand-in for Minecraft's SavedDataType: only what RenriLor calls, kept plain.
package net.minecraft.world.level.saveddata;

import java.util.function.Function;

import com.mojang.serialization.Codec;

// An id, a factory for fresh data and the codec its file is read and written with.
// dataFixType is accepted and ignored (the stand-in has no data fixers).
public record SavedDataType<T extends SavedData>(String id,
                                                 Function<SavedData.Context, T> constructor,
                                                 Function<SavedData.Context, Codec<T>> codec,
                                                 Object dataFixType) {
}
