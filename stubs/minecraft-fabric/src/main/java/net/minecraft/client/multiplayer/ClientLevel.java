// Stand-in for the game's ClientLevel: the level as the client sees it.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    @Override
    public boolean isClientSide() {
        return true;
    }
}
