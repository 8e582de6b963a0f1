// Stand-in for the game's Creeper: a monster that rushes players.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Creeper extends PathfinderMob {
    public Creeper(Level level) {
        super(level, "creeper", 0.6f, 1.7f);
    }
}
