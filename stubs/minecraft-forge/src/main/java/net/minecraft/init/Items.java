// Stand-in for Minecraft 1.12.2: the items the mod names; the helmets it rates, one chestplate and raw meats.
package net.minecraft.init;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;

public final class Items {
    // Helmets (HitZones.helmetBreakChance rates these by identity).
    public static final Item field_151024_Q = new Item("field_151024_Q", EntityEquipmentSlot.HEAD);
    public static final Item field_151169_ag = new Item("field_151169_ag", EntityEquipmentSlot.HEAD);
    public static final Item field_151020_U = new Item("field_151020_U", EntityEquipmentSlot.HEAD);
    public static final Item field_151028_Y = new Item("field_151028_Y", EntityEquipmentSlot.HEAD);
    public static final Item field_151161_ac = new Item("field_151161_ac", EntityEquipmentSlot.HEAD);
    // The chestplate of the self test's armour pen.
    public static final Item field_151030_Z = new Item("field_151030_Z", EntityEquipmentSlot.CHEST);
    // Raw meats (TacticsManager.isRawMeat).
    public static final Item field_151082_bd = new Item("field_151082_bd", null);
    public static final Item field_151147_al = new Item("field_151147_al", null);
    public static final Item field_151076_bf = new Item("field_151076_bf", null);
    public static final Item field_179561_bm = new Item("field_179561_bm", null);
    public static final Item field_179558_bo = new Item("field_179558_bo", null);

    private Items() {}
}
