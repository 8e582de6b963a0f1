// Stand-in for the game's DefaultRandomPos: picks a random spot for a mob to walk to.
package net.minecraft.world.entity.ai.util;

import java.util.Random;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    private DefaultRandomPos() {}

    /** A spot within the given ranges that lies farther from the threat than the mob; null if ten tries find none. */
    public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 threat) {
        Random random = mob.getRandom();
        double now = mob.position().distanceTo(threat);
        for (int i = 0; i < 10; i++) {
            Vec3 pos = mob.position().add(random.nextInt(2 * horizontal + 1) - horizontal,
                    random.nextInt(2 * vertical + 1) - vertical, random.nextInt(2 * horizontal + 1) - horizontal);
            if (pos.distanceTo(threat) > now) return pos;
        }
        return null;
    }
}
