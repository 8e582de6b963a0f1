// Stand-in for NeoForge's Dist: the physical side a mod class is for.
package net.neoforged.api.distmarker;

/**
 * No DEDICATED_SERVER value here, unlike NeoForge.
 */
public enum Dist { CLIENT }
