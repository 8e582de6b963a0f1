// Stand-in for the game's Pig: an animal others may ride.
package net.minecraft.world.entity.animal;

import net.minecraft.world.level.Level;

public class Pig extends Animal {
    public Pig(Level level) {
        super(level, "pig", 0.9f, 0.9f);
    }
}
