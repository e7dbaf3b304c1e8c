// Stand-in for Minecraft's AttributeMap: only what RenriLor calls, kept plain.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

// An entity's attribute instances; one is made on first use for any attribute.
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();
    private final Runnable onChange;

    public AttributeMap(Runnable onChange) { this.onChange = onChange; }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute, a -> new AttributeInstance(a, onChange));
    }

    public double getValue(Holder<Attribute> attribute) { return getInstance(attribute).getValue(); }

    public Collection<AttributeInstance> getInstances() { return instances.values(); }
}
