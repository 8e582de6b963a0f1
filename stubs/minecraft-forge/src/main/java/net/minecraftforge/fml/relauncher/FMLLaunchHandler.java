// Stand-in for Forge 1.12.2: launch facts; this host runs the game under its obfuscated names.
package net.minecraftforge.fml.relauncher;

public class FMLLaunchHandler {
    /** The stand-in game carries the obfuscated func_/field_ names, so it is not a deobfuscated (development) environment. */
    private static final boolean DEOBFUSCATED = false;

    public static boolean isDeobfuscatedEnvironment() {
        return DEOBFUSCATED;
    }
}
