// Stand-in for Minecraft 1.12.2: a damage source with its direct entity and the entity truly behind it.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

public class DamageSource {
    private final Entity direct;
    private final Entity trueSource;

    /** A projectile's damage has the projectile as direct entity and its shooter as true source. */
    public DamageSource(Entity direct, Entity trueSource) {
        this.direct = direct;
        this.trueSource = trueSource;
    }

    /** Melee damage dealt by a mob. */
    public static DamageSource func_76358_a(EntityLivingBase mob) {
        return new DamageSource(mob, mob);
    }

    /** The entity that touched the victim (the arrow, the fist's owner). */
    public Entity func_76364_f() {
        return direct;
    }

    /** The entity responsible (the shooter, the attacker). */
    public Entity func_76346_g() {
        return trueSource;
    }
}
