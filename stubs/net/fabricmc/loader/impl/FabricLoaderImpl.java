// Stand-in for Fabric Loader itself: it reads every fabric.mod.json on the classpath, lists those
// mods beside the game and itself, and runs their entrypoints. The environment is a client.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, Mod> mods = new LinkedHashMap<>();
    private boolean launched;

    private FabricLoaderImpl() {
        // The game and the loader are listed with fixed versions, whatever is running; the real
        // loader detects both.
        add(new Mod("minecraft", "1.20.1", new JsonObject()));
        add(new Mod("fabricloader", "0.14.21", new JsonObject()));
        try {
            Enumeration<URL> files = FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
                    add(new Mod(json.get("id").getAsString(), json.get("version").getAsString(), entrypoints));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private void add(Mod mod) {
        this.mods.put(mod.id(), mod);
    }

    /**
     * Runs every main entrypoint, then every client one. The game does this once at start-up, so
     * a second call does nothing.
     */
    public synchronized void launch() {
        if (this.launched) {
            return;
        }
        this.launched = true;
        getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    @Override
    public EnvType getEnvironmentType() {
        // Always CLIENT in this stub; the real loader returns the side it was launched on, SERVER
        // on a dedicated server.
        return EnvType.CLIENT;
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(this.mods.get(id));
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return List.copyOf(this.mods.values());
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (Mod mod : this.mods.values()) {
            JsonArray classNames = mod.entrypoints().getAsJsonArray(key);
            for (JsonElement className : classNames == null ? new JsonArray() : classNames) {
                try {
                    // Only plain class names work here; an entry written as an object with an
                    // adapter and value, or as a Class::member reference, both of which the real
                    // loader accepts, fails.
                    entrypoints.add(type.cast(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException("Cannot create entrypoint " + className + " of " + mod.id(), exception);
                }
            }
        }
        return entrypoints;
    }

    /**
     * The stand-in keeps only an id, a version and the entrypoints, so one object serves as the
     * container, its metadata and its version.
     */
    private record Mod(String id, String version, JsonObject entrypoints) implements ModContainer, ModMetadata, Version {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public String getId() {
            return this.id;
        }

        @Override
        public Version getVersion() {
            return this;
        }

        @Override
        public String getFriendlyString() {
            return this.version;
        }
    }
}
