// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.AttributeMap: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap() {
        this(null);
    }

    /** A map whose attributes start at the supplier's values (its type's defaults). */
    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    public AttributeInstance m_22146_(Attribute attribute) {
        if (attribute == null) return null;
        return instances.computeIfAbsent(attribute, a -> {
            AttributeInstance inst = new AttributeInstance(a);
            if (supplier != null) inst.m_22100_(supplier.m_22245_(a));
            return inst;
        });
    }

    /** The host's hook: the attributes this map holds so far. */
    public java.util.Collection<AttributeInstance> instances() {
        return instances.values();
    }

    public boolean m_22171_(Attribute attribute) {
        return instances.containsKey(attribute);
    }
}
