// Stand-in for the game's PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** The player joins: it enters its level and this list. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        ((ServerLevel) player.level()).addFreshEntity(player);
    }

    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) return player;
        }
        return null;
    }
}
