// Stand-in for the game's AbstractIllager: the illagers.
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class AbstractIllager extends PathfinderMob {
    public AbstractIllager(Level level) {
        super(level, "illager", 0.6f, 1.95f);
    }
}
