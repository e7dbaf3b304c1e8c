/*
 * Base screen that stamps the time it was initialised, so the animated background and entrance
 * animations of its subclasses run from that moment. A subclass that overrides init must call
 * super.init(). Otherwise openTime stays 0, elapsed() is the full epoch time, and every animation
 * starts already complete.
 */
package renrilor.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

public abstract class AnimatedScreen extends Screen {

    protected long openTime;

    protected AnimatedScreen(Component title) {
        super(title);
    }

    @Override
    protected void init() {
        openTime = System.currentTimeMillis();
    }

    @Override
    public void renderBackground(@NotNull GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Uses the same clock as elapsed(), so the background fade and the subclass entrance
        // animations stay in step.
        AnimationHelper.renderBackground(gui, width, height, System.currentTimeMillis() - openTime);
    }

    protected long elapsed() {
        return System.currentTimeMillis() - openTime;
    }

    /**
     * Fade-in progress (0→1) over the first 400ms.
     */
    protected float animProgress() {
        return Math.min(1.0f, elapsed() / (float) StyleConstants.ENTRANCE_MS);
    }

    /**
     * Smooth ease-out curve.
     */
    protected float ease() {
        // Maps linear progress to a curve that is fast at first and settles at 1. For example,
        // progress 0.5 gives 0.875.
        return AnimationHelper.easeOutCubic(animProgress());
    }
}
