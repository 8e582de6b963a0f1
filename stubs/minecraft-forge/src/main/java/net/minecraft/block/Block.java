// Stand-in for Minecraft 1.12.2: a block kind; it is its own (only) state.
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class Block {
    public final Material material;

    public Block(Material material) {
        this.material = material;
    }

    public Block func_176223_P() {
        return this;
    }
}
