// Stand-in for Minecraft 1.12.2: the zombie; adult or baby, it hunts the nearest player or villager and hits it.
package net.minecraft.entity.monster;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

public class EntityZombie extends EntityCreature {
    private boolean child;
    private int attackCooldown;

    public EntityZombie(World world) {
        super(world, 0.6F, 1.95F);
    }

    public boolean func_70631_g_() {
        return child;
    }

    /** A baby zombie is half the size. */
    public void func_82227_f(boolean baby) {
        child = baby;
        width = baby ? 0.3F : 0.6F;
        field_70131_O = baby ? 0.975F : 1.95F;
    }

    /** Melee hit on the target. */
    public boolean attackEntityAsMob(Entity target) {
        // Fixed 3 damage; Minecraft reads the attack damage attribute.
        return target.func_70097_a(DamageSource.func_76358_a(this), 3.0F);
    }

    /** Keeps or picks a target within 16 blocks, walks to it, and hits it every 20 ticks once within 2 blocks. */
    @Override
    protected void updateAI() {
        if (attackTarget != null && (!attackTarget.func_70089_S() || attackTarget.func_70032_d(this) > 16.0F)) attackTarget = null;
        if (attackTarget == null) {
            for (EntityLivingBase e : field_70170_p.func_72872_a(EntityLivingBase.class, func_174813_aQ().func_186662_g(16.0D))) {
                // Minecraft zombies also target iron golems, through AI tasks.
                if ((e instanceof EntityPlayer || e instanceof EntityVillager) && e.func_70089_S() && e.func_70032_d(this) <= 16.0F
                    && (attackTarget == null || e.func_70068_e(this) < attackTarget.func_70068_e(this))) attackTarget = e;
            }
        }
        if (attackTarget != null) {
            func_70661_as().func_75492_a(attackTarget.field_70165_t, attackTarget.field_70163_u, attackTarget.field_70161_v, 1.0D);
            func_70671_ap().func_75650_a(attackTarget.field_70165_t, attackTarget.field_70163_u + attackTarget.func_70047_e(), attackTarget.field_70161_v, 30.0F, 30.0F);
            if (attackCooldown > 0) attackCooldown--;
            else if (func_70032_d(attackTarget) <= 2.0F) {
                attackCooldown = 20;
                attackEntityAsMob(attackTarget);
            }
        }
        super.updateAI();
    }
}
