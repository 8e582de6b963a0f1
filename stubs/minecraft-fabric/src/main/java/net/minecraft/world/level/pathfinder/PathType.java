// Stand-in for the game's PathType: kinds of ground a path crosses, with their default cost.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    WATER(8.0f);

    public final float malus;

    PathType(float malus) {
        this.malus = malus;
    }
}
