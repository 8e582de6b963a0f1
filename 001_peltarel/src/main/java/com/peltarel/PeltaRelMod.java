package com.peltarel;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeltaRelMod implements ModInitializer {
    public static final String MOD_ID = "peltarel";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Particles are registered before anything that may spawn them.
        ModParticles.register();
        // Tactics run every server tick no matter whether the self test is enabled.
        ServerTickEvents.END_SERVER_TICK.register(TacticsManager::onServerTick);
        // The self test runs only in a development environment or when the system property
        // peltarel.selftest is true; it also turns on debug mode.
        if (FabricLoader.getInstance().isDevelopmentEnvironment()
                || Boolean.getBoolean("peltarel.selftest")) {
            SelfTest.register();
        }
        LOGGER.info("[Tactical Mobs] loaded: dodge rolls (damage still applies), danger sense, "
                + "red hit particles, animal panic, creeper rushes and cow rams are online.");
    }
}
