// Stand-in for Minecraft 1.12.2: equipment slots of a living entity.
package net.minecraft.inventory;

public enum EntityEquipmentSlot {
    /**
     * Minecraft also has OFFHAND.
     */
    MAINHAND, FEET, LEGS, CHEST, HEAD
}
