// Stand-in for the game's Items: the items the mod names.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * Unlike the game's Items, entries are built directly from a name and a slot, not registered; the
 * meats get the main-hand slot.
 */
public final class Items {
    public static final Item LEATHER_HELMET = new Item("leather_helmet", EquipmentSlot.HEAD);
    public static final Item GOLDEN_HELMET = new Item("golden_helmet", EquipmentSlot.HEAD);
    public static final Item CHAINMAIL_HELMET = new Item("chainmail_helmet", EquipmentSlot.HEAD);
    public static final Item COPPER_HELMET = new Item("copper_helmet", EquipmentSlot.HEAD);
    public static final Item IRON_HELMET = new Item("iron_helmet", EquipmentSlot.HEAD);
    public static final Item TURTLE_HELMET = new Item("turtle_helmet", EquipmentSlot.HEAD);
    public static final Item DIAMOND_HELMET = new Item("diamond_helmet", EquipmentSlot.HEAD);
    public static final Item NETHERITE_HELMET = new Item("netherite_helmet", EquipmentSlot.HEAD);
    public static final Item IRON_CHESTPLATE = new Item("iron_chestplate", EquipmentSlot.CHEST);
    public static final Item BEEF = new Item("beef", EquipmentSlot.MAINHAND);
    public static final Item PORKCHOP = new Item("porkchop", EquipmentSlot.MAINHAND);
    public static final Item CHICKEN = new Item("chicken", EquipmentSlot.MAINHAND);
    public static final Item MUTTON = new Item("mutton", EquipmentSlot.MAINHAND);
    public static final Item RABBIT = new Item("rabbit", EquipmentSlot.MAINHAND);

    private Items() {}
}
