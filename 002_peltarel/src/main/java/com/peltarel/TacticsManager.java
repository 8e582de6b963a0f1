/*
 * Runs short scripted tactics for server-side mobs: dodges, counters, leaps, flee and look
 * reactions, creeper rushes, cow rams, mounting, item pickup and help in water. Event entry points
 * create one State per mob, keyed by its UUID in STATES, through begin(). onServerTick then counts
 * each State down, calls the handler for its mode, and restores AI and navigation when the state
 * runs out or the mob dies. Side maps hold cooldowns, pending speed boosts, looks, rushes, rams
 * and water aid, and onServerTick advances and prunes each of them; cliff leaps, mounting and item
 * pickup run only on ticks that are a multiple of 10. Movement is done by writing vectors straight
 * into entity motion fields, usually while disableAI (func_94061_f(true)) is in force, and speed
 * modifiers are added and removed under fixed UUIDs.
 */
package com.peltarel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.AbstractSkeleton;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.EntityEnderman;
import net.minecraft.entity.monster.EntitySpider;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.pathfinding.PathNavigateSwimmer;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Central manager for mob tactics.
 *
 * Each tactic is a short per-entity state driven from the server tick:
 *  - CROUCH            : brief freeze in place.
 *  - ROLL / BACK_STEP  : physics dodges.
 *  - FLEE              : animal panic away from a player.
 *  - COUNTER           : hop back, wind up, then dash into the player.
 *  - LEAP              : jump off a ledge ahead.
 *  - SIDESTEP / POUNCE / BACK_CROUCH : dodge variants picked by tryStartRoll.
 *  - ENDER             : enderman back hop and freeze.
 *
 * Tuning constants are grouped per mob/tactic at the top of the class.
 */
public final class TacticsManager {
    /**
     * The tick budgets below become a State's initial ticksLeft, which onServerTick counts down
     * once per tick; the State constructor shows which mode uses which budget.
     */
    public static final int CROUCH_DURATION_TICKS = 6;
    public static final int ROLL_CONTROL_TICKS = 10;
    /**
     * Lifetime of the Boost queued when a ROLL state expires normally, so the roll speed modifier
     * lasts about ROLL_CONTROL_TICKS + ROLL_BOOST_TICKS = 70 ticks after the launch.
     */
    public static final int ROLL_BOOST_TICKS = 60;
    /**
     * Written straight into the motion fields at launch rather than added to them, so a roll
     * ignores the mob's earlier momentum.
     */
    public static final double ROLL_HORIZONTAL_POWER = 0.55D;
    public static final double ROLL_VERTICAL_POWER = 0.30D;
    /**
     * Amount of an operation-2 attribute modifier, which scales the final movement speed, so 0.13
     * means about 13% faster.
     */
    public static final double ROLL_SPEED_BOOST = 0.13D;
    /**
     * Both tryStartRoll overloads put this into ROLL_COOLDOWNS whatever tactic they go on to pick,
     * so it gates every dodge kind, not only rolls.
     */
    public static final int ROLL_COOLDOWN_TICKS = 20;
    /**
     * COUNTER runs three phases in order: back hop, wind-up, dash. The State gets their sum plus 8
     * spare ticks, 56 in all.
     */
    public static final int COUNTER_BACK_TICKS = 8;
    public static final int COUNTER_PREPARE_TICKS = 10;
    public static final int COUNTER_DASH_TICKS = 30;
    public static final float COUNTER_DAMAGE = 3.0F;
    /**
     * Knockback given to the player on a counter hit; it replaces the player's motion rather than
     * adding to it.
     */
    public static final double COUNTER_LAUNCH_POWER = 0.75D;
    public static final double COUNTER_LAUNCH_UP = 0.35D;

    /** Counter dash acceleration per tick: cap and starting value. */
    public static final double COUNTER_DASH_POWER = 0.11D;
    /**
     * With a ramp of 0.0035 per dash tick, the push goes 0.055, 0.0585 and so on, and reaches the
     * 0.11 cap on the 16th dash tick.
     */
    public static final double COUNTER_DASH_MIN_POWER = 0.055D;
    /**
     * Chance per tryStartBackStep call, drawn only after the state and cooldown checks pass.
     */
    public static final double BACK_STEP_CHANCE = 0.30D;
    public static final int BACK_STEP_TICKS = 10;
    public static final int BACK_STEP_COOLDOWN_TICKS = 80;
    public static final double BACK_STEP_SPEED = 0.20D;
    /**
     * Angle by which the back step is turned from straight away toward the mob's left-hand side,
     * as combined in tryStartBackStep.
     */
    public static final double BACK_STEP_SIDE_ANGLE = Math.toRadians(25.0D);

    /** Cliff leap: brief crouch before launching off a ledge. */
    public static final int LEAP_CROUCH_TICKS = 10;

    /**
     * The cliff cooldown counts down every server tick in tickCooldowns, although tickCliffLeap
     * itself runs only every 10th tick.
     */
    public static final int CLIFF_LEAP_COOLDOWN_TICKS = 60;
    /**
     * Distance ahead of the mob, along its horizontal facing, at which the ledge is probed.
     */
    public static final double CLIFF_PROBE_DISTANCE = 1.3D;
    /**
     * Deepest cell checked for a landing, counted down from the feet cell; drops of 2 through 5
     * are tried.
     */
    public static final int CLIFF_MAX_DROP = 5;
    public static final double LEAP_FORWARD_POWER = 0.55D;
    public static final double LEAP_UP_POWER = 0.42D;

    // Enderman: random chance to hop back from the player, then freeze in place.
    public static final double ENDERMAN_RETREAT_CHANCE = 0.35D;
    /**
     * The ENDER state lasts ENDERMAN_BACK_TICKS + ENDERMAN_CROUCH_TICKS = 46 ticks: the hop first,
     * then the freeze.
     */
    public static final int ENDERMAN_BACK_TICKS = 6;
    public static final int ENDERMAN_CROUCH_TICKS = 40;
    public static final double ENDERMAN_BACK_POWER = 1.20D;

    // Zombie pounce: close on the target, then jump at it.
    public static final int POUNCE_CROUCH_TICKS = 10;
    /**
     * Ticks the POUNCE state stays alive after the approach phase, covering the jump before the
     * state expires and AI is restored.
     */
    public static final int POUNCE_HOLD_TICKS = 4;
    /**
     * Added to the motion on each approach tick while the mob is more than 0.8 blocks from the
     * saved target.
     */
    public static final double POUNCE_WALK_ACCEL = 0.025D;
    public static final double POUNCE_JUMP_HORIZONTAL = 0.50D;
    public static final double POUNCE_JUMP_VERTICAL = 0.42D;

    // Zombie/skeleton back-crouch (lighter than enderman).
    public static final int BACK_CROUCH_TICKS = 6;
    /**
     * Applied once at launch; a mob standing on the target's own column gets no hop at all.
     */
    public static final double BACK_CROUCH_POWER = 0.23D;

    public static final double BABY_MELEE_RANGE_SQ = 1.1D * 1.1D;

    /** How long a baby zombie rides an adult zombie, in ticks. */
    public static final int BABY_RIDE_TICKS = 200;
    /**
     * Put into MOUNT_COOLDOWNS when a timed baby ride ends; that map counts down once per server
     * tick.
     */
    public static final int BABY_RIDE_REMOUNT_COOLDOWN = 100;

    public static final int LOOK_DURATION_TICKS = 10;
    /**
     * Amount by which the victim's box is grown on every side in alertLookers.
     */
    public static final double LOOK_RADIUS = 10.0D;
    /**
     * Shared by baby-on-adult mounting and ordinary mounting, and drawn once per candidate found
     * on each 10-tick pass.
     */
    public static final double MOUNT_CHANCE = 0.50D;
    public static final int MOUNT_COOLDOWN_TICKS = 100;
    /**
     * A later panicAround call replaces the FLEE state, which restarts this count.
     */
    public static final int FLEE_DURATION_TICKS = 400;
    public static final double FLEE_SPEED = 1.5D;
    /**
     * Ticks between fleeAway calls; when the navigator's func_75500_f() returns true, a new flee
     * point is picked sooner.
     */
    public static final int FLEE_REPATH_INTERVAL = 10;
    /**
     * Half-size of the box around the hurt animal; every living animal inside it, the victim
     * included, is sent fleeing.
     */
    public static final double PANIC_RADIUS = 15.0D;
    /**
     * Used both as the box growth and as a strict distance limit, so creepers in the box corners
     * are excluded.
     */
    public static final double CREEPER_RUSH_RADIUS = 4.0D;
    /**
     * Number of in-range passes between extra dashes while a creeper stays near a player; the
     * first dash happens at once.
     */
    public static final int CREEPER_RUSH_COOLDOWN_TICKS = 30;
    public static final double CREEPER_RUSH_POWER = 0.50D;
    public static final double CREEPER_RUSH_SPEED_BOOST = 0.40D;
    /**
     * Ticks a CreeperRush and its speed modifier survive after the creeper was last within range
     * of any player.
     */
    public static final int CREEPER_RUSH_LINGER_TICKS = 20;
    public static final double COW_RAM_RADIUS = 4.0D;
    /**
     * Ram timeline: 15 ticks standing and turning toward the player, then up to 30 dash ticks,
     * then a 100-tick cooldown.
     */
    public static final int COW_RAM_PREPARE_TICKS = 15;
    public static final int COW_RAM_DASH_TICKS = 30;
    public static final int COW_RAM_COOLDOWN_TICKS = 100;
    public static final float COW_RAM_DAMAGE = 3.0F;
    /**
     * Added to the cow's motion on every dash tick, so its speed builds up as the ram goes on.
     */
    public static final double COW_RAM_DASH_POWER = 0.16D;
    public static final double COW_RAM_LAUNCH_POWER = 1.35D;
    public static final double COW_RAM_LAUNCH_UP = 0.45D;

    /** Speed boost for ground swimmers chasing a target in water. */
    public static final double WATER_SPEED_BOOST = 0.20D;

    /** Upward push while a ground swimmer's eyes are under water, and its cap. */
    public static final double WATER_BUOYANCY = 0.030D;
    /**
     * Example: vertical motion of -0.08 becomes -0.05 after one push, while 0.05 becomes 0.06
     * because the sum is capped here.
     */
    public static final double WATER_BUOYANCY_MAX = 0.060D;

    /** Toggle for the water speed boost and faster swim steering. */
    static volatile boolean waterBoostEnabled = true;
    /** Forces the counter tactic whenever a dodge starts. */
    static volatile boolean forceCounter = false;

    /**
     * Fixed ids let a boost be found and removed later by id alone. Each source has its own id, so
     * the roll, creeper and water modifiers can sit on one mob at once without replacing each
     * other.
     */
    private static final UUID ROLL_BOOST_ID = UUID.fromString("7f0a946e-1b1c-4d2a-9f10-000000000001");
    private static final UUID CREEPER_BOOST_ID = UUID.fromString("7f0a946e-1b1c-4d2a-9f10-000000000002");
    private static final UUID WATER_BOOST_ID = UUID.fromString("7f0a946e-1b1c-4d2a-9f10-000000000003");

