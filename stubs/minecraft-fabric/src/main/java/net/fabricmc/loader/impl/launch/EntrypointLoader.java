// Stand-in for Fabric Loader's start of the mods: reads each fabric.mod.json on the class path and runs its entry points of the given kinds, kind by kind.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class EntrypointLoader {
    private static boolean loaded;

    private EntrypointLoader() {}

    /** Loads the mods once per process, as the game starts only once: load("main", "client") on a client. */
    public static synchronized void load(String... kinds) throws Exception {
        if (loaded) return;
        loaded = true;
        ClassLoader loader = EntrypointLoader.class.getClassLoader();
        List<JsonObject> mods = mods();
        for (JsonObject mod : mods) System.out.println("[fabric] loading mod " + mod.get("id").getAsString());
        for (String kind : kinds) {
            for (JsonObject mod : mods) {
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                JsonArray classes = entrypoints == null ? null : entrypoints.getAsJsonArray(kind);
                if (classes == null) continue;
                for (JsonElement name : classes) {
                    // Only plain class names with a public no-argument constructor are taken;
                    // Fabric also accepts adapter objects and field or method references.
                    Object entry = Class.forName(name.getAsString(), true, loader).getConstructor().newInstance();
                    if (kind.equals("main")) {
                        ((ModInitializer) entry).onInitialize();
                    } else {
                        ((ClientModInitializer) entry).onInitializeClient();
                    }
                }
            }
        }
    }

    /** Each fabric.mod.json on the class path; the mixin agent reads their mixin configs too. */
    static List<JsonObject> mods() throws IOException {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(EntrypointLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(new JsonParser().parse(in).getAsJsonObject());
            }
        }
        return mods;
    }
}
