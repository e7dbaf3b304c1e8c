// Stand-in for Minecraft's ServerGamePacketListenerImpl: only what RenriLor calls, kept plain.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

// A player's connection: packets sent to that one client are kept, not delivered.
public class ServerGamePacketListenerImpl {
    public final List<Object> sent = new ArrayList<>();

    public void send(Object packet) { sent.add(packet); }
}
