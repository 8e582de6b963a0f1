// Stand-in for the game's BlockPos: the integer coordinates of one block.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
