// Stand-in for the game's AbstractVillager: the villagers.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends PathfinderMob {
    public AbstractVillager(Level level) {
        super(level, "villager", 0.6f, 1.95f);
    }
}
