/*
 * Runs server-side combat and movement tactics for mobs: evasive rolls, sidesteps, counters, back
 * steps, pounces, cliff leaps and fleeing, plus per-species behaviours such as creeper rushes, cow
 * rams, angry bats, mounting, meat eating, armor pickup and assisted swimming. Event hooks create
 * one State per mob, keyed by UUID, through begin(). onServerTick then advances each State every
 * tick and restores the mob when it expires or becomes invalid. After that it counts down the
 * cooldown maps and runs the per-tick side systems; cliff leaps, mounting and pickup run only
 * every 10 ticks. Most tactics switch off the goal selector's MOVE flag so AI pathing does not
 * overwrite the velocity set here, and State.restore() switches it back on. Every map is an
 * unsynchronized static HashMap shared by all levels.
 */
package com.peltarel;

import com.peltarel.mixin.MobAccessor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static state and methods; the private constructor keeps it from being instantiated.
 */
public final class TacticsManager {

    // Crouch
    public static final int CROUCH_DURATION_TICKS = 6;

    // Roll (dodge)
    public static final int ROLL_CONTROL_TICKS = 10;
    /**
     * Length of the Boost that follows a roll which ran its full ROLL_CONTROL_TICKS. A full roll
     * therefore keeps the speed modifier for 10 controlled ticks plus 60 more.
     */
    public static final int ROLL_BOOST_TICKS = 60;
    /**
     * Initial horizontal velocity of the roll along the chosen direction, in blocks per tick, set
     * in launchRoll together with ROLL_VERTICAL_POWER as the upward part.
     */
    public static final double ROLL_HORIZONTAL_POWER = 0.55;
    public static final double ROLL_VERTICAL_POWER = 0.3;
    /**
     * Applied as ADD_MULTIPLIED_TOTAL, so 0.13 multiplies the final movement speed by 1.13.
     */
    public static final double ROLL_SPEED_BOOST = 0.13;
    /**
     * Counted down once per tick in tickCooldowns. While present, both tryStartRoll overloads
     * refuse to start any evasion, counter or sidestep.
     */
    public static final int ROLL_COOLDOWN_TICKS = 20; // roughly 1s

    // Counterattack (the 25% of a successful tactic evasion)
    public static final int COUNTER_BACK_TICKS = 8;
    /**
     * A COUNTER runs back (8) + prepare (10) + dash (30) ticks, so its State starts with 48 ticks
     * to live.
     */
    public static final int COUNTER_PREPARE_TICKS = 10;
    public static final int COUNTER_DASH_TICKS = 30;
    public static final float COUNTER_DAMAGE = 3f; // 1.5 hearts
    public static final double COUNTER_LAUNCH_POWER = 0.75;
    public static final double COUNTER_LAUNCH_UP = 0.35;
    /**
     * The dash push grows by 0.0035 per dash tick from COUNTER_DASH_MIN_POWER. For example, tick 0
     * gives 0.055 and tick 10 gives 0.09; from tick 16 (0.111) it is held at this cap.
     */
    public static final double COUNTER_DASH_POWER = 0.11;    // upper limit of the dash push
    public static final double COUNTER_DASH_MIN_POWER = 0.055;  // starting dash push

    // Zombie non-frontal evasion (post-swing)
    public static final double BACK_STEP_CHANCE = 0.30;
    public static final int BACK_STEP_TICKS = 10;
    public static final int BACK_STEP_COOLDOWN_TICKS = 80;
    public static final double BACK_STEP_SPEED = 0.20;
    /**
     * Turn applied to the straight-back direction, so the retreat veers to the zombie's left
     * instead of moving directly away.
     */
    public static final double BACK_STEP_SIDE_ANGLE = Math.toRadians(25);

    // Cliff leap
    public static final int LEAP_CROUCH_TICKS = 10;
    public static final int CLIFF_LEAP_COOLDOWN_TICKS = 60;
    /**
     * How far ahead along the look direction tickCliffLeap probes for a drop.
     */
    public static final double CLIFF_PROBE_DISTANCE = 1.3;
    /**
     * tickCliffLeap scans from 2 up to this many blocks below feet level; a drop with nothing
     * solid within that range is not leapt.
     */
    public static final int CLIFF_MAX_DROP = 5; // deepest drop that still counts as a landing spot

    public static final double LEAP_FORWARD_POWER = 0.55;
    public static final double LEAP_UP_POWER = 0.42;

    // Enderman quick back step
    public static final double ENDERMAN_RETREAT_CHANCE = 0.35;
    /**
     * An ENDER State lives 6 + 40 ticks: a short backward slide, then a long crouch.
     */
    public static final int ENDERMAN_BACK_TICKS = 6;
    public static final int ENDERMAN_CROUCH_TICKS = 40;
    public static final double ENDERMAN_BACK_POWER = 1.2;

    // Forward "pounce" after building speed while crouched
    public static final int POUNCE_CROUCH_TICKS = 10;
    /**
     * The POUNCE State lives 10 crouch ticks plus these 4, which leave the jump a few ticks to
     * play out before restore runs.
     */
    public static final int POUNCE_HOLD_TICKS = 4;
    public static final double POUNCE_WALK_ACCEL = 0.025;   // per-tick horizontal nudge while crouched+walking
    public static final double POUNCE_JUMP_HORIZONTAL = 0.50;
    public static final double POUNCE_JUMP_VERTICAL = 0.42;

    // Back step into a crouch
    public static final int BACK_CROUCH_TICKS = 6;
    /**
     * Only applied when the mob is not on top of the player; the push is small, so the mob mostly
     * just crouches in place.
     */
    public static final double BACK_CROUCH_POWER = 0.23;  // small backward push

    // Melee: baby zombie mount on adult
    public static final double BABY_MELEE_RANGE_SQ = 1.1 * 1.1;
    /**
     * Counted down by 10 in each tickMounts pass, which runs every 10 ticks, so a ride lasts about
     * 20 passes.
     */
    public static final int BABY_RIDE_TICKS = 200;
    /**
     * Set only when a timed baby ride ends with the baby still riding; it blocks any new mount for
     * 100 ticks.
     */
    public static final int BABY_RIDE_REMOUNT_COOLDOWN = 100;

    // Panic & Alert
    public static final int LOOK_DURATION_TICKS = 10;
    /**
     * Half-width of the box around the victim in alertLookers, so the area is a cube, not a
     * sphere.
     */
    public static final double LOOK_RADIUS = 10.0;

    // Mounting (zombies and skeletons hop onto nearby rideable mobs)
    public static final double MOUNT_CHANCE = 0.5;
    public static final int MOUNT_COOLDOWN_TICKS = 100;

    // Flee
    public static final int FLEE_DURATION_TICKS = 400;
    /**
     * Speed modifier passed to navigation.moveTo for the flee path, on top of the mob's normal
     * speed.
     */
    public static final double FLEE_SPEED = 1.5;
    /**
     * A fleeing mob re-paths every 10 ticks, or sooner when its current path finishes.
     */
    public static final int FLEE_REPATH_INTERVAL = 10;

    /**
     * Half-width of the box in panicAround; every living Animal inside it, including the victim
     * itself, starts to flee.
     */
    public static final double PANIC_RADIUS = 15.0;

    // Creeper rapid-dash
    public static final double CREEPER_RUSH_RADIUS = 4.0;
    public static final int CREEPER_RUSH_COOLDOWN_TICKS = 30;
    public static final double CREEPER_RUSH_POWER = 0.5;
    public static final double CREEPER_RUSH_SPEED_BOOST = 0.4;
    /**
     * ticksOutsideRange must exceed this before the speed boost is removed, so the boost outlasts
     * the creeper leaving range by 20 ticks.
     */
    public static final int CREEPER_RUSH_LINGER_TICKS = 20;     // keep the speed boost briefly after leaving range

    // Cow ram (head-butt at players within 4 blocks)
    public static final double COW_RAM_RADIUS = 4.0;
    /**
     * A ram spends 15 ticks standing and aiming, then up to 30 ticks dashing, and ends with a
     * 100-tick cooldown.
     */
    public static final int COW_RAM_PREPARE_TICKS = 15;        // ~0.75s stopped, aiming
    public static final int COW_RAM_DASH_TICKS = 30;
    public static final int COW_RAM_COOLDOWN_TICKS = 100;
    public static final float COW_RAM_DAMAGE = 3f;
    public static final double COW_RAM_DASH_POWER = 0.16;      // fast head-butt rush
    /**
     * Horizontal speed given to the player on a ram hit, with COW_RAM_LAUNCH_UP as the vertical
     * part; this replaces the player's velocity rather than adding to it.
     */
    public static final double COW_RAM_LAUNCH_POWER = 1.35;
    public static final double COW_RAM_LAUNCH_UP = 0.45;

    // Skeleton point-blank melee (instead of shooting a target inside 1.5 blocks)
    public static final int SKELETON_MELEE_COOLDOWN_TICKS = 20;
    public static final float SKELETON_MELEE_DAMAGE = 2f;

    // Angry bat (flies at the player who hurt it and bites once)
    public static final int BAT_ANGER_TICKS = 200;
    public static final double BAT_DIVE_SPEED = 0.3;
    public static final float BAT_BITE_DAMAGE = 1f;

    // Water: powerful forward swimming + rising buoyancy
    public static final double WATER_SPEED_BOOST = 0.20;   // extra speed multiplier (~20% faster)
    /**
     * Added to vertical velocity each tick under water, but never lifting it above
     * WATER_BUOYANCY_MAX.
     */
    public static final double WATER_BUOYANCY = 0.03;
    public static final double WATER_BUOYANCY_MAX = 0.06; // upper limit of the upward drift

    /**
     * Read every tick in tickWaterAid. It is volatile and package-visible so other code in this
     * package can toggle it, and the next tick picks up the change.
     */
    static volatile boolean waterBoostEnabled = true;
    // false = chance-based (~25% counter); true = always counter
    static volatile boolean forceCounter = false;

    /**
     * Fixed ids let applySpeedBoost replace an existing modifier instead of stacking one per call,
     * and let removeSpeedBoost find it later.
     */
    private static final ResourceLocation ROLL_BOOST_ID =
            ResourceLocation.fromNamespaceAndPath("peltarel", "dodge_roll_boost");
    private static final ResourceLocation CREEPER_BOOST_ID =
            ResourceLocation.fromNamespaceAndPath("peltarel", "creeper_rush_boost");
    private static final ResourceLocation WATER_BOOST_ID =
            ResourceLocation.fromNamespaceAndPath("peltarel", "water_speed_boost");

