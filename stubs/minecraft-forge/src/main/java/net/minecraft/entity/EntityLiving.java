// Stand-in for Minecraft 1.12.2: a mob: AI on/off, navigator, look helper, attack target, path costs, drop chances.
package net.minecraft.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.entity.ai.EntityLookHelper;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.world.World;

public class EntityLiving extends EntityLivingBase {
    private final PathNavigate navigator = new PathNavigate(this);
    private final EntityLookHelper lookHelper = new EntityLookHelper(this);
    private final Map<PathNodeType, Float> pathPriority = new EnumMap<>(PathNodeType.class);
    private final Map<EntityEquipmentSlot, Float> dropChances = new EnumMap<>(EntityEquipmentSlot.class);
    private boolean noAI;
    /** Persistent mobs are never despawned (nothing despawns in this host). */
    private boolean persistenceRequired;
    protected EntityLivingBase attackTarget;

    public EntityLiving(World world, float width, float height) {
        super(world, width, height);
        pathPriority.put(PathNodeType.WATER, 8.0F);
    }

    public PathNavigate func_70661_as() {
        return navigator;
    }

    public EntityLookHelper func_70671_ap() {
        return lookHelper;
    }

    public EntityLivingBase func_70638_az() {
        return attackTarget;
    }

    /** With AI off the mob neither thinks nor walks; physics still moves it. */
    public void func_94061_f(boolean disable) {
        noAI = disable;
    }

    public boolean isAIDisabled() {
        return noAI;
    }

    public void func_110163_bv() {
        persistenceRequired = true;
    }

    public float func_184643_a(PathNodeType type) {
        // Unset types give 0 here; the game falls back to each type's own default cost.
        return pathPriority.getOrDefault(type, 0.0F);
    }

    public void func_184644_a(PathNodeType type, float priority) {
        pathPriority.put(type, priority);
    }

    public void func_184642_a(EntityEquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /** The slot an item is worn in: armour in its own slot, anything else in the hand. */
    public static EntityEquipmentSlot func_184640_d(ItemStack stack) {
        return stack.func_77973_b() != null && stack.func_77973_b().slot != null ? stack.func_77973_b().slot : EntityEquipmentSlot.MAINHAND;
    }

    @Override
    public void onUpdate() {
        if (!noAI) updateAI();
        super.onUpdate();
    }

    /** The mob's thinking for one tick; plain mobs only follow their path. */
    protected void updateAI() {
        navigator.onUpdate();
    }

    /** On death each equipped item drops with its drop chance. */
    @Override
    protected void onDeath() {
        for (Map.Entry<EntityEquipmentSlot, ItemStack> e : equipment.entrySet()) {
            // Drops ignore looting and whether a player hit it recently, both of which the game
            // checks.
            if (!e.getValue().func_190926_b() && func_70681_au().nextFloat() < dropChances.getOrDefault(e.getKey(), 0.0F)) {
                field_70170_p.func_72838_d(new EntityItem(field_70170_p, field_70165_t, field_70163_u, field_70161_v, e.getValue()));
            }
        }
        equipment.clear();
        super.onDeath();
    }
}
