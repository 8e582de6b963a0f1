// Stand-in for the game's Spider: a monster others may ride.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Spider extends PathfinderMob {
    public Spider(Level level) {
        super(level, "spider", 1.4f, 0.9f);
    }
}
