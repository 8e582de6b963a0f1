// Stand-in for Minecraft 1.12.2: the math helpers the mod calls.
package net.minecraft.util.math;

public final class MathHelper {
    private MathHelper() {}

    /** Largest integer not above the value. */
    public static int func_76128_c(double value) {
        return (int) Math.floor(value);
    }

    /** An angle in degrees wrapped into [-180, 180). */
    public static float func_76142_g(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
