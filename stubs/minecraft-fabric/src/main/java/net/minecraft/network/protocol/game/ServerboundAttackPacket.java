// Stand-in for the game's ServerboundAttackPacket: a client's "I hit this entity".
package net.minecraft.network.protocol.game;

import java.util.UUID;

public record ServerboundAttackPacket(UUID targetId) {
}