    /**
     * At most one active tactic per mob. Holding an entry here also keeps the mob out of looks,
     * cliff leaps, mounting, armor pickup, cow rams and water steering.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();
    /**
     * Remaining ticks before a mob can evade again, decremented in tickCooldowns and removed at
     * zero.
     */
    private static final Map<UUID, Integer> ROLL_COOLDOWNS = new HashMap<>();
    /**
     * Speed boosts left over from rolls that finished normally, each removed when its Boost runs
     * out.
     */
    private static final Map<UUID, Boost> ROLL_BOOSTS = new HashMap<>();
    private static final Map<UUID, CreeperRush> CREEPER_RUSHES = new HashMap<>();
    private static final Map<UUID, CowRam> COW_RAMS = new HashMap<>();
    private static final Map<UUID, Integer> COW_RAM_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Integer> MOUNT_COOLDOWNS = new HashMap<>();
    /**
     * Remaining ride time for baby zombies mounted on adult zombies, decremented by 10 per
     * tickMounts pass.
     */
    private static final Map<UUID, Integer> BABY_RIDES = new HashMap<>();
    private static final Map<UUID, Integer> CLIFF_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Integer> BACK_STEP_COOLDOWNS = new HashMap<>();
    /**
     * Pending look-at targets for bystanders, dropped after LOOK_DURATION_TICKS or when the mob
     * gets a State.
     */
    private static final Map<UUID, Look> LOOKS = new HashMap<>();
    /**
     * Per-mob record of a ground-walking mob currently in water, holding its original water path
     * malus for restoration.
     */
    private static final Map<UUID, WaterAid> WATER_AID = new HashMap<>();
    private static final Map<UUID, Integer> SKELETON_MELEE_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, BatAnger> BAT_ANGERS = new HashMap<>();

    /**
     * Volatile so a toggle from setDebug is seen by the next tick's debug calls.
     */
    private static volatile boolean DEBUG = false;

    private TacticsManager() {
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * Builds the message string only when DEBUG is on, so the dump costs nothing otherwise.
     */
    private static void debug(Mob mob, String message) {
        if (DEBUG) {
            System.out.println("[TACTICS] " + mob.getType().toShortString() + " " + message + " | " + debugDump(mob));
        }
    }

    /**
     * Summarises the mob's State mode, remaining ticks and phase, its roll cooldown and whether a
     * roll Boost is pending, with "none"/"no" when absent.
     */
    public static String debugDump(Mob mob) {
        State s = STATES.get(mob.getUUID());
        Integer cd = ROLL_COOLDOWNS.get(mob.getUUID());
        return "state=" + (s == null ? "none" : s.mode + ":" + s.ticksLeft + ":phase" + s.phase)
                + " cd=" + (cd == null ? "none" : cd)
                + " boost=" + (ROLL_BOOSTS.containsKey(mob.getUUID()) ? "yes" : "no");
    }

    public static boolean hasActiveState(Mob mob) {
        return STATES.containsKey(mob.getUUID());
    }

    /**
     * A cooldown entry exists only while its count is above zero, so presence alone means the mob
     * is on cooldown.
     */
    public static boolean isRollOnCooldown(Mob mob) {
        return ROLL_COOLDOWNS.containsKey(mob.getUUID());
    }

    /**
     * Installing a new state over an old one restores the old one first, which re-enables its MOVE
     * flag and stops navigation. A replaced ROLL also loses its speed modifier here, so it leaves
     * no Boost behind. The new state then starts from normal AI control. With no
     * previous state, navigation is stopped here so the tactic is not fighting an active path.
     */
    private static void begin(State state) {
        // Map.put returns the replaced entry, which lets one lookup both install the new State and
        // hand back the old one.
        State prev = STATES.put(state.mob.getUUID(), state);
        if (prev != null) {
            prev.restore();
            if (prev.mode == Mode.ROLL) removeSpeedBoost(prev.mob, ROLL_BOOST_ID);
        } else {
            state.mob.getNavigation().stop();
        }
    }

    /**
     * The CROUCH State disables MOVE and sets the pose on its first tick in tickCrouch, not here.
     */
    public static void startCrouch(Mob mob) {
        begin(new State(mob, null, Mode.CROUCH));
    }

    /**
     * Uses the normal 50% chance gate.
     */
    public static boolean tryStartRoll(Mob mob, ServerPlayer player) {
        return tryStartRoll(mob, player, false);
    }

    /**
     * The gates run in order: cooldown first, then any existing State, then a 50% roll unless
     * ignoreChance is set. Failing the chance sets no cooldown, so the next hit may try again.
     */
    public static boolean tryStartRoll(Mob mob, ServerPlayer player, boolean ignoreChance) {
        if (isRollOnCooldown(mob)) {
            debug(mob, "FAIL cooldown");
            return false;
        }
        State existing = STATES.get(mob.getUUID());
        if (existing != null) {
            debug(mob, "FAIL state=" + existing.mode);
            return false;
        }
        if (!ignoreChance && mob.getRandom().nextDouble() >= 0.50) return false;

        // The cooldown is set before the move is picked, so every outcome below, counter included,
        // blocks evasion for the next 20 ticks.
        ROLL_COOLDOWNS.put(mob.getUUID(), ROLL_COOLDOWN_TICKS);
        // With no player, the mob's own position is used. The toward-player vector is then zero,
        // and each launcher falls back to its own default direction.
        Vec3 playerPos = player != null ? player.position() : mob.position();
        // One draw picks the move. For example, r = 0.5 gives a pounce for a zombie, a back-crouch
        // for a skeleton (0.5 < 0.65) and a plain roll for any other mob. For mobs that are
        // neither, the roll covers everything from 0.45 up.
        double r = mob.getRandom().nextDouble();

        // counter < 0.25, sidestep < 0.45, pounce < 0.55 (zombies), back-crouch < 0.65 (zombies and skeletons)
        boolean canPounce = mob instanceof Zombie;
        boolean canBackCrouch = mob instanceof Zombie
                || mob instanceof AbstractSkeleton;

        // forceCounter bypasses the draw, so every successful start becomes a counter.
        if (forceCounter || r < 0.25) {
            State state = new State(mob, player == null ? null : player.getUUID(), Mode.COUNTER);
            state.targetPos = playerPos;
            begin(state);
            launchCounterBack(state);
            debug(mob, "COUNTER started");
        } else if (r < 0.45) {
            State state = new State(mob, player == null ? null : player.getUUID(), Mode.SIDESTEP);
            state.targetPos = playerPos;
            begin(state);
            launchSidestep(state, playerPos);
            debug(mob, "SIDESTEP started");
        } else if (canPounce && r < 0.55) {
            State state = new State(mob, player == null ? null : player.getUUID(), Mode.POUNCE);
            state.targetPos = playerPos;
            begin(state);
            launchPounce(state, playerPos);
            debug(mob, "POUNCE started");
        } else if (canBackCrouch && r < 0.65) {
            State state = new State(mob, player == null ? null : player.getUUID(), Mode.BACK_CROUCH);
            state.targetPos = playerPos;
            begin(state);
            launchBackCrouch(state, playerPos);
            debug(mob, "BACK_CROUCH started");
        } else {
            // A ROLL needs no targetPos: its direction is fixed at launch, and tickRoll only
            // disables MOVE and emits particles.
            State state = new State(mob, player == null ? null : player.getUUID(), Mode.ROLL);
            begin(state);
            launchRoll(state, playerPos);
            debug(mob, "ROLL started");
        }
        return true;
    }


    /**
     * Position-only variant: no chance gate, and an existing ROLL may be replaced (begin restores
     * it and strips its boost). A counter only happens with forceCounter. The States carry no
     * player id, so each tick method gets a null player and works from targetPos alone.
     */
    public static boolean tryStartRoll(Mob mob, Vec3 playerPos) {
        if (isRollOnCooldown(mob)) {
            debug(mob, "FAIL cooldown");
            return false;
        }
        State existing = STATES.get(mob.getUUID());
        if (existing != null && existing.mode != Mode.ROLL) {
            debug(mob, "FAIL state=" + existing.mode);
            return false;
        }
        ROLL_COOLDOWNS.put(mob.getUUID(), ROLL_COOLDOWN_TICKS);

        if (forceCounter) {
            State state = new State(mob, null, Mode.COUNTER);
            state.targetPos = playerPos;
            begin(state);
            launchCounterBack(state);
            debug(mob, "COUNTER started");
            return true;
        }

        // sidestep < 0.45, pounce < 0.55 (zombies), back-crouch < 0.65 (zombies and skeletons), otherwise roll
        double r = mob.getRandom().nextDouble();
        boolean canPounce = mob instanceof Zombie;
        boolean canBackCrouch = mob instanceof Zombie
                || mob instanceof AbstractSkeleton;
        if (r < 0.45) {
            State state = new State(mob, null, Mode.SIDESTEP);
            state.targetPos = playerPos;
            begin(state);
            launchSidestep(state, playerPos);
            debug(mob, "SIDESTEP started");
        } else if (canPounce && r < 0.55) {
            State state = new State(mob, null, Mode.POUNCE);
            state.targetPos = playerPos;
            begin(state);
            launchPounce(state, playerPos);
            debug(mob, "POUNCE started");
        } else if (canBackCrouch && r < 0.65) {
            State state = new State(mob, null, Mode.BACK_CROUCH);
            state.targetPos = playerPos;
            begin(state);
            launchBackCrouch(state, playerPos);
            debug(mob, "BACK_CROUCH started");
        } else {
            State state = new State(mob, null, Mode.ROLL);
            begin(state);
            launchRoll(state, playerPos);
            debug(mob, "ROLL started");
        }
        return true;
    }

    /**
     * Scans mobs in a 4-block box around the swinging player. Each eligible mob has a 50% chance
     * to call tryStartRoll with ignoreChance, which skips the usual second 50% gate.
     */
    public static void onPlayerMissSwing(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        for (Mob mob : level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(4.0))) {
            // Only mobs that DodgeRolls.canRoll accepts take part; cooldown and State checks still
            // happen inside tryStartRoll.
            if (!mob.isAlive() || !DodgeRolls.canRoll(mob)) continue;
            if (mob.getRandom().nextDouble() < 0.50) {
                tryStartRoll(mob, player, true);
            }
        }
    }

