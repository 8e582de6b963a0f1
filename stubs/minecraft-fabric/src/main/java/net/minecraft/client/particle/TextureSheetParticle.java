// Stand-in for the game's TextureSheetParticle: a particle drawn with one sprite.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends Particle {
    private TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /** Takes a random sprite of the set. */
    protected void pickSprite(SpriteSet sprites) {
        sprite = sprites.get(level.random);
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }

    @Override
    public String toString() {
        return super.toString() + " with sprite " + sprite;
    }
}
