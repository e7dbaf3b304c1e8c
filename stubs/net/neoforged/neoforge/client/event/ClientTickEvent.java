// Stand-in for NeoForge's ClientTickEvent: only what RenriLor calls, kept plain.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

// Posted by Minecraft.tick() before and after the client's tick work.
public abstract class ClientTickEvent extends Event {
    public static class Pre extends ClientTickEvent {
    }

    public static class Post extends ClientTickEvent {
    }
}
