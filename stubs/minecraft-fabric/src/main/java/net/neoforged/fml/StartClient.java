// Stand-in for NeoForge's client start: makes the client @Mod class with a mod event bus, posts the particle-provider registration, and prints the particles made.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.fabricmc.loader.impl.launch.EntrypointLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

public final class StartClient {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";

    private StartClient() {}

    public static void main(String[] args) throws Exception {
        // The mod's common entry registers its particle types; the NeoForge client part only adds providers.
        EntrypointLoader.load("main");
        URL toml = StartClient.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("no META-INF/neoforge.mods.toml on the class path");
        String modId;
        try (InputStream in = toml.openStream()) {
            // Only the first modId in the file is read, by a regex and without parsing the TOML,
            // whereas NeoForge's loader parses the file and can load several mods from it.
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes()));
            if (!m.find()) throw new IllegalStateException("no modId in " + toml);
            modId = m.group(1);
        }
        IEventBus modBus = BusBuilder.builder().build();
        ParticleEngine engine = new ParticleEngine(Minecraft.getInstance().level);
        for (Class<?> modClass : modClasses(Paths.get(toml.toURI()).getParent().getParent())) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                System.out.println("[neoforge] constructing " + modClass.getName() + " for mod " + modId);
                // Only a public constructor taking exactly one IEventBus is looked up here, while
                // NeoForge can also pass a ModContainer or a Dist to a mod's constructor.
                modClass.getConstructor(IEventBus.class).newInstance(modBus);
            }
        }
        modBus.post(new RegisterParticleProvidersEvent(engine));
        for (ParticleType<?> type : engine.registeredTypes()) {
            if (type instanceof ParticleOptions options) {
                System.out.println("[neoforge] particle " + type + ": " + engine.createParticle(options, 0.5, 65, 0.5, 0, 0, 0));
            }
        }
    }

    /** The classes under the mod's root folder that carry @Mod, found without loading the others. */
    private static List<Class<?>> modClasses(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (!file.toString().endsWith(".class") || !hasModAnnotation(file)) continue;
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                found.add(Class.forName(name.substring(0, name.length() - ".class".length())));
            }
        }
        return found;
    }

    private static boolean hasModAnnotation(Path file) {
        boolean[] found = {false};
        try {
            new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    found[0] |= descriptor.equals(MOD);
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return found[0];
    }
}
