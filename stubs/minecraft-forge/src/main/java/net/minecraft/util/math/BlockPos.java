// Stand-in for Minecraft 1.12.2: a block position.
package net.minecraft.util.math;

/**
 * Positions compare by identity here, unlike Minecraft, which compares coordinates.
 */
public class BlockPos {
    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int func_177958_n() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int func_177952_p() {
        return z;
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }

    /** A position that can be moved, for scans. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos func_181079_c(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }
}
