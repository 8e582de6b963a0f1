package com.peltarel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Function;

import com.peltarel.mixin.MobAccessor;

import net.fabricmc.loader.impl.launch.EntrypointLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The mod loaded as Fabric loads it, and a fresh one-level server with a stone floor and one player. */
final class Game {
    /** What loading the mod printed to stderr (where its logger writes). */
    static final String LOAD_LOG;

    static {
        // The property is set before the entrypoints load, and the self-test in StartTest relies
        // on it.
        System.setProperty("peltarel.selftest", "true");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Stderr is swapped only while loading, and restored in finally even if loading throws.
        // LOAD_LOG therefore holds just the load's output.
        System.setErr(new PrintStream(log, true));
        try {
            // This runs once per JVM in the class initializer, and every test shares the loaded
            // mod.
            EntrypointLoader.load("main", "client");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            System.setErr(err);
        }
        LOAD_LOG = log.toString();
    }

    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();
    final ServerPlayer player = new ServerPlayer(level);

    /** Floor top at y=64 over x, z in [0, size); the player stands at (10.5, 64, 10.5) facing +Z. */
    Game(int size) {
        // Floor blocks sit at y=63, so mobs stand at y=64. With the default size 32, x and z span
        // 0 to 31.
        fill(0, 63, 0, size - 1, 63, size - 1, Blocks.STONE);
        player.snapTo(10.5, 64, 10.5, 0, 0);
        server.getPlayerList().placeNewPlayer(player);
    }

    Game() {
        this(32);
    }

    void fill(int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        for (int x = x1; x <= x2; x++) for (int y = y1; y <= y2; y++) for (int z = z1; z <= z2; z++) {
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
        }
    }

    /** Adds a new entity on the floor at (x, z), its random source seeded. */
    <T extends Entity> T add(Function<Level, T> maker, double x, double z, long seed) {
        T entity = maker.apply(level);
        entity.setPos(x, 64, z);
        // The seed is set before the entity joins the level, so the mod's first draws come from
        // this seed.
        if (entity instanceof LivingEntity living) living.getRandom().setSeed(seed);
        level.addFreshEntity(entity);
        return entity;
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    /** The player's attack packet; it aims first, at height y on the target's vertical axis. */
    void hit(Entity target, double y) {
        double dx = target.getX() - player.getX();
        double dz = target.getZ() - player.getZ();
        double flat = Math.sqrt(dx * dx + dz * dz);
        // Yaw atan2(-dx, dz) follows the game's convention, where 0 faces +Z. Pitch is positive
        // downward, from eye height to y across the flat distance.
        player.snapTo(player.getX(), player.getY(), player.getZ(), (float) Math.toDegrees(Math.atan2(-dx, dz)),
                (float) Math.toDegrees(Math.atan2(player.getEyePosition().y - y, flat)));
        player.connection.handleAttack(new ServerboundAttackPacket(target.getUUID()));
    }

    /** The mob's tactic, such as ROLL, or none. */
    static String state(Mob mob) {
        // The dump starts with "state=". The tactic name ends at the first ':' or space.
        return TacticsManager.debugDump(mob).substring("state=".length()).split("[: ]")[0];
    }

    static boolean moveOff(Mob mob) {
        // This is true while a tactic holds the MOVE flag, which keeps vanilla movement goals from
        // running.
        return ((MobAccessor) mob).peltarel$getGoalSelector().isControlFlagDisabled(Goal.Flag.MOVE);
    }

    static double speed(LivingEntity entity) {
        return entity.getAttribute(Attributes.MOVEMENT_SPEED).getValue();
    }
}
