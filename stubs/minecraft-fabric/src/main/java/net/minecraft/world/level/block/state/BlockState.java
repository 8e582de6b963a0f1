// Stand-in for the game's BlockState: the block found at one position.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public record BlockState(Block block) {
    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /** Everything but air and water stops movement. */
    public boolean blocksMotion() {
        return block != Blocks.AIR && block != Blocks.WATER;
    }
}
