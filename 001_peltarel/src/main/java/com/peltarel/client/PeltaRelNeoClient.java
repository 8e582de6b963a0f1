/*
 * Client-only mod entry point that hooks the mod event bus so the shield-block particle type gets
 * its sprite-set-based provider when particle providers are registered.
 */
package com.peltarel.client;

import com.peltarel.ModParticles;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

@Mod(value = "peltarel", dist = Dist.CLIENT)
public class PeltaRelNeoClient {

    public PeltaRelNeoClient(IEventBus modEventBus) {
        modEventBus.addListener(this::onRegisterParticleProviders);
    }

    private void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        // The provider factory receives the sprite set loaded for this particle type, so the type
        // needs a matching particle definition with textures.
        event.registerSpriteSet(ModParticles.SHIELD_BLOCK, ShieldBlockParticle.Provider::new);
    }
}
