// Stand-in for the game's Item: a kind of item and the equipment slot it is worn in.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public record Item(String name, EquipmentSlot slot) {
    @Override
    public String toString() {
        return name;
    }
}
