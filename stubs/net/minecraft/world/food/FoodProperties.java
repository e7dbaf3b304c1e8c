// Stand-in for Minecraft's FoodProperties: only what RenriLor calls, kept plain.
package net.minecraft.world.food;

// What eating an item gives: hunger points and a saturation modifier.
public record FoodProperties(int nutrition, float saturation) {
}
