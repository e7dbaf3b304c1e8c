// Stand-in for FML's FMLCommonSetupEvent: only what RenriLor calls, kept plain.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

// Mod-bus setup event posted by ModLoader.
public class FMLCommonSetupEvent extends Event {
    public FMLCommonSetupEvent() {}
}
