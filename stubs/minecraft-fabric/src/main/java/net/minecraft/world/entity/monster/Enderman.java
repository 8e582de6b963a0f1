// Stand-in for the game's Enderman: a tall monster.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Enderman extends PathfinderMob {
    public Enderman(Level level) {
        super(level, "enderman", 0.6f, 2.9f);
    }
}
