// Stand-in for Minecraft 1.12.2: a one-level server; each tick fires Forge's server and player tick events around
// the level's entity updates.
package net.minecraft.server;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.PlayerList;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class MinecraftServer {
    /** The levels by dimension; this server has only the overworld, dimension 0. */
    public final WorldServer[] field_71305_c;
    private final PlayerList playerList = new PlayerList();
    private int tickCounter;

    /** Creates the level from the seed and becomes the running server. */
    public MinecraftServer(long seed) {
        field_71305_c = new WorldServer[] {new WorldServer(seed)};
        FMLCommonHandler.instance().setMinecraftServerInstance(this);
    }

    public WorldServer func_71218_a(int dimension) {
        return field_71305_c[dimension];
    }

    public int func_71259_af() {
        return tickCounter;
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    /**
     * One server tick: ServerTickEvent START, the levels move their entities, then for each player PlayerTickEvent
     * START, the swing update and PlayerTickEvent END; last ServerTickEvent END.
     */
    public void tick() {
        tickCounter++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        // No WorldTickEvent here; Minecraft posts one before and after each level tick.
        for (WorldServer w : field_71305_c) w.tick();
        for (EntityPlayerMP p : new ArrayList<>(playerList.func_181057_v())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            p.updateSwing();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
