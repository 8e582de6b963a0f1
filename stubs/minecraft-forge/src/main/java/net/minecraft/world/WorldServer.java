// Stand-in for Minecraft 1.12.2: the server's level; a flat stone floor around spawn, particles recorded, entities found by UUID.
package net.minecraft.world;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;

public class WorldServer extends World {
    /** The floor is one layer of stone whose top is at y=64, from -32 to 96 on x and z. */
    public WorldServer(long seed) {
        super(seed, new BlockPos(0, 64, 0));
        for (int x = -32; x <= 96; x++) {
            for (int z = -32; z <= 96; z++) {
                func_180501_a(new BlockPos(x, 63, z), Blocks.field_150348_b, 3);
            }
        }
    }

    /**
     * Sends particles to the players near a position; here they are recorded. A count of 0 sends one particle whose
     * offsets carry its colour or speed.
     */
    public void func_175739_a(EnumParticleTypes type, double x, double y, double z, int count, double dx, double dy,
            double dz, double speed, int... args) {
        records.add(String.format("particle %s at %.2f,%.2f,%.2f count=%d offset=%.3f,%.3f,%.3f speed=%.2f args=%s",
            type, x, y, z, count, dx, dy, dz, speed, Arrays.toString(args)));
    }

    public Entity func_175733_a(UUID id) {
        for (Entity e : field_72996_f) {
            if (e.func_110124_au().equals(id)) return e;
        }
        return null;
    }
}
