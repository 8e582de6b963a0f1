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

/**
 * Forge event handlers run on the logical server only; every handler returns early on the client
 * world, so nothing here changes client state.
 */
public class TacticalEvents {
    /**
     * Keyed by player UUID and holds the previous tick's swing flag, so a miss is reported once
     * per swing start rather than every tick of it.
     */
    private static final Map<UUID, Boolean> SWINGING = new HashMap<UUID, Boolean>();
    // Hit zone recorded during LivingHurt and consumed in LivingDamage: 1 = head, 2 = legs.
    private static final Map<EntityLivingBase, Integer> ZONE = new WeakHashMap<EntityLivingBase, Integer>();

    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent e) {
        EntityLivingBase t = e.getEntityLiving();
        // Zero or negative amounts are skipped so blocked or empty attacks start no tactics.
        if (t == null || t.field_70170_p.field_72995_K || e.getAmount() <= 0.0f) return;
        DamageSource s = e.getSource();
        Entity src = s.func_76364_f();

        // Child zombie hits from beyond 1.1 blocks are ignored.
        if (src instanceof EntityZombie && ((EntityZombie) src).func_70631_g_() && src.func_70068_e(t) > 1.1D * 1.1D) { e.setCanceled(true); return; }

        if (!(s.func_76346_g() instanceof EntityPlayerMP)) return;
        // Only melee counts: a projectile's direct entity differs from its shooter, so arrows and
        // other ranged hits return here.
        if (s.func_76364_f() != s.func_76346_g()) return;
        EntityPlayerMP p = (EntityPlayerMP) s.func_76346_g();
        if (!(t instanceof EntityLiving) || !t.func_70089_S()) return;
        EntityLiving m = (EntityLiving) t;
        if (m instanceof EntityEnderman) TacticsManager.startEndermanRetreat((EntityEnderman) m, p);
        if (m instanceof EntityZombie) TacticsManager.tryStartBackStep((EntityZombie) m, p);
        if (DodgeRolls.canRoll(m)) TacticsManager.onPlayerHitTactic(m, p);
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent e) {
        EntityLivingBase t = e.getEntityLiving();
        if (t == null || t.field_70170_p.field_72995_K || e.getAmount() <= 0.0f) return;
        DamageSource s = e.getSource();
        // Clear any zone left from an earlier hit that never reached LivingDamage, so a stale zone
        // is not applied to this one.
        ZONE.remove(t);
        // A direct snowball hit kills a blaze outright.
        if (s.func_76364_f() instanceof EntitySnowball && t instanceof EntityBlaze) { e.setAmount(1000.0f); return; }
        // A head hit wins over a leg hit; only one zone is recorded per hit.
        if (HitZones.isHeadshot(t, s)) {
            ZONE.put(t, 1);
            WorldServer w = (WorldServer) t.field_70170_p;
            ItemStack h = t.func_184582_a(EntityEquipmentSlot.HEAD);
            if (!h.func_190926_b() && t.func_70681_au().nextDouble() < HitZones.helmetBreakChance(h)) {
                t.func_184201_a(EntityEquipmentSlot.HEAD, ItemStack.field_190927_a);
                w.func_184148_a(null, t.field_70165_t, t.field_70163_u + (double) t.field_70131_O * 0.75D, t.field_70161_v, SoundEvents.field_187701_j, SoundCategory.HOSTILE, 0.7f, 1.3f);
                w.func_175739_a(EnumParticleTypes.ITEM_CRACK, t.field_70165_t, t.field_70163_u + (double) t.field_70131_O * 0.80D, t.field_70161_v, 8, 0.25D, 0.2D, 0.25D, 0.05D, Item.func_150891_b(h.func_77973_b()));
            }
            // Child zombies take five times the damage on a headshot, others three times; a
            // 4-point hit becomes 20 or 12.
            if (t instanceof EntityZombie && ((EntityZombie) t).func_70631_g_()) e.setAmount(e.getAmount() * 5.0f); else e.setAmount(e.getAmount() * 3.0f);
        } else if (HitZones.isLegShot(t, s)) ZONE.put(t, 2);
    }

    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent e) {
        EntityLivingBase t = e.getEntityLiving();
        // The cast to WorldServer below needs this instanceof check.
        if (t == null || t.field_70170_p.field_72995_K || !(t.field_70170_p instanceof WorldServer)) return;
        WorldServer w = (WorldServer) t.field_70170_p;
        // Removing rather than reading means each recorded zone drives particles at most once.
        Integer z = ZONE.remove(t);
        if (z != null) { if (z == 1) HitZones.spawnHeadshotParticles(w, t); else HitZones.spawnLegHitParticles(w, t); }
        if (!(e.getSource().func_76346_g() instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) e.getSource().func_76346_g();
        // Particles above still play when the hit kills; tactics below only run for living,
        // non-player mobs.
        if (!(t instanceof EntityLiving) || !t.func_70089_S()) return;
        EntityLiving m = (EntityLiving) t;
        TacticsManager.alertLookers(w, m);
        // Animals panic instead of crouching even on a leg hit.
        if (t instanceof EntityAnimal) {
            TacticsManager.panicAround(w, (EntityAnimal) t, p);
        } else if (z != null && z == 2) TacticsManager.startCrouch(m);
    }

    @SubscribeEvent
    public void onAttackEntity(AttackEntityEvent e) {
        // Hitting a flying arrow deflects it back, slightly faster.
        EntityPlayer p = e.getEntityPlayer();
        if (p == null || p.field_70170_p.field_72995_K) return;
        Entity t = e.getTarget();
        if (!(t instanceof EntityArrow)) return;
        EntityArrow a = (EntityArrow) t;
        // Avoid reacting to motionless/stuck arrows.
        double sp2 = a.field_70159_w * a.field_70159_w + a.field_70181_x * a.field_70181_x + a.field_70179_y * a.field_70179_y;
        // 0.01 is a squared speed, so arrows slower than 0.1 blocks per tick are left alone.
        if (sp2 < 0.01D) return;
        // Negating and scaling by 1.15 reverses the arrow at 15% more speed; velocity (0.4, 0,
        // -1.0) becomes (-0.46, 0, 1.15).
        a.field_70159_w *= -1.15D; a.field_70181_x *= -1.15D; a.field_70179_y *= -1.15D; a.field_70133_I = true;
        if (p.field_70170_p instanceof WorldServer) {
            WorldServer w = (WorldServer) p.field_70170_p;
            w.func_184148_a(null, a.field_70165_t, a.field_70163_u, a.field_70161_v, SoundEvents.field_187767_eL, SoundCategory.PLAYERS, 0.8f, 1.4f);
            w.func_175739_a(EnumParticleTypes.CRIT, a.field_70165_t, a.field_70163_u, a.field_70161_v, 8, 0.2D, 0.2D, 0.2D, 0.1D);
            w.func_175739_a(EnumParticleTypes.END_ROD, a.field_70165_t, a.field_70163_u, a.field_70161_v, 3, 0.1D, 0.1D, 0.1D, 0.05D);
        }
        // Cancelling stops the normal attack on the arrow entity after the deflection.
        e.setCanceled(true);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Only the END phase is used, so the swing flag read is the one set during this tick.
        if (e.side != Side.SERVER || e.phase != TickEvent.Phase.END || !(e.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) e.player;
        boolean n = p.field_82175_bq; boolean was = SWINGING.getOrDefault(p.func_110124_au(), false); SWINGING.put(p.func_110124_au(), n);
        if (n && !was) TacticsManager.onPlayerMissSwing(p);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) { if (e.phase == TickEvent.Phase.END) TacticsManager.onServerTick(FMLCommonHandler.instance().getMinecraftServerInstance()); }
}
