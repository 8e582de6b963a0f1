// Stand-in for the game's ResourceLocation: a namespaced id such as peltarel:shield_block.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /** "ns:path", or "minecraft:path" without a namespace. */
    public static ResourceLocation parse(String id) {
        // Characters are not checked here, while the game's parse throws on an invalid id.
        int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", id)
                : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
