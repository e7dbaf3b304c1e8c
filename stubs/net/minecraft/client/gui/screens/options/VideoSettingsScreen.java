// Stand-in for Minecraft's VideoSettingsScreen: only what RenriLor calls, kept plain.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The video options screen: only its title and Done. */
public class VideoSettingsScreen extends OptionsSubScreen {
    public VideoSettingsScreen(Screen lastScreen, Minecraft minecraft, Options options) {
        super(lastScreen, Component.literal("Video Settings"));
    }
}
