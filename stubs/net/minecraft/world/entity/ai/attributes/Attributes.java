// Stand-in for Minecraft's Attributes: only what RenriLor calls, kept plain.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = make("max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = make("movement_speed", 0.7, 0.0, 1024.0);
    public static final Holder<Attribute> SCALE = make("scale", 1.0, 0.0625, 16.0);
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = make("entity_interaction_range", 3.0, 0.0, 64.0);
    public static final Holder<Attribute> STEP_HEIGHT = make("step_height", 0.6, 0.0, 10.0);
    public static final Holder<Attribute> GRAVITY = make("gravity", 0.08, -1.0, 1.0);

    /**
     * Direct, unregistered holders; Minecraft registers each attribute in
     * BuiltInRegistries.ATTRIBUTE and hands out registry references.
     */
    private static Holder<Attribute> make(String id, double def, double min, double max) {
        return Holder.direct(new Attribute("attribute.name." + id, def, min, max));
    }
}
