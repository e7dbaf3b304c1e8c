// Stand-in for Minecraft's CustomPacketPayload: only what RenriLor calls, kept plain.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    // The payload's id on the wire.
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
