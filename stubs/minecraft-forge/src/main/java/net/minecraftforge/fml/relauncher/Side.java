// Stand-in for Forge 1.12.2: the logical side an event fires on (this host runs only the server).
package net.minecraftforge.fml.relauncher;

public enum Side {
    /**
     * No CLIENT constant, unlike Forge's.
     */
    SERVER
}
