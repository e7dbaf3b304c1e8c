// Stand-in for Minecraft's ByteBufCodecs: only what RenriLor calls, kept plain.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public final class ByteBufCodecs {
    // A compound tag written as NBT into the buffer.
    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = new StreamCodec<>() {
        public CompoundTag decode(ByteBuf buf) {
            try {
                return NbtIo.read(new ByteBufInputStream(buf));
            } catch (IOException e) {
                // Failures surface as UncheckedIOException here; the game's codec throws Netty's
                // DecoderException and EncoderException instead.
                throw new UncheckedIOException(e);
            }
        }

        public void encode(ByteBuf buf, CompoundTag tag) {
            try {
                NbtIo.write(tag, new ByteBufOutputStream(buf));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    };

    private ByteBufCodecs() {}
}
