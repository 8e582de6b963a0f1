// Stand-in for the game's ParticleTypes: the built-in particle types the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers only three of the game's many particle types.
 */
public final class ParticleTypes {
    public static final SimpleParticleType CRIT = register("crit", new SimpleParticleType());
    public static final ParticleType<ItemParticleOption> ITEM = register("item", new ParticleType<>());
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>());

    private ParticleTypes() {}

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return BuiltInRegistries.PARTICLE_TYPE.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), type);
    }
}
