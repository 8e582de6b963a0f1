// Stand-in for Minecraft 1.12.2: the skeleton (stands for every skeleton kind).
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

public class AbstractSkeleton extends EntityCreature {
    public AbstractSkeleton(World world) {
        super(world, 0.6F, 1.99F);
    }
}
