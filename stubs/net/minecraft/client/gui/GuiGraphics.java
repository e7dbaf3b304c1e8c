// Stand-in for Minecraft's GuiGraphics: only what RenriLor calls, kept plain.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/** Draws nothing: keeps each text (and item icon) drawn this frame with its position. */
public class GuiGraphics {
    /** One recorded draw: text as given, top-left position after the pose transform. */
    public record Text(String text, int x, int y, int color) {
        public String plain() { return Font.stripFormatting(text); }
    }

    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<Text> texts = new ArrayList<>();
    private int fills;

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() { return guiWidth; }
    public int guiHeight() { return guiHeight; }
    public Matrix3x2fStack pose() { return pose; }

    public List<Text> texts() { return texts; }
    public int fillCount() { return fills; }

    /** The recorded texts as "x,y text" lines, formatting codes removed. */
    public List<String> lines() {
        List<String> out = new ArrayList<>();
        for (Text t : texts) out.add(t.x() + "," + t.y() + " " + t.plain());
        return out;
    }

    public boolean hasText(String part) {
        for (Text t : texts) if (t.plain().contains(part)) return true;
        return false;
    }

    private void record(String s, int x, int y, int w, int h, int color) {
        Vector2f p = pose.transformPosition(x, y, new Vector2f());
        Vector2f q = pose.transformPosition(x + w, y + h, new Vector2f());
        int[] sc = scissors.peek();
        // A text that lies wholly outside the innermost scissor is dropped, and one that is partly
        // inside is kept whole, where Minecraft would clip it to the pixel.
        if (sc != null && (q.x <= sc[0] || p.x >= sc[2] || q.y <= sc[1] || p.y >= sc[3])) return;
        texts.add(new Text(s, Math.round(p.x), Math.round(p.y), color));
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return;
        record(text, x, y, font.width(text), font.lineHeight, color);
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x, y, color, true);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        record("[" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + "]", x, y, 16, 16, 0xFFFFFFFF);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        renderItem(stack, x, y);
    }

    // Textures are not drawn. Form with float u/v/sizes.
    public void blit(ResourceLocation texture, int x, int y, float u, float v, float width, float height, float texWidth, float texHeight) {
    }

    // Form with int sizes.
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
    }

    /**
     * Fills draw nothing and only add to the count.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) { fills++; }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) { fills++; }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Vector2f p = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f q = pose.transformPosition(x2, y2, new Vector2f());
        int[] r = {Math.round(p.x), Math.round(p.y), Math.round(q.x), Math.round(q.y)};
        int[] outer = scissors.peek();
        if (outer != null) {
            r = new int[]{Math.max(r[0], outer[0]), Math.max(r[1], outer[1]), Math.min(r[2], outer[2]), Math.min(r[3], outer[3])};
        }
        scissors.push(r);
    }

    public void disableScissor() {
        // An unmatched disable is ignored here, whereas Minecraft throws on a scissor stack
        // underflow.
        if (!scissors.isEmpty()) scissors.pop();
    }
}
