// Stand-in for Minecraft 1.12.2: a mob that walks to places of its choosing (the flee target finder takes one).
package net.minecraft.entity;

import net.minecraft.world.World;

public class EntityCreature extends EntityLiving {
    public EntityCreature(World world, float width, float height) {
        super(world, width, height);
    }
}
