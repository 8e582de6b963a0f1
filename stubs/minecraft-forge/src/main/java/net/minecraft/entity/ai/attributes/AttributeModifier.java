// Stand-in for Minecraft 1.12.2: a named change to an attribute, known by its UUID.
package net.minecraft.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    public final UUID id;
    public final String name;
    public final double amount;
    public final int operation;

    public AttributeModifier(UUID id, String name, double amount, int operation) {
        // Minecraft validates name and operation; this does not.
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }
}