    /**
     * Holds at most one running tactic per mob. onServerTick iterates this map, so nothing may add
     * to it while that loop runs.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();
    /**
     * Remaining cooldown ticks per UUID. tickCooldowns decrements and prunes this and the other
     * Integer maps, except BABY_RIDES, which tickMounts steps by 10.
     */
    private static final Map<UUID, Integer> ROLL_COOLDOWNS = new HashMap<>();
    /**
     * Post-roll speed boosts waiting for removal; an entry is added when a ROLL state expires
     * normally.
     */
    private static final Map<UUID, Boost> ROLL_BOOSTS = new HashMap<>();
    private static final Map<UUID, CreeperRush> CREEPER_RUSHES = new HashMap<>();
    private static final Map<UUID, CowRam> COW_RAMS = new HashMap<>();
    private static final Map<UUID, Integer> COW_RAM_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Integer> MOUNT_COOLDOWNS = new HashMap<>();
    /**
     * Remaining ride time per baby zombie. tickMounts steps it by 10 on each call because it runs
     * every 10th tick, so 200 lasts 20 calls.
     */
    private static final Map<UUID, Integer> BABY_RIDES = new HashMap<>();
    private static final Map<UUID, Integer> CLIFF_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Integer> BACK_STEP_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Look> LOOKS = new HashMap<>();
    /**
     * Ground swimmers currently being helped in water, each with its original water path malus
     * kept for restoring.
     */
    private static final Map<UUID, WaterAid> WATER_AID = new HashMap<>();

    /**
     * Holds only static members; the private constructor blocks instances.
     */
    private TacticsManager() {
    }

    /**
     * True while any tactic State runs for this mob; tickCows uses it to keep rams off cows that
     * are busy.
     */
    public static boolean hasActiveState(EntityLiving mob) {
        return STATES.containsKey(mob.func_110124_au());
    }

    /**
     * {@code true} while the dodge cooldown set by {@link #tryStartRoll} is running for this mob.
     */
    public static boolean isRollOnCooldown(EntityLiving mob) {
        return ROLL_COOLDOWNS.containsKey(mob.func_110124_au());
    }

    /**
     * STATES keeps at most one State per mob UUID, and a new state replaces the old one. A replaced
     * ROLL loses its speed modifier here.
     */
    private static void begin(State state) {
        // Map.put returns the State it replaced, so the replacement and the lookup happen in one
        // step.
        State previous = STATES.put(state.mob.func_110124_au(), state);
        if (previous != null) {
            // restore() turns AI back on only if the old state turned it off, and it clears the
            // path.
            previous.restore();
            // A replaced roll never reaches the expiry that queues its Boost, so its modifier has
            // to be removed here.
            if (previous.mode == Mode.ROLL) removeSpeedBoost(previous.mob, ROLL_BOOST_ID);
        } else {
            // Only a fresh state clears the path here; for a replaced state, restore() above has
            // already cleared it.
            state.mob.func_70661_as().func_75499_g();
        }
    }

    /**
     * CROUCH keeps no player; tickCrouch turns AI off on its first tick.
     */
    public static void startCrouch(EntityLiving mob) {
        begin(new State(mob, null, Mode.CROUCH));
    }

    /**
     * Rolls for a dodge tactic against the player.
     * Uses the 50% chance unless {@code ignoreChance} is true (e.g. missed swings).
     */
    public static boolean tryStartRoll(EntityLiving mob, EntityPlayerMP player) {
        return tryStartRoll(mob, player, false);
    }

    /**
     * Checks run in this order: dodge cooldown, any running state (even a ROLL), then a 50% draw
     * unless ignoreChance is set. The cooldown is set before the tactic is picked. A second draw r
     * picks the tactic: below 0.25 COUNTER, below 0.45 SIDESTEP, then 0.45 to 0.55 POUNCE for
     * zombies, up to 0.65 BACK_CROUCH for zombies and skeletons, and ROLL otherwise. A skeleton
     * skips the pounce band, so r = 0.50 gives it BACK_CROUCH, while any other mob rolls for every
     * r from 0.45 up.
     */
    public static boolean tryStartRoll(EntityLiving mob, EntityPlayerMP player, boolean ignoreChance) {
        if (isRollOnCooldown(mob)) { debug(mob, "FAIL cooldown"); return false; }
        State existing = STATES.get(mob.func_110124_au());
        if (existing != null) { debug(mob, "FAIL state=" + existing.mode); return false; }
        // A failed chance returns before the cooldown is set, so the next hit may try again.
        if (!ignoreChance && mob.func_70681_au().nextDouble() >= 0.50D) return false;
        ROLL_COOLDOWNS.put(mob.func_110124_au(), ROLL_COOLDOWN_TICKS);

        // With no player the mob dodges relative to its own position, which leaves the direction
        // to each launch method's same-column fallback.
        Vec3d target = player != null ? player.func_174791_d() : mob.func_174791_d();

        double r = mob.func_70681_au().nextDouble();
        double sidestepEnd = 0.45;
        double pounceEnd = sidestepEnd + 0.10;
        double backEnd = pounceEnd + 0.10;
        boolean canPounce = mob instanceof EntityZombie;
        boolean canBackCrouch = mob instanceof EntityZombie
            || mob instanceof AbstractSkeleton;

        // forceCounter overrides r, so every dodge that passes the checks becomes a COUNTER.
        if (forceCounter || r < 0.25) {
            State counter = new State(mob, player == null ? null : player.func_110124_au(), Mode.COUNTER);
            counter.targetPos = target;
            begin(counter);
            // begin() runs before the launch so the state is registered first, and the counter hop
            // reads state.targetPos, which must already be set.
            launchCounterBack(counter);
            debug(mob, "COUNTER started");
        } else if (r < sidestepEnd) {
            State state = new State(mob, player == null ? null : player.func_110124_au(), Mode.SIDESTEP);
            state.targetPos = target;
            begin(state);
            launchSidestep(state, target);
            debug(mob, "SIDESTEP started");
        } else if (canPounce && r < pounceEnd) {
            State state = new State(mob, player == null ? null : player.func_110124_au(), Mode.POUNCE);
            state.targetPos = target;
            begin(state);
            launchPounce(state, target);
            debug(mob, "POUNCE started");
        } else if (canBackCrouch && r < backEnd) {
            State state = new State(mob, player == null ? null : player.func_110124_au(), Mode.BACK_CROUCH);
            state.targetPos = target;
            begin(state);
            launchBackCrouch(state, target);
            debug(mob, "BACK_CROUCH started");
        } else {
            // ROLL keeps no targetPos; launchRoll receives the target as an argument instead.
            State state = new State(mob, player == null ? null : player.func_110124_au(), Mode.ROLL);
            begin(state);
            launchRoll(state, target);
            debug(mob, "ROLL started");
        }
        return true;
    }

    /**
     * Position-based variant with no player. Unlike the other overload it makes no chance draw and
     * lets a running ROLL be replaced, and begin() then strips that roll's speed modifier. COUNTER
     * is picked only when forceCounter is set, so r splits into 0.45 for SIDESTEP, then POUNCE and
     * BACK_CROUCH bands of 0.10 each for the mob kinds allowed them, and ROLL for the rest.
     */
    public static boolean tryStartRoll(EntityLiving mob, Vec3d target) {
        if (isRollOnCooldown(mob)) { debug(mob, "FAIL cooldown"); return false; }
        State existing = STATES.get(mob.func_110124_au());
        if (existing != null && existing.mode != Mode.ROLL) { debug(mob, "FAIL state=" + existing.mode); return false; }
        ROLL_COOLDOWNS.put(mob.func_110124_au(), ROLL_COOLDOWN_TICKS);
        if (forceCounter) {
            State counter = new State(mob, null, Mode.COUNTER);
            counter.targetPos = target;
            begin(counter);
            launchCounterBack(counter);
            debug(mob, "COUNTER started");
            return true;
        }
        double r = mob.func_70681_au().nextDouble();
        double sidestepEnd = 0.45;
        double pounceEnd = sidestepEnd + 0.10;
        double backEnd = pounceEnd + 0.10;
        boolean canPounce = mob instanceof EntityZombie;
        boolean canBackCrouch = mob instanceof EntityZombie
            || mob instanceof AbstractSkeleton;
        if (r < sidestepEnd) {
            State state = new State(mob, null, Mode.SIDESTEP);
            state.targetPos = target;
            begin(state);
            launchSidestep(state, target);
            debug(mob, "SIDESTEP started");
        } else if (canPounce && r < pounceEnd) {
            State state = new State(mob, null, Mode.POUNCE);
            state.targetPos = target;
            begin(state);
            launchPounce(state, target);
            debug(mob, "POUNCE started");
        } else if (canBackCrouch && r < backEnd) {
            State state = new State(mob, null, Mode.BACK_CROUCH);
            state.targetPos = target;
            begin(state);
            launchBackCrouch(state, target);
            debug(mob, "BACK_CROUCH started");
        } else {
            State state = new State(mob, null, Mode.ROLL);
            begin(state);
            launchRoll(state, target);
            debug(mob, "ROLL started");
        }
        return true;
    }

    /**
     * For each living mob in the player's box grown by 4 that DodgeRolls.canRoll accepts, one 50%
     * draw is made here. tryStartRoll is called with ignoreChance true, so it skips its own draw.
     */
    public static void onPlayerMissSwing(EntityPlayerMP player) {
        World world = player.field_70170_p;
        // The mob scan below needs a WorldServer; any other world type ends the call.
        if (!(world instanceof WorldServer)) {
            return;
        }
        WorldServer serverLevel = (WorldServer) world;
        for (EntityLiving mob : serverLevel.func_72872_a(EntityLiving.class, player.func_174813_aQ().func_186662_g(4.0D))) {
            if (!mob.func_70089_S() || !DodgeRolls.canRoll(mob) || mob.func_70681_au().nextDouble() >= 0.50D) {
                continue;
            }
            tryStartRoll(mob, player, true);
        }
    }

