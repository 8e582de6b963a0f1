// Stand-in for the game's Blocks: air, stone and water.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block WATER = new Block("water");

    private Blocks() {}
}
