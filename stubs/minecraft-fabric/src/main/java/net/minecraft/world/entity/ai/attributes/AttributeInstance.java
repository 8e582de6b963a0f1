// Stand-in for the game's AttributeInstance: one entity's attribute, its base and its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
    }

    /** A modifier whose id is already present is rejected. */
    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute: " + modifier.id());
        }
    }

    public void removeModifier(ResourceLocation id) {
        modifiers.remove(id);
    }

    public double getValue() {
        double value = attribute.defaultValue();
        for (AttributeModifier modifier : modifiers.values()) {
            // Every modifier multiplies here, whatever its operation; the game also adds, and
            // clamps the result.
            value *= 1 + modifier.amount();
        }
        return value;
    }
}
