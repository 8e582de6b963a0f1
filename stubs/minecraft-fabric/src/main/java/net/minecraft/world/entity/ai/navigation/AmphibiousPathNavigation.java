// Stand-in for the game's AmphibiousPathNavigation: navigation of mobs that path through water themselves.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class AmphibiousPathNavigation extends PathNavigation {
    public AmphibiousPathNavigation(Mob mob) {
        super(mob);
    }
}
