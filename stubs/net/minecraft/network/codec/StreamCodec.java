// Stand-in for Minecraft's StreamCodec: only what RenriLor calls, kept plain.
package net.minecraft.network.codec;

import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /**
     * Nested here; the game declares these as its own top-level StreamDecoder and
     * StreamMemberEncoder interfaces.
     */
    interface Decoder<B, V> {
        V decode(B buf);
    }

    // Encoder written as a member of the value: (value, buf).
    interface MemberEncoder<B, V> {
        void encode(V value, B buf);
    }

    static <B, V> StreamCodec<B, V> ofMember(MemberEncoder<B, V> encoder, Decoder<B, V> decoder) {
        return new StreamCodec<>() {
            public V decode(B buf) { return decoder.decode(buf); }
            public void encode(B buf, V value) { encoder.encode(value, buf); }
        };
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        StreamCodec<B, V> self = this;
        return new StreamCodec<>() {
            public O decode(B buf) { return to.apply(self.decode(buf)); }
            public void encode(B buf, O value) { self.encode(buf, from.apply(value)); }
        };
    }
}
