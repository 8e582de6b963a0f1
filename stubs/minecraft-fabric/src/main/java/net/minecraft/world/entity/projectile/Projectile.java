// Stand-in for the game's Projectile: flies from its owner's eyes and damages the first living entity in its way.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private final LivingEntity owner;

    protected Projectile(Level level, String typeName, LivingEntity owner) {
        super(level, typeName, 0.25f, 0.25f);
        this.owner = owner;
        this.gravity = 0.05;
        Vec3 eyes = owner.getEyePosition();
        setPos(eyes.x, eyes.y, eyes.z);
    }

    public void shoot(Vec3 direction, float speed) {
        setDeltaMovement(direction.normalize().scale(speed));
    }

    protected abstract float damageTo(LivingEntity target);

    /**
     * A hit moves the projectile to where it struck, damages the entity with the projectile as the
     * direct entity and the owner as the cause, and removes it; so does landing on a block.
     */
    @Override
    public void tick() {
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        LivingEntity hitEntity = null;
        Vec3 hitAt = null;
        for (LivingEntity living : ((ServerLevel) level()).getEntitiesOfClass(LivingEntity.class, new AABB(from, to).inflate(1))) {
            if (living == owner || !living.isAlive()) continue;
            Vec3 at = living.getBoundingBox().inflate(0.3).clip(from, to).orElse(null);
            if (at != null && (hitAt == null || at.distanceTo(from) < hitAt.distanceTo(from))) {
                hitEntity = living;
                hitAt = at;
            }
        }
        if (hitEntity != null) {
            setPos(hitAt.x, hitAt.y, hitAt.z);
            hitEntity.hurtServer((ServerLevel) level(), new DamageSource(this, owner), damageTo(hitEntity));
            discard();
            return;
        }
        super.tick();
        // Arrows vanish on landing here; in the game they stay stuck in the block.
        if (onGround() || horizontalCollision) discard();
    }
}
