// Stand-in for the game's AbstractPiglin: the piglins.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class AbstractPiglin extends PathfinderMob {
    public AbstractPiglin(Level level) {
        super(level, "piglin", 0.6f, 1.95f);
    }
}
