// Stand-in for Fabric Loader's FabricLoader: facts about the running game.
package net.fabricmc.loader.api;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The stand-ins are started as a player would start the game, never from a development setup. */
    public boolean isDevelopmentEnvironment() {
        return false;
    }
}
