// Stand-in for the game's DamageSource: who caused a hit and what struck it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public final class DamageSource {
    private final Entity directEntity;
    private final Entity causingEntity;

    /** directEntity is what struck (the attacker or its projectile), causingEntity who is behind it. */
    public DamageSource(Entity directEntity, Entity causingEntity) {
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }
}
