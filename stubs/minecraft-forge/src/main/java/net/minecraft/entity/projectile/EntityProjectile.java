// Stand-in for Minecraft 1.12.2: the flight shared by arrows and snowballs; the first living entity on the path is
// hit with damage whose direct entity is the projectile and whose true source is the shooter.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public abstract class EntityProjectile extends Entity implements IProjectile {
    protected final EntityLivingBase shooter;

    protected EntityProjectile(World world, EntityLivingBase shooter, float size) {
        super(world, size, size);
        this.shooter = shooter;
        func_70012_b(shooter.field_70165_t, shooter.field_70163_u + shooter.func_70047_e() - 0.1D, shooter.field_70161_v, shooter.field_70177_z, shooter.pitch);
    }

    /** Sets off along a direction at a speed in blocks per tick. */
    public void shoot(double x, double y, double z, double speed) {
        // No random spread, unlike Minecraft's shoot, which adds inaccuracy.
        Vec3d d = new Vec3d(x, y, z).func_72432_b().func_186678_a(speed);
        field_70159_w = d.field_72450_a;
        field_70181_x = d.field_72448_b;
        field_70179_y = d.field_72449_c;
    }

    protected abstract float damageTo(Entity target);

    /** Flies by its motion (gravity and air drag); hits the first living entity on the way, or stops in a block. */
    @Override
    public void onUpdate() {
        Vec3d start = func_174791_d(), end = start.func_72441_c(field_70159_w, field_70181_x, field_70179_y);
        EntityLivingBase hit = null;
        Vec3d at = null;
        for (EntityLivingBase e : field_70170_p.func_72872_a(EntityLivingBase.class, func_174813_aQ().func_72314_b(
                Math.abs(field_70159_w) + 1.0D, Math.abs(field_70181_x) + 1.0D, Math.abs(field_70179_y) + 1.0D))) {
            RayTraceResult r = e == shooter || !e.func_70089_S() ? null : e.func_174813_aQ().func_186662_g(0.3D).func_72327_a(start, end);
            if (r != null && (at == null || start.func_72438_d(r.field_72307_f) < start.func_72438_d(at))) {
                hit = e;
                at = r.field_72307_f;
            }
        }
        if (hit != null) {
            func_70012_b(at.field_72450_a, at.field_72448_b, at.field_72449_c, field_70177_z, pitch);
            hit.func_70097_a(new DamageSource(this, shooter), damageTo(hit));
            func_70106_y();
            return;
        }
        if (move(field_70159_w, field_70181_x, field_70179_y)) {
            field_70159_w = field_70181_x = field_70179_y = 0.0D;
            return;
        }
        field_70159_w *= 0.99D;
        // Arrow gravity for both; Minecraft snowballs fall by 0.03.
        field_70181_x = field_70181_x * 0.99D - 0.05D;
        field_70179_y *= 0.99D;
    }
}
