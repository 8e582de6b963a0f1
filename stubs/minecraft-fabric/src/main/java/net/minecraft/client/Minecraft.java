// Stand-in for the game's client: its level and its particle engine.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /**
     * Never null here; the game's Minecraft has no level while no world is loaded.
     */
    public final ClientLevel level = new ClientLevel();
    public final ParticleEngine particleEngine = new ParticleEngine(level);

    private Minecraft() {}

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
