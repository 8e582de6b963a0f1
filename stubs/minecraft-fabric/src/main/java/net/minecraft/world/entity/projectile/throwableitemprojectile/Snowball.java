// Stand-in for the game's Snowball: a projectile that only hurts blazes (by 3).
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class Snowball extends Projectile {
    public Snowball(Level level, LivingEntity owner) {
        super(level, "snowball", owner);
    }

    @Override
    protected float damageTo(LivingEntity target) {
        return target instanceof Blaze ? 3f : 0f;
    }
}
