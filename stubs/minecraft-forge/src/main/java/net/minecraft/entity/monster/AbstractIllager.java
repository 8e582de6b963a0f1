// Stand-in for Minecraft 1.12.2: the illager (stands for every illager kind).
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

public class AbstractIllager extends EntityCreature {
    public AbstractIllager(World world) {
        super(world, 0.6F, 1.95F);
    }
}
