// Stand-in for the game's ItemParticleOption: bits of an item flying off.
package net.minecraft.core.particles;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemParticleOption(ParticleType<ItemParticleOption> type, Item item) implements ParticleOptions {
    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) {
        this(type, stack.getItem());
    }

    @Override
    public ParticleType<ItemParticleOption> getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + " of " + item;
    }
}
