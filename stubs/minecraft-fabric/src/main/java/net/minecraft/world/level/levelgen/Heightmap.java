// Stand-in for the game's Heightmap: the kinds of surface height a level can report.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    public enum Types { MOTION_BLOCKING }
}
