package com.peltarel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.material.Material;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Runtime verification of the mob tactics in a world. On the first server tick
 * it builds a roofed test area near spawn: a walled pool whose floor sits 4
 * blocks under the surface, pads with a villager and three zombies, an armor pen
 * and a baby-ride pen. Then it observes for 1000 ticks and prints:
 *
 *  1. ROLLS: tryStartRoll forced on each zombie every 25 ticks — counts how many start.
 *  2. WATER: a zombie in the pool, logged every 20 ticks — distance travelled
 *     from the start point, yaw, water state and air supply.
 *  3. COUNTER, ARMOR and BABY RIDE trials.
 *
 * All output is [SELFTEST] lines in the console.
 */
public final class SelfTest {

    /**
     * This is a singleton: all trial state lives on this one instance, and it must be registered
     * on the event bus to run.
     */
    public static final SelfTest INSTANCE = new SelfTest();

    private static final String TAG = "[SELFTEST] ";

    /**
     * The test runs only once. initialized stops a second setup, and active turns off after tick
     * 1000, so the tests never restart in the same session.
     */
    private boolean active = false;
    private boolean initialized = false;
    private int tick = 0;

    // Roll trial.
    private final List<EntityZombie> rollMobs = new ArrayList<>();
    /**
     * There is one success counter per roll zombie, indexed like rollMobs; the size 3 matches the
     * three zombies spawned in onStarted.
     */
    private final int[] rollSuccess = new int[3];

    // Water trial.
    private EntityZombie waterMob = null;
    private Vec3d waterStart = null;
    private float lastYaw = 0f;
    // Max yaw change per 20 ticks with the water boost on (phase 1, before tick
    // 200) and off (phase 2, from tick 200).
    private float maxYawPhase1 = 0f;
    private float maxYawPhase2 = 0f;
    /**
     * This starts at MAX_VALUE so the first reading always replaces it.
     */
    private int minAir = Integer.MAX_VALUE;

    // Armor pickup trial: zombie in a pen with an iron helmet, an iron chestplate
    // and a piece of meat on the floor.
    private EntityZombie armorZombie = null;
    private EntityZombie babyZombie = null;
    private EntityZombie adultHost = null;     // mount trial host (adult in a pen)
    private EntityZombie counterZombie = null; // counter-dash trial
    private EntityItem meatItem = null;
    private WorldServer testLevel = null;
    /**
     * 64 is only a default until onStarted measures the real ground height.
     */
    private int testGroundY = 64;
    /**
     * -1 means "not yet seen"; the baby-ride checks test for < 0.
     */
    private int babyMountedAt = -1;
    private int babyDismountAt = -1;

    private SelfTest() {}

    /** Y just above the highest non-air block in the column, or 64 if there is none. */
    private static int findGroundY(WorldServer level, int x, int z) {
        BlockPos.MutableBlockPos pos =
                new BlockPos.MutableBlockPos();
        // The scan runs top-down from y=250 and stops above y=1. A fully air column falls through
        // to 64.
        for (int y = 250; y > 1; y--) {
            pos.func_181079_c(x, y, z);
            if (!level.func_175623_d(pos)) {
                return y + 1;
            }
        }
        return 64;
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // This reacts only to END, so onTick runs once per server tick and not twice.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // The server can be null before startup or after shutdown; in that case the tick is
        // skipped.
        if (server == null) return;

        if (!initialized) {
            // This is set before onStarted runs, so an exception during setup is not retried every
            // tick.
            initialized = true;
            onStarted(server);
        }
        if (!active) return;
        onTick(server);
    }

