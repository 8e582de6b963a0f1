// Stand-in for the game's entity type list: the kinds the mod spawns by type.
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.AbstractVillager;

public final class EntityTypes {
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", Zombie::new);
    public static final EntityType<AbstractVillager> VILLAGER = new EntityType<>("villager", level -> new AbstractVillager(level) {});

    private EntityTypes() {}
}
