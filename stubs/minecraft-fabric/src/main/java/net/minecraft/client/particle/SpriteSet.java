// Stand-in for the game's SpriteSet: the sprites a particle type's description lists.
package net.minecraft.client.particle;

import java.util.Random;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

@FunctionalInterface
public interface SpriteSet {
    /**
     * Only the random pick exists here; the game's SpriteSet also picks a sprite by age.
     */
    TextureAtlasSprite get(Random random);
}
