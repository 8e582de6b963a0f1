// Stand-in for Minecraft 1.12.2: the sounds the mod plays, named by their fields.
package net.minecraft.init;

import net.minecraft.util.SoundEvent;

/**
 * Named by field here, not by the registry name Minecraft uses.
 */
public final class SoundEvents {
    public static final SoundEvent field_187701_j = new SoundEvent("field_187701_j");
    public static final SoundEvent field_187767_eL = new SoundEvent("field_187767_eL");
    public static final SoundEvent field_187730_dW = new SoundEvent("field_187730_dW");
    public static final SoundEvent field_187718_dS = new SoundEvent("field_187718_dS");
    public static final SoundEvent field_187572_ar = new SoundEvent("field_187572_ar");
    public static final SoundEvent field_187558_ak = new SoundEvent("field_187558_ak");
    public static final SoundEvent field_187537_bA = new SoundEvent("field_187537_bA");
    public static final SoundEvent field_187719_p = new SoundEvent("field_187719_p");

    private SoundEvents() {}
}