    /**
     * Requires no running state and no back-step cooldown, then a 30% draw. The step direction is
     * fixed here from the current positions and is not updated while the step runs.
     */
    public static boolean tryStartBackStep(EntityZombie zombie, EntityPlayerMP player) {
        if (STATES.containsKey(zombie.func_110124_au()) || BACK_STEP_COOLDOWNS.containsKey(zombie.func_110124_au())) {
            return false;
        }
        if (zombie.func_70681_au().nextDouble() >= BACK_STEP_CHANCE) {
            return false;
        }
        State state = new State(zombie, player.func_110124_au(), Mode.BACK_STEP);
        state.targetPos = player.func_174791_d();
        // Horizontal vector to the player; when both stand on the same column it falls back to +x.
        Vec3d toward = new Vec3d(player.field_70165_t - zombie.field_70165_t, 0.0D, player.field_70161_v - zombie.field_70161_v);
        if (lengthSq(toward) < 0.0001D) {
            toward = new Vec3d(1.0D, 0.0D, 0.0D);
        }
        toward = toward.func_72432_b();
        Vec3d away = toward.func_186678_a(-1.0D);
        // (z, 0, -x) is toward turned by 90 degrees, and mixing it in at 25 degrees angles the
        // step. Example: a player due +x gives toward (1,0,0), away (-1,0,0), left (0,0,-1) and
        // retreatDir of about (-0.906, 0, -0.423).
        Vec3d left = new Vec3d(toward.field_72449_c, 0.0D, -toward.field_72450_a);
        double ca = Math.cos(BACK_STEP_SIDE_ANGLE);
        double sa = Math.sin(BACK_STEP_SIDE_ANGLE);
        state.retreatDir = new Vec3d(
            away.field_72450_a * ca + left.field_72450_a * sa,
            0.0D,
            away.field_72449_c * ca + left.field_72449_c * sa).func_72432_b();
        begin(state);
        // The 80-tick cooldown starts in the same tick as the 10-tick step and overlaps it.
        BACK_STEP_COOLDOWNS.put(zombie.func_110124_au(), BACK_STEP_COOLDOWN_TICKS);
        debug(zombie, "BACK_STEP started");
        return true;
    }


    /**
     * Every living animal in the box, the victim included, gets a FLEE state aimed away from the
     * player; begin() replaces any tactic an animal was already running.
     */
    public static void panicAround(WorldServer level, EntityAnimal victim, EntityPlayerMP player) {
        if (level == null) {
            return;
        }
        for (EntityAnimal animal : level.func_72872_a(EntityAnimal.class, victim.func_174813_aQ().func_186662_g(PANIC_RADIUS))) {
            if (!animal.func_70089_S()) {
                continue;
            }
            begin(new State(animal, player.func_110124_au(), Mode.FLEE));
        }
    }

    /**
     * Mobs already running a tactic are skipped. The rest get a Look at the victim's current
     * position, which replaces any earlier Look for that mob.
     */
    public static void alertLookers(WorldServer level, EntityLiving victim) {
        if (level == null) {
            return;
        }
        for (EntityLiving mob : level.func_72872_a(EntityLiving.class, victim.func_174813_aQ().func_186662_g(LOOK_RADIUS))) {
            if (mob == victim || !mob.func_70089_S() || STATES.containsKey(mob.func_110124_au())) {
                continue;
            }
            LOOKS.put(mob.func_110124_au(), new Look(mob, victim.func_174791_d()));
        }
    }

    /**
     * Launches the ROLL toward the target or to one of its two sides, one third chance each.
     * Motion is set rather than added, and the speed modifier goes on at once.
     */
    private static void launchRoll(State state, Vec3d target) {
        EntityLiving mob = state.mob;
        Vec3d toward = new Vec3d(target.field_72450_a - mob.field_70165_t, 0.0D, target.field_72449_c - mob.field_70161_v);
        // On the target's own column the direction is random, with each component in [-0.5, 0.5).
        if (lengthSq(toward) < 0.0001D) {
            toward = new Vec3d(
                mob.func_70681_au().nextDouble() - 0.5D,
                0.0D,
                mob.func_70681_au().nextDouble() - 0.5D);
        }
        toward = toward.func_72432_b();
        // (-z, 0, x) is toward turned by 90 degrees; a pick of 2 uses its opposite.
        Vec3d side = new Vec3d(-toward.field_72449_c, 0.0D, toward.field_72450_a);
        int pick = mob.func_70681_au().nextInt(3);
        Vec3d dir = pick == 0 ? toward : pick == 1 ? side : side.func_186678_a(-1.0D);

        mob.field_70159_w = dir.field_72450_a * ROLL_HORIZONTAL_POWER;
        mob.field_70181_x = ROLL_VERTICAL_POWER;
        mob.field_70179_y = dir.field_72449_c * ROLL_HORIZONTAL_POWER;
        mob.field_70133_I = true;
        faceDirection(mob, dir);

        if (mob.field_70170_p instanceof WorldServer) {
            ((WorldServer) mob.field_70170_p).func_184148_a(null, mob.field_70165_t, mob.field_70163_u, mob.field_70161_v,
                SoundEvents.field_187730_dW, SoundCategory.HOSTILE, 0.4F, 1.15F);
        }
        // The speed modifier starts at the moment of the roll. It is removed through ROLL_BOOSTS,
        // after ROLL_BOOST_TICKS, if the roll finished normally, or in begin() if it is replaced.
        applySpeedBoost(mob, ROLL_BOOST_ID, "peltarel.dodge_roll_boost", ROLL_SPEED_BOOST);
    }

    /**
     * Opens the COUNTER with a hop away from state.targetPos and stores that direction in
     * retreatDir for phase 0 of tickCounter.
     */
    private static void launchCounterBack(State state) {
        EntityLiving mob = state.mob;
        Vec3d target = state.targetPos;
        Vec3d away = new Vec3d(mob.field_70165_t - target.field_72450_a, 0.0D, mob.field_70161_v - target.field_72449_c);
        if (lengthSq(away) < 0.0001D) {
            away = new Vec3d(
                mob.func_70681_au().nextDouble() - 0.5D,
                0.0D,
                mob.func_70681_au().nextDouble() - 0.5D);
        }
        away = away.func_72432_b();
        state.retreatDir = away;
        faceDirection(mob, away);
        // A hop distance from 3 to 5 becomes power = distance / 2.5, so 4 gives 1.6; the cap of
        // 2.0 is only approached at the top of the range.
        double distance = 3.0D + mob.func_70681_au().nextDouble() * 2.0D;
        double power = Math.min(2.0D, distance / 2.5D);
        mob.field_70159_w = away.field_72450_a * power;
        mob.field_70181_x = 0.08D;
        mob.field_70179_y = away.field_72449_c * power;
        mob.field_70133_I = true;
        if (mob.field_70170_p instanceof WorldServer) {
            ((WorldServer) mob.field_70170_p).func_184148_a(null, mob.field_70165_t, mob.field_70163_u, mob.field_70161_v,
                SoundEvents.field_187730_dW, SoundCategory.HOSTILE, 0.5F, 0.9F);
        }
    }

    /** Quick sideways hop relative to the target. */
    private static void launchSidestep(State state, Vec3d target) {
        EntityLiving mob = state.mob;
        Vec3d toward = new Vec3d(target.field_72450_a - mob.field_70165_t, 0.0D, target.field_72449_c - mob.field_70161_v);
        // The same-column fallback is +x, so the sidestep then goes along z.
        if (lengthSq(toward) < 0.0001D) {
            toward = new Vec3d(1.0D, 0.0D, 0.0D);
        }
        toward = toward.func_72432_b();
        Vec3d side = new Vec3d(-toward.field_72449_c, 0.0D, toward.field_72450_a);
        if (mob.func_70681_au().nextBoolean()) {
            side = side.func_186678_a(-1.0D);
        }
        // tickSidestep faces retreatDir during its first 5 ticks.
        state.retreatDir = side;
        // Power ranges from 0.45 to 0.85 per sidestep.
        double power = 0.45D + mob.func_70681_au().nextDouble() * 0.40D;
        mob.field_70159_w = side.field_72450_a * power;
        mob.field_70181_x = 0.06D;
        mob.field_70179_y = side.field_72449_c * power;
        mob.field_70133_I = true;
        faceDirection(mob, side);
        if (mob.field_70170_p instanceof WorldServer) {
            ((WorldServer) mob.field_70170_p).func_184148_a(null, mob.field_70165_t, mob.field_70163_u, mob.field_70161_v,
                SoundEvents.field_187730_dW, SoundCategory.HOSTILE, 0.3F, 1.3F);
        }
    }

    /** Enderman dodge: short backward hop, then freeze in place (no teleport). */
    public static void startEndermanRetreat(EntityEnderman enderman,
                                            EntityPlayerMP player) {
        // An enderman that is already running a tactic is left alone. Otherwise a 35% draw
        // decides, and there is no cooldown map, so every call may try again.
        if (STATES.containsKey(enderman.func_110124_au())) {
            return;
        }
        if (enderman.func_70681_au().nextDouble() >= ENDERMAN_RETREAT_CHANCE) {
            return;
        }
        State state = new State(enderman, player.func_110124_au(), Mode.ENDER);
        state.targetPos = player.func_174791_d();
        // begin() registers the state and clears the path before the hop is written.
        begin(state);
        Vec3d away = new Vec3d(
            enderman.field_70165_t - player.field_70165_t,
            0.0D,
            enderman.field_70161_v - player.field_70161_v);
        if (lengthSq(away) < 0.0001D) {
            away = new Vec3d(1.0D, 0.0D, 0.0D);
        }
        away = away.func_72432_b();
        state.retreatDir = away;
        // Power 1.2 is set rather than added. AI stays on during the hop and is turned off only
        // when tickEnder enters phase 1.
        enderman.field_70159_w = away.field_72450_a * ENDERMAN_BACK_POWER;
        enderman.field_70181_x = 0.10D;
        enderman.field_70179_y = away.field_72449_c * ENDERMAN_BACK_POWER;
        enderman.field_70133_I = true;
        faceDirection(enderman, away);
        debug(enderman, "ENDER retreat started");
    }

    /** Zombie pounce start: freeze AI and face the target; tickPounce handles the approach and leap. */
    private static void launchPounce(State state, Vec3d target) {
        EntityLiving mob = state.mob;
        // flagsDisabled records the disable, so restore() turns AI back on when the state expires.
        disableAI(mob);
        state.flagsDisabled = true;
        mob.func_70661_as().func_75499_g();
        Vec3d toward = new Vec3d(target.field_72450_a - mob.field_70165_t, 0.0D, target.field_72449_c - mob.field_70161_v);
        // A target on the mob's own column leaves its facing unchanged.
        if (lengthSq(toward) > 0.0001D) {
            faceDirection(mob, toward.func_72432_b());
        }
    }

    /** Short backward hop while facing the target. */
    private static void launchBackCrouch(State state, Vec3d target) {
        EntityLiving mob = state.mob;
        Vec3d away = new Vec3d(mob.field_70165_t - target.field_72450_a, 0.0D, mob.field_70161_v - target.field_72449_c);
        // On the target's own column there is no hop, but the facing call below still runs.
        if (lengthSq(away) > 0.0001D) {
            away = away.func_72432_b();
            mob.field_70159_w = away.field_72450_a * BACK_CROUCH_POWER;
            mob.field_70181_x = 0.05D;
            mob.field_70179_y = away.field_72449_c * BACK_CROUCH_POWER;
            mob.field_70133_I = true;
        }
        facePosition(mob, target);
    }

