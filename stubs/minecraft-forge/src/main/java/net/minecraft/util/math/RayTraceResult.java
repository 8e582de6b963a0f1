// Stand-in for Minecraft 1.12.2: where a ray met a box.
package net.minecraft.util.math;

/**
 * Unlike Minecraft's, this holds no hit type, side, block or entity.
 */
public class RayTraceResult {
    public final Vec3d field_72307_f;

    public RayTraceResult(Vec3d hit) {
        this.field_72307_f = hit;
    }
}
