// Stand-in for Minecraft's NbtIo: only what RenriLor calls, kept plain.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A plain typed binary form of CompoundTag (its own layout, not vanilla's): a compound is a run of
 * (type byte, UTF name, value) ending with type 0; the file is type 10, an empty name, the root compound.
 * The compressed form is the same bytes gzipped.
 */
public final class NbtIo {
    private static final byte END = 0, BOOL = 1, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6, STRING = 8, COMPOUND = 10;

    private NbtIo() {}

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(COMPOUND);
        out.writeUTF("");
        writeCompound(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        return read(in, NbtAccounter.unlimitedHeap());
    }

    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        if (in.readByte() != COMPOUND) throw new IOException("Root tag must be a compound tag");
        in.readUTF();
        return readCompound(in, accounter, 0);
    }

    public static void write(CompoundTag tag, Path file) throws IOException {
        try (var out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
            write(tag, (DataOutput) out);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (var in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            return read((DataInput) in);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream os) throws IOException {
        var out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(os)));
        write(tag, (DataOutput) out);
        out.close();
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        // Creates any missing parent folders first, which Minecraft's NbtIo leaves to the caller.
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        writeCompressed(tag, Files.newOutputStream(file));
    }

    public static CompoundTag readCompressed(InputStream is, NbtAccounter accounter) throws IOException {
        // Leaves the gzip stream and the given stream open; Minecraft's version closes them once
        // read.
        var in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(is)));
        return read(in, accounter);
    }

    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (InputStream is = Files.newInputStream(file)) {
            return readCompressed(is, accounter);
        }
    }

    private static void writeCompound(CompoundTag tag, DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : tag.values.entrySet()) {
            Object v = e.getValue();
            byte type = v instanceof Boolean ? BOOL : v instanceof Integer ? INT : v instanceof Long ? LONG
                    : v instanceof Float ? FLOAT : v instanceof Double ? DOUBLE : v instanceof String ? STRING : COMPOUND;
            out.writeByte(type);
            out.writeUTF(e.getKey());
            switch (type) {
                case BOOL -> out.writeBoolean((Boolean) v);
                case INT -> out.writeInt((Integer) v);
                case LONG -> out.writeLong((Long) v);
                case FLOAT -> out.writeFloat((Float) v);
                case DOUBLE -> out.writeDouble((Double) v);
                case STRING -> out.writeUTF((String) v);
                default -> writeCompound((CompoundTag) v, out);
            }
        }
        out.writeByte(END);
    }

    private static CompoundTag readCompound(DataInput in, NbtAccounter accounter, int depth) throws IOException {
        accounter.checkDepth(depth);
        CompoundTag tag = new CompoundTag();
        while (true) {
            byte type = in.readByte();
            if (type == END) return tag;
            String key = in.readUTF();
            Object v = switch (type) {
                case BOOL -> in.readBoolean();
                case INT -> in.readInt();
                case LONG -> in.readLong();
                case FLOAT -> in.readFloat();
                case DOUBLE -> in.readDouble();
                case STRING -> in.readUTF();
                case COMPOUND -> readCompound(in, accounter, depth + 1);
                default -> throw new IOException("Unknown tag type " + type);
            };
            tag.values.put(key, v);
        }
    }
}
