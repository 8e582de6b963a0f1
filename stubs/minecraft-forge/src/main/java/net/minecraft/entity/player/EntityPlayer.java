// Stand-in for Minecraft 1.12.2: a player; swings its arm and attacks entities through Forge's AttackEntityEvent.
package net.minecraft.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public class EntityPlayer extends EntityLivingBase {
    /** A bare hand's damage. */
    public static final float ATTACK_DAMAGE = 1.0F;
    /** True while the arm swings. */
    public boolean field_82175_bq;
    private int swingTicks;

    public EntityPlayer(World world) {
        super(world, 0.6F, 1.8F);
    }

    /** Starts a swing (or restarts one past its middle); it lasts 6 ticks. */
    public void swingArm() {
        if (!field_82175_bq || swingTicks >= 3 || swingTicks < 0) {
            swingTicks = -1;
            field_82175_bq = true;
        }
    }

    /** Advances the swing by one tick; the flag drops when it is over. */
    public void updateSwing() {
        if (field_82175_bq && ++swingTicks >= 6) {
            swingTicks = 0;
            field_82175_bq = false;
        }
    }

    /** Swings and attacks: AttackEntityEvent first (cancelled: nothing more), then damage from this player. */
    public void attack(Entity target) {
        // Minecraft swings separately from the attack.
        swingArm();
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        // Fixed bare-hand damage; Minecraft adds the attack attribute, crits and enchantments.
        target.func_70097_a(new DamageSource(this, this), ATTACK_DAMAGE);
    }

    /** Turns to look at a point. */
    public void lookAt(double x, double y, double z) {
        double dx = x - field_70165_t, dy = y - (field_70163_u + func_70047_e()), dz = z - field_70161_v;
        field_70177_z = (float) Math.toDegrees(Math.atan2(-dx, dz));
        pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        field_70759_as = field_70177_z;
    }
}
