// Stand-in for Minecraft 1.12.2: a count of one item kind.
package net.minecraft.item;

public class ItemStack {
    /** The empty stack. */
    public static final ItemStack field_190927_a = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item func_77973_b() {
        return item;
    }

    public boolean func_190926_b() {
        return item == null || count <= 0;
    }

    /** Takes up to n items off this stack into a new one. */
    public ItemStack func_77979_a(int n) {
        int taken = Math.min(n, count);
        count -= taken;
        return new ItemStack(item, taken);
    }

    @Override
    public String toString() {
        return count + "x" + item;
    }
}
