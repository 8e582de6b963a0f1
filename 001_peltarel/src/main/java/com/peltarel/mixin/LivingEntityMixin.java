/*
 * Hooks a living entity's server-side hurtServer in three stages. At HEAD, one hook starts
 * reactions to player hits: angry bats, enderman retreat, zombie back-step and dodge-roll tactics.
 * A second HEAD hook rescales damage by hit zone and records a head or leg hit in two per-entity
 * flags. At TAIL, after a successful hit, those flags pick particles and reactions. The flags link
 * the stages and are reset on every call.
 */
package com.peltarel.mixin;

import com.peltarel.DodgeRolls;
import com.peltarel.HitZones;
import com.peltarel.TacticsManager;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    /** Remembers the hit zone decided in hurtServer's HEAD so later injects can read it. */
    private boolean peltarel$headshot = false;
    private boolean peltarel$legShot = false;

    @Inject(method = "hurtServer", at = @At("HEAD"))
    private void peltarel$tryDodgeRoll(ServerLevel level, DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (level == null || amount <= 0) return;

        LivingEntity self = (LivingEntity)(Object)this;

        // Bats are checked before the direct-hit test, so projectiles or other indirect damage
        // caused by a player also anger them.
        if (self instanceof Bat angryBat && source.getEntity() instanceof ServerPlayer batPlayer) {
            TacticsManager.makeBatAngry(angryBat, batPlayer);
        }

        if (!(self instanceof Mob mob)) return;
        if (!mob.isAlive()) return;

        // Direct hit from a player: react to it, then maybe dodge roll.
        if (!(source.getEntity() instanceof ServerPlayer player)) return;
        // The player must be the direct damager, so the player's arrows and other projectiles
        // trigger none of the reactions below.
        if (source.getDirectEntity() != player) return;

        if (self instanceof Enderman enderman) {
            TacticsManager.startEndermanRetreat(enderman, player);
        }

        if (self instanceof Zombie backStepper) {
            TacticsManager.tryStartBackStep(backStepper, player);
        }

        if (!DodgeRolls.canRoll(mob)) return;
        TacticsManager.onPlayerHitTactic(mob, player);
    }

    @ModifyVariable(method = "hurtServer", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float peltarel$applyZoneMultiplier(float amount, ServerLevel level, DamageSource source, float originalAmount) {
        // Cleared on every call so a zone left over from an earlier hit cannot reach this hit's
        // TAIL hook.
        peltarel$headshot = false;
        peltarel$legShot = false;
        if (amount <= 0) return amount;

        LivingEntity self = (LivingEntity)(Object)this;
        // A snowball hitting a blaze becomes 1000 damage and skips the zone checks, leaving both
        // flags false.
        if (source.getDirectEntity() instanceof Snowball && self instanceof Blaze) return 1000f;

        if (HitZones.isHeadshot(self, source)) {
            peltarel$headshot = true;
            float mult = HitZones.headshotMultiplier(self);

            // Head hits can knock the helmet off.
            ItemStack helmet = self.getItemBySlot(EquipmentSlot.HEAD);
            // The helmet is deleted, not dropped, and the local stack still feeds the particles.
            // With a break chance of 0.25, roughly one head hit in four removes it.
            if (!helmet.isEmpty() && self.getRandom().nextDouble() < HitZones.helmetBreakChance(helmet)) {
                self.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
                level.playSound(null, self.getX(), self.getY() + self.getBbHeight() * 0.75,
                        self.getZ(), SoundEvents.ARMOR_STAND_BREAK, SoundSource.HOSTILE, 0.7f, 1.3f);
                level.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, helmet),
                        self.getX(), self.getY() + self.getBbHeight() * 0.8,
                        self.getZ(), 8, 0.25, 0.2, 0.25, 0.05);
            }
            // For example, 4 damage with a multiplier of 1.5 becomes 6.
            return amount * mult;
        }

        // Checked only when there was no headshot, so at most one flag is true; leg hits keep the
        // damage unchanged.
        peltarel$legShot = HitZones.isLegShot(self, source);
        return amount;
    }

    /**
     * Mixin places TAIL before the method's final return only, so any earlier return from
     * hurtServer skips this hook.
     */
    @Inject(method = "hurtServer", at = @At("TAIL"))
    private void peltarel$onDamageApplied(ServerLevel level, DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // A false result means the hit was not applied, so no particles or reactions follow.
        if (!cir.getReturnValueZ()) return;

        LivingEntity self = (LivingEntity)(Object)this;
        if (!(self instanceof Mob mob)) return;
        if (!mob.isAlive()) return;

        if (peltarel$headshot) {
            HitZones.spawnHeadshotParticles(level, self);
        } else if (peltarel$legShot) {
            HitZones.spawnLegHitParticles(level, self);
        }

        // Animals panic around the attacker; other mobs crouch after a leg hit.
        if (source.getEntity() instanceof ServerPlayer player) {
            TacticsManager.alertLookers(level, mob);

            if (self instanceof Animal animal) {
                TacticsManager.panicAround(level, animal, player);
            }
            else if (peltarel$legShot) {
                TacticsManager.startCrouch(mob);
            }
        }
    }
}