    /**
     * A hit during a COUNTER cancels it at once; the state is removed before restore(), so
     * onServerTick never sees it again. Any other running state is left alone and no dodge is
     * tried. With no state, a mob for which func_70090_H() is true (the in-water test tickWaterAid
     * uses) does not dodge; otherwise tryStartRoll runs with its 50% draw.
     */
    public static void onPlayerHitTactic(EntityLiving mob, EntityPlayerMP player) {
        State existing = STATES.get(mob.func_110124_au());
        if (existing != null) {
            if (existing.mode == Mode.COUNTER) {
                STATES.remove(mob.func_110124_au());
                existing.restore();
                debug(mob, "COUNTER interrupted by player hit");
            }
            return;
        }

        if (mob.func_70090_H()) {
            return;
        }
        tryStartRoll(mob, player);
    }

    /**
     * Per-tick driver. Each State loses a tick before its handler runs, so a state created with N
     * ticks gets N-1 handler calls and ends on the Nth tick. Dead or removed mobs are dropped at
     * once, and only a ROLL that ran out of time queues its Boost. Players are looked up by UUID
     * on every tick and are null when not online.
     */
    public static void onServerTick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, State>> it = STATES.entrySet().iterator();
        while (it.hasNext()) {
            State state = it.next().getValue();
            boolean expired = --state.ticksLeft <= 0;
            boolean invalid = state.mob.field_70128_L || !state.mob.func_70089_S();
            if (expired || invalid) {
                boolean finishedRoll = state.mode == Mode.ROLL && expired;
                state.restore();
                if (finishedRoll) {
                    // Removing the boost is left to tickCooldowns; a roll ended by death queues
                    // nothing.
                    ROLL_BOOSTS.put(state.mob.func_110124_au(), new Boost(state.mob));
                }
                // Removing through the iterator keeps the loop valid; the handlers below must not
                // add to STATES.
                it.remove();
                continue;
            }
            EntityPlayerMP player = state.playerId == null ? null : server.func_184103_al().func_177451_a(state.playerId);

            switch (state.mode) {
                case CROUCH:
                    tickCrouch(state);
                    break;
                case ROLL:
                    tickRoll(state, player);
                    break;
                case FLEE:
                    tickFlee(state, player);
                    break;
                case COUNTER:
                    tickCounter(state, player);
                    break;
                case BACK_STEP:
                    tickBackStep(state, player);
                    break;
                case LEAP:
                    tickLeap(state);
                    break;
                case SIDESTEP:
                    tickSidestep(state);
                    break;
                case ENDER:
                    tickEnder(state);
                    break;
                case POUNCE:
                    tickPounce(state, player);
                    break;
                case BACK_CROUCH:
                    tickBackCrouch(state);
                    break;
                default:
                    break;
            }
        }
        // These side systems run after every state has been handled, on every tick.
        tickCooldowns();
        tickLooks();
        tickCreepers(server);
        tickCows(server);
        tickWaterAid(server);
        // The three full entity scans run only when func_71259_af() is a multiple of 10.
        if (server.func_71259_af() % 10 == 0) {
            tickCliffLeap(server);
            tickMounts(server);
            tickArmorPickup(server);
        }
    }

    /**
     * Each Integer cooldown loses 1 per call and is dropped when it reaches 0, so an entry of 20
     * is gone after 20 calls. A Boost is dropped, with its modifier removed, once its ticks run
     * out or its mob is gone.
     */
    private static void tickCooldowns() {
        if (!ROLL_COOLDOWNS.isEmpty()) {
            ROLL_COOLDOWNS.replaceAll((id, t) -> t - 1);
            ROLL_COOLDOWNS.values().removeIf(t -> t <= 0);
        }
        if (!ROLL_BOOSTS.isEmpty()) {
            Iterator<Boost> boostIt = ROLL_BOOSTS.values().iterator();
            while (boostIt.hasNext()) {
                Boost boost = boostIt.next();
                if (boost.mob.field_70128_L || !boost.mob.func_70089_S() || --boost.ticks <= 0) {
                    removeSpeedBoost(boost.mob, ROLL_BOOST_ID);
                    boostIt.remove();
                }
            }
        }
        if (!COW_RAM_COOLDOWNS.isEmpty()) {
            COW_RAM_COOLDOWNS.replaceAll((id, t) -> t - 1);
            COW_RAM_COOLDOWNS.values().removeIf(t -> t <= 0);
        }
        if (!MOUNT_COOLDOWNS.isEmpty()) {
            MOUNT_COOLDOWNS.replaceAll((id, t) -> t - 1);
            MOUNT_COOLDOWNS.values().removeIf(t -> t <= 0);
        }
        if (!CLIFF_COOLDOWNS.isEmpty()) {
            CLIFF_COOLDOWNS.replaceAll((id, t) -> t - 1);
            CLIFF_COOLDOWNS.values().removeIf(t -> t <= 0);
        }
        if (!BACK_STEP_COOLDOWNS.isEmpty()) {
            BACK_STEP_COOLDOWNS.replaceAll((id, t) -> t - 1);
            BACK_STEP_COOLDOWNS.values().removeIf(t -> t <= 0);
        }
    }

    /**
     * The first call turns AI off and clears the path. Every call then scales the vertical motion
     * by 0.6, so 0.3 becomes 0.18 and then 0.108 over successive writes.
     */
    private static void tickCrouch(State state) {
        EntityLiving mob = state.mob;
        if (!state.flagsDisabled) {
            disableAI(mob);
            state.flagsDisabled = true;
            mob.func_70661_as().func_75499_g();
        }
        mob.field_70181_x *= 0.60D;
    }

    /**
     * The roll motion was already set in launchRoll. This only turns AI off on the first tick and
     * spawns one CRIT particle per tick, 0.4 above the feet.
     */
    private static void tickRoll(State state, EntityPlayerMP player) {
        EntityLiving mob = state.mob;
        if (!state.flagsDisabled) {
            disableAI(mob);
            state.flagsDisabled = true;
        }
        if (mob.field_70170_p instanceof WorldServer) {
            ((WorldServer) mob.field_70170_p).func_175739_a(EnumParticleTypes.CRIT,
                mob.field_70165_t, mob.field_70163_u + 0.4D, mob.field_70161_v, 1, 0.2D, 0.15D, 0.2D, 0.1D);
        }
    }

    /**
     * Turns AI off once. Phase 0 faces the sidestep direction for 5 handler ticks, then phase 1
     * faces and looks at the target; with 8 ticks of life, that leaves 2 ticks in phase 1.
     */
    private static void tickSidestep(State state) {
        EntityLiving mob = state.mob;
        if (!state.flagsDisabled) {
            disableAI(mob);
            state.flagsDisabled = true;
        }
        if (state.phase == 0) {
            faceDirection(mob, state.retreatDir);
            state.phaseTicks++;
            if (state.phaseTicks >= 5) {
                state.phase = 1;
            }
        } else {
            facePosition(mob, state.targetPos);
            lookAtPosition(mob, state.targetPos);
        }
    }

    /** Enderman: move away, then freeze AI and damp vertical motion. */
    private static void tickEnder(State state) {
        EntityLiving mob = state.mob;
        if (state.phase == 0) {
            faceDirection(mob, state.retreatDir);
            state.phaseTicks++;
            // On the switch to phase 1, phaseTicks is reset, AI is turned off and the path is
            // cleared; the remaining ticks only damp vertical motion by 0.6.
            if (state.phaseTicks >= ENDERMAN_BACK_TICKS) {
                state.phase = 1;
                state.phaseTicks = 0;
                disableAI(mob);
                state.flagsDisabled = true;
                mob.func_70661_as().func_75499_g();
            }
            return;
        }
        mob.field_70181_x *= 0.60D;
    }

    /** Brief walk toward the target, then leap at it. */
    private static void tickPounce(State state, EntityPlayerMP player) {
        EntityLiving mob = state.mob;
        // targetPos is the player position saved at the start and is never refreshed, so the
        // pounce aims where the player stood.
        Vec3d target = state.targetPos != null ? state.targetPos : mob.func_174791_d();
        if (state.phase == 0) {
            Vec3d toward = new Vec3d(target.field_72450_a - mob.field_70165_t, 0.0D, target.field_72449_c - mob.field_70161_v);
            double dist = Math.sqrt(lengthSq(toward));
            // dist > 0.8 already implies a non-zero vector; within 0.8 blocks the mob only turns
            // toward the target.
            if (dist > 0.8D && lengthSq(toward) > 0.0001D) {
                Vec3d dir = toward.func_72432_b();
                mob.field_70159_w += dir.field_72450_a * POUNCE_WALK_ACCEL;
                mob.field_70179_y += dir.field_72449_c * POUNCE_WALK_ACCEL;
                mob.field_70133_I = true;
            }
            facePosition(mob, target);
            lookAtPosition(mob, target);
            state.phaseTicks++;
            // On the 10th approach tick the jump is set outright, 0.50 along the direction and
            // 0.42 up. Phase 1 then does nothing for the 3 handler ticks left before expiry.
            if (state.phaseTicks >= POUNCE_CROUCH_TICKS) {
                state.phase = 1;
                state.phaseTicks = 0;
                // dist and toward come from this tick's positions; on the target's own column the
                // jump uses the x and z of func_70040_Z().
                Vec3d dir = dist > 0.001D ? toward.func_72432_b() : new Vec3d(mob.func_70040_Z().field_72450_a, 0.0D, mob.func_70040_Z().field_72449_c);
                mob.field_70159_w = dir.field_72450_a * POUNCE_JUMP_HORIZONTAL;
                mob.field_70181_x = POUNCE_JUMP_VERTICAL;
                mob.field_70179_y = dir.field_72449_c * POUNCE_JUMP_HORIZONTAL;
                mob.field_70133_I = true;
                faceDirection(mob, dir);
                if (mob.field_70170_p instanceof WorldServer) {
                    ((WorldServer) mob.field_70170_p).func_184148_a(null, mob.field_70165_t, mob.field_70163_u, mob.field_70161_v,
                        SoundEvents.field_187730_dW, SoundCategory.HOSTILE, 0.4F, 0.7F);
                }
            }
        }
    }

    /**
     * Only turns and looks toward the saved target. The hop was applied in launchBackCrouch and AI
     * stays on, so restore() only clears the path.
     */
    private static void tickBackCrouch(State state) {
        EntityLiving mob = state.mob;
        if (state.targetPos != null) {
            facePosition(mob, state.targetPos);
            lookAtPosition(mob, state.targetPos);
        }
    }

    /**
     * Runs the three COUNTER phases using phase and phaseTicks. The target follows the player
     * while that player is online and in the same world; otherwise it is the last saved position.
     */
    private static void tickCounter(State state, EntityPlayerMP player) {
        EntityLiving mob = state.mob;
        if (!state.flagsDisabled) {
            disableAI(mob);
            state.flagsDisabled = true;
        }
        Vec3d target = player != null && player.field_70170_p == mob.field_70170_p
            ? player.func_174791_d()
            : state.targetPos;
        // Saved on every tick, so the fallback is always the player's last known position.
        state.targetPos = target;

        switch (state.phase) {
            case 0:
                faceDirection(mob, state.retreatDir);
                state.phaseTicks++;
                // Faces away for 8 ticks while the launch hop carries the mob.
                if (state.phaseTicks >= COUNTER_BACK_TICKS) {
                    state.phase = 1;
                    state.phaseTicks = 0;
                }
                break;
            case 1:
                // The path is cleared on every wind-up tick while AI is off, so the mob holds its
                // place before the dash.
                mob.func_70661_as().func_75499_g();
                facePosition(mob, target);
                lookAtPosition(mob, target);
                state.phaseTicks++;
                if (state.phaseTicks >= COUNTER_PREPARE_TICKS) {
                    state.phase = 2;
                    state.phaseTicks = 0;
                }
                break;
            default:
                Vec3d toward = new Vec3d(target.field_72450_a - mob.field_70165_t, 0.0D, target.field_72449_c - mob.field_70161_v);
                double dist = Math.sqrt(lengthSq(toward));
                facePosition(mob, target);
                lookAtPosition(mob, target);
                // Within 0.40 blocks no push is added, but the hit test below still runs.
                if (dist > 0.40D) {
                    double power = Math.min(COUNTER_DASH_POWER, COUNTER_DASH_MIN_POWER + (state.phaseTicks * 0.0035D));
                    Vec3d dir = toward.func_72432_b();
                    mob.field_70159_w += dir.field_72450_a * power;
                    mob.field_70179_y += dir.field_72449_c * power;
                    mob.field_70133_I = true;
                }
                state.phaseTicks++;
                // Allows one hit per counter. The test applies func_72314_b(-0.2, -0.3, -0.2) to
                // the mob's box and checks it against the player's box with func_72326_a. After a
                // hit, ticksLeft = 1 ends the state on the next tick.
                if (!state.hasHit && player != null && player.func_70089_S()
                    && mob.func_174813_aQ().func_72314_b(-0.2D, -0.3D, -0.2D)
                    .func_72326_a(player.func_174813_aQ())) {
                    state.hasHit = true;
                    DamageSource source = DamageSource.func_76358_a(mob);
                    player.func_70097_a(source, COUNTER_DAMAGE);
                    Vec3d launch = new Vec3d(player.field_70165_t - mob.field_70165_t, 0.0D, player.field_70161_v - mob.field_70161_v);
                    // If both stand on one column, the player takes damage but gets no knockback.
                    if (lengthSq(launch) > 0.0001D) {
                        launch = launch.func_72432_b();
                        player.field_70159_w = launch.field_72450_a * COUNTER_LAUNCH_POWER;
                        player.field_70181_x = COUNTER_LAUNCH_UP;
                        player.field_70179_y = launch.field_72449_c * COUNTER_LAUNCH_POWER;
                        player.field_70133_I = true;
                    }
                    if (mob.field_70170_p instanceof WorldServer) {
                        ((WorldServer) mob.field_70170_p).func_184148_a(null, mob.field_70165_t, mob.field_70163_u, mob.field_70161_v,
                            SoundEvents.field_187730_dW, SoundCategory.HOSTILE, 0.8F, 1.0F);
                    }
                    state.ticksLeft = 1;
                }
                break;
        }
    }

    /**
     * Each tick sets, not adds, the horizontal motion to retreatDir * 0.20, and raises the
     * vertical motion by 0.02 up to 0.05, so -0.1 becomes -0.08 on that write. The mob keeps
     * facing the player's live position, or the start position once the player is gone.
     */
    private static void tickBackStep(State state, EntityPlayerMP player) {
        EntityLiving mob = state.mob;
        if (!state.flagsDisabled) {
            disableAI(mob);
            state.flagsDisabled = true;
            mob.func_70661_as().func_75499_g();
        }
        Vec3d dir = state.retreatDir;
        mob.field_70159_w = dir.field_72450_a * BACK_STEP_SPEED;
        mob.field_70181_x = Math.min(mob.field_70181_x + 0.02D, 0.05D);
        mob.field_70179_y = dir.field_72449_c * BACK_STEP_SPEED;
        mob.field_70133_I = true;
        Vec3d target = player != null && player.field_70170_p == mob.field_70170_p
            ? player.func_174791_d()
            : state.targetPos;
        if (target != null) {
            facePosition(mob, target);
        }
    }

    /**
     * Phase 0 turns AI off and waits 10 ticks, then launches along the unit facing vector stored
     * in targetPos and cuts ticksLeft to 2. AI therefore comes back two ticks after take-off;
     * phase 1 does nothing.
     */
    private static void tickLeap(State state) {
        EntityLiving mob = state.mob;
        if (state.phase == 0) {
            if (!state.flagsDisabled) {
                disableAI(mob);
                state.flagsDisabled = true;
                mob.func_70661_as().func_75499_g();
            }
            state.phaseTicks++;
            if (state.phaseTicks >= LEAP_CROUCH_TICKS) {
                state.phase = 1;
                // For LEAP, targetPos holds the horizontal direction from tickCliffLeap, not a
                // position.
                Vec3d dir = state.targetPos;
                mob.field_70159_w = dir.field_72450_a * LEAP_FORWARD_POWER;
                mob.field_70181_x = LEAP_UP_POWER;
                mob.field_70179_y = dir.field_72449_c * LEAP_FORWARD_POWER;
                mob.field_70133_I = true;
                state.ticksLeft = 2;
            }
        }
    }

    /**
     * For FLEE, flagsDisabled only marks the one-time turn away from the player, and AI is never
     * turned off here; restore() will still call enableAI because the flag is set.
     */
    private static void tickFlee(State state, EntityPlayerMP player) {
        EntityLiving mob = state.mob;
        if (!state.flagsDisabled) {
            state.flagsDisabled = true;
            if (player != null && player.field_70170_p == mob.field_70170_p) {
                float yaw = yawAwayFrom(mob, player);
                mob.field_70761_aq = yaw;
                mob.field_70759_as = yaw;
                mob.field_70177_z = yaw;
            }
        }
        // threatPos tracks the player only within 48 blocks (squared distance against 48*48);
        // beyond that, the last seen position is kept.
        if (player != null && player.field_70170_p == mob.field_70170_p && player.func_70068_e(mob) <= 48.0D * 48.0D) {
            state.threatPos = player.func_174791_d();
        }
        // repathCooldown starts at 1, so the first tick picks a flee point at once. If no threat
        // was ever seen, the mob flees from its own position.
        if (--state.repathCooldown <= 0 || mob.func_70661_as().func_75500_f()) {
            state.repathCooldown = FLEE_REPATH_INTERVAL;
            fleeAway(mob, state.threatPos != null ? state.threatPos : mob.func_174791_d());
        }
    }

    /**
     * Turns each looker toward its saved point once per tick for 10 ticks. A look is dropped early
     * when the mob dies or starts a tactic, which then controls its facing.
     */
    private static void tickLooks() {
        if (LOOKS.isEmpty()) {
            return;
        }
        Iterator<Look> it = LOOKS.values().iterator();
        while (it.hasNext()) {
            Look look = it.next();
            if (look.mob.field_70128_L || !look.mob.func_70089_S() || --look.ticks <= 0 || STATES.containsKey(look.mob.func_110124_au())) {
                it.remove();
                continue;
            }
            lookAtPosition(look.mob, look.pos);
        }
    }

    /**
     * Every 10th tick, for each eligible idle mob on the ground, probes two cells 1.3 blocks along
     * its facing: at feet level and one below. If both pass func_175623_d and some cell 2 to 5
     * below feet level fails it, a LEAP state starts. Example: feet at y 64.3 facing +x from x
     * 10.5 probes x 11 at y 64 and 63, then looks for a landing from y 62 down to 59.
     */
    private static void tickCliffLeap(MinecraftServer server) {
        for (WorldServer level : server.field_71305_c) {
            // The loop walks a copy of field_72996_f, so changes to the world's list while it runs
            // do not affect the iteration.
            for (Entity entity : new ArrayList<>(level.field_72996_f)) {
                if (!(entity instanceof EntityLiving)) {
                    continue;
                }
                EntityLiving mob = (EntityLiving) entity;
                // Skips mobs whose navigator's func_75500_f() returns true, as well as riders,
                // mobs in water or off the ground, and mobs with a state or a cliff cooldown.
                if (!DodgeRolls.canRoll(mob) || !mob.func_70089_S() || STATES.containsKey(mob.func_110124_au())
                    || CLIFF_COOLDOWNS.containsKey(mob.func_110124_au()) || mob.func_184218_aH()
                    || !mob.field_70122_E || mob.func_70090_H() || mob.func_70661_as().func_75500_f()) {
                    continue;
                }
                Vec3d look = mob.func_70040_Z();
                Vec3d forward = new Vec3d(look.field_72450_a, 0.0D, look.field_72449_c);
                if (lengthSq(forward) < 0.0001D) {
                    continue;
                }
                forward = forward.func_72432_b();
                int feetY = MathHelper.func_76128_c(mob.field_70163_u);
                int fx = MathHelper.func_76128_c(mob.field_70165_t + forward.field_72450_a * CLIFF_PROBE_DISTANCE);
                int fz = MathHelper.func_76128_c(mob.field_70161_v + forward.field_72449_c * CLIFF_PROBE_DISTANCE);
                BlockPos top = new BlockPos(fx, feetY, fz);
                BlockPos bottom = new BlockPos(fx, feetY - 1, fz);
                if (!level.func_175623_d(top) || !level.func_175623_d(bottom)) {
                    continue;
                }
                // Only leap if there is ground within reach below the ledge.
                boolean landing = false;
                for (int drop = 2; drop <= CLIFF_MAX_DROP; drop++) {
                    if (!level.func_175623_d(new BlockPos(fx, feetY - drop, fz))) {
                        landing = true;
                        break;
                    }
                }
                if (!landing) {
                    continue;
                }
                // The cooldown is set when the leap is chosen and covers 60 ticks of
                // tickCooldowns, which is six cliff passes.
                CLIFF_COOLDOWNS.put(mob.func_110124_au(), CLIFF_LEAP_COOLDOWN_TICKS);
                State state = new State(mob, null, Mode.LEAP);
                // LEAP reuses targetPos to carry the unit forward direction.
                state.targetPos = forward;
                begin(state);
            }
        }
    }

    /**
     * Runs every 10th tick. It first ends baby rides whose time is up, then lets idle zombies and
     * skeletons climb onto nearby mounts.
     */
    private static void tickMounts(MinecraftServer server) {
        // Tick baby rides — dismount when time runs out.
        if (!BABY_RIDES.isEmpty()) {
            // Stepped by 10 because this method runs only on every 10th tick.
            BABY_RIDES.replaceAll((id, t) -> t - 10);
            Iterator<Map.Entry<UUID, Integer>> babyIt = BABY_RIDES.entrySet().iterator();
            while (babyIt.hasNext()) {
                Map.Entry<UUID, Integer> entry = babyIt.next();
                if (entry.getValue() <= 0) {
                    babyIt.remove();
                    // Find the baby and dismount it
                    for (WorldServer lvl : server.field_71305_c) {
                        Entity rider = lvl.func_175733_a(entry.getKey());
                        if (rider instanceof EntityLiving && rider.func_184218_aH()) {
                            rider.func_184210_p();
                            MOUNT_COOLDOWNS.put(entry.getKey(), BABY_RIDE_REMOUNT_COOLDOWN);
                            debug((EntityLiving) rider, "baby dismounted after ride");
                        }
                    }
                }
            }
        }

        for (WorldServer level : server.field_71305_c) {
            for (Entity entity : new ArrayList<>(level.field_72996_f)) {
                if (!(entity instanceof EntityLiving)) {
                    continue;
                }
                EntityLiving mob = (EntityLiving) entity;
                // Only living, unmounted, idle zombies and skeletons that are off cooldown and not
                // in water are considered.
                if (!(mob instanceof EntityZombie) && !(mob instanceof AbstractSkeleton)
                    || !mob.func_70089_S() || mob.func_184218_aH() || MOUNT_COOLDOWNS.containsKey(mob.func_110124_au())
                    || STATES.containsKey(mob.func_110124_au()) || mob.func_70090_H()) {
                    continue;
                }

                // Baby zombies: 50% to climb onto adult zombies
                if (mob instanceof EntityZombie && ((EntityZombie) mob).func_70631_g_()) {
                    boolean handled = false;
                    for (EntityLiving other : level.func_72872_a(EntityLiving.class, mob.func_174813_aQ().func_186662_g(0.4D))) {
                        if (other == mob || !other.func_70089_S() || !other.func_184188_bt().isEmpty()) {
                            continue;
                        }
                        if (other instanceof EntityZombie && !((EntityZombie) other).func_70631_g_()) {
                            handled = true;
                            if (mob.func_70681_au().nextDouble() < MOUNT_CHANCE) {
                                mob.func_70661_as().func_75499_g();
                                mob.func_184205_a(other, true);
                                BABY_RIDES.put(mob.func_110124_au(), BABY_RIDE_TICKS);
                                debug(mob, "baby mounted adult zombie");
                            }
                            break;
                        }
                    }
                    if (handled) {
                        continue; // Don't attempt normal mounting if we tried to ride an adult
                    }
                }

                // Other mobs look within 0.2 blocks for a free spider, pig, sheep, horse or cow.
                // The first one found gets one 50% try, and the 100-tick cooldown is set whether
                // or not the mount succeeded.
                for (EntityLiving other : level.func_72872_a(EntityLiving.class, mob.func_174813_aQ().func_186662_g(0.2D))) {
                    if (other == mob || !other.func_70089_S() || !other.func_184188_bt().isEmpty()) {
                        continue;
                    }
                    if (other instanceof EntitySpider
                        || other instanceof EntityPig
                        || other instanceof EntitySheep
                        || other instanceof AbstractHorse
                        || other instanceof EntityCow) {
                        if (mob.func_70681_au().nextDouble() < MOUNT_CHANCE) {
                            mob.func_70661_as().func_75499_g();
                            mob.func_184205_a(other, true);
                        }
                        MOUNT_COOLDOWNS.put(mob.func_110124_au(), MOUNT_COOLDOWN_TICKS);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Every 10th tick, each idle, unmounted zombie or skeleton takes at most one item from the
     * ground within 1.5 blocks. A zombie eats one piece of raw meat; otherwise one armor piece
     * goes into an empty armor slot.
     */
    private static void tickArmorPickup(MinecraftServer server) {
        for (WorldServer level : server.field_71305_c) {
            for (Entity entity : new ArrayList<>(level.field_72996_f)) {
                if (!(entity instanceof EntityLiving)) {
                    continue;
                }
                EntityLiving mob = (EntityLiving) entity;
                if (!(mob instanceof EntityZombie) && !(mob instanceof AbstractSkeleton)
                    || !mob.func_70089_S() || mob.func_184218_aH() || STATES.containsKey(mob.func_110124_au())) {
                    continue;
                }
                for (EntityItem itemEntity : level.func_72872_a(EntityItem.class, mob.func_174813_aQ().func_186662_g(1.5D))) {
                    ItemStack stack = itemEntity.func_92059_d();
                    if (stack.func_190926_b()) {
                        continue;
                    }
                    // Zombies eat raw meat
                    if (mob instanceof EntityZombie && isRawMeat(stack.func_77973_b())) {
                        // One item is split off the stack. An empty remainder removes the item
                        // entity, and any rest is written back through func_92058_a.
                        ItemStack eaten = itemEntity.func_92059_d().func_77979_a(1);
                        if (itemEntity.func_92059_d().func_190926_b()) {
                            itemEntity.func_70106_y();
                        } else {
                            itemEntity.func_92058_a(itemEntity.func_92059_d());
                        }
                        // Calls func_70691_i(2.0F) on the mob, plays a sound and spawns six
                        // ITEM_CRACK particles using the eaten item's id from Item.func_150891_b.
                        mob.func_70691_i(2.0F);
                        level.func_184148_a(null, mob.field_70165_t, mob.field_70163_u, mob.field_70161_v,
                            SoundEvents.field_187537_bA, SoundCategory.HOSTILE, 0.8F, 1.0F);
                        level.func_175739_a(EnumParticleTypes.ITEM_CRACK,
                            mob.field_70165_t, mob.field_70163_u + mob.field_70131_O * 0.6D, mob.field_70161_v,
                            6, 0.2D, 0.2D, 0.2D, 0.05D,
                            Item.func_150891_b(eaten.func_77973_b()));
                        debug(mob, "ate raw meat, health=" + mob.func_110143_aJ());
                        break;
                    }
                    // Zombies and skeletons put armor into empty armor slots
                    EntityEquipmentSlot slot = EntityLiving.func_184640_d(stack);
                    if (slot == EntityEquipmentSlot.HEAD || slot == EntityEquipmentSlot.CHEST
                        || slot == EntityEquipmentSlot.LEGS || slot == EntityEquipmentSlot.FEET) {
                        // Occupied slots are skipped, and the mob moves on to the next item rather
                        // than swapping pieces.
                        if (mob.func_184582_a(slot).func_190926_b()) {
                            ItemStack one = itemEntity.func_92059_d().func_77979_a(1);
                            if (itemEntity.func_92059_d().func_190926_b()) {
                                itemEntity.func_70106_y();
                            } else {
                                itemEntity.func_92058_a(itemEntity.func_92059_d());
                            }
                            mob.func_184201_a(slot, one);
                            mob.func_184642_a(slot, 1.0F);
                            level.func_184148_a(null, mob.field_70165_t, mob.field_70163_u, mob.field_70161_v,
                                SoundEvents.field_187719_p, SoundCategory.HOSTILE, 0.7F, 1.0F);
                            debug(mob, "picked up armor: " + one);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for the five Items constants listed; empty stacks are ruled out before this is
     * called.
     */
    private static boolean isRawMeat(Item item) {
        return item == Items.field_151082_bd
            || item == Items.field_151147_al
            || item == Items.field_151076_bf
            || item == Items.field_179561_bm
            || item == Items.field_179558_bo;
    }

    /**
     * For each online player in a server world, every living creeper under 4 blocks away gets the
     * speed modifier and a rush record. A dash adds 0.5 toward the player and 0.12 upward, then
     * waits 30 in-range passes before the next dash.
     */
    private static void tickCreepers(MinecraftServer server) {
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            if (!(player.field_70170_p instanceof WorldServer)) {
                continue;
            }
            WorldServer level = (WorldServer) player.field_70170_p;
            for (EntityCreeper creeper : level.func_72872_a(EntityCreeper.class,
                player.func_174813_aQ().func_186662_g(CREEPER_RUSH_RADIUS))) {
                if (!creeper.func_70089_S() || creeper.func_70032_d(player) >= CREEPER_RUSH_RADIUS) {
                    continue;
                }
                // computeIfAbsent keeps one record per creeper across ticks and players, so the
                // dash cooldown carries over when the creeper leaves range and comes back.
                CreeperRush rush = CREEPER_RUSHES.computeIfAbsent(creeper.func_110124_au(), id -> new CreeperRush(creeper));
                rush.ticksOutsideRange = 0;
                applySpeedBoost(creeper, CREEPER_BOOST_ID, "peltarel.creeper_rush_boost", CREEPER_RUSH_SPEED_BOOST);
                // The cooldown falls once per player the creeper is near, so with two players
                // close by the wait is roughly halved.
                if (rush.dashCooldown > 0) {
                    rush.dashCooldown--;
                    continue;
                }
                rush.dashCooldown = CREEPER_RUSH_COOLDOWN_TICKS;
                Vec3d toward = new Vec3d(player.field_70165_t - creeper.field_70165_t, 0.0D, player.field_70161_v - creeper.field_70161_v);
                // The cooldown has already been reset even when no dash is made because both stand
                // on one column.
                if (lengthSq(toward) < 0.0001D) {
                    continue;
                }
                toward = toward.func_72432_b();
                creeper.field_70159_w += toward.field_72450_a * CREEPER_RUSH_POWER;
                creeper.field_70181_x += 0.12D;
                creeper.field_70179_y += toward.field_72449_c * CREEPER_RUSH_POWER;
                creeper.field_70133_I = true;
                level.func_184148_a(null, creeper.field_70165_t, creeper.field_70163_u, creeper.field_70161_v,
                    SoundEvents.field_187572_ar, SoundCategory.HOSTILE, 0.4F, 1.6F);
            }
        }
        // Each in-range tick resets ticksOutsideRange to 0 before this ++ makes it 1. After 20
        // ticks out of range it reaches 21, and the rush and its modifier are removed.
        Iterator<CreeperRush> it = CREEPER_RUSHES.values().iterator();
        while (it.hasNext()) {
            CreeperRush rush = it.next();
            if (rush.creeper.field_70128_L || !rush.creeper.func_70089_S() || ++rush.ticksOutsideRange > CREEPER_RUSH_LINGER_TICKS) {
                removeSpeedBoost(rush.creeper, CREEPER_BOOST_ID);
                it.remove();
            }
        }
    }

    /**
     * Starts a ram for a cow within 4 blocks of a player when the cow has no ram, no cooldown and
     * no tactic, then drives every ram. A ram ends without a cooldown if the cow or its player is
     * gone or the player changes world. It ends with a 100-tick cooldown after a hit or 30 dash
     * ticks.
     */
    private static void tickCows(MinecraftServer server) {
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            if (!(player.field_70170_p instanceof WorldServer)) {
                continue;
            }
            WorldServer level = (WorldServer) player.field_70170_p;
            for (EntityCow cow : level.func_72872_a(EntityCow.class,
                player.func_174813_aQ().func_186662_g(COW_RAM_RADIUS))) {
                if (!cow.func_70089_S() || cow.func_70032_d(player) >= COW_RAM_RADIUS
                    || COW_RAMS.containsKey(cow.func_110124_au()) || COW_RAM_COOLDOWNS.containsKey(cow.func_110124_au())
                    || hasActiveState(cow)) {
                    continue;
                }
                COW_RAMS.put(cow.func_110124_au(), new CowRam(cow, player.func_110124_au()));
                cow.func_70661_as().func_75499_g();
                cow.func_184185_a(SoundEvents.field_187558_ak, 1.0F, 1.0F);
            }
        }

        Iterator<CowRam> it = COW_RAMS.values().iterator();
        while (it.hasNext()) {
            CowRam ram = it.next();
            EntityCow cow = ram.cow;
            if (cow.field_70128_L || !cow.func_70089_S()) {
                it.remove();
                continue;
            }
            // Each ram keeps its player by UUID with no range check, so once a ram starts the cow
            // can still chase a distant player.
            EntityPlayerMP player = server.func_184103_al().func_177451_a(ram.playerId);
            if (player == null || player.field_70170_p != cow.field_70170_p || !player.func_70089_S()) {
                it.remove();
                continue;
            }
            WorldServer level = (WorldServer) cow.field_70170_p;
            // ticks rises before the check, so PREPARE lasts 15 ticks including the switch tick,
            // and the dash then counts from 1 to 30.
            ram.ticks++;
            float yaw = yawTowards(cow, player);
            cow.field_70761_aq = yaw;
            cow.field_70759_as = yaw;
            cow.field_70177_z = yaw;
            cow.func_70671_ap().func_75650_a(player.field_70165_t, player.field_70163_u + player.func_70047_e(), player.field_70161_v, 75.0F, 75.0F);

            if (ram.phase == CowRam.PREPARE) {
                cow.func_70661_as().func_75499_g();
                if (ram.ticks >= COW_RAM_PREPARE_TICKS) {
                    ram.phase = CowRam.DASH;
                    ram.ticks = 0;
                }
                continue;
            }

            Vec3d toward = new Vec3d(player.field_70165_t - cow.field_70165_t, 0.0D, player.field_70161_v - cow.field_70161_v);
            double dist = Math.sqrt(lengthSq(toward));
            if (dist > 0.0001D) {
                Vec3d dir = toward.func_72432_b();
                cow.field_70159_w += dir.field_72450_a * COW_RAM_DASH_POWER;
                cow.field_70179_y += dir.field_72449_c * COW_RAM_DASH_POWER;
                cow.field_70133_I = true;
            }
            // The hit is tested on the unmodified boxes, and only one hit is allowed.
            if (!ram.hasHit && cow.func_174813_aQ().func_72326_a(player.func_174813_aQ())) {
                ram.hasHit = true;
                cow.func_184185_a(SoundEvents.field_187558_ak, 1.0F, 1.0F);
                DamageSource source = DamageSource.func_76358_a(cow);
                player.func_70097_a(source, COW_RAM_DAMAGE);
                Vec3d launch = new Vec3d(player.field_70165_t - cow.field_70165_t, 0.0D, player.field_70161_v - cow.field_70161_v);
                // The fallback direction comes from the cow's yaw as (-sin, 0, cos), the inverse
                // of the atan2(-x, z) used by the yaw helpers; yaw 0 gives (0, 0, 1).
                if (lengthSq(launch) < 0.0001D) {
                    launch = new Vec3d(-Math.sin(cow.field_70177_z * Math.PI / 180.0D), 0.0D,
                        Math.cos(cow.field_70177_z * Math.PI / 180.0D));
                }
                launch = launch.func_72432_b();
                player.field_70159_w = launch.field_72450_a * COW_RAM_LAUNCH_POWER;
                player.field_70181_x = COW_RAM_LAUNCH_UP;
                player.field_70179_y = launch.field_72449_c * COW_RAM_LAUNCH_POWER;
                player.field_70133_I = true;
            }
            if (ram.hasHit || ram.ticks >= COW_RAM_DASH_TICKS) {
                COW_RAM_COOLDOWNS.put(cow.func_110124_au(), COW_RAM_COOLDOWN_TICKS);
                it.remove();
            }
        }
    }

    /**
     * Applies to each ground swimmer (per DodgeRolls.isGroundSwimmer) without a
     * PathNavigateSwimmer while its func_70090_H() is true. Such a mob gets a water path malus of
     * 0, an optional speed modifier, buoyancy and an air refill, and is steered straight toward
     * its target when off the ground. Mobs not seen in water this tick get their malus, AI and
     * speed restored.
     */
    private static void tickWaterAid(MinecraftServer server) {
        // Mobs aid-swimming this tick — anything not in here at the end gets restored.
        Set<UUID> inWaterNow = new HashSet<>();

        for (WorldServer level : server.field_71305_c) {
            for (Entity entity : new ArrayList<>(level.field_72996_f)) {
                if (!(entity instanceof EntityLiving)) {
                    continue;
                }
                EntityLiving mob = (EntityLiving) entity;
                if (!DodgeRolls.isGroundSwimmer(mob) || !mob.func_70089_S()
                    || mob.func_70661_as() instanceof PathNavigateSwimmer) {
                    continue;
                }
                if (!mob.func_70090_H()) {
                    continue;
                }
                inWaterNow.add(mob.func_110124_au());
                // putIfAbsent keeps the malus read on the first water tick, so later ticks, which
                // read the 0 set below, do not overwrite it.
                WATER_AID.putIfAbsent(mob.func_110124_au(), new WaterAid(mob, mob.func_184643_a(PathNodeType.WATER)));
                WaterAid aid = WATER_AID.get(mob.func_110124_au());
                // 0 malus so the ground navigator counts water as a valid path.
                mob.func_184644_a(PathNodeType.WATER, 0.0F);

                IAttributeInstance speed = mob.func_110148_a(SharedMonsterAttributes.field_111263_d);
                boolean chasing = mob.func_70638_az() != null;
                // The modifier is applied only while the mob has a target and the toggle is on;
                // otherwise any earlier one is removed.
                if (speed != null && waterBoostEnabled && chasing) {
                    applySpeedBoost(mob, WATER_BOOST_ID, "peltarel.water_speed_boost", WATER_SPEED_BOOST);
                } else {
                    removeSpeedBoost(mob, WATER_BOOST_ID);
                }

                // Buoyancy: push upward while the eyes are under water.
                boolean eyesInWater = mob.func_70055_a(Material.field_151586_h);
                if (eyesInWater) {
                    // Refill air so they don't drown.
                    mob.func_70050_g(300);
                    if (mob.field_70181_x < WATER_BUOYANCY_MAX) {
                        mob.field_70181_x = Math.min(mob.field_70181_x + WATER_BUOYANCY, WATER_BUOYANCY_MAX);
                        mob.field_70133_I = true;
                    }
                }

                // While chasing a target off the ground, swim straight at it instead of relying
                // on the ground navigator.
                EntityLivingBase target = mob.func_70638_az();
                // A mob that is running a tactic is left to that tactic.
                boolean swimTowardTarget = target != null && target.func_70089_S()
                    && !mob.field_70122_E && !STATES.containsKey(mob.func_110124_au());
                if (swimTowardTarget) {
                    // Halt all ground-AI movement, then drive motion ourselves.
                    if (!aid.moveFlagDisabled) {
                        aid.moveFlagDisabled = true;
                        disableAI(mob);
                    }
                    // The path is cleared on every tick so the navigator does not work against the
                    // manual steering.
                    mob.func_70661_as().func_75499_g();
                    Vec3d toward = new Vec3d(
                        target.field_70165_t - mob.field_70165_t,
                        target.field_70163_u - mob.field_70163_u,
                        target.field_70161_v - mob.field_70161_v);
                    double dxz = Math.sqrt(toward.field_72450_a * toward.field_72450_a + toward.field_72449_c * toward.field_72449_c);
                    // Example: with the toggle on, a target 10 blocks away along +x and a current
                    // x motion of 0, the goal is 0.13 * 1.2 = 0.156, and the x motion becomes
                    // 0.031 this tick and 0.056 the next. Within 0.5 blocks horizontally the goal
                    // equals the current motion, so the steering changes nothing.
                    double strength = waterBoostEnabled ? 1.0D + WATER_SPEED_BOOST : 1.0D;
                    // Steer the horizontal components toward the target, keeping some of the current momentum.
                    double targetVx = dxz > 0.5D ? toward.field_72450_a / dxz * 0.13D * strength : mob.field_70159_w;
                    double targetVz = dxz > 0.5D ? toward.field_72449_c / dxz * 0.13D * strength : mob.field_70179_y;
                    mob.field_70159_w += (targetVx - mob.field_70159_w) * 0.2D;
                    mob.field_70179_y += (targetVz - mob.field_70179_y) * 0.2D;
                    // Swim / climb shore: rise when eyes are underwater or a wall blocks horizontal motion.
                    if (mob.field_70123_F && !eyesInWater) {
                        mob.field_70181_x = 0.30D;
                    } else if (eyesInWater) {
                        // The earlier buoyancy step has already run this tick; the cap still keeps
                        // the result at or below 0.06.
                        mob.field_70181_x = Math.min(mob.field_70181_x + WATER_BUOYANCY, WATER_BUOYANCY_MAX);
                    } else {
                        // Above water with no wall, upward motion decays by a factor of 0.8 and
                        // downward motion is cut to -0.02, so -0.1 becomes -0.02.
                        mob.field_70181_x = Math.max(mob.field_70181_x * 0.8D, -0.02D);
                    }
                    // Turn body toward the target smoothly (cap turn rate so it doesn't snap).
                    float yawTarget = (float) Math.toDegrees(Math.atan2(-toward.field_72450_a, toward.field_72449_c));
                    float diff = MathHelper.func_76142_g(yawTarget - mob.field_70177_z);
                    // Example: turning from yaw 0 to 90, the body moves 7 degrees a tick and gets
                    // there in 13 ticks.
                    if (diff > 7.0F) diff = 7.0F;
                    if (diff < -7.0F) diff = -7.0F;
                    mob.field_70177_z += diff;
                    mob.field_70761_aq = mob.field_70177_z;
                    mob.field_70759_as = mob.field_70177_z;
                } else if (aid.moveFlagDisabled) {
                    aid.moveFlagDisabled = false;
                    enableAI(mob);
                }
            }
        }

        // Entries not refreshed this tick are restored and dropped. The malus is put back only on
        // a living mob whose navigator is still not a swimmer.
        Iterator<WaterAid> it = WATER_AID.values().iterator();
        while (it.hasNext()) {
            WaterAid aid = it.next();
            if (!inWaterNow.contains(aid.mob.func_110124_au())) {
                if (aid.mob.func_70089_S() && !aid.mob.field_70128_L
                    && !(aid.mob.func_70661_as() instanceof PathNavigateSwimmer)) {
                    aid.mob.func_184644_a(PathNodeType.WATER, aid.originalMalus);
                }
                if (aid.moveFlagDisabled) {
                    aid.moveFlagDisabled = false;
                    enableAI(aid.mob);
                }
                removeSpeedBoost(aid.mob, WATER_BOOST_ID);
                it.remove();
            }
        }
    }

    /**
     * Both AI helpers just set func_94061_f; each State records in flagsDisabled whether restore()
     * must undo it.
     */
    private static void disableAI(EntityLiving mob) {
        mob.func_94061_f(true);
    }

    private static void enableAI(EntityLiving mob) {
        mob.func_94061_f(false);
    }

    /**
     * Squared length over all three components; callers compare it with 0.0001 to catch a zero
     * horizontal vector before normalising it.
     */
    private static double lengthSq(Vec3d v) {
        return v.field_72450_a * v.field_72450_a + v.field_72448_b * v.field_72448_b + v.field_72449_c * v.field_72449_c;
    }

    /**
     * Removes any modifier with this id first, so repeated calls replace it rather than stacking
     * it. Operation 2 scales the final speed, so 0.4 means about 40% faster. Mobs without the
     * movement speed attribute are skipped.
     */
    private static void applySpeedBoost(EntityLiving mob, UUID id, String name, double amount) {
        IAttributeInstance speed = mob.func_110148_a(SharedMonsterAttributes.field_111263_d);
        if (speed == null) {
            return;
        }
        speed.func_188479_b(id);
        speed.func_111121_a(new AttributeModifier(id, name, amount, 2));
    }

    private static void removeSpeedBoost(EntityLiving mob, UUID id) {
        IAttributeInstance speed = mob.func_110148_a(SharedMonsterAttributes.field_111263_d);
        if (speed != null) {
            speed.func_188479_b(id);
        }
    }

    /**
     * Only EntityCreature mobs flee. RandomPositionGenerator.func_75461_b is given 16, 7 and the
     * threat position, and a null result leaves the current path in place.
     */
    private static void fleeAway(EntityLiving mob, Vec3d threatPos) {
        if (!(mob instanceof EntityCreature)) {
            return;
        }
        Vec3d away = RandomPositionGenerator.func_75461_b((EntityCreature) mob, 16, 7,
            threatPos);
        if (away == null) {
            return;
        }
        mob.func_70661_as().func_75492_a(away.field_72450_a, away.field_72448_b, away.field_72449_c, FLEE_SPEED);
    }

    /**
     * Aims the look at a point one block above the given position, with 75-degree limits.
     */
    private static void lookAtPosition(EntityLiving mob, Vec3d pos) {
        mob.func_70671_ap().func_75650_a(pos.field_72450_a, pos.field_72448_b + 1.0D, pos.field_72449_c, 75.0F, 75.0F);
    }

    /**
     * Yaw in degrees from atan2(-x, z): (0,0,1) gives 0, (1,0,0) gives -90 and (-1,0,0) gives 90,
     * while a zero vector gives 0. The three yaw fields are set together so body and head match.
     */
    private static void faceDirection(EntityLiving mob, Vec3d dir) {
        float yaw = (float) Math.toDegrees(Math.atan2(-dir.field_72450_a, dir.field_72449_c));
        mob.field_70177_z = yaw;
        mob.field_70761_aq = yaw;
        mob.field_70759_as = yaw;
    }

    /**
     * Uses only the horizontal offset, so differences in height never affect the result.
     */
    private static void facePosition(EntityLiving mob, Vec3d pos) {
        faceDirection(mob, new Vec3d(pos.field_72450_a - mob.field_70165_t, 0.0D, pos.field_72449_c - mob.field_70161_v));
    }

    /**
     * Uses the same convention as faceDirection, pointing from the player through the mob;
     * yawTowards gives the opposite yaw, 180 degrees away.
     */
    private static float yawAwayFrom(EntityLiving mob, EntityPlayerMP player) {
        double dx = mob.field_70165_t - player.field_70165_t;
        double dz = mob.field_70161_v - player.field_70161_v;
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    private static float yawTowards(EntityLiving mob, EntityPlayerMP player) {
        double dx = player.field_70165_t - mob.field_70165_t;
        double dz = player.field_70161_v - mob.field_70161_v;
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    /**
     * Switches the debug printing on or off for every mob at once.
     */
    public static void setDebug(boolean value) { DEBUG = value; }
    private static volatile boolean DEBUG = false;

    /**
     * Prints to standard output only while DEBUG is on, and builds the message only in that case.
     */
    private static void debug(EntityLiving mob, String msg) {
        if (DEBUG) System.out.println("[TACTICS] " + mob.getClass().getSimpleName() + " " + msg + " | " + debugDump(mob));
    }

    /**
     * Shows the mob's mode, ticks left and phase, its roll cooldown, and whether a post-roll boost
     * is pending; it can be called without DEBUG.
     */
    public static String debugDump(EntityLiving mob) {
        State s = STATES.get(mob.func_110124_au());
        Integer cd = ROLL_COOLDOWNS.get(mob.func_110124_au());
        return "state=" + (s == null ? "none" : s.mode + ":" + s.ticksLeft + ":phase" + s.phase)
            + " cd=" + (cd == null ? "none" : cd)
            + " boost=" + (ROLL_BOOSTS.containsKey(mob.func_110124_au()) ? "yes" : "no");
    }

    /**
     * Each mode maps to one tick handler in onServerTick and to one duration in the State
     * constructor.
     */
    private enum Mode {
        CROUCH, ROLL, FLEE, COUNTER, BACK_STEP, LEAP, SIDESTEP, ENDER, POUNCE, BACK_CROUCH
    }

    /**
     * One running tactic. phase and phaseTicks drive the multi-step modes. targetPos holds a
     * position for most modes but a direction for LEAP, and retreatDir stays +x until a launch
     * sets it.
     */
    private static final class State {
        final EntityLiving mob;
        final UUID playerId;
        final Mode mode;
        /**
         * Counted down before each handler call; a handler that sets it to 1 or 2 ends the state
         * sooner.
         */
        int ticksLeft;
        /**
         * Starts at 1 so FLEE picks its first flee point on its first tick.
         */
        int repathCooldown = 1;
        int phase = 0;
        int phaseTicks = 0;
        /**
         * Becomes true once this state turned AI off, or for FLEE once it turned the mob;
         * restore() then turns AI back on.
         */
        boolean flagsDisabled = false;
        boolean hasHit = false;
        Vec3d threatPos = null;
        Vec3d targetPos = null;
        Vec3d retreatDir = new Vec3d(1.0D, 0.0D, 0.0D);

        State(EntityLiving mob, UUID playerId, Mode mode) {
            this.mob = mob;
            this.playerId = playerId;
            this.mode = mode;
            // Durations: CROUCH 6, ROLL 10, FLEE 400, COUNTER 56, BACK_STEP 10, LEAP 14, SIDESTEP
            // 8, ENDER 46, POUNCE 14, BACK_CROUCH 6.
            switch (mode) {
                case CROUCH:
                    this.ticksLeft = CROUCH_DURATION_TICKS;
                    break;
                case ROLL:
                    this.ticksLeft = ROLL_CONTROL_TICKS;
                    break;
                case FLEE:
                    this.ticksLeft = FLEE_DURATION_TICKS;
                    break;
                case COUNTER:
                    this.ticksLeft = COUNTER_BACK_TICKS + COUNTER_PREPARE_TICKS + COUNTER_DASH_TICKS + 8;
                    break;
                case BACK_STEP:
                    this.ticksLeft = BACK_STEP_TICKS;
                    break;
                case LEAP:
                    this.ticksLeft = LEAP_CROUCH_TICKS + 4;
                    break;
                case SIDESTEP:
                    this.ticksLeft = 8;
                    break;
                case ENDER:
                    this.ticksLeft = ENDERMAN_BACK_TICKS + ENDERMAN_CROUCH_TICKS;
                    break;
                case POUNCE:
                    this.ticksLeft = POUNCE_CROUCH_TICKS + POUNCE_HOLD_TICKS;
                    break;
                case BACK_CROUCH:
                    this.ticksLeft = BACK_CROUCH_TICKS;
                    break;
                default:
                    break;
            }
        }

        /**
         * Undoes what the state did to the mob: turns AI back on if it was turned off, and clears
         * the path. Dead or removed mobs are left untouched.
         */
        void restore() {
            if (!mob.func_70089_S() || mob.field_70128_L) {
                return;
            }
            if (flagsDisabled) {
                enableAI(mob);
            }
            mob.func_70661_as().func_75499_g();
        }
    }

    /**
     * Pending removal of the roll speed modifier, counted down in tickCooldowns.
     */
    private static final class Boost {
        final EntityLiving mob;
        int ticks = ROLL_BOOST_TICKS;

        Boost(EntityLiving mob) {
            this.mob = mob;
        }
    }

    /**
     * Water-aid record for one mob: the path malus to put back, and whether tickWaterAid turned AI
     * off for steering.
     */
    private static final class WaterAid {
        final EntityLiving mob;
        final float originalMalus;
        boolean moveFlagDisabled = false;

        WaterAid(EntityLiving mob, float originalMalus) {
            this.mob = mob;
            this.originalMalus = originalMalus;
        }
    }

    /**
     * A short look at a fixed point, dropped after LOOK_DURATION_TICKS or when the mob starts a
     * tactic.
     */
    private static final class Look {
        final EntityLiving mob;
        final Vec3d pos;
        int ticks = LOOK_DURATION_TICKS;

        Look(EntityLiving mob, Vec3d pos) {
            this.mob = mob;
            this.pos = pos;
        }
    }

    /**
     * Per-creeper rush: dashCooldown counts in-range passes until the next dash, and
     * ticksOutsideRange counts ticks since the creeper was last near a player.
     */
    private static final class CreeperRush {
        final EntityCreeper creeper;
        int dashCooldown = 0;
        int ticksOutsideRange = 0;

        CreeperRush(EntityCreeper creeper) {
            this.creeper = creeper;
        }
    }

    /**
     * One cow's ram against one player: PREPARE then DASH, with ticks counted per phase and hasHit
     * limiting the damage to a single hit.
     */
    private static final class CowRam {
        static final int PREPARE = 0;
        static final int DASH = 1;
        final EntityCow cow;
        final UUID playerId;
        int phase = PREPARE;
        int ticks = 0;
        boolean hasHit = false;

        CowRam(EntityCow cow, UUID playerId) {
            this.cow = cow;
            this.playerId = playerId;
        }
    }
}
