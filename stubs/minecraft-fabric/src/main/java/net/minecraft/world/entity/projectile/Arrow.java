// Stand-in for the game's Arrow: a projectile dealing 2 damage.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends Projectile {
    public Arrow(Level level, LivingEntity owner) {
        super(level, "arrow", owner);
    }

    @Override
    protected float damageTo(LivingEntity target) {
        // Fixed here; the game scales arrow damage with the arrow's speed.
        return 2f;
    }
}
