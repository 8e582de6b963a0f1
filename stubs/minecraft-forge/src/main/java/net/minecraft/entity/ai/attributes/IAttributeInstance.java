// Stand-in for Minecraft 1.12.2: one attribute of an entity: a base value and its modifiers.
package net.minecraft.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class IAttributeInstance {
    private final double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public IAttributeInstance(double base) {
        this.base = base;
    }

    /** Adds a modifier; one whose id is already present is rejected. */
    public void func_111121_a(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id)) throw new IllegalArgumentException("Modifier is already applied: " + modifier.name);
        modifiers.put(modifier.id, modifier);
    }

    public void func_188479_b(UUID id) {
        modifiers.remove(id);
    }

    /** The base value with every modifier applied; the mod only uses operation 2, which multiplies by (1 + amount). */
    public double getAttributeValue() {
        double value = base;
        // Ignores operation; Minecraft also adds (0) and scales base (1).
        for (AttributeModifier m : modifiers.values()) value *= 1.0D + m.amount;
        return value;
    }
}
