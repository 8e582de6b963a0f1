// Stand-in for the game's Goal: only its control flags are used.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public enum Flag { MOVE }
}
