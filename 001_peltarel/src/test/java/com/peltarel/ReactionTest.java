/*
 * Covers reactions that need no dodge draw: a bat turning on the player, an enderman and a zombie
 * backing off, bystanders looking at or fleeing from a hurt mob, and a skeleton choosing melee or
 * bow by range. Each test places mobs around the player at (10.5, 64, 10.5). It then checks
 * positions, poses, health and Game.state after set tick counts.
 */
package com.peltarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.AABB;

class ReactionTest {
    @Test
    void aBatHurtByAPlayerTurnsOnThatPlayer() {
        Game g = new Game();
        Bat bat = g.add(Bat::new, 10.5, 13.5, 1);
        // The bat is three blocks ahead. After 20 ticks it has dealt 1 damage and dropped the
        // player as its target.
        g.hit(bat, 64.5);
        assertSame(g.player, bat.getTarget());
        g.tick(20);
        assertEquals(19, g.player.getHealth());
        assertNull(bat.getTarget());
    }

    @Test
    void aHitEndermanBacksOffAndCrouchesAndAHitZombieStepsBack() {
        Game g = new Game();
        Enderman enderman = g.add(Enderman::new, 10.5, 12.5, 4096);
        g.hit(enderman, 65);
        assertEquals("ENDER", Game.state(enderman));
        // Six ticks after the hit the enderman is over 1.5 blocks further back than its spawn at
        // z=12.5 and is crouching. By tick 46 both the ENDER state and the crouch are gone.
        g.tick(6);
        assertTrue(enderman.getZ() > 14);
        assertEquals(Pose.CROUCHING, enderman.getPose());
        g.tick(40);
        assertEquals("none", Game.state(enderman));
        assertEquals(Pose.STANDING, enderman.getPose());

        Zombie zombie = g.add(Zombie::new, 12.5, 10.5, 4096);
        g.hit(zombie, 65);
        assertEquals("BACK_STEP", Game.state(zombie));
        // The zombie starts 2 blocks to the player's +X side; nine ticks bring it past x=13.5, and
        // the tenth ends BACK_STEP.
        g.tick(9);
        assertTrue(zombie.getX() > 13.5);
        g.tick(1);
        assertEquals("none", Game.state(zombie));
    }

    @Test
    void mobsNearAVictimLookAtItAndAnimalsNearAnAnimalVictimFlee() {
        Game g = new Game();
        Zombie victim = g.add(Zombie::new, 10.5, 12.5, HitZoneTest.KEEP);
        Spider near = g.add(Spider::new, 10.5, 20.5, 1);
        Spider far = g.add(Spider::new, 10.5, 24.5, 1);
        g.hit(victim, 65);
        g.tick(4);
        // The near spider is 8 blocks beyond the victim along +Z and the far one 12. A head yaw
        // whose cosine is below -0.99 faces -Z, back toward the victim, while the far spider keeps
        // its spawn yaw of 0.
        assertTrue(Math.cos(Math.toRadians(near.getYHeadRot())) < -0.99);
        assertEquals(0, far.getYHeadRot());

        Cow cow = g.add(Cow::new, 12.5, 10.5, 1);
        // The sheep is about 11.3 blocks from the cow and the pig 18, so only the sheep joins the
        // flight. Thirty ticks later the cow is over a block further from the player and has dealt
        // no damage.
        Sheep sheep = g.add(Sheep::new, 20.5, 18.5, 1);
        Pig pig = g.add(Pig::new, 30.5, 10.5, 1);
        double before = cow.distanceTo(g.player);
        g.hit(cow, 65);
        assertEquals("FLEE", Game.state(cow));
        assertEquals("FLEE", Game.state(sheep));
        assertEquals("none", Game.state(pig));
        g.tick(30);
        assertTrue(cow.distanceTo(g.player) > before + 1);
        assertEquals(20, g.player.getHealth());
    }

    @Test
    void aSkeletonMeleesATargetInside1_5BlocksWhenReadyAndShootsOtherwise() {
        Game g = new Game();
        // The near skeleton is 1 block from the player and the far one 12. After 20 ticks the
        // player has lost 2 health and exactly one arrow exists within 20 blocks; 8 ticks later
        // another 2 health are gone.
        AbstractSkeleton near = g.add(l -> new AbstractSkeleton(l) {}, 10.5, 11.5, 1);
        AbstractSkeleton far = g.add(l -> new AbstractSkeleton(l) {}, 22.5, 10.5, 1);
        near.setTarget(g.player);
        far.setTarget(g.player);
        g.tick(20);
        assertEquals(18, g.player.getHealth());
        AABB all = g.player.getBoundingBox().inflate(20);
        assertEquals(1, g.level.getEntitiesOfClass(Arrow.class, all).size());
        g.tick(8);
        assertEquals(16, g.player.getHealth());
        // Calling the ranged attack directly on the near skeleton still adds no arrow while its
        // target is inside 1.5 blocks.
        near.performRangedAttack(g.player, 1f);
        assertEquals(1, g.level.getEntitiesOfClass(Arrow.class, all).size());
    }
}
