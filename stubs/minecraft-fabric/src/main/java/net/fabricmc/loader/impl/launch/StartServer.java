// Stand-in for the game's start on Fabric: loads the mods, runs a one-level server where one player hits one zombie, then 1000 ticks, and prints what happens.
package net.fabricmc.loader.impl.launch;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.block.Blocks;

public final class StartServer {
    private static final int TICKS = 1000;

    private StartServer() {}

    public static void main(String[] args) throws Exception {
        EntrypointLoader.load("main", "client");
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        // A stone floor whose top is at y=64.
        for (int x = 0; x < 128; x++) {
            for (int z = 0; z < 128; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        ServerPlayer player = new ServerPlayer(level);
        player.snapTo(20.5, 64, 20.5, 0, 0);
        server.getPlayerList().placeNewPlayer(player);
        Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        zombie.snapTo(20.5, 64, 22.5, 180, 0);
        zombie.getRandom().setSeed(15);
        level.addFreshEntity(zombie);
        server.startServer();

        for (int tick = 1; tick <= TICKS; tick++) {
            if (tick == 5) {
                System.out.println("[start] t=5 the player, facing the zombie's head, hits it");
                player.connection.handleAttack(new ServerboundAttackPacket(zombie.getUUID()));
            }
            server.tickServer();
            if (tick % 5 == 0 && tick <= 60) {
                System.out.printf("[start] t=%d zombie at %s, health %.1f, pose %s; player health %.1f%n",
                        tick, zombie.position(), zombie.getHealth(), zombie.getPose(), player.getHealth());
            }
        }
        System.out.printf("[start] done after %d ticks%n", TICKS);
    }
}
