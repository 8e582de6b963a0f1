package com.peltarel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Loader;

/**
 * Test harness: the mod loaded once per test JVM through the stand-in loader, and for each test a fresh one-level
 * server whose player stands at (0.5, 64, 0.5) on the stone floor, facing +Z.
 */
final class Game {
    private static boolean loaded;
    private static long seed = 1L;

    /**
     * The seed is bumped before each server, so successive Games get seeds 2, 3 and so on.
     */
    final MinecraftServer server = new MinecraftServer(++seed);
    final WorldServer world = server.func_71218_a(0);
    final EntityPlayerMP player = new EntityPlayerMP(world);

    Game() {
        // Mods load once per JVM, on the first Game, and later Games reuse them.
        if (!loaded) {
            Loader.loadMods();
            loaded = true;
        }
        player.func_70012_b(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        server.func_184103_al().playerLoggedIn(player);
    }

    /** Adds the mob at (x, y, z) with its random source seeded. */
    <T extends EntityLivingBase> T spawn(T mob, double x, double y, double z, long mobSeed) {
        mob.func_70012_b(x, y, z, 0.0F, 0.0F);
        // The seed is set before the mob joins the world, so its first draws follow mobSeed.
        mob.func_70681_au().setSeed(mobSeed);
        world.func_72838_d(mob);
        return mob;
    }

    <T extends EntityLivingBase> T spawn(T mob, double x, double z, long mobSeed) {
        // y 64 is the top of the floor.
        return spawn(mob, x, 64.0D, z, mobSeed);
    }

    /** The player looks at the point at this fraction of the target's height and hits it. */
    void hit(EntityLivingBase target, double heightFraction) {
        // A fraction of 0.5 aims halfway up. The look comes first so that attack uses the new aim.
        player.lookAt(target.field_70165_t, target.field_70163_u + target.field_70131_O * heightFraction, target.field_70161_v);
        player.attack(target);
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    /** Fills the box of blocks from (x1, y1, z1) to (x2, y2, z2). */
    void fill(int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        for (int x = x1; x <= x2; x++) for (int y = y1; y <= y2; y++) for (int z = z1; z <= z2; z++) world.func_180501_a(new BlockPos(x, y, z), block, 3);
    }

    /** How many recorded sounds or particles start with this text. */
    long records(String prefix) {
        // Every match counts, so the same record twice counts 2.
        return world.records.stream().filter(r -> r.startsWith(prefix)).count();
    }

    /** Runs the steps with System.out captured and returns what they printed. */
    static String printed(Runnable steps) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            steps.run();
        } finally {
            // System.out is restored even when the steps throw.
            System.setOut(out);
        }
        return buf.toString();
    }

    static String state(EntityLiving mob) {
        return TacticsManager.debugDump(mob);
    }

    static double speed(EntityLivingBase mob) {
        return mob.func_110148_a(SharedMonsterAttributes.field_111263_d).getAttributeValue();
    }

    static double flatDistance(EntityLivingBase a, EntityLivingBase b) {
        return Math.hypot(a.field_70165_t - b.field_70165_t, a.field_70161_v - b.field_70161_v);
    }
}
