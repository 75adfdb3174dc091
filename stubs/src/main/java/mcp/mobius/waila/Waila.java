// Stand-in for WTHIT's mod (mod id wthit): counted as a loaded mod; at common setup it reads each
// waila_plugins.json at the root of a jar (or class folder) on the classpath, makes each declared plugin's
// initializer whose side and required mods fit, and calls its register with its registrar; when asked about
// what the player looks at it gives the lines it would show, an entity's overrides (for its class or a
// superclass) putting another entity, or none, in its place. Draws nothing.
package mcp.mobius.waila;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mcp.mobius.waila.api.IEntityAccessor;
import mcp.mobius.waila.api.IEntityComponentProvider;
import mcp.mobius.waila.api.IPluginConfig;
import mcp.mobius.waila.api.IRegistrar;
import mcp.mobius.waila.api.IWailaPlugin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

public final class Waila implements IRegistrar {
    public static final String MODID = "wthit";
    public static final Waila INSTANCE = new Waila();

    private final Map<Class<?>, List<IEntityComponentProvider>> overrides = new LinkedHashMap<>();

    private Waila() {
    }

    @Override
    public <T> void addOverride(IEntityComponentProvider provider, Class<T> clazz) {
        overrides.computeIfAbsent(clazz, k -> new ArrayList<>()).add(provider);
    }

    /** The plugins declared in waila_plugins.json, loaded at common setup. */
    public void onSetup(FMLCommonSetupEvent event) {
        try {
            Enumeration<URL> files = Waila.class.getClassLoader().getResources("waila_plugins.json");
            while (files.hasMoreElements()) {
                JsonObject plugins;
                try (InputStreamReader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    plugins = JsonParser.parseReader(in).getAsJsonObject();
                }
                for (Map.Entry<String, JsonElement> entry : plugins.entrySet()) load(entry.getKey(), entry.getValue().getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("WTHIT could not load its plugins", e);
        }
    }

    private void load(String id, JsonObject plugin) throws ReflectiveOperationException {
        String side = plugin.has("side") ? plugin.get("side").getAsString() : "*";
        if (side.equals("client") && FMLEnvironment.dist != Dist.CLIENT || side.equals("server") && FMLEnvironment.dist != Dist.DEDICATED_SERVER) return;
        if (plugin.has("required")) {
            for (JsonElement mod : plugin.getAsJsonArray("required")) if (!ModList.get().isLoaded(mod.getAsString())) return;
        }
        IWailaPlugin instance = (IWailaPlugin) Class.forName(plugin.get("initializer").getAsString()).getDeclaredConstructor().newInstance();
        instance.register(this);
        System.err.println("[WTHIT] Registered plugin " + id + " at " + instance.getClass().getName());
    }

    /** The lines shown for a block: its name and its mod. */
    public List<String> probe(BlockState state) {
        return List.of(state.m_60734_().m_49954_().getString(), ForgeRegistries.BLOCKS.getKey(state.m_60734_()).m_135827_());
    }

    /** The lines shown for an entity, after the first override that answers: its name, health and mod; none
     * for the empty entity. */
    public List<String> probe(Entity looked) {
        Entity shown = looked;
        IEntityAccessor accessor = new IEntityAccessor() {
            @SuppressWarnings("unchecked")
            public <T extends Entity> T getEntity() {
                return (T) looked;
            }
        };
        IPluginConfig config = new IPluginConfig() {};
        search:
        for (Class<?> type = looked.getClass(); type != null; type = type.getSuperclass()) {
            for (IEntityComponentProvider provider : overrides.getOrDefault(type, List.of())) {
                Entity override = provider.getOverride(accessor, config);
                if (override != null) {
                    shown = override;
                    break search;
                }
            }
        }
        if (shown == IEntityComponentProvider.EMPTY_ENTITY) return List.of();
        List<String> lines = new ArrayList<>(List.of(shown.m_5446_().getString()));
        if (shown instanceof LivingEntity living) lines.add("health " + living.m_21223_() + " / " + living.m_21233_());
        lines.add(ForgeRegistries.ENTITY_TYPES.getKey(shown.m_6095_()).m_135827_());
        return lines;
    }
}
