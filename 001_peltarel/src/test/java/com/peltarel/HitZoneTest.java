/*
 * Checks how the point where a player's hit lands on a mob changes damage, particles, sounds and
 * the mob's following state, and how snowballs treat a blaze. Each test builds a fresh Game and
 * seeds a mob with a known random source. It aims Game.hit at a world height on the mob's axis,
 * then reads health along with the particles and sounds the level recorded.
 */
package com.peltarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class HitZoneTest {
    /** A zombie seeded so that it neither steps back nor dodges nor loses its helmet on the hit. */
    static final long KEEP = 44;

    /**
     * The zombie stands two blocks ahead of the player; a null helmet leaves the head slot as the
     * zombie spawned.
     */
    static Zombie zombie(Game g, Item helmet, long seed) {
        Zombie zombie = g.add(Zombie::new, 10.5, 12.5, seed);
        if (helmet != null) zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(helmet));
        return zombie;
    }

    @Test
    void aHeadshotTriplesTheDamageWithRedDustAndTheCritSound() {
        Game g = new Game();
        Zombie zombie = zombie(g, null, KEEP);
        // y=65.8 is 1.8 above the floor top, at the zombie's head. It ends at 17 of 20 health,
        // three times the 1 health a mid-body hit at 65.0 costs.
        g.hit(zombie, 65.8);
        assertEquals(17, zombie.getHealth(), 1e-6);
        assertTrue(g.level.particles.contains(new DustParticleOptions(HitZones.HEADSHOT_PARTICLE_COLOR, 1.2f)));
        assertTrue(g.level.sounds.contains(SoundEvents.PLAYER_ATTACK_CRIT));
    }

    @Test
    void theHeadshotMultiplierFollowsBabyHeadsAndHelmets() {
        // Each case pairs a helmet with the health expected after one headshot: 0.5 lost with
        // iron, 1 with leather or copper, and 5 for a bareheaded baby. The baby is hit at 64.85
        // because its head sits lower, and the KEEP seed leaves every helmet on.
        Object[][] cases = {{Items.IRON_HELMET, 19.5f}, {Items.LEATHER_HELMET, 19f}, {Items.COPPER_HELMET, 19f}, {null, 15f}};
        for (Object[] c : cases) {
            Game g = new Game();
            Zombie zombie = zombie(g, (Item) c[0], KEEP);
            zombie.setBaby(c[0] == null);
            g.hit(zombie, c[0] == null ? 64.85 : 65.8);
            assertEquals((float) c[1], zombie.getHealth(), 1e-6, String.valueOf(c[0]));
            assertEquals(c[0] == null, zombie.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        }
    }

    @Test
    void aHeadshotMayKnockTheHelmetOffWithASoundAndItemBits() {
        Game g = new Game();
        // Seed 4113 makes the headshot knock the iron helmet off, yet the health shows the same
        // 0.5 loss as when the helmet stays.
        Zombie zombie = zombie(g, Items.IRON_HELMET, 4113);
        g.hit(zombie, 65.8);
        assertTrue(zombie.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        assertEquals(19.5, zombie.getHealth(), 1e-6);
        assertTrue(g.level.sounds.contains(SoundEvents.ARMOR_STAND_BREAK));
        assertTrue(g.level.particles.contains(new ItemParticleOption(ParticleTypes.ITEM, Items.IRON_HELMET)));
    }

    @Test
    void aLegShotSpawnsLegDustAndCrouchesAMobButNotAnAnimal() {
        Game g = new Game();
        AbstractSkeleton skeleton = g.add(l -> new AbstractSkeleton(l) {}, 10.5, 12.5, DodgeTest.CALM);
        // At 64.1 the skeleton loses only the base 1 health, gets the 0.9-scale leg dust and
        // enters CROUCH. A pig hit at 63.6 enters FLEE instead. A zombie hit mid-body at 65.0 also
        // loses 1 but does not crouch.
        g.hit(skeleton, 64.1);
        assertEquals(20 - 1, skeleton.getHealth(), 1e-6);
        assertTrue(g.level.particles.contains(new DustParticleOptions(HitZones.LEG_HIT_PARTICLE_COLOR, 0.9f)));
        assertEquals("CROUCH", Game.state(skeleton));
        Pig pig = g.add(Pig::new, 12.5, 10.5, DodgeTest.CALM);
        g.hit(pig, 63.6);
        assertEquals("FLEE", Game.state(pig));
        Zombie body = g.add(Zombie::new, 8.5, 10.5, KEEP);
        g.hit(body, 65.0);
        assertEquals(19, body.getHealth(), 1e-6);
        assertFalse(Game.state(body).equals("CROUCH"));
    }

    @Test
    void aSnowballDealsABlaze1000AndOthersNothing() {
        Game g = new Game();
        // The blaze stands 3 blocks ahead and the zombie 3 blocks to the side; four ticks give
        // both snowballs time to land.
        Blaze blaze = g.add(Blaze::new, 10.5, 13.5, 1);
        Zombie zombie = g.add(Zombie::new, 13.5, 10.5, 4096);
        throwAt(g, new Snowball(g.level, g.player), blaze);
        throwAt(g, new Snowball(g.level, g.player), zombie);
        g.tick(4);
        assertFalse(blaze.isAlive());
        assertEquals(20, zombie.getHealth());
        assertEquals("none", Game.state(zombie));
    }

    /**
     * Aims at a point one block above the target's feet and launches at speed 1.5 from wherever
     * the projectile was created.
     */
    static void throwAt(Game g, Projectile projectile, net.minecraft.world.entity.Entity target) {
        projectile.shoot(target.position().add(0, 1, 0).subtract(projectile.position()), 1.5f);
        g.level.addFreshEntity(projectile);
    }
}
