// Stand-in for Minecraft 1.12.2: the creeper.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

public class EntityCreeper extends EntityCreature {
    public EntityCreeper(World world) {
        super(world, 0.6F, 1.7F);
    }
}
