// Stand-in for Minecraft 1.12.2: marks entities that fly as projectiles (arrows, snowballs).
package net.minecraft.entity;

/**
 * Empty here; Minecraft's interface declares a shoot method.
 */
public interface IProjectile {
}
