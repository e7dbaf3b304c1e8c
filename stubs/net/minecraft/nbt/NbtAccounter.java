// Stand-in for Minecraft's NbtAccounter: only what RenriLor calls, kept plain.
package net.minecraft.nbt;

/** Read-size limit; the stand-in only counts nesting depth. */
public class NbtAccounter {
    private final int maxDepth;

    private NbtAccounter(int maxDepth) { this.maxDepth = maxDepth; }

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(512); }

    void checkDepth(int depth) {
        if (depth > maxDepth) throw new IllegalStateException("Tried to read NBT tag with too high complexity, depth > " + maxDepth);
    }
}
