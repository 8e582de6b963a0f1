// Stand-in for Minecraft 1.12.2: the kind of light asked for (only sky light is asked here).
package net.minecraft.world;

public enum EnumSkyBlock {
    /**
     * No BLOCK constant, unlike Minecraft's.
     */
    SKY
}
