// Stand-in for the Forge 1.12.2 mod loader: finds each @Mod class in the folder of an mcmod.info, creates it and runs its pre-initialisation.
package net.minecraftforge.fml.common;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

public final class Loader {
    private static final byte[] MOD_DESCRIPTOR = "Lnet/minecraftforge/fml/common/Mod;".getBytes(StandardCharsets.US_ASCII);

    private Loader() {}

    /** Loads every mod on the class path: creates its @Mod class and calls its @Mod.EventHandler methods. */
    public static List<Object> loadMods() {
        List<Object> mods = new ArrayList<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        // This event carries nothing, while Forge's gives each mod its metadata and suggested
        // config file.
        FMLPreInitializationEvent preInit = new FMLPreInitializationEvent();
        try {
            Enumeration<URL> infos = cl.getResources("mcmod.info");
            while (infos.hasMoreElements()) {
                for (String name : modClassNames(infos.nextElement())) {
                    Class<?> c = Class.forName(name, true, cl);
                    Mod mod = c.getAnnotation(Mod.class);
                    if (mod == null) continue;
                    // The accepted versions are only printed here; Forge refuses a mod whose range
                    // excludes the running Minecraft.
                    System.out.println("[FML] loading mod " + mod.modid() + " (" + mod.name() + " " + mod.version()
                        + ", Minecraft " + mod.acceptedMinecraftVersions() + ") from " + name);
                    Object instance = c.getDeclaredConstructor().newInstance();
                    // Only pre-initialisation handlers are called here; Forge goes on to fire the
                    // init and post-init events too.
                    for (Method m : c.getMethods()) {
                        if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterCount() == 1
                            && m.getParameterTypes()[0] == FMLPreInitializationEvent.class) {
                            m.invoke(instance, preInit);
                        }
                    }
                    mods.add(instance);
                }
            }
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("mod loading failed", e);
        }
        return mods;
    }

    /** Names of the classes under the mod folder holding this mcmod.info whose bytes carry the @Mod annotation. */
    private static List<String> modClassNames(URL info) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        Path root = Paths.get(info.toURI()).getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                if (p.toString().endsWith(".class") && carriesMod(Files.readAllBytes(p))) {
                    names.add(className(root.relativize(p).toString().replace('\\', '/')));
                }
            }
        }
        return names;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    /**
     * Searches the raw class bytes for the annotation's type descriptor, whereas Forge reads class
     * annotations with ASM.
     */
    private static boolean carriesMod(byte[] bytes) {
        outer:
        for (int i = 0; i + MOD_DESCRIPTOR.length <= bytes.length; i++) {
            for (int j = 0; j < MOD_DESCRIPTOR.length; j++) {
                if (bytes[i + j] != MOD_DESCRIPTOR[j]) continue outer;
            }
            return true;
        }
        return false;
    }
}
