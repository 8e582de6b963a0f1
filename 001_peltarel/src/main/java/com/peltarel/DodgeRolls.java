/*
 * Holds fixed tuning numbers for mob evasion and counter moves, plus two type tests that pick
 * which mobs qualify. The second test accepts every mob the first one does, and villagers as well.
 */
package com.peltarel;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.illager.AbstractIllager;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.AbstractVillager;

public final class DodgeRolls {
    public static final double ROLL_CHANCE = 0.50;

    /**
     * These four move chances add up to 0.65 (0.25 + 0.20 + 0.10 + 0.10).
     */
    public static final double COUNTER_CHANCE = 0.25;
    public static final double SIDESTEP_CHANCE = 0.20;
    public static final double POUNCE_CHANCE = 0.10;
    public static final double BACK_CROUCH_CHANCE = 0.10;

    public static final double DANGER_SENSE_CHANCE = 0.50;
    public static final double DANGER_SENSE_RANGE = 4.0;

    private DodgeRolls() {}

    /**
     * The checks use instanceof, so subclasses of these four types pass too.
     */
    public static boolean canRoll(Mob mob) {
        return mob instanceof Zombie || mob instanceof AbstractSkeleton
                || mob instanceof AbstractPiglin || mob instanceof AbstractIllager;
    }

    public static boolean isGroundSwimmer(Mob mob) {
        return canRoll(mob) || mob instanceof AbstractVillager;
    }
}
