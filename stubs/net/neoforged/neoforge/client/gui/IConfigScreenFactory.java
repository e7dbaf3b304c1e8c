// Stand-in for NeoForge's IConfigScreenFactory: only what RenriLor calls, kept plain.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

// Kept by the mod container; the mod list's config button calls it.
@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
