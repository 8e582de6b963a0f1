// Stand-in for the game's AbstractSkeleton: the skeletons, which shoot arrows at their target.
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractSkeleton extends PathfinderMob {
    private static final int ATTACK_INTERVAL = 20;
    private int attackTime = ATTACK_INTERVAL;

    public AbstractSkeleton(Level level) {
        super(level, "skeleton", 0.6f, 1.99f);
    }

    /** A target within 16 blocks is shot at once every ATTACK_INTERVAL ticks. */
    @Override
    public void tick() {
        LivingEntity target = getTarget();
        // No line of sight is needed here, unlike the game's skeletons.
        if (target != null && isAlive() && distanceToSqr(target) < 16 * 16 && --attackTime <= 0) {
            attackTime = ATTACK_INTERVAL;
            performRangedAttack(target, 1.0f);
        }
        super.tick();
    }

    /** Shoots an arrow from the eyes at the middle of the target, at 1.6 × velocity blocks per tick. */
    public void performRangedAttack(LivingEntity target, float velocity) {
        Arrow arrow = new Arrow(level(), this);
        Vec3 aim = new Vec3(target.getX(), target.getY() + target.getBbHeight() / 2, target.getZ());
        arrow.shoot(aim.subtract(arrow.position()), 1.6f * velocity);
        ((ServerLevel) level()).addFreshEntity(arrow);
    }
}
