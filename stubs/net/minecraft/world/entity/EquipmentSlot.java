// Stand-in for Minecraft's EquipmentSlot: only what RenriLor calls, kept plain.
package net.minecraft.world.entity;

// Each slot knows the player-inventory index it maps to (-1 = the selected hotbar slot).
public enum EquipmentSlot {
    MAINHAND(Type.HAND, -1),
    OFFHAND(Type.HAND, 40),
    FEET(Type.HUMANOID_ARMOR, 36),
    LEGS(Type.HUMANOID_ARMOR, 37),
    CHEST(Type.HUMANOID_ARMOR, 38),
    HEAD(Type.HUMANOID_ARMOR, 39);

    public enum Type { HAND, HUMANOID_ARMOR }

    private final Type type;
    private final int inventoryIndex;

    EquipmentSlot(Type type, int inventoryIndex) {
        this.type = type;
        this.inventoryIndex = inventoryIndex;
    }

    public Type getType() { return type; }
    public int getInventoryIndex() { return inventoryIndex; }
}
