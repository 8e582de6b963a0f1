/*
 * Builds a test site near block x=50, z=50 of the overworld and then samples it on later ticks.
 * The site has a stone roof, a sealed water pool holding a zombie, a villager on dry ground, three
 * zombies for roll attempts and two stone pens. onStarted does the building and spawning. onTick
 * counts ticks, calls TacticsManager hooks at fixed ticks, and prints measurements to standard
 * output. Static fields carry the spawned mobs and running statistics from the first handler to
 * the second. register must run before the server starts, or neither handler sees the event.
 */
package com.peltarel;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Scripted in-world check driven by tick counts after each server start; all state is static,
 * and the roll mobs of an earlier start are dropped.
 */
public final class SelfTest {
    /**
     * Every line this class prints starts with this prefix.
     */
    private static final String TAG = "[SELFTEST] ";

    /**
     * onTick returns immediately until onStarted sets this, and again after tick 1000 clears it.
     */
    private static boolean active;
    private static int tick;

    private static final List<Zombie> rollMobs = new ArrayList<>();
    /**
     * Entry i counts successful rolls of rollMobs element i. Its size matches the three zombies
     * spawned.
     */
    private static final int[] rollSuccess = new int[3];

    private static Zombie waterMob;
    private static Vec3 waterStart;
    /**
     * lastYaw is the yaw at the previous 20-tick water sample and starts at 0. The two maxima
     * split the per-sample change at tick 200.
     */
    private static float lastYaw;
    private static float maxYawPhase1;
    private static float maxYawPhase2;
    /**
     * Starts at MAX_VALUE so the first air reading always replaces it.
     */
    private static int minAir = Integer.MAX_VALUE;

    private static Zombie armorZombie;
    private static Zombie babyZombie;
    private static Zombie adultHost;
    private static Zombie counterZombie;
    private static ItemEntity meatItem;

    private static ServerLevel testLevel;
    /**
     * Kept for the spawn at tick 245. The value 64 stands only until onStarted reads the real
     * height.
     */
    private static int testGroundY = 64;

    /**
     * The value -1 means the event has not been seen yet.
     */
    private static int babyMountedAt = -1;
    private static int babyDismountAt = -1;

