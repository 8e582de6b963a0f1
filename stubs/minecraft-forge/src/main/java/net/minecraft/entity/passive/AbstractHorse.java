// Stand-in for Minecraft 1.12.2: the horse (stands for every horse kind).
package net.minecraft.entity.passive;

import net.minecraft.world.World;

public class AbstractHorse extends EntityAnimal {
    public AbstractHorse(World world) {
        super(world, 1.4F, 1.6F);
    }
}
