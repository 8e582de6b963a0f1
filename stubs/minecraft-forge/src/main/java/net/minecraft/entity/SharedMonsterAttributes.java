// Stand-in for Minecraft 1.12.2: names of the shared mob attributes (only movement speed is used).
package net.minecraft.entity;

public final class SharedMonsterAttributes {
    /**
     * A string here; Minecraft's field is an IAttribute.
     */
    public static final String field_111263_d = "generic.movementSpeed";

    private SharedMonsterAttributes() {}
}
