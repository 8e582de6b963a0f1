// Stand-in for Minecraft 1.12.2: what a block is made of; solid material stops entities.
package net.minecraft.block.material;

public class Material {
    public static final Material AIR = new Material(false);
    public static final Material ROCK = new Material(true);
    public static final Material field_151586_h = new Material(false);

    public final boolean solid;

    public Material(boolean solid) {
        this.solid = solid;
    }
}
