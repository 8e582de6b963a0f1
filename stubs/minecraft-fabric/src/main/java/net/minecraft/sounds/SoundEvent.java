// Stand-in for the game's SoundEvent: a named sound.
package net.minecraft.sounds;

public record SoundEvent(String location) {
    @Override
    public String toString() {
        return location;
    }
}
