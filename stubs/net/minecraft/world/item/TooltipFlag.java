// Stand-in for Minecraft's TooltipFlag: only what RenriLor calls, kept plain.
package net.minecraft.world.item;

public interface TooltipFlag {
    enum Default implements TooltipFlag {
        NORMAL, ADVANCED
    }
}
