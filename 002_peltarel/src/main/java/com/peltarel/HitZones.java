package com.peltarel;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;

/**
 * Head and leg hit zones: classifies a hit by its height on the target's
 * bounding box, gives helmet break chances and spawns the hit particles.
 *
 * Particles are red-tinted SPELL_MOB clouds; the sound and particles are
 * sent through the server level, so nearby players see and hear them.
 */
public final class HitZones {

    /** Headshot when the impact point is >= this fraction of the height above
     * the feet. */
    public static final double HEAD_FRACTION = 0.75;
    /** Leg hit when the impact point is <= this fraction of the height above
     * the feet. */
    public static final double LEG_FRACTION = 0.25;

    /**
     * Adult headshots use 3x; HEAD_BABY_DAMAGE_MULTIPLIER is the 5x variant for babies.
     */
    public static final float HEAD_DAMAGE_MULTIPLIER = 3.0f;
    public static final float HEAD_BABY_DAMAGE_MULTIPLIER = 5.0f;

    /** Particle tints (RGB ints). */
    public static final int HEADSHOT_PARTICLE_COLOR = 0xD5231B;
    /**
     * Both tints are 0xRRGGBB; redCloud splits them into channels, so the top byte is ignored.
     */
    public static final int LEG_HIT_PARTICLE_COLOR = 0xE03A26;

    /** Emission spread of the particle clouds. */
    public static final double HEAD_PARTICLE_SPREAD = 0.35;
    public static final double LEG_PARTICLE_SPREAD = 0.28;

    /**
     * Chance that a helmet breaks, by helmet item.
     */
    public static double helmetBreakChance(ItemStack helmet) {
        // The first matching item wins; each check compares item identity, not the stack's damage
        // or count.
        Item item = helmet.func_77973_b();
        if (item == Items.field_151024_Q) return 0.60;
        if (item == Items.field_151169_ag) return 0.30;
        if (item == Items.field_151020_U) return 0.30;
        if (item == Items.field_151028_Y) return 0.25;
        if (item == Items.field_151161_ac) return 0.10;
        // Any helmet not listed above, modded ones included, gets this 50% fallback.
        return 0.50; // any other item
    }

    private HitZones() {}

    /**
     * True when the incoming damage's hit point is in the target's top quarter.
     * Melee uses the player's look ray clipped to the target's box; projectiles
     * use their own position. Returns false when no hit point can be determined.
     */
    public static boolean isHeadshot(EntityLivingBase target,
            DamageSource source) {
        Vec3d hit = hitPosition(target, source);
        if (hit == null) return false;
        AxisAlignedBB box = target.func_174813_aQ();
        // For a box from y=64.0 to y=65.95, the head line is 64 + 1.95 * 0.75 = 65.4625, and hits
        // on or above it count.
        return hit.field_72448_b >= box.field_72338_b + (box.field_72337_e - box.field_72338_b) * HEAD_FRACTION;
    }

    /** True when the hit point is in the target's bottom quarter. Same
     * hit-point sourcing as isHeadshot. */
    public static boolean isLegShot(EntityLivingBase target,
            DamageSource source) {
        Vec3d hit = hitPosition(target, source);
        if (hit == null) return false;
        AxisAlignedBB box = target.func_174813_aQ();
        // With the same 64.0..65.95 box, the leg line is 64 + 1.95 * 0.25 = 64.4875. A hit can
        // never be both head and leg, since 0.25 < 0.75.
        return hit.field_72448_b <= box.field_72338_b + (box.field_72337_e - box.field_72338_b) * LEG_FRACTION;
    }

