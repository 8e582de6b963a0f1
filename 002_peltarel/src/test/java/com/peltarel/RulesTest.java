/*
 * Pins the single rules under the jobs, one test each, each on its own Game. A test seeds its
 * entities, acts, advances ticks and checks one rule: how a counter ends, how long a cooldown or
 * boost lasts, what blocks a dodge, and which mobs mount, rush, swim or pick up. Timing tests
 * split the ticks so that one assert falls just before a limit and the next just after it. COUNTER
 * adds a fourth seed to JobsTest's ROLL, LOW and HIGH.
 */
package com.peltarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.AbstractSkeleton;
import net.minecraft.entity.monster.EntityBlaze;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.EntityEnderman;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntitySnowball;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The rules and branches the jobs rest on. */
class RulesTest {
    static final long COUNTER = 4712L; // 0.043 passes the gate, 0.23 picks COUNTER, 0.002 gives the shortest hop

    @Test
    void hitDuringACounterCancelsItAndHandsMovementBack() {
        Game g = new Game();
        AbstractSkeleton mob = g.spawn(new AbstractSkeleton(g.world), 0.5D, 2.5D, COUNTER);
        // It is the same plain hit as the roll test, but COUNTER's draws pick the counter branch.
        g.hit(mob, 0.5D);
        assertTrue(Game.state(mob).startsWith("state=COUNTER"), Game.state(mob));
        g.ticks(12);
        // Twelve ticks in, the counter still holds the mob's AI off.
        assertTrue(mob.isAIDisabled());
        // A second hit mid-counter ends it inside the hit call, with no tick between, and AI has
        // to come back with it.
        g.hit(mob, 0.5D);
        assertFalse(TacticsManager.hasActiveState(mob));
        assertFalse(mob.isAIDisabled());
    }

    @Test
    void counterDashHitsThePlayerOnce() {
        Game g = new Game();
        AbstractSkeleton mob = g.spawn(new AbstractSkeleton(g.world), 0.5D, 2.5D, COUNTER);
        g.hit(mob, 0.5D);
        g.ticks(18);
        // The player steps up to where the mob winds up; the dash then runs into them.
        g.player.func_70012_b(mob.field_70165_t, 64.0D, mob.field_70161_v - 1.5D, 0.0F, 0.0F);
        g.ticks(12);
        // Twelve ticks after the player steps in, the dash has landed for 3.
        assertEquals(17.0F, g.player.func_110143_aJ());
        g.ticks(20);
        // Twenty more ticks pass with no further loss, so the dash deals its damage only once.
        assertEquals(17.0F, g.player.func_110143_aJ());
        // By now the player is more than 4 blocks past the mob on the -z side.
        assertTrue(g.player.field_70161_v < mob.field_70161_v - 4.0D);
    }

    @Test
    void counterDashSpeedsUpAsItRuns() {
        Game g = new Game();
        AbstractSkeleton mob = g.spawn(new AbstractSkeleton(g.world), 0.5D, 2.5D, COUNTER);
        g.hit(mob, 0.5D);
        g.ticks(17);
        g.player.func_70012_b(mob.field_70165_t, 64.0D, mob.field_70161_v - 12.0D, 0.0F, 0.0F);
        g.ticks(13);
        // A push that stayed at its 0.055 start would level off near 0.14 a tick.
        assertTrue(mob.field_70179_y < -0.2D, String.valueOf(mob.field_70179_y));
    }

    @Test
    void dodgeCooldownBlocksTheNextDodgeFor20Ticks() {
        Game g = new Game();
        AbstractSkeleton mob = g.spawn(new AbstractSkeleton(g.world), 0.5D, 2.5D, JobsTest.ROLL);
        g.hit(mob, 0.5D);
        // Twelve ticks is past the roll's ten-tick limit from JobsTest but still inside the
        // cooldown.
        g.ticks(12);
        // Reseeding repeats the draws that rolled before, so a missing dodge can only come from
        // the cooldown and not from a failed chance.
        mob.func_70681_au().setSeed(JobsTest.ROLL);
        g.hit(mob, 0.5D);
        assertFalse(TacticsManager.hasActiveState(mob));
        // At 12 + 8 = 20 ticks the cooldown is over. The roll only ends after tick 1, so the 20
        // count from its start, not from its end.
        g.ticks(8);
        mob.func_70681_au().setSeed(JobsTest.ROLL);
        g.hit(mob, 0.5D);
        assertTrue(TacticsManager.hasActiveState(mob));
    }

