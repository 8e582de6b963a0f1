// Stand-in for the game's AbstractHorse: the horses.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal {
    public AbstractHorse(Level level) {
        super(level, "horse", 1.4f, 1.6f);
    }
}
