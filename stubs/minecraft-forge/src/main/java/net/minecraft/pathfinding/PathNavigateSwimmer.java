// Stand-in for Minecraft 1.12.2: the navigator of mobs that live in water (no such mob is in this host).
package net.minecraft.pathfinding;

import net.minecraft.entity.EntityLiving;

public class PathNavigateSwimmer extends PathNavigate {
    public PathNavigateSwimmer(EntityLiving mob) {
        super(mob);
    }
}