    private void onStarted(MinecraftServer server) {
        // Debug mode stays on after the test ends; nothing here turns it off.
        TacticsManager.setDebug(true);

        // Dimension 0 is the overworld. The test area sits at spawn + (50, 50), and every later
        // coordinate is an offset from that corner.
        WorldServer level = server.func_71218_a(0);
        testLevel = level;
        BlockPos spawn = level.func_175694_M();
        int bx = spawn.func_177958_n() + 50;
        int bz = spawn.func_177952_p() + 50;
        int groundY = findGroundY(level, bx, bz);
        testGroundY = groundY;

        // Roof: stone plate over a 29x21 footprint covering pool, pads, and pens.
        int roofY = groundY + 8;
        for (int dx = -2; dx <= 26; dx++) {
            for (int dz = -2; dz <= 18; dz++) {
                // Flag 3 sends the block update to neighbors and to clients.
                level.func_180501_a(new BlockPos(bx + dx, roofY,
                        bz + dz), Blocks.field_150348_b.func_176223_P(), 3);
            }
        }

        // Pool: 5x5 basin, walls 5 high, floor 4 below ground, 3 blocks of water.
        int floorY = groundY - 4;
        for (int dx = -1; dx <= 5; dx++) {
            for (int dz = -1; dz <= 5; dz++) {
                boolean inside = dx >= 0 && dx <= 4 && dz >= 0 && dz <= 4;
                if (inside) {
                    level.func_180501_a(new BlockPos(bx + dx, floorY,
                            bz + dz), Blocks.field_150348_b.func_176223_P(), 3);
                    for (int dy = 1; dy <= 3; dy++) {
                        level.func_180501_a(new BlockPos(bx + dx, floorY + dy,
                                bz + dz), Blocks.field_150355_j.func_176223_P(), 3);
                    }
                    level.func_180501_a(new BlockPos(bx + dx, floorY + 4,
                            bz + dz), Blocks.field_150350_a.func_176223_P(), 3);
                } else {
                    // Walls up to ground level.
                    for (int dy = 0; dy <= 4; dy++) {
                        level.func_180501_a(new BlockPos(bx + dx, floorY + dy,
                                bz + dz), Blocks.field_150348_b.func_176223_P(), 3);
                    }
                }
            }
        }

        // Water trial: zombie in the middle of the pool, in the water.
        waterMob = new EntityZombie(level);
        // This makes the mob persistent so it doesn't despawn during the 1000-tick run; every
        // spawned test mob does the same.
        waterMob.func_110163_bv();
        // The mob is placed at floorY+2, the middle water layer, at the pool center (2.5, 2.5).
        waterMob.func_70012_b(bx + 2.5, floorY + 2, bz + 2.5, 0f, 0f);
        level.func_72838_d(waterMob);
        // The start position is recorded after spawning; every water log line measures its dist
        // from this point.
        waterStart = waterMob.func_174791_d();

        // Villager lure on its own pad, then the three roll zombies, each on a pad.
        buildPad(level, bx + 8.5, bz + 2.5, groundY);
        EntityVillager lure = new EntityVillager(level);
        lure.func_110163_bv();
        lure.func_70012_b(bx + 8.5, groundY, bz + 2.5, 0f, 0f);
        level.func_72838_d(lure);

        for (int i = 0; i < 3; i++) {
            // The pads sit at x offsets 10, 13 and 16 with 3-wide pads, so neighboring pads touch.
            int x = bx + 10 + i * 3;
            int z = bz + 8;
            buildPad(level, x + 0.5, z + 0.5, groundY);
            EntityZombie zombie = new EntityZombie(level);
            zombie.func_110163_bv();
            zombie.func_70012_b(x + 0.5, groundY, z + 0.5, 0f, 0f);
            level.func_72838_d(zombie);
            rollMobs.add(zombie);
        }

        // Activation happens before the pens are built, but that is harmless because onTick first
        // runs on the next server tick.
        active = true;
        tick = 0;
        System.out.println(TAG + "started: pool+4 zombies+armor pen+baby pen, observing 1000 ticks...");

        // Armor pickup trial: zombie in a pen with armor items on the floor.
        int ax = bx + 8;
        int az = bz + 14;
        buildPen(level, ax, az, groundY);
        armorZombie = new EntityZombie(level);
        armorZombie.func_110163_bv();
        armorZombie.func_70012_b(ax + 0.5, groundY, az + 0.5, 0f, 0f);
        level.func_72838_d(armorZombie);
        // The helmet and chestplate spawn one block up and drop onto the pen floor.
        level.func_72838_d(new EntityItem(level, ax + 0.8, groundY + 1, az + 0.8,
                new ItemStack(Items.field_151028_Y)));
        level.func_72838_d(new EntityItem(level, ax + 1.2, groundY + 1, az + 1.2,
                new ItemStack(Items.field_151030_Z)));
        // Meat in the same pen as a distraction.
        meatItem = new EntityItem(level, ax + 0.5, groundY + 1, az + 1.6,
                new ItemStack(Items.field_151082_bd));
        level.func_72838_d(meatItem);

        // Baby-ride trial: adult host and baby zombie in a second pen.
        int px = bx + 14;
        int pz = bz + 14;
        buildPen(level, px, pz, groundY);
        adultHost = new EntityZombie(level);
        adultHost.func_110163_bv();
        // The host and the baby start 0.6 apart in z inside the same 2x2 pen, so they are close
        // enough to mount right away.
        adultHost.func_70012_b(px + 1.0, groundY, pz + 0.7, 0f, 0f);
        level.func_72838_d(adultHost);
        babyZombie = new EntityZombie(level);
        babyZombie.func_110163_bv();
        // The baby flag is set before the entity is added to the world.
        babyZombie.func_82227_f(true);
        babyZombie.func_70012_b(px + 1.0, groundY, pz + 1.3, 0f, 0f);
        level.func_72838_d(babyZombie);
    }