    @Test
    void mobInWaterDoesNotDodge() {
        Game g = new Game();
        // A single water block covers the spawn cell x 0, z 2; on dry ground ROLL's draws dodge,
        // as in JobsTest.
        g.fill(0, 64, 2, 0, 64, 2, Blocks.field_150355_j);
        AbstractSkeleton mob = g.spawn(new AbstractSkeleton(g.world), 0.5D, 2.5D, JobsTest.ROLL);
        g.hit(mob, 0.5D);
        assertFalse(TacticsManager.hasActiveState(mob));
    }

    @Test
    void endermanHopsBackThenFreezes() {
        Game g = new Game();
        EntityEnderman e = g.spawn(new EntityEnderman(g.world), 0.5D, 2.5D, JobsTest.LOW);
        g.hit(e, 0.5D);
        g.ticks(3);
        // Three ticks in, AI is still on, so the hop comes before the freeze.
        assertFalse(e.isAIDisabled());
        g.ticks(5);
        // By tick 8 AI is off and the enderman has gone more than 2.5 farther out, from z 2.5 past
        // z 5.
        assertTrue(e.isAIDisabled());
        assertTrue(e.field_70161_v > 5.0D);
        g.ticks(38);
        // By tick 46 (8 + 38) the state has ended and AI is restored.
        assertFalse(TacticsManager.hasActiveState(e));
        assertFalse(e.isAIDisabled());
    }

    @Test
    void zombieStepsBackAtASlant() {
        Game g = new Game();
        EntityZombie z = g.spawn(new EntityZombie(g.world), 0.5D, 2.5D, JobsTest.LOW);
        g.hit(z, 0.5D);
        assertTrue(Game.state(z).startsWith("state=BACK_STEP"), Game.state(z));
        g.ticks(9);
        // After nine ticks the zombie has moved over 1 block back in z (from 2.5 past 3.5) and
        // over half a block to -x (from 0.5 below 0).
        assertTrue(z.field_70161_v > 3.5D && z.field_70165_t < 0.0D, z.func_174791_d().toString());
    }

    @Test
    void babyZombieHeadshotIsFiveTimesAndABodyHitIsPlain() {
        Game g = new Game();
        EntityZombie baby = g.spawn(new EntityZombie(g.world), 0.5D, 2.5D, JobsTest.HIGH);
        baby.func_82227_f(true);
        // The 0.95 hit takes 5, from 20 to 15.
        g.hit(baby, 0.95D);
        assertEquals(15.0F, baby.func_110143_aJ());
        // The plain 0.5 hit takes 1, so the baby's headshot is five times a body hit.
        g.hit(baby, 0.5D);
        assertEquals(14.0F, baby.func_110143_aJ());
    }

    @Test
    void legHitSpawnsTheLegCloudAndCrouchesAMobButNotAnAnimal() {
        Game g = new Game();
        AbstractSkeleton mob = g.spawn(new AbstractSkeleton(g.world), 0.5D, 2.5D, JobsTest.HIGH);
        // The leg hit at 0.0 makes 12 SPELL_MOB records, against 26 for a headshot in JobsTest.
        g.hit(mob, 0.0D);
        assertEquals(12, g.records("particle SPELL_MOB"));
        assertTrue(Game.state(mob).startsWith("state=CROUCH"), Game.state(mob));
        EntityPig pig = g.spawn(new EntityPig(g.world), 2.5D, 0.5D, JobsTest.HIGH);
        // An animal under the same leg hit flees instead of crouching.
        g.hit(pig, 0.0D);
        assertTrue(Game.state(pig).startsWith("state=FLEE"), Game.state(pig));
    }

    @Test
    void aRollThatALegHitTurnsIntoACrouchLeavesNoSpeedBoost() {
        Game g = new Game();
        AbstractSkeleton mob = g.spawn(new AbstractSkeleton(g.world), 0.5D, 2.5D, JobsTest.ROLL);
        // Speed is read before the hit, so any 13% roll boost left over would show at the end.
        double base = Game.speed(mob);
        g.hit(mob, 0.0D);
        assertTrue(Game.state(mob).startsWith("state=CROUCH"), Game.state(mob));
        // 200 ticks run well past tick 70, by which JobsTest's roll boost is gone.
        g.ticks(200);
        assertFalse(TacticsManager.hasActiveState(mob));
        assertEquals(base, Game.speed(mob), 1e-9);
    }

