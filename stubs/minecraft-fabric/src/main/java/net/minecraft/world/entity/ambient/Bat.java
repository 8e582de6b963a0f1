// Stand-in for the game's Bat: a small flying mob.
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Bat extends Mob {
    public Bat(Level level) {
        super(level, "bat", 0.5f, 0.9f);
    }
}
