// Stand-in for Minecraft 1.12.2: an item kind with its numeric id and, for armour, its slot.
package net.minecraft.item;

import net.minecraft.inventory.EntityEquipmentSlot;

public class Item {
    private static int nextId = 1;
    public final String name;
    public final EntityEquipmentSlot slot;
    /**
     * Ids follow creation order, not Minecraft's registry.
     */
    private final int id = nextId++;

    public Item(String name, EntityEquipmentSlot slot) {
        this.name = name;
        this.slot = slot;
    }

    /** The item's numeric id (sent with item particles). */
    public static int func_150891_b(Item item) {
        return item == null ? 0 : item.id;
    }

    @Override
    public String toString() {
        return name;
    }
}
