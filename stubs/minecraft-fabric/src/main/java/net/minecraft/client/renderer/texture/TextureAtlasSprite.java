// Stand-in for the game's TextureAtlasSprite: one loaded texture, by name and size.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation name, int width, int height) {
    @Override
    public String toString() {
        return name + " (" + width + "x" + height + ")";
    }
}
