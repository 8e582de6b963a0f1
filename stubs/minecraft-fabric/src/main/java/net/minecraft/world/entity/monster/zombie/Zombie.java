// Stand-in for the game's Zombie: a monster, adult or baby, that goes after villagers near it.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.level.Level;

public class Zombie extends PathfinderMob {
    private boolean baby;

    public Zombie(Level level) {
        super(level, "zombie", 0.6f, 1.95f);
    }

    public boolean isBaby() {
        return baby;
    }

    /** A baby is half as wide and half as tall. */
    public void setBaby(boolean baby) {
        this.baby = baby;
        width = baby ? 0.3f : 0.6f;
        height = baby ? 0.975f : 1.95f;
    }

    /** Without a target, the nearest villager within 16 blocks becomes one. */
    @Override
    public void tick() {
        if (getTarget() == null && isAlive() && level() instanceof ServerLevel level) {
            for (AbstractVillager villager : level.getEntitiesOfClass(AbstractVillager.class, getBoundingBox().inflate(16))) {
                if (villager.isAlive() && (getTarget() == null || distanceToSqr(villager) < distanceToSqr(getTarget()))) {
                    setTarget(villager);
                }
            }
        }
        super.tick();
    }
}
