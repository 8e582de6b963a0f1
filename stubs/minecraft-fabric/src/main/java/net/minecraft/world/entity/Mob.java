// Stand-in for the game's Mob: goals, navigation, looking, a target it walks to, pathfinding costs and equipment drops.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private final Map<PathType, Float> pathfindingMalus = new EnumMap<>(PathType.class);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;

    protected Mob(Level level, String typeName, float width, float height) {
        super(level, typeName, width, height);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    /** Such a mob is never despawned; this stand-in despawns no mob, so there is nothing to keep. */
    public void setPersistenceRequired() {
    }

    public float getPathfindingMalus(PathType type) {
        return pathfindingMalus.getOrDefault(type, type.malus);
    }

    public void setPathfindingMalus(PathType type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        return stack.getItem().slot();
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /** The mob's movement goal walks it to its target while the MOVE flag is on; then it steers and looks. */
    @Override
    public void tick() {
        if (target != null && !target.isAlive()) target = null;
        if (!isPassenger() && isAlive()) {
            if (target != null && !goalSelector.isControlFlagDisabled(Goal.Flag.MOVE)) {
                navigation.moveTo(navigation.createPath(target.getX(), target.getY(), target.getZ(), 1), 1.0);
            }
            navigation.tick();
            lookControl.tick();
        }
        super.tick();
    }

    /** Each worn item drops with its drop chance. */
    @Override
    protected void die(ServerLevel level) {
        // Slots with no chance set never drop here; the game starts every slot at an 8.5% chance.
        dropChances.forEach((slot, chance) -> {
            if (!getItemBySlot(slot).isEmpty() && getRandom().nextFloat() < chance) {
                level.addFreshEntity(new ItemEntity(level, getX(), getY(), getZ(), getItemBySlot(slot)));
                setItemSlot(slot, ItemStack.EMPTY);
            }
        });
    }
}