    /**
     * Requires no State and no back-step cooldown, then a 30% roll. On success it installs a
     * BACK_STEP State whose retreat direction is fixed here and replayed each tick by
     * tickBackStep.
     */
    public static boolean tryStartBackStep(Zombie zombie, ServerPlayer player) {
        if (STATES.containsKey(zombie.getUUID()) || BACK_STEP_COOLDOWNS.containsKey(zombie.getUUID())) {
            return false;
        }
        if (zombie.getRandom().nextDouble() >= BACK_STEP_CHANCE) {
            return false;
        }
        State state = new State(zombie, player.getUUID(), Mode.BACK_STEP);
        state.targetPos = player.position();

        Vec3 toPlayer = new Vec3(player.getX() - zombie.getX(), 0, player.getZ() - zombie.getZ());
        // When the zombie stands exactly on the player, +X stands in as the facing, so normalize
        // never sees a zero vector.
        if (toPlayer.lengthSqr() < 0.0001) toPlayer = new Vec3(1, 0, 0);
        toPlayer = toPlayer.normalize();
        Vec3 backAway = toPlayer.scale(-1);
        // Example: toPlayer (0, 0, 1) gives left (1, 0, 0) and backAway (0, 0, -1). The result is
        // (sin 25°, 0, -cos 25°) ≈ (0.42, 0, -0.91).
        Vec3 left = new Vec3(toPlayer.z, 0, -toPlayer.x); // left side relative to facing
        double c = Math.cos(BACK_STEP_SIDE_ANGLE);
        double s = Math.sin(BACK_STEP_SIDE_ANGLE);
        // straight back from the player, turned 25 degrees to the left
        state.retreatDir = new Vec3(backAway.x * c + left.x * s, 0, backAway.z * c + left.z * s).normalize();

        begin(state);
        // The cooldown starts only after begin, so failed attempts above never consume it.
        BACK_STEP_COOLDOWNS.put(zombie.getUUID(), BACK_STEP_COOLDOWN_TICKS);
        debug(zombie, "BACK_STEP started");
        return true;
    }

    /**
     * Ready means off the melee cooldown. Only a melee hit sets it, so a skeleton that has been
     * shooting is ready as soon as a target comes inside 1.5 blocks.
     */
    public static boolean skeletonMeleeReady(AbstractSkeleton skeleton) {
        return !SKELETON_MELEE_COOLDOWNS.containsKey(skeleton.getUUID());
    }

    /**
     * Replaces the cancelled shot with a hit of SKELETON_MELEE_DAMAGE (2) as a mob attack, then
     * waits SKELETON_MELEE_COOLDOWN_TICKS (20) before the next melee.
     */
    public static void skeletonMeleeAttack(AbstractSkeleton skeleton, LivingEntity target) {
        // The cooldown is set before the damage call, so the skeleton counts as having attacked
        // whether or not the hit lands.
        SKELETON_MELEE_COOLDOWNS.put(skeleton.getUUID(), SKELETON_MELEE_COOLDOWN_TICKS);
        facePosition(skeleton, target.position());
        target.hurt(target.damageSources().mobAttack(skeleton), SKELETON_MELEE_DAMAGE);
        if (skeleton.level() instanceof ServerLevel level) {
            level.playSound(null, skeleton.getX(), skeleton.getY(), skeleton.getZ(),
                    SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 0.6f, 1.2f);
        }
        debug(skeleton, "MELEE point-blank hit");
    }

    /**
     * The bat turns on the player who hurt it. A later hit restarts the anger, on whoever hit last.
     */
    public static void makeBatAngry(Bat bat, ServerPlayer player) {
        BAT_ANGERS.put(bat.getUUID(), new BatAnger(bat, player.getUUID()));
        bat.setTarget(player);
        debug(bat, "BAT angry");
    }

    /**
     * Sends every living Animal in the cube into FLEE from the given player, replacing any tactic
     * they had through begin. The player must be non-null because its UUID is read for each
     * animal.
     */
    public static void panicAround(ServerLevel level, Animal victim, ServerPlayer player) {
        if (level == null) return;
        for (Animal other : level.getEntitiesOfClass(Animal.class, victim.getBoundingBox().inflate(PANIC_RADIUS))) {
            if (!other.isAlive()) continue;
            begin(new State(other, player.getUUID(), Mode.FLEE));
        }
    }

    // Nearby mobs turn to look at the scene when someone is attacked
    public static void alertLookers(ServerLevel level, Mob victim) {
        if (level == null) return;
        for (Mob mob : level.getEntitiesOfClass(Mob.class, victim.getBoundingBox().inflate(LOOK_RADIUS))) {
            // The victim, dead mobs and mobs busy with a tactic are skipped. A repeated alert
            // replaces an older Look with a fresh 10 ticks aimed at the victim's current position.
            if (mob == victim || !mob.isAlive() || STATES.containsKey(mob.getUUID())) continue;
            LOOKS.put(mob.getUUID(), new Look(mob, victim.position()));
        }
    }

