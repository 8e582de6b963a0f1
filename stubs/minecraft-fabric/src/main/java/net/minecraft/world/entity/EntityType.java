// Stand-in for the game's EntityType: an entity kind's name and, for spawnable kinds, how to make one.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private final String name;
    private final Function<Level, T> factory;

    public EntityType(String name, Function<Level, T> factory) {
        this.name = name;
        this.factory = factory;
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory.apply(level);
    }

    public String toShortString() {
        return name;
    }
}
