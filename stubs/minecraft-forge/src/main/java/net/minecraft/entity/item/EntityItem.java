// Stand-in for Minecraft 1.12.2: an item stack lying in the level.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    private ItemStack stack;

    public EntityItem(World world, double x, double y, double z, ItemStack stack) {
        super(world, 0.25F, 0.25F);
        // Starts at rest here, unlike Minecraft's random yaw and motion.
        func_70012_b(x, y, z, 0.0F, 0.0F);
        this.stack = stack;
    }

    public ItemStack func_92059_d() {
        return stack;
    }

    public void func_92058_a(ItemStack stack) {
        this.stack = stack;
    }
}