    /**
     * Picks with equal chance between toward the player, left or right, then launches the mob
     * along it at 0.55 horizontal and 0.3 upward. The speed modifier added here is removed either
     * by begin (when replaced) or by the Boost that onServerTick creates when the roll runs its
     * full time.
     */
    private static void launchRoll(State state, Vec3 playerPos) {
        Mob mob = state.mob;
        Vec3 toPlayer = new Vec3(playerPos.x - mob.getX(), 0, playerPos.z - mob.getZ());
        if (toPlayer.lengthSqr() < 0.0001) {
            // When the mob is on the player's position, a random horizontal vector takes over as
            // the reference direction.
            toPlayer = new Vec3(mob.getRandom().nextDouble() - 0.5, 0, mob.getRandom().nextDouble() - 0.5);
        }
        toPlayer = toPlayer.normalize();
        // toPlayer turned a quarter turn in the horizontal plane; its negation gives the opposite
        // side.
        Vec3 toLeft = new Vec3(-toPlayer.z, 0, toPlayer.x);

        Vec3 dir = switch (mob.getRandom().nextInt(3)) {
            case 0 -> toPlayer;
            case 1 -> toLeft;
            default -> toLeft.scale(-1);
        };
        mob.setDeltaMovement(dir.scale(ROLL_HORIZONTAL_POWER).add(0, ROLL_VERTICAL_POWER, 0));
        // Marks the entity so the velocity changed here is sent to clients instead of being
        // smoothed away.
        mob.hurtMarked = true;
        mob.setPose(Pose.CROUCHING);
        faceDirection(mob, dir);
        if (mob.level() instanceof ServerLevel level) {
            level.playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.BREEZE_SLIDE, SoundSource.HOSTILE, 0.4f, 1.15f);
        }
        applySpeedBoost(mob, ROLL_BOOST_ID, ROLL_SPEED_BOOST);
    }

    /**
     * Throws the mob straight away from targetPos and stores that direction in retreatDir, so
     * tickCounter's first phase keeps facing it.
     */
    private static void launchCounterBack(State state) {
        Mob mob = state.mob;
        Vec3 target = state.targetPos;
        Vec3 away = new Vec3(mob.getX() - target.x, 0, mob.getZ() - target.z);
        if (away.lengthSqr() < 0.0001) {
            away = new Vec3(mob.getRandom().nextDouble() - 0.5, 0, mob.getRandom().nextDouble() - 0.5);
        }
        away = away.normalize();
        state.retreatDir = away;
        faceDirection(mob, away);
        // power is in [3, 5), so power / 2.5 falls in [1.2, 2.0). For example, power 4 gives 1.6
        // blocks per tick of backward speed with a slight 0.08 lift.
        double power = 3.0 + mob.getRandom().nextDouble() * 2.0;
        double horizontal = Math.min(2.0, power / 2.5);
        mob.setDeltaMovement(away.scale(horizontal).add(0, 0.08, 0));
        mob.hurtMarked = true;
        if (mob.level() instanceof ServerLevel level) {
            level.playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.BREEZE_SLIDE, SoundSource.HOSTILE, 0.5f, 0.9f);
        }
    }

    /**
     * Launches the mob sideways at a random speed of 0.45–0.85 toward a randomly chosen side. The
     * 8-tick State gets 7 tick calls: tickSidestep faces the slide for 5, then the player for the
     * last 2.
     */
    private static void launchSidestep(State state, Vec3 playerPos) {
        Mob mob = state.mob;
        Vec3 toPlayer = new Vec3(playerPos.x - mob.getX(), 0, playerPos.z - mob.getZ());
        if (toPlayer.lengthSqr() < 0.0001) toPlayer = new Vec3(1, 0, 0);
        toPlayer = toPlayer.normalize();
        Vec3 side = new Vec3(-toPlayer.z, 0, toPlayer.x);
        // nextBoolean picks left or right with equal odds.
        if (mob.getRandom().nextBoolean()) side = side.scale(-1);
        state.retreatDir = side;
        double power = 0.45 + mob.getRandom().nextDouble() * 0.40;
        mob.setDeltaMovement(side.scale(power).add(0, 0.06, 0));
        mob.hurtMarked = true;
        faceDirection(mob, side);
        if (mob.level() instanceof ServerLevel level) {
            level.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                    SoundEvents.BREEZE_SLIDE, SoundSource.HOSTILE, 0.3f, 1.3f);
        }
    }

    /**
     * Requires no State and a 35% roll. begin stops navigation, then the enderman is pushed 1.2
     * blocks per tick away from the player. tickEnder keeps it facing away for 6 ticks, then
     * switches off MOVE and crouches for the rest.
     */
    public static void startEndermanRetreat(Enderman enderman, ServerPlayer player) {
        if (STATES.containsKey(enderman.getUUID())) return;
        if (enderman.getRandom().nextDouble() >= ENDERMAN_RETREAT_CHANCE) return;
        State state = new State(enderman, player.getUUID(), Mode.ENDER);
        state.targetPos = player.position();
        begin(state);

        Vec3 away = new Vec3(enderman.getX() - player.getX(), 0, enderman.getZ() - player.getZ());
        // When the enderman overlaps the player, +X is used as the away direction.
        if (away.lengthSqr() < 0.0001) away = new Vec3(1, 0, 0);
        away = away.normalize();
        state.retreatDir = away;
        enderman.setDeltaMovement(away.scale(ENDERMAN_BACK_POWER).add(0, 0.1, 0));
        enderman.hurtMarked = true;
        faceDirection(enderman, away);
        debug(enderman, "ENDER retreat started");
    }

    /**
     * Sets no velocity itself: it only crouches, stops navigation and turns toward the player. The
     * creep and the jump both happen in tickPounce. MOVE is disabled here and flagsDisabled
     * recorded, so restore re-enables it.
     */
    private static void launchPounce(State state, Vec3 playerPos) {
        Mob mob = state.mob;
        goalSelector(mob).disableControlFlag(Goal.Flag.MOVE);
        state.flagsDisabled = true;
        mob.getNavigation().stop();
        mob.setPose(Pose.CROUCHING);
        // turn toward the player right away so the jump goes that way too
        Vec3 toPlayer = new Vec3(playerPos.x - mob.getX(), 0, playerPos.z - mob.getZ());
        if (toPlayer.lengthSqr() > 0.0001) faceDirection(mob, toPlayer.normalize());
    }

    /**
     * Pushes the mob 0.23 away from the player and crouches it facing them. tickBackCrouch then
     * holds the crouch and the gaze for the rest of the 6-tick State.
     */
    private static void launchBackCrouch(State state, Vec3 playerPos) {
        Mob mob = state.mob;
        // small push away from the player, then crouch facing them
        Vec3 away = new Vec3(mob.getX() - playerPos.x, 0, mob.getZ() - playerPos.z);
        // On top of the player there is no usable away direction, so the mob only crouches.
        if (away.lengthSqr() > 0.0001) {
            away = away.normalize();
            mob.setDeltaMovement(away.scale(BACK_CROUCH_POWER).add(0, 0.05, 0));
            mob.hurtMarked = true;
        }
        mob.setPose(Pose.CROUCHING);
        facePosition(mob, playerPos);
    }

    /**
     * A mob already running a tactic does not start another. A COUNTER in progress is cancelled by
     * the hit, while any other State simply absorbs it.
     */
    public static void onPlayerHitTactic(Mob mob, ServerPlayer player) {
        State existing = STATES.get(mob.getUUID());
        if (existing != null) {
            // a hit cancels a counterattack in progress
            if (existing.mode == Mode.COUNTER) {
                // The entry is removed before restore so the State is never ticked again after its
                // flags and pose are reset.
                STATES.remove(mob.getUUID());
                existing.restore();
                debug(mob, "COUNTER interrupted by player hit");
            }
            return;
        }
        if (mob.isInWater()) return; // no evasion while in water
        // Goes through the normal 50% chance gate, so only about half of eligible hits start an
        // evasion.
        tryStartRoll(mob, player);
    }

    /**
     * Per-tick driver: advances or retires every State, then runs cooldowns and the continuous
     * side systems each tick, and the costlier whole-level scans every 10th tick.
     */
    public static void onServerTick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, State>> it = STATES.entrySet().iterator();
        while (it.hasNext()) {
            State state = it.next().getValue();
            // ticksLeft is decremented before the check. A tactic that sets ticksLeft = 1
            // therefore ends on the next tick without its tick method running again.
            state.ticksLeft--;
            boolean expired = state.ticksLeft <= 0;
            // A State whose mob died, was removed or belongs to another server instance is cleaned
            // up at once, whatever time it had left.
            boolean invalid = state.mob.isRemoved() || !state.mob.isAlive() || state.mob.level().getServer() != server;
            if (expired || invalid) {
                // Only a ROLL that runs its full time hands off to a Boost, whose expiry in
                // tickCooldowns removes the speed modifier added in launchRoll. A roll replaced by
                // another state loses the modifier in begin(); one cut short by death keeps it.
                boolean wasRoll = state.mode == Mode.ROLL && expired;
                state.restore();
                if (wasRoll) {
                    ROLL_BOOSTS.put(state.mob.getUUID(), new Boost(state.mob));
                }
                it.remove();
                continue;
            }
            // The player is looked up again each tick; if they have left, the tick methods receive
            // null and fall back to the stored positions.
            ServerPlayer player = state.playerId == null
                    ? null : server.getPlayerList().getPlayer(state.playerId);
            switch (state.mode) {
                case CROUCH -> tickCrouch(state);
                case ROLL -> tickRoll(state, player);
                case FLEE -> tickFlee(state, player);
                case COUNTER -> tickCounter(state, player);
                case BACK_STEP -> tickBackStep(state, player);
                case LEAP -> tickLeap(state);
                case SIDESTEP -> tickSidestep(state);
                case ENDER -> tickEnder(state);
                case POUNCE -> tickPounce(state, player);
                case BACK_CROUCH -> tickBackCrouch(state);
            }
        }
        // Runs after the States, so a roll that just expired has its Boost in place before this
        // tick's countdown, which takes it from 60 to 59 at once.
        tickCooldowns();
        tickLooks();
        tickCreepers(server);
        tickCows(server);
        tickBats(server);
        tickWaterAid(server);

        // Cliff leaps, mounting and armor pickup scan every entity of every level, so they run
        // every 10 ticks; their timers are sized with that in mind.
        if (server.getTickCount() % 10 == 0) {
            tickCliffLeap(server);
            tickMounts(server);
            tickArmorPickup(server);
        }
    }

    /**
     * Each cooldown map is decremented and then purged of entries at zero or below. A value of 20
     * is therefore present for 20 ticks and gone on the 20th decrement.
     */
    private static void tickCooldowns() {
        if (!ROLL_COOLDOWNS.isEmpty()) {
            ROLL_COOLDOWNS.replaceAll((uuid, time) -> time - 1);
            ROLL_COOLDOWNS.values().removeIf(time -> time <= 0);
        }

        if (!ROLL_BOOSTS.isEmpty()) {
            Iterator<Boost> boostIt = ROLL_BOOSTS.values().iterator();
            while (boostIt.hasNext()) {
                Boost boost = boostIt.next();
                boost.ticks--;
                // A Boost ends early if its mob died or was removed, but the modifier is still
                // removed on that path.
                if (boost.mob.isRemoved() || !boost.mob.isAlive() || boost.ticks <= 0) {
                    removeSpeedBoost(boost.mob, ROLL_BOOST_ID);
                    boostIt.remove();
                }
            }
        }

        if (!COW_RAM_COOLDOWNS.isEmpty()) {
            COW_RAM_COOLDOWNS.replaceAll((uuid, time) -> time - 1);
            COW_RAM_COOLDOWNS.values().removeIf(time -> time <= 0);
        }
        if (!MOUNT_COOLDOWNS.isEmpty()) {
            MOUNT_COOLDOWNS.replaceAll((uuid, time) -> time - 1);
            MOUNT_COOLDOWNS.values().removeIf(time -> time <= 0);
        }
        if (!CLIFF_COOLDOWNS.isEmpty()) {
            CLIFF_COOLDOWNS.replaceAll((uuid, time) -> time - 1);
            CLIFF_COOLDOWNS.values().removeIf(time -> time <= 0);
        }
        if (!BACK_STEP_COOLDOWNS.isEmpty()) {
            BACK_STEP_COOLDOWNS.replaceAll((uuid, time) -> time - 1);
            BACK_STEP_COOLDOWNS.values().removeIf(time -> time <= 0);
        }
        if (!SKELETON_MELEE_COOLDOWNS.isEmpty()) {
            SKELETON_MELEE_COOLDOWNS.replaceAll((uuid, time) -> time - 1);
            SKELETON_MELEE_COOLDOWNS.values().removeIf(time -> time <= 0);
        }
    }

    /**
     * Disables MOVE, crouches and stops navigation once on the first tick, then each tick scales
     * vertical velocity by 0.6 to damp bobbing while leaving horizontal motion alone.
     */
    private static void tickCrouch(State state) {
        Mob mob = state.mob;
        if (!state.flagsDisabled) {
            goalSelector(mob).disableControlFlag(Goal.Flag.MOVE);
            state.flagsDisabled = true;
            mob.setPose(Pose.CROUCHING);
            mob.getNavigation().stop();
        }
        mob.setDeltaMovement(mob.getDeltaMovement().multiply(1.0, 0.6, 1.0));
    }

    /**
     * The launch already happened in launchRoll. This only keeps the AI off MOVE for the roll's 10
     * ticks and emits one crit particle per tick around the mob's middle.
     */
    private static void tickRoll(State state, ServerPlayer player) {
        Mob mob = state.mob;
        if (!state.flagsDisabled) {
            goalSelector(mob).disableControlFlag(Goal.Flag.MOVE);
            state.flagsDisabled = true;
        }
        if (mob.level() instanceof ServerLevel level) {
            level.sendParticles(
                    ParticleTypes.CRIT,
                    mob.getX(),
                    mob.getY() + 0.4,
                    mob.getZ(),
                    1,
                    0.2,
                    0.15,
                    0.2,
                    0.1
            );
        }
    }

    /**
     * Phase 0 keeps the mob facing along its slide for 5 ticks; phase 1 turns body and gaze to the
     * player's position recorded at the start.
     */
    private static void tickSidestep(State state) {
        Mob mob = state.mob;
        if (!state.flagsDisabled) {
            goalSelector(mob).disableControlFlag(Goal.Flag.MOVE);
            state.flagsDisabled = true;
        }
        if (state.phase == 0) {
            faceDirection(mob, state.retreatDir);
            if (++state.phaseTicks >= 5) state.phase = 1;
        } else {
            facePosition(mob, state.targetPos);
            lookAtPosition(mob, state.targetPos);
        }
    }

    /**
     * Phase 0 only holds the facing while the initial push carries the enderman away. Phase 1
     * disables MOVE and stops navigation once, then keeps re-asserting the crouch and damping
     * vertical motion until the State expires.
     */
    private static void tickEnder(State state) {
        Mob mob = state.mob;
        if (state.phase == 0) {
            faceDirection(mob, state.retreatDir);
            if (++state.phaseTicks >= ENDERMAN_BACK_TICKS) {
                state.phase = 1;
                state.phaseTicks = 0;
                goalSelector(mob).disableControlFlag(Goal.Flag.MOVE);
                state.flagsDisabled = true;
                mob.setPose(Pose.CROUCHING);
                mob.getNavigation().stop();
            }
            return;
        }
        mob.setPose(Pose.CROUCHING);
        mob.setDeltaMovement(mob.getDeltaMovement().multiply(1.0, 0.6, 1.0));
    }

    private static void tickPounce(State state, ServerPlayer player) {
        Mob mob = state.mob;
        // A null targetPos falls back to the mob's own position, which makes the creep and the aim
        // vector zero.
        Vec3 target = state.targetPos != null ? state.targetPos : mob.position();
        if (state.phase == 0) {
            mob.setPose(Pose.CROUCHING);
            Vec3 toPlayer = new Vec3(target.x - mob.getX(), 0, target.z - mob.getZ());
            double dist = toPlayer.length();
            // creep toward the target while crouched, picking up speed
            if (dist > 0.8 && toPlayer.lengthSqr() > 0.0001) {
                Vec3 d = toPlayer.normalize();
                mob.setDeltaMovement(mob.getDeltaMovement().add(d.x * POUNCE_WALK_ACCEL, 0, d.z * POUNCE_WALK_ACCEL));
                mob.hurtMarked = true;
            }
            facePosition(mob, target);
            lookAtPosition(mob, target);
            // On the 10th crouch tick the mob stands and jumps. The remaining POUNCE ticks have no
            // phase-1 branch, so they only let the jump carry.
            if (++state.phaseTicks >= POUNCE_CROUCH_TICKS) {
                state.phase = 1;
                state.phaseTicks = 0;
                mob.setPose(Pose.STANDING);
                // jump forward and up toward the target, or along the look direction when already on it
                Vec3 dir = dist > 0.001 ? toPlayer.normalize() : new Vec3(mob.getLookAngle().x, 0, mob.getLookAngle().z);
                mob.setDeltaMovement(dir.scale(POUNCE_JUMP_HORIZONTAL).add(0, POUNCE_JUMP_VERTICAL, 0));
                mob.hurtMarked = true;
                faceDirection(mob, dir);
                if (mob.level() instanceof ServerLevel level) {
                    level.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                            SoundEvents.BREEZE_SLIDE, SoundSource.HOSTILE, 0.4f, 0.7f);
                }
            }
        }
    }

    /**
     * Re-asserts the crouch every tick, since other code may reset the pose, and keeps the mob
     * facing and looking at the player's position from the start.
     */
    private static void tickBackCrouch(State state) {
        Mob mob = state.mob;
        mob.setPose(Pose.CROUCHING);
        if (state.targetPos != null) {
            facePosition(mob, state.targetPos);
            lookAtPosition(mob, state.targetPos);
        }
    }

    /**
     * Three phases keyed by phase and phaseTicks: face away while the launch carries the mob back
     * (8 ticks), stand and aim (10 ticks), then dash toward the target until contact or time runs
     * out.
     */
    private static void tickCounter(State state, ServerPlayer player) {
        Mob mob = state.mob;
        if (!state.flagsDisabled) {
            goalSelector(mob).disableControlFlag(Goal.Flag.MOVE);
            state.flagsDisabled = true;
        }
        // The live player position is used only when the player is in the mob's level; otherwise
        // the last stored target stays in use.
        Vec3 target = player != null && player.level() == mob.level() ? player.position() : state.targetPos;
        state.targetPos = target;

        switch (state.phase) {
            case 0 -> {
                faceDirection(mob, state.retreatDir);
                if (++state.phaseTicks >= COUNTER_BACK_TICKS) {
                    state.phase = 1;
                    state.phaseTicks = 0;
                }
            }
            case 1 -> {
                // Navigation is stopped every prepare tick so no goal can move the mob while it
                // aims.
                mob.getNavigation().stop();
                facePosition(mob, target);
                lookAtPosition(mob, target);
                state.phaseTicks++;
                if (state.phaseTicks >= COUNTER_PREPARE_TICKS) {
                    state.phase = 2;
                    state.phaseTicks = 0;
                }
            }
            default -> {
                Vec3 toTarget = new Vec3(target.x - mob.getX(), 0, target.z - mob.getZ());
                double dist = toTarget.length();
                facePosition(mob, target);
                lookAtPosition(mob, target);
                // Inside 0.4 blocks no push is added, which avoids normalizing a near-zero vector.
                if (dist > 0.4) {
                    double dash = Math.min(COUNTER_DASH_POWER, COUNTER_DASH_MIN_POWER + state.phaseTicks * 0.0035);
                    Vec3 d = toTarget.normalize();
                    mob.setDeltaMovement(mob.getDeltaMovement().add(d.x * dash, 0, d.z * dash));
                    mob.hurtMarked = true;
                }
                state.phaseTicks++;
                // The mob's box is shrunk by 0.2 horizontally and 0.3 vertically, so a real
                // overlap is needed, not just touching edges. hasHit limits the counter to one
                // hit.
                if (!state.hasHit && player != null && player.isAlive()
                        && mob.getBoundingBox().deflate(0.2, 0.3, 0.2).intersects(player.getBoundingBox())) {
                    state.hasHit = true;
                    DamageSource source = player.damageSources().mobAttack(mob);
                    player.hurt(source, COUNTER_DAMAGE);
                    Vec3 launch = new Vec3(player.getX() - mob.getX(), 0, player.getZ() - mob.getZ());
                    if (launch.lengthSqr() > 0.0001) {
                        launch = launch.normalize();
                        player.setDeltaMovement(launch.x * COUNTER_LAUNCH_POWER, COUNTER_LAUNCH_UP, launch.z * COUNTER_LAUNCH_POWER);
                        player.hurtMarked = true;
                    }
                    ((ServerLevel) mob.level()).playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                            SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 0.8f, 1.0f);
                    // Ends the counter on the next tick, since onServerTick decrements before
                    // checking expiry.
                    state.ticksLeft = 1;
                }
            }
        }
    }

    /**
     * Overwrites the horizontal velocity every tick with the fixed retreat direction at 0.2.
     * Vertical velocity may rise by 0.02 per tick but is capped at 0.05, which keeps the step low.
     * The zombie keeps facing the player.
     */
    private static void tickBackStep(State state, ServerPlayer player) {
        Mob mob = state.mob;
        if (!state.flagsDisabled) {
            goalSelector(mob).disableControlFlag(Goal.Flag.MOVE);
            state.flagsDisabled = true;
            mob.getNavigation().stop();
        }
        Vec3 dir = state.retreatDir;
        Vec3 dm = mob.getDeltaMovement();
        mob.setDeltaMovement(dir.x * BACK_STEP_SPEED, Math.min(dm.y + 0.02, 0.05), dir.z * BACK_STEP_SPEED);
        mob.hurtMarked = true;
        Vec3 target = player != null && player.level() == mob.level() ? player.position() : state.targetPos;
        if (target != null) facePosition(mob, target);
    }

    /**
     * targetPos holds a unit horizontal direction here, not a position. After 10 crouch ticks the
     * mob stands and jumps along it at 0.55 forward and 0.42 up.
     */
    private static void tickLeap(State state) {
        Mob mob = state.mob;
        if (state.phase == 0) {
            if (!state.flagsDisabled) {
                goalSelector(mob).disableControlFlag(Goal.Flag.MOVE);
                state.flagsDisabled = true;
                mob.setPose(Pose.CROUCHING);
                mob.getNavigation().stop();
            }
            if (++state.phaseTicks >= LEAP_CROUCH_TICKS) {
                state.phase = 1;
                Vec3 dir = state.targetPos;
                mob.setPose(Pose.STANDING);
                mob.setDeltaMovement(dir.x * LEAP_FORWARD_POWER, LEAP_UP_POWER, dir.z * LEAP_FORWARD_POWER);
                mob.hurtMarked = true;
                // With ticksLeft at 2, one more tick passes with nothing to do, and the State
                // expires on the tick after that.
                state.ticksLeft = 2; // let the jump play out, then end the state
            }
        }
    }

    /**
     * On the first tick the mob disables MOVE and turns its back to the player. Each tick it
     * refreshes the threat position while the player is within 48 blocks in the same level, and
     * re-paths away from it on a timer or when the path is done.
     */
    private static void tickFlee(State state, ServerPlayer player) {
        Mob mob = state.mob;
        if (!state.flagsDisabled) {
            goalSelector(mob).disableControlFlag(Goal.Flag.MOVE);
            state.flagsDisabled = true;
            if (player != null && player.level() == mob.level()) {
                float yawAway = yawAwayFrom(mob, player);
                mob.setYBodyRot(yawAway);
                mob.setYHeadRot(yawAway);
                mob.setYRot(yawAway);
            }
        }
        // 48 * 48 = 2304 is compared with the squared distance, which avoids a square root.
        if (player != null && player.level() == mob.level() && player.distanceToSqr(mob) <= 48 * 48) {
            state.threatPos = player.position();
        }
        // repathCooldown starts at 1, so the first tick computes a path at once. Without a known
        // threat the mob flees from its own position.
        if (--state.repathCooldown <= 0 || mob.getNavigation().isDone()) {
            state.repathCooldown = FLEE_REPATH_INTERVAL;
            fleeAway(mob, state.threatPos != null ? state.threatPos : mob.position());
        }
    }

    /**
     * Each Look turns its mob toward the attack position for up to 10 ticks. It is dropped early
     * when the mob dies or starts a tactic, so tactics always win over gazing.
     */
    private static void tickLooks() {
        if (LOOKS.isEmpty()) return;
        Iterator<Look> it = LOOKS.values().iterator();
        while (it.hasNext()) {
            Look look = it.next();
            // The countdown sits in the condition, so it only decrements for mobs that are still
            // alive and present.
            if (look.mob.isRemoved() || !look.mob.isAlive() || --look.ticks <= 0 || STATES.containsKey(look.mob.getUUID())) {
                it.remove();
                continue;
            }
            lookAtPosition(look.mob, look.pos);
        }
    }

    /**
     * Triggers a LEAP for a pathing mob standing on ground when the spot 1.3 blocks ahead along
     * its look has air at feet level and one below, with something non-air 2–5 blocks below feet.
     * For example, at feetY 64 the blocks at 64 and 63 must be air, and one of 62 down to 59 must
     * not be. Water counts as non-air, so it also counts as a landing.
     */
    private static void tickCliffLeap(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (!(entity instanceof Mob mob) || !DodgeRolls.canRoll(mob) || !mob.isAlive()) continue;
                if (STATES.containsKey(mob.getUUID()) || CLIFF_COOLDOWNS.containsKey(mob.getUUID())) continue;
                if (mob.isPassenger() || !mob.onGround() || mob.isInWater()) continue;
                // Only mobs with an active path are considered, so idle mobs standing near edges
                // do not leap.
                if (!mob.getNavigation().isInProgress()) continue;

                Vec3 look = mob.getLookAngle();
                Vec3 horizontal = new Vec3(look.x, 0, look.z);
                if (horizontal.lengthSqr() < 0.0001) continue;
                horizontal = horizontal.normalize();

                int feetY = Mth.floor(mob.getY());
                int px = Mth.floor(mob.getX() + horizontal.x * CLIFF_PROBE_DISTANCE);
                int pz = Mth.floor(mob.getZ() + horizontal.z * CLIFF_PROBE_DISTANCE);
                if (!level.getBlockState(new BlockPos(px, feetY, pz)).isAir()) continue;
                if (!level.getBlockState(new BlockPos(px, feetY - 1, pz)).isAir()) continue;

                boolean landing = false;
                for (int dy = 2; dy <= CLIFF_MAX_DROP; dy++) {
                    if (!level.getBlockState(new BlockPos(px, feetY - dy, pz)).isAir()) {
                        landing = true;
                        break;
                    }
                }
                if (!landing) continue;

                // The 60-tick cooldown is counted down every tick by tickCooldowns, so it spans
                // six of these 10-tick scans.
                CLIFF_COOLDOWNS.put(mob.getUUID(), CLIFF_LEAP_COOLDOWN_TICKS);
                State state = new State(mob, null, Mode.LEAP);
                // The normalized look direction is stored in targetPos for tickLeap to use as the
                // jump direction.
                state.targetPos = horizontal;
                begin(state);
            }
        }
    }

    /**
     * First ends expired baby rides, then lets each free zombie or skeleton try to mount. A baby
     * zombie tries an adult zombie within 0.4 blocks; every other candidate tries a spider, pig,
     * sheep, horse-type mob or cow within 0.2 blocks.
     */
    private static void tickMounts(MinecraftServer server) {
        if (!BABY_RIDES.isEmpty()) {
            // Each pass covers 10 server ticks, so 10 is subtracted to keep the ride time in
            // ticks.
            BABY_RIDES.replaceAll((uuid, time) -> time - 10); // this runs every 10 ticks
            Iterator<Map.Entry<UUID, Integer>> babyIt = BABY_RIDES.entrySet().iterator();
            while (babyIt.hasNext()) {
                Map.Entry<UUID, Integer> entry = babyIt.next();
                if (entry.getValue() > 0) continue;
                babyIt.remove();
                // Only the rider's UUID is stored, so every level is searched for it. A rider that
                // has already dismounted gets no cooldown.
                for (ServerLevel lvl : server.getAllLevels()) {
                    if (!(lvl.getEntity(entry.getKey()) instanceof Mob rider)) continue;
                    if (!rider.isPassenger()) continue;
                    rider.stopRiding();
                    MOUNT_COOLDOWNS.put(entry.getKey(), BABY_RIDE_REMOUNT_COOLDOWN);
                    debug(rider, "baby dismounted after ride");
                }
            }
        }

        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (!(entity instanceof Mob mob)
                        || !(mob instanceof Zombie || mob instanceof AbstractSkeleton)
                        || !mob.isAlive() || mob.isPassenger()) continue;
                if (MOUNT_COOLDOWNS.containsKey(mob.getUUID()) || STATES.containsKey(mob.getUUID())) continue;
                if (mob.isInWater()) continue;

                // The first eligible adult ends the search whether or not the 50% roll succeeds. A
                // failed roll sets no cooldown, so the baby may try again on the next pass.
                if (mob instanceof Zombie baby && baby.isBaby()) {
                    boolean handled = false;
                    for (Mob other : level.getEntitiesOfClass(Mob.class, mob.getBoundingBox().inflate(0.4))) {
                        if (other == mob || !other.isAlive() || !other.getPassengers().isEmpty()) continue;
                        if (!(other instanceof Zombie host) || host.isBaby()) continue;
                        handled = true;
                        if (mob.getRandom().nextDouble() < MOUNT_CHANCE) {
                            mob.getNavigation().stop();
                            mob.startRiding(host, true);
                            BABY_RIDES.put(mob.getUUID(), BABY_RIDE_TICKS);
                            debug(mob, "baby mounted adult zombie");
                        }
                        // whether it mounted or not, never fall through to the animal branch
                        break;
                    }
                    if (handled) continue;
                }

                // The first eligible mount ends the search. The cooldown is set whether or not the
                // mount roll succeeded, so each attempt costs 100 ticks.
                for (Mob other : level.getEntitiesOfClass(Mob.class, mob.getBoundingBox().inflate(0.2))) {
                    if (other == mob || !other.isAlive() || !other.getPassengers().isEmpty()) continue;
                    if (other instanceof Spider || other instanceof Pig || other instanceof Sheep
                            || other instanceof AbstractHorse || other instanceof Cow) {
                        if (mob.getRandom().nextDouble() < MOUNT_CHANCE) {
                            mob.getNavigation().stop();
                            mob.startRiding(other, true);
                        }
                        MOUNT_COOLDOWNS.put(mob.getUUID(), MOUNT_COOLDOWN_TICKS);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each zombie or skeleton without a tactic does at most one thing per pass. A zombie next to
     * raw meat eats one piece; otherwise the first armor piece that fits an empty armor slot is
     * equipped.
     */
    private static void tickArmorPickup(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (!(entity instanceof Mob mob)
                        || !(mob instanceof Zombie || mob instanceof AbstractSkeleton)
                        || !mob.isAlive() || mob.isPassenger()) continue;
                if (STATES.containsKey(mob.getUUID())) continue;
                for (ItemEntity itemEntity : level.getEntitiesOfClass(
                        ItemEntity.class, mob.getBoundingBox().inflate(1.5))) {
                    ItemStack stack = itemEntity.getItem();
                    if (stack.isEmpty()) continue;

                    // Zombies eat raw meat lying nearby
                    if (mob instanceof Zombie) {
                        Item raw = stack.getItem();
                        if (raw == Items.BEEF
                                || raw == Items.PORKCHOP
                                || raw == Items.CHICKEN
                                || raw == Items.MUTTON
                                || raw == Items.RABBIT) {
                            // split(1) takes one item off the ground stack; once the stack is
                            // empty the item entity is discarded.
                            ItemStack eaten = itemEntity.getItem().split(1);
                            if (itemEntity.getItem().isEmpty()) itemEntity.discard();
                            else itemEntity.setItem(itemEntity.getItem());
                            mob.heal(2.0f); // 1 heart
                            level.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                                    SoundEvents.GENERIC_EAT, SoundSource.HOSTILE, 0.8f, 1.0f);
                            level.sendParticles(new ItemParticleOption(
                                            ParticleTypes.ITEM, eaten),
                                    mob.getX(), mob.getY() + mob.getBbHeight() * 0.6, mob.getZ(),
                                    6, 0.2, 0.2, 0.2, 0.05);
                            debug(mob, "ate raw meat, health=" + mob.getHealth());
                            break; // one piece at a time
                        }
                    }

                    // Non-armor items map to hand slots and are skipped, and so are slots already
                    // holding something.
                    EquipmentSlot slot = mob.getEquipmentSlotForItem(stack);
                    if (slot != EquipmentSlot.HEAD && slot != EquipmentSlot.CHEST
                            && slot != EquipmentSlot.LEGS && slot != EquipmentSlot.FEET) continue;
                    if (!mob.getItemBySlot(slot).isEmpty()) continue;

                    ItemStack one = itemEntity.getItem().split(1);
                    if (itemEntity.getItem().isEmpty()) itemEntity.discard();
                    else itemEntity.setItem(itemEntity.getItem());
                    mob.setItemSlot(slot, one);
                    // A drop chance of 1.0 means the picked-up piece is dropped when the mob dies.
                    mob.setDropChance(slot, 1.0f);
                    level.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                            SoundEvents.ARMOR_EQUIP_GENERIC.value(), SoundSource.HOSTILE, 0.7f, 1.0f);
                    debug(mob, "picked up armor: " + one);
                    break; // one item per pass
                }
            }
        }
    }

    /**
     * For each player, every creeper under 4 blocks away gets the speed boost and, when its dash
     * cooldown is zero, a shove of 0.5 toward the player with a small hop. The sweep afterwards
     * removes the boost from creepers that have stayed out of range too long. A creeper near two
     * players is handled once per player in the same tick.
     */
    private static void tickCreepers(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!(player.level() instanceof ServerLevel level)) continue;
            for (Creeper creeper : level.getEntitiesOfClass(Creeper.class, player.getBoundingBox().inflate(CREEPER_RUSH_RADIUS))) {
                if (!creeper.isAlive() || creeper.distanceTo(player) >= CREEPER_RUSH_RADIUS) continue;
                CreeperRush rush = CREEPER_RUSHES.computeIfAbsent(creeper.getUUID(), u -> new CreeperRush(creeper));
                rush.ticksOutsideRange = 0;
                applySpeedBoost(creeper, CREEPER_BOOST_ID, CREEPER_RUSH_SPEED_BOOST);

                // Once set to 30, the cooldown counts down once per in-range tick, so dashes come
                // about every 31 ticks while the creeper stays close.
                if (rush.dashCooldown > 0) {
                    rush.dashCooldown--;
                    continue;
                }
                rush.dashCooldown = CREEPER_RUSH_COOLDOWN_TICKS;
                Vec3 dir = new Vec3(player.getX() - creeper.getX(), 0, player.getZ() - creeper.getZ());
                // The cooldown is still reset when the creeper overlaps the player, so no dash
                // fires for another cycle.
                if (dir.lengthSqr() < 0.0001) continue;
                dir = dir.normalize();
                creeper.setDeltaMovement(creeper.getDeltaMovement().add(dir.x * CREEPER_RUSH_POWER, 0.12, dir.z * CREEPER_RUSH_POWER));
                creeper.hurtMarked = true;
                level.playSound(null, creeper.getX(), creeper.getY(), creeper.getZ(),
                        SoundEvents.CREEPER_PRIMED, SoundSource.HOSTILE, 0.4f, 1.6f);
            }
        }

        // In range, ticksOutsideRange is reset to 0 above and becomes 1 here. Out of range it
        // climbs each tick, and on the 20th tick away it passes 20 and the boost is removed.
        Iterator<CreeperRush> it = CREEPER_RUSHES.values().iterator();
        while (it.hasNext()) {
            CreeperRush rush = it.next();
            if (rush.creeper.isRemoved() || !rush.creeper.isAlive() || ++rush.ticksOutsideRange > CREEPER_RUSH_LINGER_TICKS) {
                removeSpeedBoost(rush.creeper, CREEPER_BOOST_ID);
                it.remove();
            }
        }
    }

    /**
     * Starts a ram for each living cow under 4 blocks from a player that has no ram, no ram
     * cooldown and no State. Each active ram then stands and aims for 15 ticks, dashes up to 30
     * ticks, hits and launches the player once on contact, and goes on cooldown.
     */
    private static void tickCows(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!(player.level() instanceof ServerLevel level)) continue;
            for (Cow cow : level.getEntitiesOfClass(Cow.class, player.getBoundingBox().inflate(COW_RAM_RADIUS))) {
                if (!cow.isAlive() || cow.distanceTo(player) >= COW_RAM_RADIUS) continue;
                if (COW_RAMS.containsKey(cow.getUUID()) || COW_RAM_COOLDOWNS.containsKey(cow.getUUID())) continue;
                if (hasActiveState(cow)) continue;
                COW_RAMS.put(cow.getUUID(), new CowRam(cow, player.getUUID()));
                cow.getNavigation().stop();
                cow.playAmbientSound(); // MOO
            }
        }

        Iterator<CowRam> it = COW_RAMS.values().iterator();
        while (it.hasNext()) {
            CowRam ram = it.next();
            Cow cow = ram.cow;
            // A ram dropped because the cow died, or because the player left, died or changed
            // level, sets no cooldown.
            if (cow.isRemoved() || !cow.isAlive()) {
                it.remove();
                continue;
            }
            ServerPlayer player = server.getPlayerList().getPlayer(ram.playerId);
            if (player == null || player.level() != cow.level() || !player.isAlive()) {
                it.remove();
                continue;
            }
            ServerLevel level = (ServerLevel) cow.level();
            // The ram created above in this same tick is processed at once, so its first counted
            // tick is 1.
            ram.ticks++;

            float yawToPlayer = yawTowards(cow, player);
            cow.setYBodyRot(yawToPlayer);
            cow.setYHeadRot(yawToPlayer);
            cow.setYRot(yawToPlayer);
            // The cow's yaw is forced toward the player every tick in both phases, and the look
            // control also tracks the player.
            cow.getLookControl().setLookAt(player, 75.0f, 75.0f);

            if (ram.phase == CowRam.PREPARE) {
                // stand still and aim at the player before the dash
                cow.getNavigation().stop();
                if (ram.ticks >= COW_RAM_PREPARE_TICKS) {
                    ram.phase = CowRam.DASH;
                    ram.ticks = 0;
                }
                continue;
            }

            // dash
            Vec3 toPlayer = new Vec3(player.getX() - cow.getX(), 0, player.getZ() - cow.getZ());
            double dist = toPlayer.length();
            if (dist > 0.0001) {
                Vec3 dir = toPlayer.normalize();
                cow.setDeltaMovement(cow.getDeltaMovement().add(dir.x * COW_RAM_DASH_POWER, 0, dir.z * COW_RAM_DASH_POWER));
                cow.hurtMarked = true;
            }

            // Uses the full bounding boxes, so touching counts as a hit.
            if (!ram.hasHit && cow.getBoundingBox().intersects(player.getBoundingBox())) {
                ram.hasHit = true;
                cow.playAmbientSound();
                DamageSource source = player.damageSources().mobAttack(cow);
                player.hurt(source, COW_RAM_DAMAGE);
                Vec3 launch = new Vec3(player.getX() - cow.getX(), 0, player.getZ() - cow.getZ());
                // If the cow and player overlap exactly, the cow's facing from its yaw, (-sin yaw,
                // 0, cos yaw), is used as the launch direction.
                if (launch.lengthSqr() < 0.0001) {
                    launch = new Vec3(-Math.sin(cow.getYRot() * Math.PI / 180.0), 0, Math.cos(cow.getYRot() * Math.PI / 180.0));
                }
                launch = launch.normalize();
                player.setDeltaMovement(launch.x * COW_RAM_LAUNCH_POWER, COW_RAM_LAUNCH_UP, launch.z * COW_RAM_LAUNCH_POWER);
                player.hurtMarked = true;
            }

            // The ram ends after the hit or 30 dash ticks, and only these endings start the
            // 100-tick cooldown.
            if (ram.hasHit || ram.ticks >= COW_RAM_DASH_TICKS) {
                COW_RAM_COOLDOWNS.put(cow.getUUID(), COW_RAM_COOLDOWN_TICKS);
                it.remove();
            }
        }
    }

    private static void tickBats(MinecraftServer server) {
        Iterator<BatAnger> it = BAT_ANGERS.values().iterator();
        while (it.hasNext()) {
            BatAnger anger = it.next();
            Bat bat = anger.bat;
            // A player who is offline gives null here, which ends the anger below.
            ServerPlayer player = server.getPlayerList().getPlayer(anger.playerId);
            // Dropped when the bat or its player is gone, dead or in another level, or after
            // BAT_ANGER_TICKS (200).
            boolean over = bat.isRemoved() || !bat.isAlive() || player == null || !player.isAlive()
                    || player.level() != bat.level() || ++anger.ticks > BAT_ANGER_TICKS;
            if (!over) {
                // The velocity is overwritten every tick, so the bat flies at the player's eyes at a
                // steady speed.
                Vec3 to = player.getEyePosition().subtract(bat.position());
                if (to.lengthSqr() > 0.0001) {
                    bat.setDeltaMovement(to.normalize().scale(BAT_DIVE_SPEED));
                    bat.hurtMarked = true;
                }
                facePosition(bat, player.position());
                // A single bite on contact ends the anger.
                if (bat.getBoundingBox().intersects(player.getBoundingBox())) {
                    player.hurt(player.damageSources().mobAttack(bat), BAT_BITE_DAMAGE);
                    debug(bat, "BAT bit its player");
                    over = true;
                }
            }
            if (over) {
                // Clears the target set by makeBatAngry, so an ended anger leaves no target
                // behind.
                bat.setTarget(null);
                it.remove();
            }
        }
    }

    /**
     * Handles mobs that DodgeRolls.isGroundSwimmer accepts and that lack amphibious navigation,
     * while they are in water. It zeroes their water path malus and keeps them from drowning under
     * water, adding buoyancy there. It boosts speed while they have a target and steers them by
     * hand toward a live target while off the ground. Mobs missing from this tick's in-water set
     * are restored in the sweep at the end.
     */
    private static void tickWaterAid(MinecraftServer server) {
        Set<UUID> inWaterNow = new HashSet<>();
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (!(entity instanceof Mob mob) || !DodgeRolls.isGroundSwimmer(mob) || !mob.isAlive()) continue;
                if (mob.getNavigation() instanceof AmphibiousPathNavigation) continue;
                if (!mob.isInWater()) continue;

                inWaterNow.add(mob.getUUID());
                // putIfAbsent records the malus only on entry, so later ticks never overwrite it
                // with the 0 set just below.
                WATER_AID.putIfAbsent(mob.getUUID(), new WaterAid(mob, mob.getPathfindingMalus(PathType.WATER)));
                WaterAid aid = WATER_AID.get(mob.getUUID());

                mob.setPathfindingMalus(PathType.WATER, 0.0f);

                AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
                boolean chasing = mob.getTarget() != null;
                // The boost is added only while chasing; otherwise it is removed every tick in
                // water, so losing the target drops the extra speed at once.
                if (speed != null && waterBoostEnabled && chasing) {
                    applySpeedBoost(mob, WATER_BOOST_ID, WATER_SPEED_BOOST);
                } else {
                    removeSpeedBoost(mob, WATER_BOOST_ID);
                }
                if (mob.isUnderWater()) {
                    // they never drown: keep the air supply full
                    mob.setAirSupply(mob.getMaxAirSupply());
                    Vec3 dm = mob.getDeltaMovement();
                    // Example: with a vertical velocity of 0.04, the new value is min(0.07, 0.06)
                    // = 0.06; at 0.06 or above it is left alone.
                    if (dm.y < WATER_BUOYANCY_MAX) {
                        mob.setDeltaMovement(dm.x, Math.min(dm.y + WATER_BUOYANCY, WATER_BUOYANCY_MAX), dm.z);
                        mob.hurtMarked = true;
                    }
                }

                LivingEntity target = mob.getTarget();
                // A State takes priority: mobs running a tactic are not steered here, so the two
                // do not both write the velocity.
                boolean swimming = target != null && target.isAlive() && !mob.onGround() && !STATES.containsKey(mob.getUUID());
                if (swimming) {
                    if (!aid.moveFlagDisabled) {
                        aid.moveFlagDisabled = true;
                        goalSelector(mob).disableControlFlag(Goal.Flag.MOVE);
                    }
                    // Navigation is stopped every swimming tick so pathing does not fight the
                    // hand-set velocity.
                    mob.getNavigation().stop();
                    Vec3 to = target.position().subtract(mob.position());
                    double dxz = Math.sqrt(to.x * to.x + to.z * to.z);
                    double boost = waterBoostEnabled ? (1.0 + WATER_SPEED_BOOST) : 1.0;
                    Vec3 cur = mob.getDeltaMovement();
                    // aim target velocity toward the target, then lerp the current one towards
                    // it -> turns arc smoothly instead of snapping
                    double targetVx = dxz > 0.5 ? (to.x / dxz) * 0.13 * boost : cur.x;
                    double targetVz = dxz > 0.5 ? (to.z / dxz) * 0.13 * boost : cur.z;
                    double vx = cur.x + (targetVx - cur.x) * 0.2;
                    double vz = cur.z + (targetVz - cur.z) * 0.2;
                    double vy;
                    if (mob.horizontalCollision && !mob.isUnderWater()) {
                        vy = 0.3; // hop out at the surface when blocked sideways
                    } else if (mob.isUnderWater()) {
                        vy = Math.min(cur.y + WATER_BUOYANCY, WATER_BUOYANCY_MAX); // rise under water
                    } else {
                        vy = Math.max(cur.y * 0.8, -0.02); // at the surface: damp sinking
                    }
                    mob.setDeltaMovement(vx, vy, vz);
                    // Uses the same yaw formula as faceDirection, but approachDegrees turns at
                    // most 7 degrees per tick, so a half turn takes about 26 ticks.
                    float targetYaw = (float) Math.toDegrees(Math.atan2(-to.x, to.z));
                    float newYaw = Mth.approachDegrees(mob.getYRot(), targetYaw, 7.0f);
                    mob.setYRot(newYaw);
                    mob.setYBodyRot(newYaw);
                    mob.setYHeadRot(newYaw);
                } else if (aid.moveFlagDisabled) {
                    aid.moveFlagDisabled = false;
                    goalSelector(mob).enableControlFlag(Goal.Flag.MOVE);
                }
            }
        }

        // Mobs not found in water this tick get their original malus back (unless dead, removed or
        // now amphibious), MOVE re-enabled and the water boost removed, and then leave the map.
        Iterator<WaterAid> it = WATER_AID.values().iterator();
        while (it.hasNext()) {
            WaterAid aid = it.next();
            if (!inWaterNow.contains(aid.mob.getUUID())) {
                if (aid.mob.isAlive() && !aid.mob.isRemoved()
                        && !(aid.mob.getNavigation() instanceof AmphibiousPathNavigation)) {
                    aid.mob.setPathfindingMalus(PathType.WATER, aid.originalMalus);
                }
                if (aid.moveFlagDisabled) {
                    aid.moveFlagDisabled = false;
                    goalSelector(aid.mob).enableControlFlag(Goal.Flag.MOVE);
                }
                removeSpeedBoost(aid.mob, WATER_BOOST_ID);
                it.remove();
            }
        }
    }

    /**
     * Removes any modifier with this id before adding, so calling this every tick, as tickCreepers
     * and tickWaterAid do, keeps exactly one modifier. Mobs without a movement-speed attribute are
     * left unchanged.
     */
    private static void applySpeedBoost(Mob mob, ResourceLocation id, double amount) {
        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;
        speed.removeModifier(id);
        speed.addTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    private static void removeSpeedBoost(Mob mob, ResourceLocation id) {
        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) speed.removeModifier(id);
    }

    /**
     * Only PathfinderMob subtypes can flee this way. DefaultRandomPos picks a spot up to 16 blocks
     * across and 7 up or down, away from the threat; if no spot or path is found, the mob keeps
     * its current path.
     */
    private static void fleeAway(Mob mob, Vec3 threatPos) {
        if (!(mob instanceof PathfinderMob pathfinderMob)) return;
        Vec3 away = DefaultRandomPos.getPosAway(pathfinderMob, 16, 7, threatPos);
        if (away == null) return;
        Path path = mob.getNavigation().createPath(away.x, away.y, away.z, 1);
        if (path != null) {
            mob.getNavigation().moveTo(path, FLEE_SPEED);
        }
    }

    /**
     * Aims the gaze one block above the given point, roughly chest height for a player standing
     * there.
     */
    private static void lookAtPosition(Mob mob, Vec3 pos) {
        mob.getLookControl().setLookAt(pos.x, pos.y + 1.0, pos.z, 75.0f, 75.0f);
    }

    /**
     * Sets yaw, body and head rotation together so the model turns at once. Example: direction (0,
     * 0, 1) gives 0°, and (-1, 0, 0) gives atan2(1, 0) = 90°.
     */
    private static void faceDirection(Mob mob, Vec3 dir) {
        float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
        mob.setYHeadRot(yaw);
    }

    /**
     * Vertical difference is ignored. A mob standing exactly at the point gets a zero vector,
     * which atan2 turns into yaw 0.
     */
    private static void facePosition(Mob mob, Vec3 pos) {
        faceDirection(mob, new Vec3(pos.x - mob.getX(), 0, pos.z - mob.getZ()));
    }

    /**
     * Reaches the mob's goal selector through the MobAccessor interface; the cast assumes the mob
     * implements it.
     */
    private static GoalSelector goalSelector(Mob mob) {
        return ((MobAccessor) mob).peltarel$getGoalSelector();
    }

    /**
     * The vector points from the player to the mob, giving the yaw that turns the mob's back on
     * the player.
     */
    private static float yawAwayFrom(Mob mob, ServerPlayer player) {
        double dx = mob.getX() - player.getX();
        double dz = mob.getZ() - player.getZ();
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    /**
     * Same formula as faceDirection, applied to the vector from the mob to the player.
     */
    private static float yawTowards(Mob mob, ServerPlayer player) {
        double dx = player.getX() - mob.getX();
        double dz = player.getZ() - mob.getZ();
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    /**
     * One value per kind of State; each sets the State's duration in the constructor and selects
     * its tick method in onServerTick.
     */
    private enum Mode { CROUCH, ROLL, FLEE, COUNTER, BACK_STEP, LEAP, SIDESTEP, ENDER, POUNCE, BACK_CROUCH }

    /**
     * A mob's single active tactic. phase and phaseTicks drive the multi-step modes. flagsDisabled
     * records whether MOVE was switched off so restore re-enables it only then. hasHit is used by
     * COUNTER, threatPos by FLEE, and targetPos holds a position except in LEAP, where it holds a
     * direction.
     */
    private static final class State {
        final Mob mob;
        final UUID playerId;
        final Mode mode;
        int ticksLeft;
        /**
         * Starts at 1 so tickFlee's first pre-decrement reaches 0 and paths immediately.
         */
        int repathCooldown = 1;
        int phase = 0;
        int phaseTicks = 0;
        boolean flagsDisabled = false;
        boolean hasHit = false;
        Vec3 threatPos = null;
        Vec3 targetPos = null;
        /**
         * +X default, used as the facing for any mode whose launcher never sets a retreat
         * direction.
         */
        Vec3 retreatDir = new Vec3(1, 0, 0);

        State(Mob mob, UUID playerId, Mode mode) {
            this.mob = mob;
            this.playerId = playerId;
            this.mode = mode;
            // Initial lifetime per mode. Because onServerTick decrements before checking, a State
            // gets one tick call fewer than this number.
            this.ticksLeft = switch (mode) {
                case CROUCH -> CROUCH_DURATION_TICKS;
                case ROLL -> ROLL_CONTROL_TICKS;
                case FLEE -> FLEE_DURATION_TICKS;
                case COUNTER -> COUNTER_BACK_TICKS + COUNTER_PREPARE_TICKS + COUNTER_DASH_TICKS;
                case BACK_STEP -> BACK_STEP_TICKS;
                case LEAP -> LEAP_CROUCH_TICKS + 4;
                case SIDESTEP -> 8;
                case ENDER -> ENDERMAN_BACK_TICKS + ENDERMAN_CROUCH_TICKS;
                case POUNCE -> POUNCE_CROUCH_TICKS + POUNCE_HOLD_TICKS;
                case BACK_CROUCH -> BACK_CROUCH_TICKS;
            };
        }

        /**
         * Returns a still-living mob to normal AI: it re-enables MOVE if this State disabled it
         * and always stops navigation. The pose is reset to standing only for modes that may still
         * be crouched. LEAP and POUNCE already stood up for their jump once past phase 0, and
         * SIDESTEP, COUNTER, BACK_STEP and FLEE never crouch.
         */
        void restore() {
            if (!mob.isAlive() || mob.isRemoved()) return;
            if (flagsDisabled) {
                goalSelector(mob).enableControlFlag(Goal.Flag.MOVE);
            }
            if (mode == Mode.CROUCH || mode == Mode.ROLL
                    || (mode == Mode.LEAP && phase == 0)
                    || mode == Mode.ENDER
                    || mode == Mode.BACK_CROUCH
                    || (mode == Mode.POUNCE && phase == 0)) {
                mob.setPose(Pose.STANDING);
            }
            mob.getNavigation().stop();
        }
    }

    /**
     * A bystander's short gaze toward an attack position, counted down in tickLooks.
     */
    private static final class Look {
        final Mob mob;
        final Vec3 pos;
        int ticks = LOOK_DURATION_TICKS;

        Look(Mob mob, Vec3 pos) {
            this.mob = mob;
            this.pos = pos;
        }
    }

    /**
     * The water malus to restore on leaving water, and whether tickWaterAid switched off MOVE and
     * so must switch it back on.
     */
    private static final class WaterAid {
        final Mob mob;
        final float originalMalus;
        boolean moveFlagDisabled = false;

        WaterAid(Mob mob, float originalMalus) {
            this.mob = mob;
            this.originalMalus = originalMalus;
        }
    }

    /**
     * dashCooldown counts in-range ticks until the next shove; ticksOutsideRange decides when the
     * speed boost is removed.
     */
    private static final class CreeperRush {
        final Creeper creeper;
        int dashCooldown = 0;
        int ticksOutsideRange = 0;

        CreeperRush(Creeper creeper) {
            this.creeper = creeper;
        }
    }

    /**
     * A ram moves from PREPARE to DASH once ticks reaches COW_RAM_PREPARE_TICKS, and ticks
     * restarts from 0 for the dash.
     */
    private static final class CowRam {
        static final int PREPARE = 0;
        static final int DASH = 1;
        final Cow cow;
        final UUID playerId;
        int phase = PREPARE;
        int ticks = 0;
        boolean hasHit = false;

        CowRam(Cow cow, UUID playerId) {
            this.cow = cow;
            this.playerId = playerId;
        }
    }

    /**
     * Per-bat anger at one player; ticks counts up to BAT_ANGER_TICKS.
     */
    private static final class BatAnger {
        final Bat bat;
        final UUID playerId;
        int ticks = 0;

        BatAnger(Bat bat, UUID playerId) {
            this.bat = bat;
            this.playerId = playerId;
        }
    }

    /**
     * Time left on a roll's speed modifier once its State has ended, counted down in
     * tickCooldowns.
     */
    private static final class Boost {
        final Mob mob;
        int ticks = ROLL_BOOST_TICKS;

        Boost(Mob mob) {
            this.mob = mob;
        }
    }
}
