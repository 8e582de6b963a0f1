/*
 * Exercises each gameplay job end to end, each test on a fresh Game. A test spawns entities with a
 * seed that fixes their first random draws. It then acts by hit, attack, swingArm or by placing
 * items, and advances the world with ticks. Last, it reads back the state string, speed,
 * positions, func_110143_aJ and the world's sound and particle records. RulesTest and LoadTest
 * reuse the seed constants, so changing a seed moves those tests too. The tick counts pin how long
 * each state lasts, not only what it ends in.
 */
package com.peltarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.AbstractSkeleton;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.MathHelper;
import org.junit.jupiter.api.Test;

/** One test per job of the mod, each driving the game with the mod loaded as Forge loads it. */
class JobsTest {
    // Seeds whose first draws (nextDouble) reach the wanted branch.
    static final long ROLL = 5042L;  // 0.085 passes the 50% gate, then 0.86 picks ROLL
    static final long LOW = 4124L;   // 0.098: under every chance
    /**
     * Used where a chance must fail, as with the stayer that must keep still at a swing while a
     * LOW mob placed the same way dodges.
     */
    static final long HIGH = 15L;    // 0.73: over the 50% gates

    @Test
    void meleeHitStartsADodgeThatTheServerTickPlaysOutAndEnds() {
        Game g = new Game();
        AbstractSkeleton mob = g.spawn(new AbstractSkeleton(g.world), 0.5D, 2.5D, ROLL);
        // 0.5 is the plain body hit; the headshot tests pass 0.9 or 0.95 and the leg tests 0.0.
        g.hit(mob, 0.5D);
        // The roll is already there inside the hit call, before any tick; the message argument
        // prints the whole state when the prefix check fails.
        assertTrue(Game.state(mob).startsWith("state=ROLL"), Game.state(mob));
        g.ticks(1);
        // One tick in, the roll has taken movement away from the mob's own AI.
        assertTrue(mob.isAIDisabled());
        g.ticks(9);
        // Ten ticks after the hit (1 + 9) the roll is over and AI is back on, so a roll lasts at
        // most ten ticks.
        assertFalse(TacticsManager.hasActiveState(mob));
        assertFalse(mob.isAIDisabled());
        assertTrue(Game.flatDistance(mob, g.player) > 3.0D);
        // A finished roll leaves a 13% speed boost: 0.25 × 1.13 = 0.2825.
        assertEquals(0.25D * 1.13D, Game.speed(mob), 1e-9);
        g.ticks(60);
        // Seventy ticks after the hit the boost has worn off and the base 0.25 is back.
        assertEquals(0.25D, Game.speed(mob), 1e-9);
    }

    @Test
    void babyZombieHitsOnlyFromCloseBy() {
        Game g = new Game();
        EntityZombie baby = g.spawn(new EntityZombie(g.world), 0.5D, 2.0D, LOW);
        baby.func_82227_f(true);
        // From the spawn spot at z 2.0 the attack fails and the player keeps all 20.
        assertFalse(baby.attackEntityAsMob(g.player));
        assertEquals(20.0F, g.player.func_110143_aJ());
        baby.func_70012_b(0.5D, 64.0D, 1.5D, 0.0F, 0.0F);
        // Half a block closer, at z 1.5, the same attack lands for 3, so the reach limit lies
        // between these two spots.
        assertTrue(baby.attackEntityAsMob(g.player));
        assertEquals(17.0F, g.player.func_110143_aJ());
    }

    @Test
    void headshotTriplesDamageKnocksTheHelmetOffAndSpawnsRedClouds() {
        Game g = new Game();
        EntityVillager v = g.spawn(new EntityVillager(g.world), 0.5D, 2.5D, LOW);
        v.func_184201_a(EntityEquipmentSlot.HEAD, new ItemStack(Items.field_151028_Y));
        g.hit(v, 0.9D);
        // A plain hit takes 1 (RulesTest's baby goes from 15 to 14 on a 0.5 hit), so 20 to 17 is
        // that 1 tripled.
        assertEquals(17.0F, v.func_110143_aJ());
        assertTrue(v.func_184582_a(EntityEquipmentSlot.HEAD).func_190926_b());
        // Exactly one record of each of these kinds comes with the headshot.
        assertEquals(1, g.records("sound field_187701_j"));
        assertEquals(1, g.records("particle ITEM_CRACK"));
        // The client colours each cloud particle with its offsets times its speed.
        assertEquals(26, g.world.records.stream().filter(r -> r.startsWith("particle SPELL_MOB")
            && r.contains(" speed=1.00 ")).count());
        assertEquals(1, g.records("sound field_187718_dS"));
    }

