// Stand-in for the game's Attribute: a named value every living entity has, with its base.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {
}
