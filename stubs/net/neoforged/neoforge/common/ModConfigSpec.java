// Stand-in for NeoForge's ModConfigSpec: only what RenriLor calls, kept plain.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;

// A list of values with defaults; backed by a TOML file once loaded (night-config does the file work).
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    // Reads the file (missing or invalid entries take their defaults/are clamped); writes it back when it had to correct anything.
    public void load(Path path) {
        CommentedConfig read = null;
        if (Files.exists(path)) {
            try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                read = new TomlParser().parse(r);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (RuntimeException e) {
                read = null; // unparsable file: start again from defaults
            }
        }
        boolean corrected = read == null;
        for (ConfigValue<?> v : values) {
            Object raw = read == null ? null : read.get(v.path);
            if (!v.accept(raw)) corrected = true;
        }
        this.file = path;
        if (corrected) save();
    }

    // Writes every value (with its comment) to the loaded file; before load there is no file, so nothing is written.
    public void save() {
        if (file == null) return;
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.value);
            String comment = v.fileComment();
            if (!comment.isEmpty()) out.setComment(v.path, comment);
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                TomlFormat.instance().createWriter().write(out, w);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        // The stand-in has no config screen to show translated names on, so the key is not kept.
        public Builder translation(String key) {
            return this;
        }

        // Opens a table; a pending comment belongs to the section and is dropped here.
        public Builder push(String name) {
            current.add(name);
            comment = "";
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) throw new IllegalStateException("pop() without push()");
            current.remove(current.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(path(name), defaultValue, comment, null));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max, comment));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max, comment));
        }

        public ModConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("Unbalanced push/pop: " + current);
            return new ModConfigSpec(new ArrayList<>(values));
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(current);
            p.add(name);
            return List.copyOf(p);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final T defaultValue;
        private final String comment;
        // The bounds written under the comment; null for a value without any.
        final Range<T> range;
        T value;

        ConfigValue(List<String> path, T defaultValue, String comment, Range<T> range) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.range = range;
            this.value = defaultValue;
        }

        // The loaded value; the default until the config is loaded.
        @Override
        public T get() { return value; }

        // Changes the value in memory; ModConfigSpec.save() writes it.
        public void set(T newValue) {
            if (newValue == null) throw new IllegalArgumentException("null config value for " + path);
            this.value = newValue;
        }

        public T getDefault() { return defaultValue; }

        String fileComment() {
            if (range == null) return comment;
            String bounds = "Range: " + range.min() + " ~ " + range.max();
            return comment.isEmpty() ? bounds : comment + "\n" + bounds;
        }

        // Takes a value read from the file; false when it was missing/invalid and was corrected.
        @SuppressWarnings("unchecked")
        boolean accept(Object raw) {
            if (raw != null && defaultValue.getClass().isInstance(raw)) {
                value = (T) raw;
                return true;
            }
            value = defaultValue;
            return false;
        }
    }

    // The least and greatest value a ranged entry takes.
    private record Range<V>(V min, V max) {}

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String comment) { super(path, def, comment, null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max, String comment) {
            super(path, def, comment, new Range<>(min, max));
        }

        @Override
        boolean accept(Object raw) {
            if (raw instanceof Integer || raw instanceof Long) {
                long v = ((Number) raw).longValue();
                value = (int) Math.max(range.min(), Math.min(range.max(), v));
                return value == v;
            }
            value = getDefault();
            return false;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max, String comment) {
            super(path, def, comment, new Range<>(min, max));
        }

        @Override
        boolean accept(Object raw) {
            if (raw instanceof Number n && !Double.isNaN(n.doubleValue())) {
                double v = n.doubleValue();
                value = Math.max(range.min(), Math.min(range.max(), v));
                return value == v && raw instanceof Double;
            }
            value = getDefault();
            return false;
        }
    }
}
