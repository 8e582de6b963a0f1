// Stand-in for the game's Player: a living entity that attacks what it hits.
package net.minecraft.world.entity.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** A bare-handed hit. */
    public static final float ATTACK_DAMAGE = 1f;

    protected Player(Level level) {
        super(level, "player", 0.6f, 1.8f);
    }

    /** A melee hit: the player is both the direct and the causing entity. */
    public void attack(Entity target) {
        if (target instanceof LivingEntity living && level() instanceof ServerLevel level) {
            // Always exactly 1 here, with no attack cooldown scaling or critical hits as in the
            // game.
            living.hurtServer(level, new DamageSource(this, this), ATTACK_DAMAGE);
        }
    }
}
