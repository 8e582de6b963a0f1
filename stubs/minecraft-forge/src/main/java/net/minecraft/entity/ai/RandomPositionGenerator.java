// Stand-in for Minecraft 1.12.2: picks random spots for mobs to walk to.
package net.minecraft.entity.ai;

import java.util.Random;

import net.minecraft.entity.EntityCreature;
import net.minecraft.util.math.Vec3d;

public final class RandomPositionGenerator {
    private RandomPositionGenerator() {}

    /** A random spot within xz blocks across and y up or down that lies away from the point; null after 10 misses. */
    public static Vec3d func_75461_b(EntityCreature mob, int xz, int y, Vec3d from) {
        Random r = mob.func_70681_au();
        double ax = mob.field_70165_t - from.field_72450_a, az = mob.field_70161_v - from.field_72449_c;
        boolean anyWay = ax * ax + az * az < 1.0E-4D;
        for (int i = 0; i < 10; i++) {
            // No path or block check here, unlike Minecraft.
            int dx = r.nextInt(2 * xz + 1) - xz, dy = r.nextInt(2 * y + 1) - y, dz = r.nextInt(2 * xz + 1) - xz;
            if (anyWay ? dx == 0 && dz == 0 : dx * ax + dz * az <= 0.0D) continue;
            return new Vec3d(Math.floor(mob.field_70165_t) + dx + 0.5D, Math.floor(mob.field_70163_u) + dy, Math.floor(mob.field_70161_v) + dz + 0.5D);
        }
        return null;
    }
}
