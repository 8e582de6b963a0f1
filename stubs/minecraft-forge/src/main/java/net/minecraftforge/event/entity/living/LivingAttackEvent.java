// Stand-in for Forge 1.12.2: posted first when a living entity is attacked; cancelling it stops the damage.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;

/**
 * Unlike Forge's, the amount is settable here.
 */
public class LivingAttackEvent extends LivingEvent {
    public LivingAttackEvent(EntityLivingBase entity, DamageSource source, float amount) {
        super(entity, source, amount);
    }
}
