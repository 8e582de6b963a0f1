package com.peltarel;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * The mod's particle types. register() runs first in onInitialize; the clients add their
 * providers for them.
 */
public final class ModParticles {
    public static final SimpleParticleType SHIELD_BLOCK = new SimpleParticleType();

    private ModParticles() {}

    public static void register() {
        // Registered under MOD_ID as shield_block. The client providers and the sprite name
        // peltarel:shield_block both rely on this one instance and key.
        BuiltInRegistries.PARTICLE_TYPE.register(
                ResourceLocation.fromNamespaceAndPath(PeltaRelMod.MOD_ID, "shield_block"), SHIELD_BLOCK);
    }
}
