// Stand-in for Minecraft 1.12.2: turns a mob's head toward a point.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.MathHelper;

public class EntityLookHelper {
    private final EntityLiving mob;

    public EntityLookHelper(EntityLiving mob) {
        this.mob = mob;
    }

    /** Turns the head toward (x, y, z) by at most the given yaw and pitch, in degrees. */
    public void func_75650_a(double x, double y, double z, float maxYaw, float maxPitch) {
        double dx = x - mob.field_70165_t, dy = y - (mob.field_70163_u + mob.func_70047_e()), dz = z - mob.field_70161_v;
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        // Turns at once, unlike Minecraft, which only stores the target and turns in onUpdateLook.
        mob.field_70759_as += Math.max(-maxYaw, Math.min(maxYaw, MathHelper.func_76142_g(yaw - mob.field_70759_as)));
        mob.pitch += Math.max(-maxPitch, Math.min(maxPitch, MathHelper.func_76142_g(pitch - mob.pitch)));
    }
}
