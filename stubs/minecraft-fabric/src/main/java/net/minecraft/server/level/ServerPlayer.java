// Stand-in for the game's ServerPlayer: a player on the server with its packet connection.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(ServerLevel level) {
        super(level);
    }
}
