// Stand-in for FML's FMLClientSetupEvent: only what RenriLor calls, kept plain.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

// Mod-bus setup event posted by ModLoader.
public class FMLClientSetupEvent extends Event {
    public FMLClientSetupEvent() {}
}
