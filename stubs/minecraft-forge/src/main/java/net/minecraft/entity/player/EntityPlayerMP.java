// Stand-in for Minecraft 1.12.2: a player connected to the server.
package net.minecraft.entity.player;

import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer {
    public EntityPlayerMP(WorldServer world) {
        super(world);
    }
}
