// Stand-in for the game's ServerLevel: the server's level with its entities; records and prints sounds and particles.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final List<ParticleOptions> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public boolean addFreshEntity(Entity entity) {
        return !entities.contains(entity) && entities.add(entity);
    }

    public Entity getEntity(UUID id) {
        for (Entity entity : entities) {
            if (entity.getUUID().equals(id)) return entity;
        }
        return null;
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Every chunk of this stand-in is loaded and ticking, so forcing one changes nothing. */
    public void setChunkForced(int chunkX, int chunkZ, boolean forced) {
    }

    /** Every chunk of this stand-in is already loaded. */
    public void getChunk(int chunkX, int chunkZ) {
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        // This stub only records and prints the sound, while the game sends it to nearby players
        // other than the one given.
        sounds.add(sound);
        System.out.printf("[sound] %s (%s) at %.1f, %.1f, %.1f%n", sound, source, x, y, z);
    }

    public int sendParticles(ParticleOptions options, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        particles.add(options);
        System.out.printf("[particles] %d x %s at %.1f, %.1f, %.1f%n", count, options, x, y, z);
        // Returns count here, while the game returns how many players it sent the particles to.
        return count;
    }

    /** Ticks every entity once; passengers ride along; removed and dead entities leave the level. */
    public void tick() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        for (Entity entity : List.copyOf(entities)) {
            // Dead living entities leave at once here, while the game keeps them twenty ticks for
            // the death animation.
            if (entity instanceof LivingEntity living && !living.isAlive()) entity.discard();
            if (entity.isRemoved()) {
                entities.remove(entity);
                entity.stopRiding();
                entity.getPassengers().forEach(Entity::stopRiding);
            }
        }
    }
}
