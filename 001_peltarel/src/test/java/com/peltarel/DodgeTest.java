/*
 * Drives the mod's dodge and counter tactics through a fresh Game server per test. Each test seeds
 * a mob's random source so its first draws pick a known tactic, then makes the player hit it
 * through Game.hit or a raw attack packet. It then steps server ticks and reads the outcome
 * through Game.state, Game.moveOff and Game.speed. Hit heights are world y values over a floor
 * whose top is y=64, so 65 lands one block above the feet and 64.1 just above them.
 */
package com.peltarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

class DodgeTest {
    /** Seeds: the first draws of a piglin that rolls, that counters, that neither dodges nor reacts. */
    static final long ROLL = 4096;
    static final long COUNTER = 4102;
    static final long CALM = 1;

    /**
     * AbstractPiglin is abstract, so each piglin is an empty anonymous subclass standing on the
     * floor at (x, z).
     */
    static AbstractPiglin piglin(Game g, double x, double z, long seed) {
        return g.add(l -> new AbstractPiglin(l) {}, x, z, seed);
    }

    @Test
    void aDirectHitStartsARollThatTheTickPlaysOutAndEnds() {
        Game g = new Game();
        AbstractPiglin piglin = piglin(g, 10.5, 12.5, ROLL);
        Vec3 start = piglin.position();
        // The piglin stands two blocks in front of the player, and a hit at y=65 with the ROLL
        // seed starts a roll that crouches it at once.
        g.hit(piglin, 65);
        assertEquals("ROLL", Game.state(piglin));
        assertEquals(Pose.CROUCHING, piglin.getPose());
        // One tick later the roll has taken the MOVE flag from the goal selector and carried the
        // piglin more than 0.3 blocks; the speed already carries a 1.13 factor on the 0.25 base.
        g.tick(1);
        assertTrue(Game.moveOff(piglin));
        assertTrue(piglin.position().distanceTo(start) > 0.3);
        assertEquals(0.25 * 1.13, Game.speed(piglin), 1e-9);
        // Ten ticks after the hit the roll has ended and the pose and MOVE flag are back, but the
        // speed boost outlives it until some point before tick 70.
        g.tick(9);
        assertEquals("none", Game.state(piglin));
        assertEquals(Pose.STANDING, piglin.getPose());
        assertFalse(Game.moveOff(piglin));
        assertEquals(0.25 * 1.13, Game.speed(piglin), 1e-9);
        g.tick(60);
        assertEquals(0.25, Game.speed(piglin), 1e-9);
    }

    @Test
    void aRollThatALegShotTurnsIntoACrouchLeavesNoSpeedBoost() {
        Game g = new Game();
        AbstractPiglin piglin = piglin(g, 10.5, 12.5, ROLL);
        // At y=64.1 the same ROLL seed yields CROUCH, so a low hit takes precedence over the roll;
        // after 200 ticks nothing remains and the speed is the bare 0.25.
        g.hit(piglin, 64.1);
        assertEquals("CROUCH", Game.state(piglin));
        g.tick(200);
        assertEquals("none", Game.state(piglin));
        assertEquals(0.25, Game.speed(piglin), 1e-9);
    }

    @Test
    void eachAttackPacketMakesRollableMobsWithin4BlocksDodgeAtHalfChance() {
        Game g = new Game();
        AbstractPiglin lucky = piglin(g, 12.5, 10.5, ROLL);
        AbstractPiglin unlucky = piglin(g, 8.5, 10.5, CALM);
        AbstractPiglin far = piglin(g, 16.5, 10.5, ROLL);
        Cow cow = g.add(Cow::new, 10.5, 12.5, ROLL);
        // The packet names a random UUID rather than any spawned mob. Lucky and unlucky stand 2
        // blocks from the player, far stands 6 and the cow 2. Only lucky rolls: unlucky's CALM
        // seed fails the draw, far is outside 4 blocks and a cow is not a rolling mob.
        g.player.connection.handleAttack(new ServerboundAttackPacket(UUID.randomUUID()));
        assertEquals("ROLL", Game.state(lucky));
        assertEquals("none", Game.state(unlucky));
        assertEquals("none", Game.state(far));
        assertEquals("none", Game.state(cow));
    }

