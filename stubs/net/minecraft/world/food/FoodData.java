// Stand-in for Minecraft's FoodData: only what RenriLor calls, kept plain.
package net.minecraft.world.food;

import net.minecraft.server.level.ServerPlayer;

// Food level, saturation and exhaustion; every 4 exhaustion costs saturation, then food.
public class FoodData {
    public static final int MAX_FOOD = 20;

    private int foodLevel = MAX_FOOD;
    private float saturationLevel = 5.0f;
    private float exhaustionLevel;
    private int tickTimer;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int level) { foodLevel = Math.max(0, Math.min(MAX_FOOD, level)); }
    public void setSaturation(float s) { saturationLevel = Math.max(0f, Math.min(foodLevel, s)); }
    public float getExhaustionLevel() { return exhaustionLevel; }
    public void setExhaustion(float e) { exhaustionLevel = e; }

    public void addExhaustion(float amount) {
        exhaustionLevel = Math.min(exhaustionLevel + amount, 40.0f);
    }

    public void eat(int nutrition, float saturationModifier) {
        foodLevel = Math.min(foodLevel + nutrition, MAX_FOOD);
        saturationLevel = Math.min(saturationLevel + nutrition * saturationModifier * 2.0f, foodLevel);
    }

    public void eat(FoodProperties food) {
        foodLevel = Math.min(foodLevel + food.nutrition(), MAX_FOOD);
        saturationLevel = Math.min(saturationLevel + food.saturation(), foodLevel);
    }

    // Once per tick: exhaustion is paid, a well-fed player heals, a starving one is hurt.
    public void tick(ServerPlayer player) {
        if (exhaustionLevel > 4.0f) {
            exhaustionLevel -= 4.0f;
            if (saturationLevel > 0f) saturationLevel = Math.max(saturationLevel - 1.0f, 0f);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        // Only the slow heal exists here; Minecraft also heals faster at full food while
        // saturation remains and checks the naturalRegeneration game rule.
        if (foodLevel >= 18 && player.getHealth() > 0 && player.getHealth() < player.getMaxHealth()) {
            if (++tickTimer >= 80) {
                player.heal(1.0f);
                addExhaustion(6.0f);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                // Starvation always stops at 1 health here, while Minecraft scales that limit by
                // difficulty and lets it kill on hard.
                if (player.getHealth() > 1.0f) player.hurt(player.damageSources().starve(), 1.0f);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }
}
