// Stand-in for the game's BuiltInRegistries: the registry of particle types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;

public final class BuiltInRegistries {
    /**
     * Only the particle type registry exists here.
     */
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>();

    private BuiltInRegistries() {}
}
