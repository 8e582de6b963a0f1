// Stand-in for the game's LivingEntity: health, equipment, attributes, air, a seedable random source, and taking damage.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    /**
     * Health is capped at a fixed 20 here, whereas the game takes the maximum from the entity's
     * max-health attribute.
     */
    private static final float MAX_HEALTH = 20f;
    private static final int MAX_AIR = 300;

    private final Random random = new Random();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health = MAX_HEALTH;
    private float yBodyRot;
    private float yHeadRot;
    private int airSupply = MAX_AIR;

    protected LivingEntity(Level level, String typeName, float width, float height) {
        super(level, typeName, width, height);
    }

    /** Applies the damage and tells whether it did; one return, at the end. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean applied = isAlive() && amount > 0;
        if (applied) {
            health = Math.max(0f, health - amount);
            if (health <= 0f) die(level);
        }
        return applied;
    }

    public boolean hurt(DamageSource source, float amount) {
        return level() instanceof ServerLevel level && hurtServer(level, source, amount);
    }

    /**
     * Empty in this stub, so a death does nothing unless a subclass overrides it, whereas the
     * game's LivingEntity handles death effects and loot here.
     */
    protected void die(ServerLevel level) {
    }

    public float getHealth() {
        return health;
    }

    public void heal(float amount) {
        if (isAlive()) health = Math.min(MAX_HEALTH, health + amount);
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0f;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public Random getRandom() {
        return random;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        // Any attribute is created on first request with its default value, whereas the game
        // returns null for an attribute the entity lacks.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public int getMaxAirSupply() {
        return MAX_AIR;
    }

    /** Under water the air runs out, and from then on every 20 ticks cost 2 health. */
    @Override
    public void tick() {
        super.tick();
        if (!isUnderWater()) {
            airSupply = MAX_AIR;
        } else if (--airSupply <= -20 && level() instanceof ServerLevel level) {
            airSupply = 0;
            hurtServer(level, new DamageSource(null, null), 2f);
        }
    }
}
