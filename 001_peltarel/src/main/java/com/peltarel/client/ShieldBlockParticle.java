package com.peltarel.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * The shield block flash: a short-lived particle drawn with one sprite of the shield_block set.
 */
public class ShieldBlockParticle extends TextureSheetParticle {
    public static final int LIFETIME_TICKS = 10;

    /**
     * Only Provider builds this. It lives LIFETIME_TICKS (10) ticks and takes a single sprite from
     * the set, so it shows one picture rather than animating through the set.
     */
    ShieldBlockParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        this.lifetime = LIFETIME_TICKS;
        pickSprite(sprites);
    }

    /**
     * Both client entries register this through Provider::new, which hands it the particle's
     * sprite set.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double xSpeed, double ySpeed, double zSpeed) {
            // The speed arguments are not passed on.
            return new ShieldBlockParticle(level, x, y, z, sprites);
        }
    }
}
