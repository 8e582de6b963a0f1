// Stand-in for Minecraft 1.12.2: the pig.
package net.minecraft.entity.passive;

import net.minecraft.world.World;

public class EntityPig extends EntityAnimal {
    public EntityPig(World world) {
        super(world, 0.9F, 0.9F);
    }
}
