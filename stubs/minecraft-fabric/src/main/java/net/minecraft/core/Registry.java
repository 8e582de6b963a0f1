// Stand-in for the game's Registry: values under unique ids, looked up both ways.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id) || ids.containsKey(value)) {
            throw new IllegalStateException("already registered: " + id);
        }
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    /** Null for a value that was never registered. */
    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }
}
