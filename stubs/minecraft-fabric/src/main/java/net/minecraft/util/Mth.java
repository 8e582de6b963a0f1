// Stand-in for the game's Mth: the maths helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int floor(double v) {
        return (int) Math.floor(v);
    }

    /** Turns current toward target by at most max degrees, the short way round. */
    public static float approachDegrees(float current, float target, float max) {
        float diff = ((target - current) % 360 + 540) % 360 - 180;
        return current + Math.max(-max, Math.min(max, diff));
    }
}
