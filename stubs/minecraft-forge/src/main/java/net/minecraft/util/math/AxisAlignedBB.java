// Stand-in for Minecraft 1.12.2: an axis-aligned box (entity bounds, block bounds, area queries).
package net.minecraft.util.math;

public class AxisAlignedBB {
    public final double minX;
    public final double field_72338_b;
    public final double minZ;
    public final double maxX;
    public final double field_72337_e;
    public final double maxZ;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.field_72338_b = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.field_72337_e = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    /** The box grown by the same amount on every side. */
    public AxisAlignedBB func_186662_g(double d) {
        return func_72314_b(d, d, d);
    }

    /** The box grown on both sides of each axis (a negative amount shrinks it). */
    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return new AxisAlignedBB(minX - x, field_72338_b - y, minZ - z, maxX + x, field_72337_e + y, maxZ + z);
    }

    public AxisAlignedBB offset(double x, double y, double z) {
        return new AxisAlignedBB(minX + x, field_72338_b + y, minZ + z, maxX + x, field_72337_e + y, maxZ + z);
    }

    /** True when the two boxes overlap. */
    public boolean func_72326_a(AxisAlignedBB o) {
        return minX < o.maxX && maxX > o.minX && field_72338_b < o.field_72337_e && field_72337_e > o.field_72338_b
            && minZ < o.maxZ && maxZ > o.minZ;
    }

    /** Where the segment from start to end first enters this box, or null if it never does. */
    public RayTraceResult func_72327_a(Vec3d start, Vec3d end) {
        double[] lo = {minX, field_72338_b, minZ};
        double[] hi = {maxX, field_72337_e, maxZ};
        double[] s = {start.field_72450_a, start.field_72448_b, start.field_72449_c};
        double[] d = {end.field_72450_a - s[0], end.field_72448_b - s[1], end.field_72449_c - s[2]};
        double tIn = 0.0D, tOut = 1.0D;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9D) {
                if (s[i] < lo[i] || s[i] > hi[i]) return null;
                continue;
            }
            double t1 = (lo[i] - s[i]) / d[i], t2 = (hi[i] - s[i]) / d[i];
            tIn = Math.max(tIn, Math.min(t1, t2));
            tOut = Math.min(tOut, Math.max(t1, t2));
            if (tIn > tOut) return null;
        }
        return new RayTraceResult(new Vec3d(s[0] + d[0] * tIn, s[1] + d[1] * tIn, s[2] + d[2] * tIn));
    }
}
