// Stand-in for the game's AttributeModifier: a change to an attribute under an id.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public enum Operation {
        /** value × (1 + amount) */
        ADD_MULTIPLIED_TOTAL
    }
}