    @Test
    void projectilesArePlacedByTheirOwnPositionAndStartNoDodge() {
        Game g = new Game();
        AbstractSkeleton mob = g.spawn(new AbstractSkeleton(g.world), 0.5D, 4.5D, JobsTest.ROLL);
        EntityArrow arrow = new EntityArrow(g.world, g.player);
        // The aim has no x part, so the arrow keeps its starting x and heads for y 65.9, z 4.5,
        // where the mob stands.
        arrow.shoot(0.0D, 65.9D - arrow.field_70163_u, 4.5D - arrow.field_70161_v, 2.0D);
        g.world.func_72838_d(arrow);
        g.ticks(3);
        assertEquals(14.0F, mob.func_110143_aJ());
        // The mob is seeded ROLL, which dodges a melee hit, yet the arrow's hit (6, from 20 to 14)
        // starts no dodge.
        assertFalse(TacticsManager.hasActiveState(mob));
    }

    @Test
    void snowballKillsABlaze() {
        Game g = new Game();
        EntityBlaze blaze = g.spawn(new EntityBlaze(g.world), 0.5D, 4.5D, JobsTest.LOW);
        EntitySnowball ball = new EntitySnowball(g.world, g.player);
        // At 1.5 a tick along +z, the snowball covers the gap to the blaze at z 4.5 within the 4
        // ticks.
        ball.shoot(0.0D, 0.0D, 1.0D, 1.5D);
        g.world.func_72838_d(ball);
        g.ticks(4);
        assertFalse(blaze.func_70089_S());
    }

    @Test
    void slowArrowIsLeftAlone() {
        Game g = new Game();
        EntityArrow arrow = new EntityArrow(g.world, g.spawn(new AbstractSkeleton(g.world), 0.5D, 8.5D, JobsTest.LOW));
        // This arrow flies at 0.09 a tick, far below the 1.077 arrow that JobsTest's hit sends
        // back.
        arrow.shoot(0.0D, 0.0D, -1.0D, 0.09D);
        g.world.func_72838_d(arrow);
        g.player.attack(arrow);
        // The motion is unchanged and no sound record of any kind is made.
        assertEquals(-0.09D, arrow.field_70179_y, 1e-9);
        assertEquals(0, g.records("sound"));
    }

    @Test
    void onlyTheStartOfASwingCounts() {
        Game g = new Game();
        // The first draw (0.73) fails the 50% chance; the second (0.11) would pass if the swing counted again.
        AbstractSkeleton mob = g.spawn(new AbstractSkeleton(g.world), 2.5D, 2.5D, JobsTest.HIGH);
        g.player.swingArm();
        g.ticks(6);
        assertFalse(TacticsManager.hasActiveState(mob));
    }

    @Test
    void zombieLeapsOffACliff() {
        Game g = new Game();
        // The stone fill is 2 high (y 64 to 65) across z 5 to 12, so its top is at y 66. The
        // zombie is placed on it one block in from the z 5 edge.
        g.fill(-3, 64, 5, 3, 65, 12, Blocks.field_150348_b);
        g.ticks(8);
        EntityZombie z = g.spawn(new EntityZombie(g.world), 0.5D, 66.0D, 6.0D, JobsTest.HIGH);
        g.ticks(2);
        assertTrue(Game.state(z).startsWith("state=LEAP"), Game.state(z));
        g.ticks(9);
        // Nine ticks after LEAP began, it still stands on top at y 66 with AI off.
        assertTrue(z.field_70163_u == 66.0D && z.isAIDisabled());
        double crouchedAt = z.field_70161_v;
        g.ticks(2);
        // Two ticks later it has risen over 0.3 and moved over 0.4 toward -z, off the z 5 edge.
        assertTrue(z.field_70163_u > 66.3D && z.field_70161_v < crouchedAt - 0.4D, z.func_174791_d().toString());
    }

    @Test
    void babyZombieRidesAnAdultFor200Ticks() {
        Game g = new Game();
        EntityZombie adult = g.spawn(new EntityZombie(g.world), 40.5D, 40.5D, JobsTest.HIGH);
        EntityZombie baby = g.spawn(new EntityZombie(g.world), 40.5D, 40.8D, JobsTest.LOW);
        baby.func_82227_f(true);
        // The baby starts 0.3 from the adult, close enough to be riding by tick 10.
        g.ticks(10);
        assertTrue(adult.func_184188_bt().contains(baby));
        g.ticks(190);
        // It is still riding at tick 200 and off by tick 210, which fits a 200-tick ride begun in
        // the first 10 ticks.
        assertTrue(baby.func_184218_aH());
        g.ticks(10);
        assertFalse(baby.func_184218_aH());
    }

    @Test
    void skeletonMountsAPig() {
        Game g = new Game();
        EntityPig pig = g.spawn(new EntityPig(g.world), 3.5D, 3.5D, JobsTest.HIGH);
        AbstractSkeleton s = g.spawn(new AbstractSkeleton(g.world), 3.5D, 3.5D, JobsTest.LOW);
        // Both start on one spot, so no walking is needed before mounting.
        g.ticks(10);
        assertTrue(pig.func_184188_bt().contains(s));
    }

