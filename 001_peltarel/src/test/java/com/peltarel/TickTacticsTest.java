/*
 * Covers tactics the mod runs from the server tick without any hit: leaping off a drop, baby
 * zombies riding, mounting, eating and taking armour, the creeper rush, the cow ram and swimming.
 * Each test shapes the terrain with Game.fill and seeds its mobs. It then steps ticks and checks
 * state, pose, position, health, speed or equipment.
 */
package com.peltarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

class TickTacticsTest {
    @Test
    void aWalkingZombieCrouchesAtACliffThenLeaps() {
        Game g = new Game();
        // Removing the floor for z 15 to 31 and laying stone at y=60 leaves a three-block drop
        // from the floor top at 64 to 61, and the path leads onto the lower level.
        g.fill(0, 63, 15, 31, 63, 31, Blocks.AIR);
        g.fill(0, 60, 15, 31, 60, 31, Blocks.STONE);
        Zombie zombie = g.add(Zombie::new, 20.5, 12.5, 1);
        zombie.getNavigation().moveTo(zombie.getNavigation().createPath(20.5, 61, 25.5, 1), 1.0);
        // Ten ticks of walking toward the edge put the zombie in LEAP. By tick 19 it crouches, and
        // within the next five ticks it rises more than 0.3 above the upper floor's top at 64.
        g.tick(10);
        assertEquals("LEAP", Game.state(zombie));
        g.tick(9);
        assertEquals(Pose.CROUCHING, zombie.getPose());
        double top = 0;
        for (int i = 0; i < 5; i++) {
            g.tick(1);
            top = Math.max(top, zombie.getY());
        }
        assertTrue(top > 64.3);
    }

    @Test
    void aBabyZombieRidesAnAdultFor200TicksThenGetsOff() {
        Game g = new Game();
        // The adult stands 0.7 blocks from the baby. Within 10 ticks the baby is its only
        // passenger; it is still riding at tick 209 and is off at tick 210.
        Zombie baby = g.add(Zombie::new, 20.5, 20.5, 4096);
        baby.setBaby(true);
        Zombie adult = g.add(Zombie::new, 20.5, 21.2, 1);
        g.tick(10);
        assertEquals(adult.getPassengers(), java.util.List.of(baby));
        g.tick(199);
        assertTrue(baby.isPassenger());
        g.tick(1);
        assertFalse(baby.isPassenger());
    }

    @Test
    void skeletonsAndZombiesMountRideableMobsOnly() {
        Game g = new Game();
        // The pig is 0.8 blocks from the skeleton and the creeper 0.6 from the zombie. After 10
        // ticks the skeleton rides the pig, while the zombie has mounted nothing.
        AbstractSkeleton skeleton = g.add(l -> new AbstractSkeleton(l) {}, 20.5, 20.5, 4096);
        Pig pig = g.add(Pig::new, 20.5, 21.3, 1);
        Zombie zombie = g.add(Zombie::new, 5.5, 20.5, 4096);
        g.add(Creeper::new, 5.5, 21.1, 1);
        g.tick(10);
        assertTrue(pig.getPassengers().contains(skeleton));
        assertFalse(zombie.isPassenger());
    }

