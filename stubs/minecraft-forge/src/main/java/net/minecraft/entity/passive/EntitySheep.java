// Stand-in for Minecraft 1.12.2: the sheep.
package net.minecraft.entity.passive;

import net.minecraft.world.World;

public class EntitySheep extends EntityAnimal {
    public EntitySheep(World world) {
        super(world, 0.9F, 1.3F);
    }
}
