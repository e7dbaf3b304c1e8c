/*
 * Holds one particle's position, velocity, size and lifetime; each tick moves it by its velocity
 * and fades alpha linearly from 1 toward 0 until life reaches maxLife.
 */
package renrilor.client;

public class Sparkle {
    public float x, y;
    public float vx, vy;
    public float alpha;
    public float size;
    public float life;
    public float maxLife;

    public Sparkle(float x, float y, float vx, float vy, float size, float maxLife) {
        this.x = x; this.y = y; this.vx = vx; this.vy = vy;
        this.size = size; this.maxLife = maxLife;
        this.life = 0; this.alpha = 1.0f;
    }

    public boolean isDead() { return life >= maxLife; }

    public void tick() {
        life++;
        x += vx; y += vy;
        alpha = 1.0f - life / maxLife;
    }
}
