// Stand-in for Minecraft 1.12.2: a living entity: health, equipment, a seedable random source, movement speed, and
// the damage flow through Forge's LivingAttackEvent, LivingHurtEvent and LivingDamageEvent.
package net.minecraft.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class EntityLivingBase extends Entity {
    /** Head yaw. */
    public float field_70759_as;
    /** Body yaw. */
    public float field_70761_aq;
    private float health = 20.0F;
    /**
     * Max health is fixed at 20 here instead of coming from a max-health attribute as in the game.
     */
    private final float maxHealth = 20.0F;
    private final Random rand;
    private final IAttributeInstance movementSpeed = new IAttributeInstance(0.25D);
    protected final Map<EntityEquipmentSlot, ItemStack> equipment = new EnumMap<>(EntityEquipmentSlot.class);

    public EntityLivingBase(World world, float width, float height) {
        super(world, width, height);
        this.rand = new Random(world.field_73012_v.nextLong());
    }

    public Random func_70681_au() {
        return rand;
    }

    public float func_110143_aJ() {
        return health;
    }

    public void func_70691_i(float amount) {
        health = Math.min(maxHealth, health + amount);
    }

    @Override
    public boolean func_70089_S() {
        return !field_70128_L && health > 0.0F;
    }

    /** The attribute of that name; only movement speed exists here. */
    public IAttributeInstance func_110148_a(String attribute) {
        return SharedMonsterAttributes.field_111263_d.equals(attribute) ? movementSpeed : null;
    }

    public ItemStack func_184582_a(EntityEquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.field_190927_a);
    }

    public void func_184201_a(EntityEquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /**
     * Damage: LivingAttackEvent (cancelled: no damage), LivingHurtEvent (may change the amount), LivingDamageEvent,
     * then the health drops; at 0 the entity dies.
     */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (field_70170_p.field_72995_K || !func_70089_S()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) return false;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0.0F) return false;
        // Health drops by the event's amount directly; the game also applies armour and absorption
        // between the hurt and damage events, keeps a hurt cooldown and posts LivingDeathEvent on
        // death, none of which happens here.
        health = Math.max(0.0F, health - damage.getAmount());
        if (health <= 0.0F) onDeath();
        return true;
    }

    protected void onDeath() {
        func_70106_y();
    }
}
