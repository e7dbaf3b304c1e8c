// Stand-in for Minecraft's Component: only what RenriLor calls, kept plain.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** Chat text: a literal or a translation key with arguments, plus appended siblings. */
public interface Component extends Message {
    /** The text as a user reads it, translations resolved. */
    @Override
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