    private SelfTest() {}

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(SelfTest::onStarted);
        ServerTickEvents.END_SERVER_TICK.register(SelfTest::onTick);
    }

    private static void onStarted(MinecraftServer server) {
        TacticsManager.setDebug(true);
        final var level = server.overworld();
        testLevel = level;
        rollMobs.clear();
        final int bx = 50, bz = 50;

        // Chunks 3 to 5 on both axes cover blocks 48 to 95. That holds the whole build (x 48..76,
        // z 48..68), so it stays loaded with no player near.
        for (int cx = 3; cx <= 5; cx++) for (int cz = 3; cz <= 5; cz++) {
            level.setChunkForced(cx, cz, true);
        }
        // Loads chunk (3, 3), which holds block 50,50, so the heightmap read next reflects
        // generated terrain.
        level.getChunk(bx >> 4, bz >> 4);
        int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, bx, bz);
        testGroundY = groundY;
        // The roof spans x 48..76 and z 48..68, eight blocks above ground. Every zombie placed
        // below is out of open sky, where zombies burn in daylight.
        final int roofY = groundY + 8;
        for (int x = -2; x <= 26; x++) for (int z = -2; z <= 18; z++) {
            level.setBlock(new BlockPos(bx + x, roofY, bz + z), Blocks.STONE.defaultBlockState(), 3);
        }
        // The pool has a 7x7 footprint. The outer ring is solid stone from floorY to floorY+4. The
        // inner 5x5 has a stone floor, water at floorY+1..+3, and air at floorY+4, which is ground
        // level.
        final int floorY = groundY - 4;
        for (int x = -1; x <= 5; x++) for (int z = -1; z <= 5; z++) {
            final boolean hull = (x < 0 || x > 4 || z < 0 || z > 4);
            if (hull) {
                for (int y = 0; y <= 4; y++) {
                    level.setBlock(new BlockPos(bx + x, floorY + y, bz + z), Blocks.STONE.defaultBlockState(), 3);
                }
            } else {
                level.setBlock(new BlockPos(bx + x, floorY, bz + z), Blocks.STONE.defaultBlockState(), 3);
                for (int y = 1; y <= 3; y++) {
                    level.setBlock(new BlockPos(bx + x, floorY + y, bz + z), Blocks.WATER.defaultBlockState(), 3);
                }
                level.setBlock(new BlockPos(bx + x, floorY + 4, bz + z), Blocks.AIR.defaultBlockState(), 3);
            }
        }
        // The zombie starts mid-depth at the pool centre (52.5, 52.5). waterStart is read after
        // adding, as the origin for the distance readings.
        waterMob = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        if (waterMob != null) {
            waterMob.setPersistenceRequired();
            waterMob.snapTo(bx + 2.5, floorY + 2, bz + 2.5, 0f, 0f);
            level.addFreshEntity(waterMob);
            waterStart = waterMob.position();
        }
        // The villager stands on ground six blocks east of the pool centre.
        final var lure = EntityTypes.VILLAGER.create(level, EntitySpawnReason.COMMAND);
        if (lure != null) {
            lure.setPersistenceRequired();
            lure.snapTo(bx + 8.5, groundY, bz + 2.5, 0f, 0f);
            level.addFreshEntity(lure);
        }

        // Places three zombies on z=58 at x 60, 63 and 66, three blocks apart. A failed create
        // just shortens rollMobs.
        for (int i = 0; i < 3; i++) {
            final int x = bx + 10 + i * 3;
            final int z = bz + 8;
            final var zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
            if (zombie != null) {
                zombie.setPersistenceRequired();
                zombie.snapTo(x + 0.5, groundY, z + 0.5, 0f, 0f);
                level.addFreshEntity(zombie);
                rollMobs.add(zombie);
            }
        }

        // Set only after the first spawns, so onTick's first counted tick sees the mobs in place.
        active = true;
        tick = 0;
        System.out.println(TAG + "particle shield_block registered: "
                + (BuiltInRegistries.PARTICLE_TYPE
                    .getKey(ModParticles.SHIELD_BLOCK) != null));
        System.out.println(TAG + "started: pool+4 zombies+armor pen+baby pen, observing 1000 ticks...");

        // The armour pen at (58, 64) holds a zombie with an iron helmet, an iron chestplate and
        // beef dropped beside it. meatItem is kept to check at tick 500 whether the beef is gone.
        final int ax = bx + 8, az = bz + 14;
        buildPen(level, ax, az, groundY);
        armorZombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        if (armorZombie != null) {
            armorZombie.setPersistenceRequired();
            armorZombie.snapTo(ax + 0.5, groundY, az + 0.5, 0f, 0f);
            level.addFreshEntity(armorZombie);
        }
        level.addFreshEntity(new ItemEntity(level, ax + 0.8, groundY + 1, az + 0.8,
                new ItemStack(Items.IRON_HELMET)));
        level.addFreshEntity(new ItemEntity(level, ax + 1.2, groundY + 1, az + 1.2,
                new ItemStack(Items.IRON_CHESTPLATE)));
        meatItem = new ItemEntity(level, ax + 0.5, groundY + 1, az + 1.6,
                new ItemStack(Items.BEEF));
        level.addFreshEntity(meatItem);

        // The baby pen at (64, 64) holds an adult and a baby zombie placed 0.6 apart along z.
        final int px = bx + 14, pz = bz + 14;
        buildPen(level, px, pz, groundY);
        adultHost = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        if (adultHost != null) {
            adultHost.setPersistenceRequired();
            adultHost.snapTo(px + 1.0, groundY, pz + 0.7, 0f, 0f);
            level.addFreshEntity(adultHost);
        }
        babyZombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        if (babyZombie != null) {
            babyZombie.setPersistenceRequired();
            babyZombie.setBaby(true);
            babyZombie.snapTo(px + 1.0, groundY, pz + 1.3, 0f, 0f);
            level.addFreshEntity(babyZombie);
        }
    }

    /**
     * Draws a stone ring two blocks high around a 2x2 open interior from (px, pz) to (px+1, pz+1).
     * For px=58 the walls sit at x 57 and 60.
     */
    private static void buildPen(ServerLevel level, int px, int pz, int groundY) {
        for (int x = -1; x <= 2; x++) for (int z = -1; z <= 2; z++) {
            for (int y = 0; y <= 1; y++) {
                final boolean wall = (x < 0 || x > 1 || z < 0 || z > 1);
                if (wall) {
                    level.setBlock(new BlockPos(px + x, groundY + y, pz + z),
                            Blocks.STONE.defaultBlockState(), 3);
                }
            }
        }
    }


    private static void onTick(MinecraftServer server) {
        if (!active) {
            return;
        }
        tick++;

        // Attempts rolls on ticks 25, 50, … 200, eight tries per mob. The imagined player sits 3
        // blocks toward +x, and dead mobs are skipped.
        if (tick % 25 == 0 && tick <= 200) {
            for (int i = 0; i < rollMobs.size(); i++) {
                final var mob = rollMobs.get(i);
                if (!mob.isAlive()) {
                    continue;
                }
                final Vec3 fakePlayerPos = mob.position().add(3.0, 0, 0);
                final boolean ok = TacticsManager.tryStartRoll(mob, fakePlayerPos);
                if (ok) {
                    rollSuccess[i]++;
                }
                System.out.println(TAG + "roll t=" + tick + " mob" + i + " ok=" + ok + " total=" + rollSuccess[i]);
            }
        }

        // The counter zombie appears at x 70.5, 4 blocks east of the last roll zombie's x of 66.5.
        if (tick == 245) {
            counterZombie = EntityTypes.ZOMBIE.create(testLevel, EntitySpawnReason.COMMAND);
            if (counterZombie != null) {
                counterZombie.setPersistenceRequired();
                counterZombie.snapTo(70.5, testGroundY, 58.5, 0f, 0f);
                testLevel.addFreshEntity(counterZombie);
            }
            System.out.println(TAG + "counter zombie spawned: alive=" + (counterZombie != null && counterZombie.isAlive()));
        }
        // forceCounter stays on from tick 250 until tick 310 resets it. The mid dump at 255, the
        // facing print at 272 and the end dump at 310 observe that window.
        if (tick == 250 && counterZombie != null && counterZombie.isAlive()) {
            TacticsManager.forceCounter = true;
            final Vec3 fakePos = counterZombie.position().add(4.0, 0, 0);
            final boolean ok = TacticsManager.tryStartRoll(counterZombie, fakePos);
            System.out.println(TAG + "counter launch ok=" + ok + " dump=" + TacticsManager.debugDump(counterZombie));
        }
        if (tick == 255 && counterZombie != null) {
            System.out.println(TAG + "counter mid dump=" + TacticsManager.debugDump(counterZombie)
                    + String.format(" pos=%.1f,%.1f,%.1f",
                    counterZombie.getX(), counterZombie.getY(), counterZombie.getZ()));
        }
        if (tick == 272 && counterZombie != null && counterZombie.isAlive()) {
            System.out.println(TAG + String.format(
                    "counter dash facing: yRot=%.0f yHeadRot=%.0f (ожидание ~-90 к игроку)",
                    counterZombie.getYRot(), counterZombie.getYHeadRot()));
        }
        if (tick == 310) {
            System.out.println(TAG + "counter end dump=" + (counterZombie == null ? "none" : TacticsManager.debugDump(counterZombie)));
            TacticsManager.forceCounter = false;
        }
        // This runs before the water sample on the same tick. The tick-200 sample therefore
        // already has the boost off and counts toward phase 2.
        if (tick == 200) {
            TacticsManager.waterBoostEnabled = false;
            System.out.println(TAG + "PHASE2: water boost OFF");
        }

        // The water mob is sampled every 20 ticks. The yaw change is a plain absolute difference
        // of raw values, so a turn from 170 to -170 counts as 340.
        if (tick % 20 == 0) {
            if (waterMob == null) {
                System.out.println(TAG + "water t=" + tick + " mob=NULL");
            } else if (!waterMob.isAlive()) {
                System.out.println(TAG + "water t=" + tick + " mob DEAD (сгорел?)");
            } else {
                final var pos = waterMob.position();
                final float yaw = waterMob.getYRot();
                final float delta = Math.abs(yaw - lastYaw);
                lastYaw = yaw;
                if (tick < 200) {
                    if (delta > maxYawPhase1) {
                        maxYawPhase1 = delta;
                    }
                } else if (delta > maxYawPhase2) {
                    maxYawPhase2 = delta;
                }
                final int air = waterMob.getAirSupply();
                if (air < minAir) {
                    minAir = air;
                }
                // dist prints -1 when no start position was recorded.
                System.out.println(TAG + "water t=" + tick
                        + String.format(" pos=%.1f,%.1f,%.1f dist=%.2f yaw=%.0f water=%b under=%b air=%d target=%b",
                        pos.x, pos.y, pos.z, waterStart != null ? pos.distanceTo(waterStart) : -1,
                        yaw, waterMob.isInWater(), waterMob.isUnderWater(), air, waterMob.getTarget() != null));
            }
        }

        if (tick == 400) {
            final StringBuilder sb = new StringBuilder(TAG + "RESULT rolls:");
            for (int i = 0; i < rollMobs.size(); i++) {
                sb.append(" mob").append(i).append("=").append(rollSuccess[i]);
            }
            System.out.println(sb);

            // Counts as floated only if the mob is alive and touches water without being
            // submerged.
            final boolean floated = waterMob != null && waterMob.isAlive()
                    && waterMob.isInWater() && !waterMob.isUnderWater();
            System.out.println(TAG + "RESULT water: maxYaw/20t phase1(boost)=" + maxYawPhase1
                    + " phase2(no boost)=" + maxYawPhase2
                    + " minAir=" + minAir + " (полный=" + (waterMob != null ? waterMob.getMaxAirSupply() : -1)
                    + ") floatedToSurface=" + floated);
        }
        // meatEaten is also true if the beef entity was removed for any reason, not only eaten.
        if (tick == 500 && armorZombie != null) {
            System.out.println(TAG + "RESULT armor: head=" + !armorZombie.getItemBySlot(EquipmentSlot.HEAD).isEmpty()
                    + " chest=" + !armorZombie.getItemBySlot(EquipmentSlot.CHEST).isEmpty()
                    + " meatEaten=" + (meatItem == null || !meatItem.isAlive())
                    + String.format(" health=%.1f", armorZombie.getHealth()));
        }
        // Sampled every 5 ticks, so ride times are multiples of 5. The first passenger sample sets
        // mountedAt, and the first later free sample sets babyDismountAt. A mount seen at 35 and a
        // dismount at 135 gives 100.
        if (tick % 5 == 0 && babyZombie != null && babyZombie.isAlive()) {
            if (tick % 100 == 0) {
                System.out.println(TAG + "baby t=" + tick + " passenger=" + babyZombie.isPassenger()
                        + String.format(" pos=%.1f,%.1f", babyZombie.getX(), babyZombie.getZ()));
            }
            if (babyMountedAt < 0 && babyZombie.isPassenger()) {
                babyMountedAt = tick;
                System.out.println(TAG + "baby mounted adult at t=" + tick);
            } else if (babyMountedAt >= 0 && babyDismountAt < 0 && !babyZombie.isPassenger()) {
                babyDismountAt = tick;
                System.out.println(TAG + "baby dismounted at t=" + tick + " rideTicks=" + (tick - babyMountedAt));
            }
        }
        // rideTicks prints -1 if no dismount was seen. Clearing active ends sampling until the
        // next server start.
        if (tick >= 1000) {
            System.out.println(TAG + "RESULT babyRide: mounted=" + (babyMountedAt >= 0)
                    + " mountedAt=" + babyMountedAt
                    + " rideTicks=" + (babyDismountAt >= 0 ? babyDismountAt - babyMountedAt : -1)
                    + " armorHeadAtEnd=" + (armorZombie != null
                        ? !armorZombie.getItemBySlot(EquipmentSlot.HEAD).isEmpty() : "n/a"));
            active = false;
        }
    }
}
