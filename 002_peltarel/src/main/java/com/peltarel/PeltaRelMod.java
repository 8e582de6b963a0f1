/*
 * Registers the mod with Forge and, in pre-initialization, adds the combat event listener to the
 * Forge event bus, adds the self-test listener only under the condition below, and logs a load
 * message.
 */
package com.peltarel;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.relauncher.FMLLaunchHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(modid = PeltaRelMod.MOD_ID, name = "Tactical Mobs", version = "2.7.0", acceptedMinecraftVersions = "[1.12.2]")
public class PeltaRelMod {
    /**
     * The annotation above reads this value, so it must stay a compile-time constant; the logger
     * is named after it too.
     */
    public static final String MOD_ID = "peltarel";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(new TacticalEvents());
        // The self-test listener is registered in a development environment or when the system
        // property peltarel.selftest is true.
        if (FMLLaunchHandler.isDeobfuscatedEnvironment() || Boolean.getBoolean("peltarel.selftest")) MinecraftForge.EVENT_BUS.register(SelfTest.INSTANCE);
        LOGGER.info("[Tactical Mobs] loaded: dodge rolls (damage still applies), danger sense, red hit particles, animal panic, creeper rushes and cow rams are online.");
    }
}