    @Test
    void creeperRushesANearbyPlayerWithALingeringBoost() {
        Game g = new Game();
        EntityCreeper c = g.spawn(new EntityCreeper(g.world), 0.5D, 3.5D, JobsTest.LOW);
        g.ticks(1);
        // One tick starts the rush: 0.25 × 1.4 = 0.35, with the z motion past -0.3 toward the
        // player.
        assertEquals(0.25D * 1.4D, Game.speed(c), 1e-9);
        assertTrue(c.field_70179_y < -0.3D);
        assertEquals(1, g.records("sound field_187572_ar"));
        // Moving the creeper 17 blocks farther away shows the boost does not need the player
        // nearby.
        c.func_70012_b(0.5D, 64.0D, 20.5D, 0.0F, 0.0F);
        g.ticks(19);
        // It is still boosted at tick 20 and back to 0.25 at tick 21, so the boost lasts 20 ticks
        // from the rush.
        assertEquals(0.25D * 1.4D, Game.speed(c), 1e-9);
        g.ticks(1);
        assertEquals(0.25D, Game.speed(c), 1e-9);
    }

    @Test
    void cowWindsUpThenRamsThePlayer() {
        Game g = new Game();
        EntityCow cow = g.spawn(new EntityCow(g.world), 0.5D, 3.5D, JobsTest.LOW);
        g.ticks(15);
        // For 15 ticks the cow stays exactly at z 3.5 while it winds up.
        assertEquals(3.5D, cow.field_70161_v, 1e-9);
        g.ticks(15);
        // By tick 30 the ram has landed for 3.
        assertEquals(17.0F, g.player.func_110143_aJ());
        assertEquals(2, g.records("sound field_187558_ak"));
    }

    @Test
    void groundSwimmersFloatUpBreatheAndGetTheBoostOnlyWhileChasing() {
        Game g = new Game();
        g.fill(4, 58, 4, 10, 63, 10, Blocks.field_150348_b);
        // Inside the stone basin sits a pool of water 5 wide each way (x and z 5 to 9, y 59 to
        // 63). Both mobs start at its floor level, y 59.
        g.fill(5, 59, 5, 9, 63, 9, Blocks.field_150355_j);
        EntityZombie chaser = g.spawn(new EntityZombie(g.world), 6.5D, 59.0D, 6.5D, JobsTest.LOW);
        AbstractSkeleton idle = g.spawn(new AbstractSkeleton(g.world), 8.5D, 59.0D, 8.5D, JobsTest.LOW);
        g.ticks(40);
        // After 40 ticks only the chaser has the boost: 0.25 × 1.2 = 0.3.
        assertEquals(0.25D * 1.2D, Game.speed(chaser), 1e-9);
        assertEquals(0.25D, Game.speed(idle), 1e-9);
        // Both have floated from y 59 to above 60.5.
        assertTrue(chaser.field_70163_u > 60.5D && idle.field_70163_u > 60.5D);
        assertTrue(Game.flatDistance(chaser, g.player) < 8.0D);
        g.ticks(360);
        // The chaser climbed ashore and lost its boost; the idle one floats at the surface, never out of air.
        assertFalse(chaser.func_70090_H());
        assertEquals(0.25D, Game.speed(chaser), 1e-9);
        assertEquals(20.0F, idle.func_110143_aJ());
        // It stays in the water, above y 61.5, in a pool whose top water block ends at y 64.
        assertTrue(idle.func_70090_H() && idle.field_70163_u > 61.5D);
    }

    @Test
    void armourGoesOnlyIntoEmptySlots() {
        Game g = new Game();
        EntityZombie z = g.spawn(new EntityZombie(g.world), 40.5D, 40.5D, JobsTest.LOW);
        ItemStack worn = new ItemStack(Items.field_151024_Q);
        z.func_184201_a(EntityEquipmentSlot.HEAD, worn);
        EntityItem lying = new EntityItem(g.world, 41.0D, 64.0D, 40.5D, new ItemStack(Items.field_151028_Y));
        g.world.func_72838_d(lying);
        g.ticks(20);
        // assertSame checks that the very stack put on earlier stays, not just an equal one.
        assertSame(worn, z.func_184582_a(EntityEquipmentSlot.HEAD));
        // The lying helmet is still in the world.
        assertTrue(lying.func_70089_S());
        assertNull(z.func_70638_az());
    }
}