    @Test
    void aZombieEatsRawMeatToHealAndWearsArmourOnlyInEmptySlots() {
        Game g = new Game();
        Zombie zombie = g.add(Zombie::new, 20.5, 5.5, 1);
        zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.DIAMOND_HELMET));
        // The 5 damage leaves the zombie at 15 of 20, and its head slot already holds a diamond
        // helmet before the three items are placed within a block of it.
        zombie.hurt(new DamageSource(null, null), 5);
        ItemEntity beef = g.add(l -> new ItemEntity(l, 0, 0, 0, new ItemStack(Items.BEEF)), 21.0, 5.5, 0);
        ItemEntity helmet = g.add(l -> new ItemEntity(l, 0, 0, 0, new ItemStack(Items.IRON_HELMET)), 20.0, 5.5, 0);
        ItemEntity chest = g.add(l -> new ItemEntity(l, 0, 0, 0, new ItemStack(Items.IRON_CHESTPLATE)), 20.5, 6.0, 0);
        g.tick(20);
        // Eating the beef restores 2 health and removes the item. The chestplate goes into the
        // empty chest slot, while the iron helmet stays on the ground because the head slot is
        // taken.
        assertEquals(17, zombie.getHealth());
        assertFalse(beef.isAlive());
        assertEquals(Items.IRON_CHESTPLATE, zombie.getItemBySlot(EquipmentSlot.CHEST).getItem());
        assertFalse(chest.isAlive());
        assertEquals(Items.DIAMOND_HELMET, zombie.getItemBySlot(EquipmentSlot.HEAD).getItem());
        assertTrue(helmet.isAlive());
    }

    @Test
    void aCreeperNearAPlayerRushesWithABoostThatLingersThenGoes() {
        Game g = new Game();
        // The creeper spawns 2.5 blocks in front of the player. One tick gives it the 1.4 speed
        // factor, a velocity of more than 0.3 along -Z toward the player, and the primed sound.
        Creeper creeper = g.add(Creeper::new, 10.5, 13.0, 1);
        g.tick(1);
        assertEquals(0.25 * 1.4, Game.speed(creeper), 1e-9);
        assertTrue(creeper.getDeltaMovement().z < -0.3);
        assertTrue(g.level.sounds.contains(SoundEvents.CREEPER_PRIMED));
        // Moved 15 blocks away, it still has the boost 10 ticks later and has lost it 25 ticks
        // after the move.
        creeper.setPos(10.5, 64, 25.5);
        g.tick(10);
        assertEquals(0.25 * 1.4, Game.speed(creeper), 1e-9);
        g.tick(15);
        assertEquals(0.25, Game.speed(creeper), 1e-9);
    }

    @Test
    void aCowRamsANearPlayerOnceThenCoolsDown() {
        Game g = new Game();
        // The cow is 3 blocks ahead. By tick 15 it has dealt no damage, and by tick 40 one
        // 3-health ram has pushed the player back past z=10. No second ram comes in the next 40
        // ticks.
        g.add(Cow::new, 10.5, 13.5, 1);
        g.tick(15);
        assertEquals(20, g.player.getHealth());
        g.tick(25);
        assertEquals(17, g.player.getHealth());
        assertTrue(g.level.sounds.contains(SoundEvents.COW_AMBIENT));
        assertTrue(g.player.getZ() < 10);
        g.tick(40);
        assertEquals(17, g.player.getHealth());
    }

    @Test
    void aZombieInDeepWaterKeepsItsAirRisesAndSwimsToItsTargetBoostedOnlyWhileChasing() {
        Game g = new Game();
        // Water replaces the floor in an 11 by 11 pool four blocks deep over a stone bed. The
        // zombie starts on the bed, about 17 blocks from the player.
        g.fill(15, 59, 15, 25, 59, 25, Blocks.STONE);
        g.fill(15, 60, 15, 25, 63, 25, Blocks.WATER);
        Zombie zombie = g.add(Zombie::new, 22.5, 22.5, 1);
        zombie.setPos(22.5, 60, 22.5);
        zombie.setTarget(g.player);
        double before = zombie.distanceTo(g.player);
        g.tick(40);
        // After 40 ticks its air is still full, it has risen above y=61 and it has closed more
        // than a block on the player, with speed at the 1.2 factor. Clearing the target drops the
        // boost within one tick.
        assertEquals(zombie.getMaxAirSupply(), zombie.getAirSupply());
        assertTrue(zombie.getY() > 61, "rose to " + zombie.getY());
        assertTrue(zombie.distanceTo(g.player) < before - 1);
        assertEquals(0.25 * 1.2, Game.speed(zombie), 1e-9);
        zombie.setTarget(null);
        g.tick(1);
        assertEquals(0.25, Game.speed(zombie), 1e-9);
    }
}
