// Stand-in for Minecraft 1.12.2: a sound, known by the name it is registered under.
package net.minecraft.util;

public class SoundEvent {
    public final String name;

    public SoundEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
