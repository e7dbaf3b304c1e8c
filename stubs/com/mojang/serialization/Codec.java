// Stand-in for DataFixerUpper's Codec: only what RenriLor calls, kept plain.
package com.mojang.serialization;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

/** Turns a value into a Tag and back; decode throws when the tag has the wrong shape. */
public interface Codec<A> {
    Tag encode(A value);

    A decode(Tag tag);

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(s -> self.encode(from.apply(s)), t -> to.apply(self.decode(t)));
    }

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override public Tag encode(A value) { return encoder.apply(value); }
            @Override public A decode(Tag tag) { return decoder.apply(tag); }
        };
    }
}
