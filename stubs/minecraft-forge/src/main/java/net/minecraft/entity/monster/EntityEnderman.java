// Stand-in for Minecraft 1.12.2: the enderman.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

public class EntityEnderman extends EntityCreature {
    public EntityEnderman(World world) {
        super(world, 0.6F, 2.9F);
    }
}
