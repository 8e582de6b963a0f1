// Stand-in for Minecraft 1.12.2: the spider.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

public class EntitySpider extends EntityCreature {
    public EntitySpider(World world) {
        super(world, 1.4F, 0.9F);
    }
}