    /**
     * This returns null when the source is neither a projectile nor a player attacker, or when the
     * player's look ray misses the box, so both zone checks then report false.
     */
    private static Vec3d hitPosition(
            EntityLivingBase target,
            DamageSource source) {
        // The projectile test comes first, so an arrow a player fired is placed by where the arrow
        // is, not by where the player looks.
        if (source.func_76364_f()
                instanceof IProjectile) {
            return source.func_76364_f().func_174791_d();
        }
        if (source.func_76346_g() instanceof EntityPlayer) {
            EntityPlayer player =
                    (EntityPlayer) source.func_76346_g();
            // Look ray 6 blocks long, clipped to the slightly grown target box.
            Vec3d start = player.func_174824_e(1.0f);
            // Partial tick 1.0 uses the current eye position and look vector. The end point is
            // start plus look * 6, so a target farther than 6 blocks yields no hit.
            Vec3d end = start.func_178787_e(player.func_70676_i(1.0f)
                    .func_186678_a(6.0));
            // Growing the box by 0.1 on every side lets glancing rays still hit. It also means a
            // hit point can lie up to 0.1 above the top or below the bottom.
            RayTraceResult ray =
                    target.func_174813_aQ().func_186662_g(0.1)
                            .func_72327_a(start, end);
            return ray == null ? null : ray.field_72307_f;
        }
        return null;
    }

    private static void redCloud(WorldServer level, double x, double y, double z, int count, int rgb,
            double spread) {
        // For 0xD5231B this gives r = 213/255, about 0.835, g = 35/255, about 0.137, and b =
        // 27/255, about 0.106.
        double r = (rgb >> 16 & 0xff) / 255.0;
        double g = (rgb >> 8 & 0xff) / 255.0;
        double b = (rgb & 0xff) / 255.0;
        // Each particle gets its own random jitter of up to ±spread horizontally and ±0.7 * spread
        // vertically, so the cloud is flattened.
        for (int i = 0; i < count; i++) {
            // With a particle count of 0, SPELL_MOB takes its color from the offset arguments
            // times the speed argument, so the speed is 1.
            level.func_175739_a(EnumParticleTypes.SPELL_MOB,
                    x + (level.field_73012_v.nextDouble() - 0.5) * 2.0 * spread,
                    y + (level.field_73012_v.nextDouble() - 0.5) * 2.0 * spread * 0.7,
                    z + (level.field_73012_v.nextDouble() - 0.5) * 2.0 * spread,
                    0, r, g, b, 1.0, new int[0]);
        }
    }

    /**
     * Spawns the headshot clouds above the head zone and plays the hit sound.
     */
    public static void spawnHeadshotParticles(WorldServer level,
            EntityLivingBase target) {
        // With a null level, nothing is spawned and no sound is played.
        if (level == null) return;
        AxisAlignedBB box = target.func_174813_aQ();
        // The cloud sits just above the head zone.
        double headY = box.field_72338_b + (box.field_72337_e - box.field_72338_b) * HEAD_FRACTION + 0.10;
        // The cloud is centered on the entity's position, so it follows the entity rather than the
        // exact hit point.
        double x = target.field_70165_t, z = target.field_70161_v;

        redCloud(level, x, headY, z, 18, HEADSHOT_PARTICLE_COLOR,
                HEAD_PARTICLE_SPREAD);
        // A second, smaller puff sits higher and is tighter, at 0.8 * spread, and uses the leg
        // tint to give the cloud two shades.
        redCloud(level, x, headY + 0.15, z, 8, LEG_HIT_PARTICLE_COLOR,
                HEAD_PARTICLE_SPREAD * 0.8);

        // With a null player, the sound is sent to every nearby player, including the attacker.
        level.func_184148_a(null, x, headY, z,
                SoundEvents.field_187718_dS,
                SoundCategory.PLAYERS, 0.7f, 1.4f);
    }

    /**
     * Leg-hit cloud: smaller and lower than the headshot cloud.
     */
    public static void spawnLegHitParticles(WorldServer level,
            EntityLivingBase target) {
        if (level == null) return;
        AxisAlignedBB box = target.func_174813_aQ();
        // The cloud starts 0.15 above the feet, which is inside the leg zone for any box taller
        // than 0.6.
        redCloud(level, target.field_70165_t, box.field_72338_b + 0.15, target.field_70161_v, 12,
                LEG_HIT_PARTICLE_COLOR, LEG_PARTICLE_SPREAD);
    }
}
