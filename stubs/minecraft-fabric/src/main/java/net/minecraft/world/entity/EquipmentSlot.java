// Stand-in for the game's EquipmentSlot: where a living entity wears or holds an item.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, FEET, LEGS, CHEST, HEAD }
