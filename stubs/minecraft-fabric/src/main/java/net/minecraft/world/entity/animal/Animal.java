// Stand-in for the game's Animal: the animals.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class Animal extends PathfinderMob {
    protected Animal(Level level, String typeName, float width, float height) {
        super(level, typeName, width, height);
    }
}
