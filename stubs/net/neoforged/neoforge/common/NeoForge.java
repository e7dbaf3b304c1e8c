// Stand-in for NeoForge's NeoForge class: only what RenriLor calls, kept plain.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    // The game bus: the host posts server and client events here. ModLoader.load replaces it with a fresh one.
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {}
}
