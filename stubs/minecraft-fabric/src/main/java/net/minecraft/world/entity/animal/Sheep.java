// Stand-in for the game's Sheep: an animal others may ride.
package net.minecraft.world.entity.animal;

import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    public Sheep(Level level) {
        super(level, "sheep", 0.9f, 1.3f);
    }
}
