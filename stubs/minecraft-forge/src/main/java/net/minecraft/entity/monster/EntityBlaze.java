// Stand-in for Minecraft 1.12.2: the blaze.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

public class EntityBlaze extends EntityCreature {
    public EntityBlaze(World world) {
        super(world, 0.6F, 1.8F);
    }
}
