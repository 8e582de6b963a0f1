package com.peltarel;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.monster.AbstractIllager;
import net.minecraft.entity.monster.AbstractSkeleton;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityVillager;

/**
 * Chances and eligibility checks for the monsters' evasive moves.
 */
public final class DodgeRolls {

    /**
     * Each chance is a probability in 0..1; which moves it governs and how the rolls combine is
     * decided by the callers.
     */
    public static final double ROLL_CHANCE = 0.50;
    public static final double COUNTER_CHANCE = 0.25;
    public static final double SIDESTEP_CHANCE = 0.20;
    public static final double POUNCE_CHANCE = 0.10;
    public static final double BACK_CROUCH_CHANCE = 0.10;

    public static final double DANGER_SENSE_CHANCE = 0.50;
    public static final double DANGER_SENSE_RANGE = 4.0;

    private DodgeRolls() {}

    /**
     * Whether this mob can roll: zombies, skeletons and illagers.
     */
    public static boolean canRoll(EntityLiving mob) {
        // Illager and skeleton checks use the abstract bases, so every subclass of those counts
        // too.
        return mob instanceof EntityZombie
                || mob instanceof AbstractSkeleton
                || mob instanceof AbstractIllager;
    }

    /**
     * Every mob that can roll, plus villagers.
     */
    public static boolean isGroundSwimmer(EntityLiving mob) {
        // Villagers are the only mob here that counts as a ground swimmer without being able to
        // roll.
        return canRoll(mob) || mob instanceof EntityVillager;
    }
}
