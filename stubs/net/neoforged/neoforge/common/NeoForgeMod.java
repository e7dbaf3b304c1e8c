// Stand-in for NeoForge's NeoForgeMod: only what RenriLor calls, kept plain.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class NeoForgeMod {
    // Multiplies swimming speed (default 1.0).
    public static final Holder<Attribute> SWIM_SPEED = Holder.direct(new Attribute("neoforge.swim_speed", 1.0));

    private NeoForgeMod() {}
}
