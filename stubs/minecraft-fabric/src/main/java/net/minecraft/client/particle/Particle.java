// Stand-in for the game's client Particle: one particle at a position, living lifetime ticks.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    protected final double x;
    protected final double y;
    protected final double z;
    /**
     * Every particle lives 20 ticks here, while the game's Particle picks a random lifetime.
     */
    protected int lifetime = 20;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return String.format("%s at %.1f, %.1f, %.1f living %d ticks", getClass().getSimpleName(), x, y, z, lifetime);
    }
}
