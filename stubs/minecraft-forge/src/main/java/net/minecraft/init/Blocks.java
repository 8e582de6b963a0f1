// Stand-in for Minecraft 1.12.2: the blocks the mod places: stone, water and air.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

public final class Blocks {
    public static final Block field_150350_a = new Block(Material.AIR); // air
    public static final Block field_150348_b = new Block(Material.ROCK); // stone
    public static final Block field_150355_j = new Block(Material.field_151586_h); // water

    private Blocks() {}
}
