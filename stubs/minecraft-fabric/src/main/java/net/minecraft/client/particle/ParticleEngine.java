// Stand-in for the game's ParticleEngine: particle providers by type, with sprite sets read from assets/<ns>/particles/<id>.json.
package net.minecraft.client.particle;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleEngine {
    private final ClientLevel level;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleType<?>, List<TextureAtlasSprite>> sprites = new HashMap<>();

    public ParticleEngine(ClientLevel level) {
        this.level = level;
    }

    /** Makes a type's provider from its sprite set; the set is read on first use. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(random -> {
            // Sprites are read from the classpath when a type makes its first particle in this
            // stub, while the game reads particle descriptions and stitches their textures into
            // the particle atlas when resources reload.
            List<TextureAtlasSprite> set = sprites.computeIfAbsent(type, ParticleEngine::loadSprites);
            return set.get(random.nextInt(set.size()));
        }));
    }

    /** Null when no provider is registered for the options' type. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        // The game's engine also adds the particle it makes to its live particles, but this stub
        // only returns it.
        return provider == null ? null : provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public Iterable<ParticleType<?>> registeredTypes() {
        return List.copyOf(providers.keySet());
    }

    /** The description's "textures" are ids; each names assets/<ns>/textures/particle/<path>.png. */
    private static List<TextureAtlasSprite> loadSprites(ParticleType<?> type) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        if (id == null) throw new IllegalStateException("particle type is not registered: " + type);
        List<TextureAtlasSprite> set = new ArrayList<>();
        try (Reader description = new InputStreamReader(open("assets/" + id.namespace() + "/particles/" + id.path() + ".json"), StandardCharsets.UTF_8)) {
            for (JsonElement texture : new JsonParser().parse(description).getAsJsonObject().getAsJsonArray("textures")) {
                ResourceLocation name = ResourceLocation.parse(texture.getAsString());
                try (InputStream png = open("assets/" + name.namespace() + "/textures/particle/" + name.path() + ".png")) {
                    BufferedImage image = ImageIO.read(png);
                    set.add(new TextureAtlasSprite(name, image.getWidth(), image.getHeight()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (set.isEmpty()) throw new IllegalStateException("no textures in the description of " + id);
        return set;
    }

    private static InputStream open(String path) throws IOException {
        InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IOException("missing resource " + path);
        return in;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