    @Test
    void theDrawPicksTheTacticByKindOfMob() {
        Game g = new Game();
        // Each mob takes the same y=65 hit. The zombie's seed yields POUNCE, while seed 4100
        // yields BACK_CROUCH for the skeleton but ROLL for the piglin, so the tactic depends on
        // the kind of mob as well as the draw.
        Zombie zombie = g.add(Zombie::new, 10.5, 12.5, 5);
        AbstractSkeleton skeleton = g.add(l -> new AbstractSkeleton(l) {}, 12.5, 10.5, 4100);
        AbstractPiglin piglin = piglin(g, 8.5, 10.5, 4100);
        g.hit(zombie, 65);
        g.hit(skeleton, 65);
        g.hit(piglin, 65);
        assertEquals("POUNCE", Game.state(zombie));
        assertEquals("BACK_CROUCH", Game.state(skeleton));
        assertEquals("ROLL", Game.state(piglin));
    }

    @Test
    void aCounterHopsBackAimsThenHitsThePlayerOnceAndEnds() {
        Game g = new Game();
        AbstractPiglin piglin = piglin(g, 10.5, 12.5, COUNTER);
        g.hit(piglin, 65);
        assertEquals("COUNTER", Game.state(piglin));
        // After 18 ticks the piglin has hopped back past z=13.5, over a block from its start, and
        // has not yet struck the player.
        g.tick(18);
        assertTrue(piglin.getZ() > 13.5);
        assertEquals(20, g.player.getHealth());
        // Moving the player to 0.2 blocks on its near side puts it in reach. The next tick deals 3
        // damage once, and the counter ends one tick after that.
        g.player.setPos(piglin.getX(), 64, piglin.getZ() - 0.2);
        g.tick(1);
        assertEquals(17, g.player.getHealth());
        g.tick(1);
        assertEquals("none", Game.state(piglin));
    }

    @Test
    void aCounterDashSpeedsUpAsItRuns() {
        Game g = new Game();
        AbstractPiglin piglin = piglin(g, 10.5, 12.5, COUNTER);
        g.hit(piglin, 65);
        g.tick(17);
        // Seventeen ticks into the counter the player is placed 8 blocks beyond the piglin along
        // +Z, so the dash runs along +Z and the check reads the z velocity 13 ticks later.
        g.player.setPos(piglin.getX(), 64, piglin.getZ() + 8);
        g.tick(13);
        // A push that stayed at its 0.055 start would level off near 0.14 a tick.
        assertTrue(piglin.getDeltaMovement().z > 0.2, piglin.getDeltaMovement().toString());
    }

    @Test
    void aHitDuringACounterCancelsItAndStartsNothing() {
        Game g = new Game();
        AbstractPiglin piglin = piglin(g, 10.5, 12.5, COUNTER);
        g.hit(piglin, 65);
        g.tick(3);
        assertTrue(Game.moveOff(piglin));
        // This second hit lands while the counter runs. It clears the state and gives back the
        // MOVE flag without starting a new tactic.
        g.hit(piglin, 65);
        assertEquals("none", Game.state(piglin));
        assertFalse(Game.moveOff(piglin));
    }

    @Test
    void aMobInWaterDoesNotDodgeAHit() {
        Game g = new Game();
        // A single water block at (10, 64, 15) fills the space the wet piglin stands in. The dry
        // one, on bare floor at the same 5-block distance from the player, still rolls with the
        // same seed.
        g.fill(10, 64, 15, 10, 64, 15, Blocks.WATER);
        AbstractPiglin wet = piglin(g, 10.5, 15.5, ROLL);
        AbstractPiglin dry = piglin(g, 15.5, 10.5, ROLL);
        g.hit(wet, 65);
        g.hit(dry, 65);
        assertEquals("none", Game.state(wet));
        assertEquals("ROLL", Game.state(dry));
    }

    @Test
    void anArrowAPlayerFiredStartsNoReaction() {
        Game g = new Game();
        Zombie zombie = g.add(Zombie::new, 10.5, 14.5, 4096);
        // The player fires the arrow along +Z, dipping slightly, at the zombie 4 blocks ahead;
        // four ticks later it has cost 2 health but set no tactic.
        Arrow arrow = new Arrow(g.level, g.player);
        arrow.shoot(new Vec3(0, -0.2, 1), 1.6f);
        g.level.addFreshEntity(arrow);
        g.tick(4);
        assertEquals(18, zombie.getHealth());
        assertEquals("none", Game.state(zombie));
    }
}
