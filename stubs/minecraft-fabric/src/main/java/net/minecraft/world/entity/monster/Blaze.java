// Stand-in for the game's Blaze: a monster that snowballs hurt.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Blaze extends PathfinderMob {
    public Blaze(Level level) {
        super(level, "blaze", 0.6f, 1.8f);
    }
}
