// Stand-in for the game's ItemStack: a count of one item.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    private ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    /** Takes up to n items off this stack into a new one. */
    public ItemStack split(int n) {
        int taken = Math.min(n, count);
        count -= taken;
        return new ItemStack(item, taken);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
