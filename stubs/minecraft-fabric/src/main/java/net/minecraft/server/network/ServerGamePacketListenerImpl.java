// Stand-in for the game's ServerGamePacketListenerImpl: handles one player's attack packets.
package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** The player attacks the packet's target when it is in the player's level; one return, at the end. */
    public void handleAttack(ServerboundAttackPacket packet) {
        Entity target = ((ServerLevel) player.level()).getEntity(packet.targetId());
        // No reach check here, while the game ignores a target beyond the player's reach.
        if (target != null && target != player) {
            player.attack(target);
        }
    }
}
