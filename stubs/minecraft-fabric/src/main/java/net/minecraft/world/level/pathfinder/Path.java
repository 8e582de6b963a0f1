// Stand-in for the game's Path: a straight way to a target point, done within accuracy blocks.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.phys.Vec3;

public record Path(Vec3 target, int accuracy) {
}
