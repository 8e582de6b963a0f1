/*
 * Mixin accessor that exposes a Mob's private goal selector to code that casts the mob to this
 * interface.
 */
package com.peltarel.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes Mob's goalSelector field.
 */
@Mixin(Mob.class)
public interface MobAccessor {
    @Accessor("goalSelector")
    GoalSelector peltarel$getGoalSelector();
}
