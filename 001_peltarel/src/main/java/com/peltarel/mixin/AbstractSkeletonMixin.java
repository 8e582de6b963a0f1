package com.peltarel.mixin;

import com.peltarel.TacticsManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * If a skeleton would ranged-shoot at point-blank range, melee instead.
 * We cancel the performRangedAttack call when the target is inside ~1.5 blocks
 * and let TacticsManager perform a melee attack.
 */
@Mixin(AbstractSkeleton.class)
public abstract class AbstractSkeletonMixin {

    /**
     * Runs at HEAD so the shot can be cancelled before any arrow is created; require = 1 fails
     * loading if the target method is not found.
     */
    @Inject(method = "performRangedAttack(Lnet/minecraft/world/entity/LivingEntity;F)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void peltarel$meleeWhenPointBlank(LivingEntity target, float velocity, CallbackInfo ci) {
        AbstractSkeleton self = (AbstractSkeleton)(Object)this;
        // Only the server decides attacks; a null or dead target leaves the vanilla call
        // untouched.
        if (self.level().isClientSide() || target == null || !target.isAlive()) return;
        // Too far to melee; let vanilla shoot.
        if (self.distanceToSqr(target) >= 2.25) return;
        // Only skeletons that are ready to melee do so; others keep shooting.
        if (!TacticsManager.skeletonMeleeReady(self)) return;

        // Cancelling skips vanilla's shot, so the melee below is the only attack this call makes.
        ci.cancel();
        TacticsManager.skeletonMeleeAttack(self, target);
    }
}
