// Stand-in start for the Forge 1.12.2 part: loads the mods as the loader does, runs a one-level server where the one
// player hits one mob, and prints what happens.
package net.minecraftforge.fml;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.monster.AbstractSkeleton;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Loader;

public final class StartServer {
    private static final int TICKS = 1010;
    private static final int SHOWN_TICKS = 80;

    private StartServer() {}

    public static void main(String[] args) {
        Loader.loadMods();
        MinecraftServer server = new MinecraftServer(1L);
        WorldServer world = server.func_71218_a(0);
        EntityPlayerMP player = new EntityPlayerMP(world);
        player.func_70012_b(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        server.func_184103_al().playerLoggedIn(player);
        AbstractSkeleton skeleton = new AbstractSkeleton(world);
        skeleton.func_70012_b(0.5D, 64.0D, 2.5D, 180.0F, 0.0F);
        skeleton.func_184201_a(EntityEquipmentSlot.HEAD, new ItemStack(Items.field_151028_Y));
        // Seeded so that this hit shows a roll and a knocked-off helmet.
        skeleton.func_70681_au().setSeed(5042L);
        world.func_72838_d(skeleton);

        player.lookAt(skeleton.field_70165_t, skeleton.field_70163_u + 1.8D, skeleton.field_70161_v);
        System.out.println("[host] the player hits the skeleton in the head");
        player.attack(skeleton);
        show(0, world, player, skeleton);
        int quiet = 0;
        for (int t = 1; t <= TICKS; t++) {
            server.tick();
            if (t <= 12 || t <= SHOWN_TICKS && t % 10 == 0) {
                show(t, world, player, skeleton);
            } else if (t <= SHOWN_TICKS) {
                printRecords(t, world);
            } else {
                quiet += world.records.size();
                world.records.clear();
            }
        }
        System.out.println("[host] ticks " + (SHOWN_TICKS + 1) + "-" + TICKS + ": " + quiet + " more sounds and particles");
        show(TICKS, world, player, skeleton);
    }

    private static void show(int tick, WorldServer world, EntityPlayerMP player, AbstractSkeleton skeleton) {
        printRecords(tick, world);
        System.out.println(String.format("[host] t=%d skeleton at %s motion=(%.2f, %.2f, %.2f) yaw=%.0f health=%.1f ai=%s "
                + "speed=%.3f helmet=%s | player health=%.1f swinging=%b",
            tick, skeleton.func_174791_d(), skeleton.field_70159_w, skeleton.field_70181_x, skeleton.field_70179_y, skeleton.field_70177_z,
            skeleton.func_110143_aJ(), skeleton.isAIDisabled() ? "off" : "on",
            skeleton.func_110148_a(SharedMonsterAttributes.field_111263_d).getAttributeValue(),
            skeleton.func_184582_a(EntityEquipmentSlot.HEAD).func_190926_b() ? "none" : skeleton.func_184582_a(EntityEquipmentSlot.HEAD), player.func_110143_aJ(), player.field_82175_bq));
    }

    private static void printRecords(int tick, WorldServer world) {
        // Records of one kind in a row are printed once, with how many there were.
        for (int i = 0, n; i < world.records.size(); i += n) {
            String r = world.records.get(i), kind = r.substring(0, r.indexOf(" at "));
            for (n = 1; i + n < world.records.size() && world.records.get(i + n).startsWith(kind + " at "); n++) { }
            System.out.println("[host] t=" + tick + " " + r + (n > 1 ? " (x" + n + ")" : ""));
        }
        world.records.clear();
    }
}
