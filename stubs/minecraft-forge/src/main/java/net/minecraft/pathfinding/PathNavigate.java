// Stand-in for Minecraft 1.12.2: a ground mob's navigator; walks straight toward its destination.
package net.minecraft.pathfinding;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.util.math.Vec3d;

public class PathNavigate {
    protected final EntityLiving mob;
    private Vec3d destination;
    private double speed;

    public PathNavigate(EntityLiving mob) {
        this.mob = mob;
    }

    /** Sets off toward a point at the given multiple of the mob's movement speed. */
    public boolean func_75492_a(double x, double y, double z, double speed) {
        this.destination = new Vec3d(x, y, z);
        this.speed = speed;
        // Always true; Minecraft returns false when no path is found.
        return true;
    }

    public void func_75499_g() {
        destination = null;
    }

    /** True when the mob has nowhere to go. */
    public boolean func_75500_f() {
        return destination == null;
    }

    /** One step: face the destination and push toward it while on the ground or in water; arrive within half a block. */
    public void onUpdate() {
        if (destination == null) return;
        double dx = destination.field_72450_a - mob.field_70165_t, dz = destination.field_72449_c - mob.field_70161_v;
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.5D) {
            destination = null;
            return;
        }
        mob.field_70177_z = (float) Math.toDegrees(Math.atan2(-dx, dz));
        mob.field_70761_aq = mob.field_70177_z;
        boolean wet = mob.func_70090_H();
        if (!mob.field_70122_E && !wet) return;
        double push = mob.func_110148_a(SharedMonsterAttributes.field_111263_d).getAttributeValue() * speed * (wet ? 0.1D : 0.5D);
        mob.field_70159_w += dx / dist * push;
        mob.field_70179_y += dz / dist * push;
    }
}
