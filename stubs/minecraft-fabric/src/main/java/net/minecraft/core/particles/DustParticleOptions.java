// Stand-in for the game's DustParticleOptions: coloured dust of a given size.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }

    @Override
    public String toString() {
        return String.format("dust #%06X size %.2f", color, scale);
    }
}
