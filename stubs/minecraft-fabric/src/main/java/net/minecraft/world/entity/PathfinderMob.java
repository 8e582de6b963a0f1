// Stand-in for the game's PathfinderMob: a mob that walks by paths.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(Level level, String typeName, float width, float height) {
        super(level, typeName, width, height);
    }
}
