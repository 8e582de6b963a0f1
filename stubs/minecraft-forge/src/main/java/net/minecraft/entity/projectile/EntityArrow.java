// Stand-in for Minecraft 1.12.2: an arrow; it deals 2 damage.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityArrow extends EntityProjectile {
    public EntityArrow(World world, EntityLivingBase shooter) {
        super(world, shooter, 0.5F);
    }

    @Override
    protected float damageTo(Entity target) {
        // Fixed here; Minecraft scales arrow damage by speed.
        return 2.0F;
    }
}
