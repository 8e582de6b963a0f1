// Stand-in for the game's ParticleOptions: what one particle spawn asks for.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
