// Stand-in for the game's Cow: an animal that moos.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class Cow extends Animal {
    public Cow(Level level) {
        super(level, "cow", 0.9f, 1.4f);
    }

    public void playAmbientSound() {
        if (level() instanceof ServerLevel level) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.COW_AMBIENT, SoundSource.NEUTRAL, 1f, 1f);
        }
    }
}