    /** 2x2 pen on a stone floor at groundY - 1, with stone walls two blocks
     * high and the space above cleared. */
    private static void buildPen(WorldServer level, int px, int pz, int groundY) {
        // The 4x4 footprint has a stone floor. The ring at dx or dz of -1 or 2 forms walls at
        // floor+1 and floor+2. Air is cleared up to floor+7, which stays below the roof at
        // groundY+8.
        int floor = groundY - 1;
        for (int dx = -1; dx <= 2; dx++) {
            for (int dz = -1; dz <= 2; dz++) {
                boolean inside = dx >= 0 && dx <= 1 && dz >= 0 && dz <= 1;
                level.func_180501_a(new BlockPos(px + dx, floor, pz + dz),
                        Blocks.field_150348_b.func_176223_P(), 3);
                for (int dy = 1; dy <= 2; dy++) {
                    level.func_180501_a(new BlockPos(px + dx, floor + dy, pz + dz),
                            inside ? Blocks.field_150350_a.func_176223_P() : Blocks.field_150348_b.func_176223_P(), 3);
                }
                // Clearing up to floor+7 removes any terrain above the pen while leaving the roof
                // plate one block higher.
                for (int dy = 3; dy <= 7; dy++) {
                    level.func_180501_a(new BlockPos(px + dx, floor + dy, pz + dz),
                            Blocks.field_150350_a.func_176223_P(), 3);
                }
            }
        }
    }

