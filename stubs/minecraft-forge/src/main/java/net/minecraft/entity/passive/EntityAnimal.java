// Stand-in for Minecraft 1.12.2: the base of the farm animals.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

public class EntityAnimal extends EntityCreature {
    public EntityAnimal(World world, float width, float height) {
        super(world, width, height);
    }
}
