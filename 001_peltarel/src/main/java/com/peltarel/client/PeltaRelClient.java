/*
 * Registers the client particle provider for the shield block particle type, so the client can
 * render those particles when they are spawned.
 */
package com.peltarel.client;

import com.peltarel.ModParticles;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;

public class PeltaRelClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ParticleProviderRegistry.getInstance().register(ModParticles.SHIELD_BLOCK, ShieldBlockParticle.Provider::new);
    }
}