    /** 3x3 stone pad at groundY - 1 with clear air above. Anything placed ON it
     * stands at groundY. */
    private static void buildPad(WorldServer level, double x, double z, int groundY) {
        int cx = (int) Math.floor(x);
        int cz = (int) Math.floor(z);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                level.func_180501_a(new BlockPos(cx + dx, groundY - 1, cz + dz),
                        Blocks.field_150348_b.func_176223_P(), 3);
                // Air is cleared from groundY to groundY+6, leaving one block of headroom under
                // the roof at groundY+8.
                for (int dy = 0; dy <= 6; dy++) {
                    level.func_180501_a(new BlockPos(cx + dx, groundY + dy, cz + dz),
                            Blocks.field_150350_a.func_176223_P(), 3);
                }
            }
        }
    }

    private void onTick(MinecraftServer server) {
        tick++;

        // Roll trial: forced start every 25 ticks, up to tick 200.
        if (tick % 25 == 0 && tick <= 200) {
            for (int i = 0; i < rollMobs.size(); i++) {
                EntityZombie mob = rollMobs.get(i);
                // Dead zombies are skipped, so their counts freeze rather than the loop failing.
                if (!mob.func_70089_S()) continue;
                // Fake threat 3 blocks away along +X.
                Vec3d fakePlayerPos = mob.func_174791_d().func_72441_c(3.0, 0, 0);
                boolean ok = TacticsManager.tryStartRoll(mob, fakePlayerPos);
                if (ok) rollSuccess[i]++;
                System.out.println(TAG + "roll t=" + tick + " mob" + i + " ok=" + ok
                        + " total=" + rollSuccess[i]);
            }
        }

        // Counter-dash trial: fresh zombie on its own pad, counter forced at tick 250,
        // final dump at tick 310.
        if (tick == 245) {
            // These offsets, +20 and +8, place the counter pad beside the roll pads, which sit at
            // x offsets up to +16 and z offset +8.
            BlockPos spawn = testLevel.func_175694_M();
            int x = spawn.func_177958_n() + 50 + 20;
            int z = spawn.func_177952_p() + 50 + 8;
            buildPad(testLevel, x + 0.5, z + 0.5, testGroundY);
            counterZombie = new EntityZombie(testLevel);
            counterZombie.func_110163_bv();
            // The pad's top is at groundY-1 with air above, so the zombie stands at groundY, under
            // the roof.
            counterZombie.func_70012_b(x + 0.5, testGroundY, z + 0.5, 0f, 0f);
            testLevel.func_72838_d(counterZombie);
            System.out.println(TAG + "counter zombie spawned: alive=" + counterZombie.func_70089_S());
        }
        // Logs the counter zombie's body and head yaw during the dash.
        if (tick == 272 && counterZombie != null && counterZombie.func_70089_S()) {
            System.out.println(TAG + String.format(
                    "counter dash facing: yRot=%.0f yHeadRot=%.0f (ожидание ~-90 к игроку)",
                    counterZombie.field_70177_z, counterZombie.field_70759_as));
        }
        if (tick == 250 && counterZombie != null && counterZombie.func_70089_S()) {
            // forceCounter stays on from tick 250 to tick 310; roll attempts in between can't
            // interfere, because the roll trial stopped at tick 200.
            TacticsManager.forceCounter = true;
            Vec3d fakePos = counterZombie.func_174791_d().func_72441_c(4.0, 0, 0);
            boolean ok = TacticsManager.tryStartRoll(counterZombie, fakePos);
            System.out.println(TAG + "counter launch ok=" + ok
                    + " dump=" + TacticsManager.debugDump(counterZombie));
        }
        // This runs even if the zombie has died, so the mid dump can still show its state.
        if (tick == 255 && counterZombie != null) {
            System.out.println(TAG + "counter mid dump=" + TacticsManager.debugDump(counterZombie)
                    + String.format(" pos=%.1f,%.1f,%.1f", counterZombie.field_70165_t, counterZombie.field_70163_u,
                    counterZombie.field_70161_v));
        }
        if (tick == 310) {
            System.out.println(TAG + "counter end dump="
                    + (counterZombie == null ? "none" : TacticsManager.debugDump(counterZombie)));
            // The counter flag is reset only here. If the run were stopped before tick 310, it
            // would stay set.
            TacticsManager.forceCounter = false;
        }

        // Phase boundary: disable the water boost.
        if (tick == 200) {
            TacticsManager.waterBoostEnabled = false;
            System.out.println(TAG + "PHASE2: water boost OFF");
        }

        // Water trial: measure every 20 ticks.
        if (tick % 20 == 0) {
            if (waterMob == null) {
                System.out.println(TAG + "water t=" + tick + " mob=NULL");
            } else if (!waterMob.func_70089_S()) {
                System.out.println(TAG + "water t=" + tick + " mob DEAD (сгорел?)");
            } else {
                Vec3d pos = waterMob.func_174791_d();
                float yaw = waterMob.field_70177_z;
                // This is a plain difference of raw yaw values with no wrapping, so crossing ±180
                // or accumulated turns inflate delta. The first sample also compares against 0.
                float delta = Math.abs(yaw - lastYaw);
                lastYaw = yaw;
                // The split at tick 200 matches the boost switch-off above, so each maximum
                // reflects only one setting.
                if (tick < 200) {
                    if (delta > maxYawPhase1) maxYawPhase1 = delta;
                } else {
                    if (delta > maxYawPhase2) maxYawPhase2 = delta;
                }
                int air = waterMob.func_70086_ai();
                // minAir records the lowest air seen across both phases.
                if (air < minAir) minAir = air;
                System.out.println(TAG + "water t=" + tick + String.format(
                        " pos=%.1f,%.1f,%.1f dist=%.2f yaw=%.0f water=%b under=%b air=%d target=%b",
                        pos.field_72450_a, pos.field_72448_b, pos.field_72449_c,
                        waterStart != null ? pos.func_72438_d(waterStart) : -1.0,
                        yaw, waterMob.func_70090_H(),
                        waterMob.func_70055_a(Material.field_151586_h),
                        air, waterMob.func_70638_az() != null));
            }
        }

        if (tick == 400) {
            StringBuilder sb = new StringBuilder(TAG + "RESULT rolls:");
            for (int i = 0; i < rollMobs.size(); i++) {
                sb.append(" mob").append(i).append("=").append(rollSuccess[i]);
            }
            System.out.println(sb);
            // "Floated" means the mob is alive and touching water, but its eye is not inside the
            // water material.
            boolean floated = waterMob != null && waterMob.func_70089_S()
                    && waterMob.func_70090_H()
                    && !waterMob.func_70055_a(Material.field_151586_h);
            System.out.println(TAG + "RESULT water: maxYaw/20t phase1(boost)=" + maxYawPhase1
                    + " phase2(no boost)=" + maxYawPhase2 + " minAir=" + minAir
                    + " (полный=300) floatedToSurface=" + floated);
        }

        // Armor pickup result at tick 500.
        if (tick == 500 && armorZombie != null) {
            System.out.println(TAG + "RESULT armor: head="
                    + !armorZombie.func_184582_a(EntityEquipmentSlot.HEAD).func_190926_b()
                    + " chest="
                    + !armorZombie.func_184582_a(EntityEquipmentSlot.CHEST).func_190926_b()
                    + " meatEaten=" + (meatItem == null || !meatItem.func_70089_S())
                    + String.format(" health=%.1f", armorZombie.func_110143_aJ()));
            if (meatItem != null) {
                System.out.println(TAG + String.format(
                        "armor pen debug: zombie=%.1f,%.1f alive=%b | meat=%.1f,%.1f alive=%b dist=%.2f",
                        armorZombie.field_70165_t, armorZombie.field_70161_v, armorZombie.func_70089_S(),
                        meatItem.field_70165_t, meatItem.field_70161_v, meatItem.func_70089_S(),
                        armorZombie.func_70032_d(meatItem)));
            }
        }

        // Armor zombie status with the sky light at its feet, every 100 ticks.
        if (tick % 100 == 0 && armorZombie != null) {
            BlockPos feet = armorZombie.func_180425_c();
            // Sky light at the feet is logged because an exposed zombie can burn, which would
            // explain any health loss.
            int sky = testLevel.func_175642_b(EnumSkyBlock.SKY, feet);
            System.out.println(TAG + String.format("armorZ t=%d hp=%.1f alive=%b skyLight=%d pos=%.1f,%.1f",
                    tick, armorZombie.func_110143_aJ(), armorZombie.func_70089_S(), sky,
                    armorZombie.field_70165_t, armorZombie.field_70161_v));
        }
        if (tick % 100 == 0 && babyZombie != null) {
            System.out.println(TAG + String.format("babyZ t=%d alive=%b hostAlive=%b",
                    tick, babyZombie.func_70089_S(),
                    adultHost != null && adultHost.func_70089_S()));
        }

        // Baby-ride tracking: mount/dismount detection, check every 5 ticks.
        if (tick % 5 == 0 && babyZombie != null && babyZombie.func_70089_S()) {
            if (tick % 100 == 0) {
                System.out.println(TAG + "baby t=" + tick + " passenger="
                        + babyZombie.func_184218_aH()
                        + String.format(" pos=%.1f,%.1f", babyZombie.field_70165_t, babyZombie.field_70161_v));
            }
            // Only the first mount and the first dismount after it are recorded. Any later rides
            // are ignored.
            if (babyMountedAt < 0 && babyZombie.func_184218_aH()) {
                babyMountedAt = tick;
                System.out.println(TAG + "baby mounted adult at t=" + tick);
            } else if (babyMountedAt >= 0 && babyDismountAt < 0 && !babyZombie.func_184218_aH()) {
                babyDismountAt = tick;
                System.out.println(TAG + "baby dismounted at t=" + tick
                        + " rideTicks=" + (tick - babyMountedAt));
            }
        }
        // This uses >= rather than ==; since active turns false here, the summary prints exactly
        // once.
        if (tick >= 1000) {
            System.out.println(TAG + "RESULT babyRide: mounted=" + (babyMountedAt >= 0)
                    + " mountedAt=" + babyMountedAt
                    + " rideTicks=" + (babyDismountAt >= 0 ? babyDismountAt - babyMountedAt : -1)
                    + " armorHeadAtEnd=" + (armorZombie != null
                    ? !armorZombie.func_184582_a(EntityEquipmentSlot.HEAD).func_190926_b()
                    : "n/a"));
            active = false;
        }
    }
}
