// Stand-in for Minecraft 1.12.2: kinds of path node with a cost for mobs (only water is used).
package net.minecraft.pathfinding;

public enum PathNodeType {
    WATER
}
