/*
 * Keeps one list of small square particles for a GUI screen and fills it through three spawners: a
 * radial burst from a point, sparse slow motes rising from below the bottom edge, and confetti
 * falling from above the top. The owning screen calls tick once per game tick to advance and prune
 * them, and render each frame to draw them. The ambient cap counts particles from every effect.
 */
package renrilor.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix3x2fStack;

public class ParticleSystem {

    private static final Random RANDOM = new Random();

    /**
     * Mutable state for one particle. Positions are in screen pixels, velocities in pixels per
     * tick and rotation in radians. The alpha byte of color is replaced by alpha when the particle
     * is drawn.
     */
    public static class Particle {
        public double x, y;
        public double vx, vy;
        public double size;
        public double rotation;
        public double rotationSpeed;
        public int color;
        public float alpha;
        public float life;
        public float maxLife;
        public boolean dead;
        public boolean hasTail;

        /**
         * Advances one tick. life counts ticks, and once it reaches maxLife the particle is
         * flagged dead so the system drops it on its next tick.
         */
        public void tick() {
            life++;
            x += vx;
            y += vy;
            rotation += rotationSpeed;
            // Each tick scales alpha by the share of life left, so it falls linearly from its
            // starting value to 0; for example, a start of 1 at life 10 of maxLife 40 gives 0.75.
            alpha = Math.max(0, alpha * (maxLife - life) / (maxLife - life + 1));
            if (life >= maxLife) dead = true;
        }

        /**
         * Draws a square centred on (x, y) in a frame rotated by rotation, pushing and popping the
         * pose so the transform does not leak into later drawing.
         */
        public void render(GuiGraphics gui) {
            if (dead || alpha <= 0) return;
            int a = (int)(alpha * 255);
            // Alpha below 1/255 truncates to 0, so a nearly faded particle is skipped.
            if (a <= 0) return;
            int col = (a << 24) | (color & 0x00FFFFFF);

            int s = (int) size;
            // Half-size is in whole pixels and at least 1, so size 1.5 truncates to s = 1 and
            // still draws a 2×2 square.
            int hs = Math.max(1, s / 2);

            Matrix3x2fStack pose = gui.pose();
            pose.pushMatrix();
            pose.translate((float) x, (float) y);
            pose.rotate((float) rotation);

            if (hasTail) {
                // The tail is a 2-pixel-high bar, three times size long, running toward negative x
                // of the rotated frame, so it turns with the particle. Size 4 gives a 12-pixel
                // tail.
                int tailLen = (int)(size * 3);
                gui.fill(-hs - tailLen, -1, hs, 1, col);
                gui.fill(-hs, -hs, hs, hs, col);
            } else {
                gui.fill(-hs, -hs, hs, hs, col);
            }

            pose.popMatrix();
        }
    }

    private final List<Particle> particles = new ArrayList<>();

    public void tick() {
        // Dead particles are removed before ticking, so one flagged dead this tick stays in the
        // list until the next tick. Meanwhile render skips it.
        particles.removeIf(p -> p.dead);
        for (Particle p : particles) p.tick();
    }

    public void render(GuiGraphics gui) {
        for (Particle p : particles) p.render(gui);
    }

    public void clear() { particles.clear(); }
    public int count() { return particles.size(); }

    // --- Effect: Burst ---
    public void burst(double cx, double cy, int count, int color) {
        // Each particle gets a random direction and a speed of 0.5 to 3 pixels per tick. The extra
        // -1 on vy tilts the spray upward, since screen y grows downward. Lifetimes are 15 to 34
        // ticks.
        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            double speed = 0.5 + RANDOM.nextDouble() * 2.5;
            p.x = cx; p.y = cy;
            p.vx = Math.cos(angle) * speed;
            p.vy = Math.sin(angle) * speed - 1;
            p.size = 1.5 + RANDOM.nextDouble() * 2.5;
            p.color = color;
            p.maxLife = 15 + RANDOM.nextInt(20);
            p.alpha = 1.0f;
            p.life = 0;
            p.rotation = RANDOM.nextDouble() * Math.PI * 2;
            p.rotationSpeed = (RANDOM.nextDouble() - 0.5) * 0.3;
            particles.add(p);
        }
    }

    // --- Effect: Ambient ---
    public void spawnAmbient(int width, int height) {
        // Spawning stops once more than 15 particles of any kind are alive. After that check, only
        // 3% of calls spawn a mote.
        if (particles.size() > 15) return; // HARD LIMIT
        if (RANDOM.nextFloat() > 0.03f) return;

        Particle p = new Particle();
        p.x = RANDOM.nextDouble() * width;
        // The mote starts 5 pixels below the bottom edge and rises 0.1 to 0.4 pixels per tick for
        // 200 to 399 ticks, about 20 to 160 pixels in all.
        p.y = height + 5;
        p.vx = (RANDOM.nextDouble() - 0.5) * 0.2;
        p.vy = -(0.1 + RANDOM.nextDouble() * 0.3);
        p.size = 1.0 + RANDOM.nextDouble() * 1.5;
        p.color = 0xFFDAA520;
        p.maxLife = 200 + RANDOM.nextInt(200);
        p.alpha = 0.15f + RANDOM.nextFloat() * 0.2f;
        p.life = 0;
        particles.add(p);
    }

    // --- Effect: Confetti ---
    public void spawnConfetti(int sw, int sh) {
        // nextInt(8) yields 0 to 7 and 7 falls to the default branch, so each of the eight colors
        // is equally likely.
        int c = RANDOM.nextInt(8);
        int color;
        switch (c) {
            case 0 -> color = 0xFFFFD700;
            case 1 -> color = 0xFFFF6B6B;
            case 2 -> color = 0xFF51CF66;
            case 3 -> color = 0xFF339AF0;
            case 4 -> color = 0xFFCCD6F0;
            case 5 -> color = 0xFFF06595;
            case 6 -> color = 0xFF845EF7;
            default -> color = 0xFFFFA94D;
        }

        Particle p = new Particle();
        p.x = RANDOM.nextDouble() * sw;
        // Confetti starts 10 to 210 pixels above the top edge and falls 2 to 6 pixels per tick, so
        // pieces enter at staggered times. Size is a whole number from 2 to 7.
        p.y = -10 - RANDOM.nextDouble() * 200;
        p.vx = (RANDOM.nextDouble() - 0.5) * 4;
        p.vy = 2 + RANDOM.nextDouble() * 4;
        p.size = 2 + RANDOM.nextInt(6);
        p.color = color;
        p.maxLife = 300 + RANDOM.nextInt(300);
        p.alpha = 1.0f;
        p.life = 0;
        p.rotation = RANDOM.nextDouble() * Math.PI * 2;
        p.rotationSpeed = (RANDOM.nextDouble() - 0.5) * 0.2;
        // About one piece in five is drawn with a tail.
        p.hasTail = RANDOM.nextFloat() < 0.2f;
        particles.add(p);
    }
}
