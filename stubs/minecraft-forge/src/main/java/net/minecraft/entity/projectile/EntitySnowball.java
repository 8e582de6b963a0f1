// Stand-in for Minecraft 1.12.2: a snowball; it only hurts blazes (3 damage).
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityBlaze;
import net.minecraft.world.World;

public class EntitySnowball extends EntityProjectile {
    public EntitySnowball(World world, EntityLivingBase shooter) {
        super(world, shooter, 0.25F);
    }

    @Override
    protected float damageTo(Entity target) {
        return target instanceof EntityBlaze ? 3.0F : 0.0F;
    }
}
