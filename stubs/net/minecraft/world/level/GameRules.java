// Stand-in for Minecraft's GameRules: only what RenriLor calls, kept plain.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<IntegerValue> RULE_RANDOMTICKING = new Key<>("randomTickSpeed", 3);

    private final Map<String, IntegerValue> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getRule(Key<T> key) {
        return (T) values.computeIfAbsent(key.id, k -> new IntegerValue(key.defaultValue));
    }

    public int getInt(Key<IntegerValue> key) { return getRule(key).get(); }

    public static final class Key<T> {
        private final String id;
        private final int defaultValue;
        Key(String id, int defaultValue) { this.id = id; this.defaultValue = defaultValue; }
        public String getId() { return id; }
        @Override public String toString() { return id; }
    }

    public static final class IntegerValue {
        private int value;
        IntegerValue(int value) { this.value = value; }
        public int get() { return value; }
        /**
         * The server is ignored, so no change callback runs, whereas Minecraft notifies the rule's
         * listener when it is set.
         */
        public void set(int value, MinecraftServer server) { this.value = value; }
        @Override public String toString() { return Integer.toString(value); }
    }
}
