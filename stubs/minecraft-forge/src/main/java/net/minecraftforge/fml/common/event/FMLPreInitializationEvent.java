// Stand-in for Forge 1.12.2: the event the loader hands to each mod's @Mod.EventHandler during pre-initialisation.
package net.minecraftforge.fml.common.event;

/**
 * Empty here; Forge's gives the mod its log and config file.
 */
public class FMLPreInitializationEvent {
}