    @Test
    void mobsNearTheVictimLookAtItAndAnimalsFleeThePlayer() {
        Game g = new Game();
        // In x/z the victim stands at (0.5, 2.5), the near sheep about 11.3 from it, the far sheep
        // 18 from it, and the onlooker 6 to the east (+x).
        EntityPig victim = g.spawn(new EntityPig(g.world), 0.5D, 2.5D, LOW);
        EntitySheep near = g.spawn(new EntitySheep(g.world), 8.5D, 10.5D, LOW);
        EntitySheep far = g.spawn(new EntitySheep(g.world), 0.5D, 20.5D, LOW);
        AbstractSkeleton onlooker = g.spawn(new AbstractSkeleton(g.world), 6.5D, 2.5D, HIGH);
        double nearStart = Game.flatDistance(near, g.player);
        g.hit(victim, 0.5D);
        g.ticks(3);
        // A wrapped angle of 90 faces -x in Minecraft, the direction of the victim 6 blocks west,
        // so after 3 ticks the onlooker is turned toward it.
        assertEquals(90.0F, MathHelper.func_76142_g(onlooker.field_70759_as), 1.0F);
        g.ticks(40);
        assertTrue(Game.flatDistance(victim, g.player) > 4.0D);
        assertTrue(Game.flatDistance(near, g.player) > nearStart + 2.0D);
        // The far sheep has not moved, so the flee range lies between the near and far sheep: 11.3
        // vs 18 from the victim, 12.8 vs 20 from the player.
        assertEquals(20.0D, Game.flatDistance(far, g.player), 1e-9);
    }

    @Test
    void hittingAFlyingArrowSendsItBackFaster() {
        Game g = new Game();
        AbstractSkeleton archer = g.spawn(new AbstractSkeleton(g.world), 0.5D, 12.5D, LOW);
        EntityArrow arrow = new EntityArrow(g.world, archer);
        // The speed passed is the direction's own length, sqrt(0.4² + 1²) ≈ 1.077, so the motion
        // starts at (0.4, 0, -1), as the values below confirm.
        arrow.shoot(0.4D, 0.0D, -1.0D, Math.hypot(0.4D, 1.0D));
        g.world.func_72838_d(arrow);
        g.player.attack(arrow);
        // The hit reverses the motion and scales it by 1.15: 0.4 becomes -0.46 on x and -1 becomes
        // 1.15 on z.
        assertEquals(-0.46D, arrow.field_70159_w, 1e-9);
        assertEquals(1.15D, arrow.field_70179_y, 1e-9);
        assertEquals(1, g.records("sound field_187767_eL"));
        assertEquals(1, g.records("particle CRIT"));
        assertEquals(1, g.records("particle END_ROD"));
    }

    @Test
    void swingStartMakesNearbyRollableMobsDodgeAtHalfChance() {
        Game g = new Game();
        // Dodger and stayer are mirrored about x 0.5 at the same z. LOW's 0.098 passes the 50%
        // chance and HIGH's 0.73 fails it, while the third, a LOW mob, sits farther off at z 7.5.
        AbstractSkeleton dodger = g.spawn(new AbstractSkeleton(g.world), 2.5D, 2.5D, LOW);
        AbstractSkeleton stayer = g.spawn(new AbstractSkeleton(g.world), -1.5D, 2.5D, HIGH);
        AbstractSkeleton outOfReach = g.spawn(new AbstractSkeleton(g.world), 0.5D, 7.5D, LOW);
        g.player.swingArm();
        g.ticks(1);
        assertTrue(TacticsManager.hasActiveState(dodger));
        assertFalse(TacticsManager.hasActiveState(stayer));
        assertFalse(TacticsManager.hasActiveState(outOfReach));
    }

    @Test
    void zombiePicksUpArmourAndEatsRawMeat() {
        Game g = new Game();
        EntityZombie z = g.spawn(new EntityZombie(g.world), 40.5D, 40.5D, LOW);
        // Taking 5 first leaves room for the meat to show: 20 - 5 = 15, and the later 17 means 2
        // came back.
        z.func_70097_a(new DamageSource(null, null), 5.0F);
        // Both items lie half a block from the zombie, one on each side in x.
        g.world.func_72838_d(new EntityItem(g.world, 41.0D, 64.0D, 40.5D, new ItemStack(Items.field_151028_Y)));
        g.world.func_72838_d(new EntityItem(g.world, 40.0D, 64.0D, 40.5D, new ItemStack(Items.field_151082_bd)));
        g.ticks(20);
        assertFalse(z.func_184582_a(EntityEquipmentSlot.HEAD).func_190926_b());
        assertEquals(17.0F, z.func_110143_aJ());
        // Neither item is still lying within 3 of the zombie after 20 ticks.
        assertEquals(0, g.world.func_72872_a(EntityItem.class, z.func_174813_aQ().func_186662_g(3.0D)).size());
    }
}
