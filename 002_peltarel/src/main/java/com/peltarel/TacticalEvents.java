/*
 * Server-side Forge listeners that change combat. For one hit Forge fires LivingAttack, then
 * LivingHurt, then LivingDamage, and the handlers rely on that order. The attack handler passes
 * player melee hits to TacticsManager. The hurt handler scales headshot damage, may knock off
 * helmets, and records the hit zone in ZONE for the damage handler to use for particles and
 * crouching. Other handlers reflect moving arrows, detect the start of each player swing, and
 * drive TacticsManager once per server tick.
 */
package com.peltarel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityBlaze;
import net.minecraft.entity.monster.EntityEnderman;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntitySnowball;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

public class TacticalEvents {
    /**
     * Holds each player's swing flag from the previous tick, keyed by UUID, so a swing is reported
     * only on the tick it begins.
     */
    private static final Map<UUID, Boolean> SWINGING = new HashMap<UUID, Boolean>();
    // Hit zone recorded during LivingHurt and consumed in LivingDamage: 1 = head, 2 = legs.
    private static final Map<EntityLivingBase, Integer> ZONE = new WeakHashMap<EntityLivingBase, Integer>();

    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent e) {
        EntityLivingBase target = e.getEntityLiving();
        // Client worlds and zero or negative amounts are skipped, so the rest runs only for real
        // hits on the server.
        if (target == null || target.field_70170_p.field_72995_K || e.getAmount() <= 0.0f) return;
        DamageSource source = e.getSource();
        Entity directEntity = source.func_76364_f();

        // Child zombie hits from beyond 1.1 blocks are ignored.
        if (directEntity instanceof EntityZombie && ((EntityZombie) directEntity).func_70631_g_() && directEntity.func_70068_e(target) > 1.1D * 1.1D) { e.setCanceled(true); return; }

        // Only melee hits by a server player go further: for a projectile the immediate entity is
        // not the player who fired it, so the check below returns.
        if (!(source.func_76346_g() instanceof EntityPlayerMP)) return;
        if (source.func_76364_f() != source.func_76346_g()) return;
        EntityPlayerMP player = (EntityPlayerMP) source.func_76346_g();
        // Players are EntityLivingBase but not EntityLiving, so they and dead targets get no
        // reaction.
        if (!(target instanceof EntityLiving) || !target.func_70089_S()) return;
        EntityLiving mob = (EntityLiving) target;
        // The three checks are independent, so a mob that matches more than one gets each
        // reaction, in this order.
        if (mob instanceof EntityEnderman) TacticsManager.startEndermanRetreat((EntityEnderman) mob, player);
        if (mob instanceof EntityZombie) TacticsManager.tryStartBackStep((EntityZombie) mob, player);
        if (DodgeRolls.canRoll(mob)) TacticsManager.onPlayerHitTactic(mob, player);
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent e) {
        EntityLivingBase target = e.getEntityLiving();
        if (target == null || target.field_70170_p.field_72995_K || e.getAmount() <= 0.0f) return;
        DamageSource source = e.getSource();
        // Clearing first keeps a zone left by an earlier hit that never reached LivingDamage from
        // applying to this one.
        ZONE.remove(target);
        // A direct snowball hit kills a blaze outright.
        if (source.func_76364_f() instanceof EntitySnowball && target instanceof EntityBlaze) { e.setAmount(1000.0f); return; }
        if (HitZones.isHeadshot(target, source)) {
            ZONE.put(target, 1);
            WorldServer level = (WorldServer) target.field_70170_p;
            ItemStack helmet = target.func_184582_a(EntityEquipmentSlot.HEAD);
            // HitZones gives a break chance for each helmet; a random draw below it removes the
            // helmet, plays a sound and bursts item-crack particles of that helmet's item.
            if (!helmet.func_190926_b() && target.func_70681_au().nextDouble() < HitZones.helmetBreakChance(helmet)) {
                target.func_184201_a(EntityEquipmentSlot.HEAD, ItemStack.field_190927_a);
                level.func_184148_a(null, target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.75D, target.field_70161_v, SoundEvents.field_187701_j, SoundCategory.HOSTILE, 0.7f, 1.3f);
                level.func_175739_a(EnumParticleTypes.ITEM_CRACK, target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.80D, target.field_70161_v, 8, 0.25D, 0.2D, 0.25D, 0.05D, Item.func_150891_b(helmet.func_77973_b()));
            }
            // Child zombies take five times the damage and every other target takes three times,
            // e.g. 4 becomes 20 or 12.
            if (target instanceof EntityZombie && ((EntityZombie) target).func_70631_g_()) e.setAmount(e.getAmount() * 5.0f); else e.setAmount(e.getAmount() * 3.0f);
        } else if (HitZones.isLegShot(target, source)) ZONE.put(target, 2);
    }

    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent e) {
        EntityLivingBase target = e.getEntityLiving();
        // It also returns when the world is not a WorldServer, since both the particles and the
        // tactics calls need one.
        if (target == null || target.field_70170_p.field_72995_K || !(target.field_70170_p instanceof WorldServer)) return;
        WorldServer level = (WorldServer) target.field_70170_p;
        // Removing the entry means each recorded zone is used by at most one damage event; the
        // particles appear whoever caused the damage.
        Integer zone = ZONE.remove(target);
        if (zone != null) { if (zone == 1) HitZones.spawnHeadshotParticles(level, target); else HitZones.spawnLegHitParticles(level, target); }
        // Unlike the attack handler, this one also reacts to projectile damage, because it checks
        // only the player behind the source.
        if (!(e.getSource().func_76346_g() instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) e.getSource().func_76346_g();
        if (!(target instanceof EntityLiving) || !target.func_70089_S()) return;
        EntityLiving mob = (EntityLiving) target;
        TacticsManager.alertLookers(level, mob);
        // Animals make those around them panic; other mobs crouch only after a leg shot.
        if (target instanceof EntityAnimal) {
            TacticsManager.panicAround(level, (EntityAnimal) target, player);
        } else if (zone != null && zone == 2) TacticsManager.startCrouch(mob);
    }

    @SubscribeEvent
    public void onAttackEntity(AttackEntityEvent e) {
        // Hitting a flying arrow deflects it back, slightly faster.
        EntityPlayer player = e.getEntityPlayer();
        if (player == null || player.field_70170_p.field_72995_K) return;
        Entity target = e.getTarget();
        if (!(target instanceof EntityArrow)) return;
        EntityArrow arrow = (EntityArrow) target;
        // Avoid reacting to motionless/stuck arrows.
        double speedSq = arrow.field_70159_w * arrow.field_70159_w + arrow.field_70181_x * arrow.field_70181_x + arrow.field_70179_y * arrow.field_70179_y;
        // A squared speed of 0.01 means 0.1 blocks per tick; slower arrows are left alone.
        if (speedSq < 0.01D) return;
        // Multiplying each component by -1.15 sends the arrow back 15% faster, e.g. (0.2, 0, -1.0)
        // becomes (-0.23, 0, 1.15); the flag set with it makes the new motion reach clients.
        arrow.field_70159_w *= -1.15D; arrow.field_70181_x *= -1.15D; arrow.field_70179_y *= -1.15D; arrow.field_70133_I = true;
        if (player.field_70170_p instanceof WorldServer) {
            WorldServer level = (WorldServer) player.field_70170_p;
            level.func_184148_a(null, arrow.field_70165_t, arrow.field_70163_u, arrow.field_70161_v, SoundEvents.field_187767_eL, SoundCategory.PLAYERS, 0.8f, 1.4f);
            level.func_175739_a(EnumParticleTypes.CRIT, arrow.field_70165_t, arrow.field_70163_u, arrow.field_70161_v, 8, 0.2D, 0.2D, 0.2D, 0.1D);
            level.func_175739_a(EnumParticleTypes.END_ROD, arrow.field_70165_t, arrow.field_70163_u, arrow.field_70161_v, 3, 0.1D, 0.1D, 0.1D, 0.05D);
        }
        // Cancelling stops the normal attack on the arrow, so the player's swing does not damage
        // or knock it.
        e.setCanceled(true);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // This handler runs once per player tick, in the END phase on the server.
        if (e.side != Side.SERVER || e.phase != TickEvent.Phase.END || !(e.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) e.player;
        // It reads the previous flag before storing the current one, so the call below fires only
        // when the flag turns on, whether or not the swing hits anything.
        boolean swinging = player.field_82175_bq; boolean was = SWINGING.getOrDefault(player.func_110124_au(), false); SWINGING.put(player.func_110124_au(), swinging);
        if (swinging && !was) TacticsManager.onPlayerMissSwing(player);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) { if (e.phase == TickEvent.Phase.END) TacticsManager.onServerTick(FMLCommonHandler.instance().getMinecraftServerInstance()); }
}
