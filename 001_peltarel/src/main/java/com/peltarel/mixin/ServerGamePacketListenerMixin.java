/*
 * After the server handles a player's attack packet, passes that player to TacticsManager's
 * miss-swing handler.
 */
package com.peltarel.mixin;

import com.peltarel.TacticsManager;

import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Notifies TacticsManager after the server has handled a player's attack packet.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerMixin {

    @Inject(method = "handleAttack", at = @At("TAIL"))
    private void peltarel$onAttack(ServerboundAttackPacket packet, CallbackInfo ci) {
        ServerGamePacketListenerImpl listener = (ServerGamePacketListenerImpl)(Object)this;
        // Injected at TAIL, which sits before the final return only, so paths that return earlier
        // never reach this call. Only the player is passed on; the packet is not read.
        TacticsManager.onPlayerMissSwing(listener.getPlayer());
    }
}
