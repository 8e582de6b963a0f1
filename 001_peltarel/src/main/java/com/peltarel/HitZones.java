/*
 * Sorts a hit on a living entity into head or leg by the height of the hit point within its
 * bounding box, then scales headshot damage by the helmet worn. The hit point is the projectile's
 * position, or the point where a ray along an attacking player's view meets the box. Helmet lookup
 * tables feed both the damage multiplier and a break chance. Two server-side methods draw coloured
 * dust at the matching height.
 */
package com.peltarel;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public final class HitZones {
    /**
     * Both fractions are measured up from the bottom of the box. For a box 2.0 tall starting at
     * y=64, the head zone begins at 65.5 and the leg zone ends at 64.5.
     */
    public static final double HEAD_FRACTION = 0.75;
    public static final double LEG_FRACTION = 0.25;
    public static final float HEAD_DAMAGE_MULTIPLIER = 3.0F;
    public static final float HEAD_BABY_DAMAGE_MULTIPLIER = 5.0F;
    /**
     * Only helmets with a tier above 1 from helmetProtection shrink headshot damage to 0.5.
     * Leather, copper and any unlisted item leave it at 1.0.
     */
    public static final int HELMET_PROTECTIVE_THRESHOLD = 1;
    public static final float HELMET_HEAD_ABSORB = 0.5F;

    private HitZones() {}

    /**
     * Compares by item identity and returns a tier from 0 to 3. Copper and every other unlisted
     * item score 0.
     */
    public static int helmetProtection(ItemStack helmet) {
        final var item = helmet.getItem();
        if (item == Items.LEATHER_HELMET)   return 1;
        if (item == Items.GOLDEN_HELMET)    return 2;
        if (item == Items.CHAINMAIL_HELMET) return 2;
        if (item == Items.IRON_HELMET)      return 2;
        if (item == Items.TURTLE_HELMET)    return 2;
        if (item == Items.DIAMOND_HELMET)   return 3;
        if (item == Items.NETHERITE_HELMET) return 3;
        return 0;
    }

    /**
     * A bare head gives 3x damage, or 5x on a baby zombie. With a helmet the multiplier is 0.5 for
     * tier 2 or 3 (an iron helmet, tier 2, gives 0.5) and 1.0 otherwise, so headshot scaling never
     * applies to a helmeted target.
     */
    public static float headshotMultiplier(LivingEntity target) {
        final var helmet = target.getItemBySlot(EquipmentSlot.HEAD);
        if (helmet.isEmpty()) {
            return (target instanceof Zombie zombie && zombie.isBaby())
                    ? HEAD_BABY_DAMAGE_MULTIPLIER : HEAD_DAMAGE_MULTIPLIER;
        }
        return helmetProtection(helmet) > HELMET_PROTECTIVE_THRESHOLD ? HELMET_HEAD_ABSORB : 1.0F;
    }

    /**
     * Unlike helmetProtection, this table lists copper. Any item not listed falls back to 0.5.
     */
    public static double helmetBreakChance(ItemStack helmet) {
        final Item item = helmet.getItem();
        if (item == Items.LEATHER_HELMET)   return 0.6;
        if (item == Items.GOLDEN_HELMET)    return 0.3;
        if (item == Items.CHAINMAIL_HELMET) return 0.3;
        if (item == Items.COPPER_HELMET)    return 0.3;
        if (item == Items.IRON_HELMET)      return 0.25;
        if (item == Items.TURTLE_HELMET)    return 0.5;
        if (item == Items.DIAMOND_HELMET)   return 0.1;
        if (item == Items.NETHERITE_HELMET) return 0.05;
        return 0.5;
    }

    /**
     * Returns false when no hit point can be found. A point exactly on the line counts as a
     * headshot. Points above maxY, possible through the inflated clip box, also qualify.
     */
    public static boolean isHeadshot(LivingEntity target, DamageSource source) {
        final var hit = hitPosition(target, source);
        if (hit == null) {
            return false;
        }
        final var box = target.getBoundingBox();
        return hit.y >= box.minY + (box.maxY - box.minY) * HEAD_FRACTION;
    }

    public static boolean isLegShot(LivingEntity target, DamageSource source) {
        final var hit = hitPosition(target, source);
        if (hit == null) {
            return false;
        }
        final var box = target.getBoundingBox();
        return hit.y <= box.minY + (box.maxY - box.minY) * LEG_FRACTION;
    }

    /**
     * A projectile takes priority, and its current position is used. For a player attacker, a
     * 6-block ray runs from the eyes along the look vector against the box grown by 0.1 per side,
     * so near-edge aims still land. A ray that misses, or any other source, gives null.
     */
    private static Vec3 hitPosition(LivingEntity target, DamageSource source) {
        if (source.getDirectEntity() instanceof Projectile projectile) {
            return projectile.position();
        }
        if (source.getEntity() instanceof Player player) {
            final var start = player.getEyePosition();
            final var end = start.add(player.getLookAngle().scale(6.0));
            final var clip = target.getBoundingBox().inflate(0.1).clip(start, end);
            return clip.orElse(null);
        }
        return null;
    }

    public static final int HEADSHOT_PARTICLE_COLOR = 0xD5231B;
    public static final int LEG_HIT_PARTICLE_COLOR = 0xE03A26;
    public static final float HEAD_PARTICLE_SIZE = 1.2F;
    public static final float LEG_PARTICLE_SIZE = 0.9F;

    /**
     * Places 18 dust particles 0.10 above the head line. Then 8 particles in the leg colour at
     * size 0.96 (1.2 × 0.8) go 0.15 higher, followed by a crit sound at pitch 1.4.
     */
    public static void spawnHeadshotParticles(ServerLevel level, LivingEntity target) {
        if (level == null) {
            return;
        }
        final var box = target.getBoundingBox();
        final double headY = box.minY + (box.maxY - box.minY) * HEAD_FRACTION + 0.10;
        final double x = target.getX();
        final double z = target.getZ();
        level.sendParticles(new DustParticleOptions(HEADSHOT_PARTICLE_COLOR, HEAD_PARTICLE_SIZE),
                x, headY, z, 18, 0.22, 0.16, 0.22, 0.0);
        level.sendParticles(new DustParticleOptions(LEG_HIT_PARTICLE_COLOR, HEAD_PARTICLE_SIZE * 0.8F),
                x, headY + 0.15, z, 8, 0.30, 0.20, 0.30, 0.0);
        level.playSound(null, x, headY, z, SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 0.7F, 1.4F);
    }

    /**
     * Puts 12 smaller particles just 0.15 above the bottom of the box.
     */
    public static void spawnLegHitParticles(ServerLevel level, LivingEntity target) {
        if (level == null) {
            return;
        }
        level.sendParticles(new DustParticleOptions(LEG_HIT_PARTICLE_COLOR, LEG_PARTICLE_SIZE),
                target.getX(), target.getBoundingBox().minY + 0.15, target.getZ(),
                12, 0.22, 0.08, 0.22, 0.0);
    }

}
