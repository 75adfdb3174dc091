// Stand-in host: does Forge's part in starting the mod (mods.toml, the @Mod class, its event bus
// subscribers, registry events, configs, common setup) on a dedicated server, or with --client as a
// single-player game (see Client), then runs console lines (see Server).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.event.lifecycle.InterModProcessEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Starts the host in one of two ways. With --data it hands over to DataRun. Otherwise it loads
 * each mod listed in mods.toml from the classes in the same classpath root and posts Forge's
 * loading events to those mods in stage order. It then starts Server and feeds it lines from
 * standard input.
 */
public final class Host {
    private static final String MOD_DESCRIPTOR = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESCRIPTOR = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private Host() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 2 && args[0].equals("--data")) {
            DataRun.run(Paths.get(args[1]));
            return;
        }
        List<String> rest = new ArrayList<>(Arrays.asList(args));
        if (rest.remove("--client")) FMLEnvironment.dist = Dist.CLIENT;
        FMLPaths.setGameDir(Paths.get(rest.isEmpty() ? "run" : rest.get(0)));
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        List<ModContainer> mods = loadMods();
        if (mods == null) System.exit(1);
        Server server = Server.start(Host.class.getClassLoader().getResource("META-INF/mods.toml"));
        server.runConsole(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Loads the mod as Forge does: mods.toml, the @Mod classes, their subscribers, registries, configs, setup. */
    public static List<ModContainer> loadMods() throws Exception {
        URL toml = Host.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) {
            System.err.println("Host: no META-INF/mods.toml on the classpath");
            return null;
        }
        Config modsToml;
        try (InputStream in = toml.openStream()) {
            modsToml = new TomlParser().parse(in);
        }
        List<String> classNames = classesIn(toml);
        List<ModContainer> probes = probeMods();
        List<ModContainer> containers = new ArrayList<>();
        for (Config entry : modsToml.<List<Config>>get("mods")) {
            String modId = entry.get("modId");
            Class<?> modClass = null;
            for (String name : classNames) {
                if (!references(name, MOD_DESCRIPTOR)) continue;
                Class<?> candidate = load(name);
                if (candidate == null) return null;
                Mod mod = candidate.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) modClass = candidate;
            }
            if (modClass == null) {
                System.err.println("Host: could not load the @Mod class of mod '" + modId
                        + "': no compiled class carries @Mod(\"" + modId + "\")");
                return null;
            }
            // Forge replaces a version of ${file.jarVersion} with the version in the jar's
            // manifest, but here the text of the version key is used as it stands.
            ArtifactVersion version = new DefaultArtifactVersion(String.valueOf(entry.<Object>get("version")));
            ModContainer container = new ModContainer(new IModInfo() {
                public String getModId() {
                    return modId;
                }

                public ArtifactVersion getVersion() {
                    return version;
                }
            });
            ModList.get().add(container);
            ModLoadingContext.get().setActiveContainer(container);
            try {
                modClass.getDeclaredConstructor().newInstance();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("The constructor of " + modClass.getName() + " failed", e.getCause());
            }
            registerSubscribers(container, classNames);
            containers.add(container);
        }
        BuiltInRegistries.f_256975_.m_7981_(Blocks.f_50016_);  // vanilla entries first, as in the game
        for (ModContainer container : containers) {
            ModLoadingContext.get().setActiveContainer(container);
            RegisterEvent.postAll(container.getEventBus());
            EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
            container.getEventBus().post(attributes);
            attributes.getAttributes().forEach(DefaultAttributes::put);
        }
        for (ModContainer container : containers) {
            ModLoadingContext.get().setActiveContainer(container);
            loadConfigs(container);
        }
        for (ModContainer container : containers) {
            ModLoadingContext.get().setActiveContainer(container);
            dispatch(container.getEventBus(), new FMLCommonSetupEvent());
        }
        for (ModContainer probe : probes) dispatch(probe.getEventBus(), new FMLCommonSetupEvent());
        for (ModContainer container : containers) {
            ModLoadingContext.get().setActiveContainer(container);
            if (FMLEnvironment.dist == Dist.CLIENT) Client.setUp(container.getEventBus());
        }
        for (ModContainer container : containers) {
            ModLoadingContext.get().setActiveContainer(container);
            dispatch(container.getEventBus(), new InterModEnqueueEvent());
        }
        for (ModContainer probe : probes) dispatch(probe.getEventBus(), new InterModProcessEvent());
        return containers;
    }

    /** The stand-ins of The One Probe and WTHIT, loaded beside the mod: TOP takes its IMC, WTHIT its plugins. */
    private static List<ModContainer> probeMods() {
        ModContainer top = hostedMod(mcjty.theoneprobe.TheOneProbe.MODID), wthit = hostedMod(mcp.mobius.waila.Waila.MODID);
        top.getEventBus().addListener(mcjty.theoneprobe.TheOneProbe.INSTANCE::onImc);
        wthit.getEventBus().addListener(mcp.mobius.waila.Waila.INSTANCE::onSetup);
        return List.of(top, wthit);
    }

    private static ModContainer hostedMod(String modId) {
        ArtifactVersion version = new DefaultArtifactVersion("0");
        ModContainer container = new ModContainer(new IModInfo() {
            public String getModId() {
                return modId;
            }

            public ArtifactVersion getVersion() {
                return version;
            }
        });
        ModList.get().add(container);
        return container;
    }

    /**
     * Forge hands these events to mods on worker threads in parallel and runs enqueued work later
     * on the main thread. Here the event runs on the calling thread, and its queued work runs
     * straight after it.
     */
    static void dispatch(IEventBus bus, ParallelDispatchEvent event) {
        bus.post(event);
        event.runEnqueuedWork();
    }

    /** Registers every @Mod.EventBusSubscriber class of this mod and side on its bus. */
    private static void registerSubscribers(ModContainer container, List<String> classNames) {
        for (String name : classNames) {
            if (!references(name, SUBSCRIBER_DESCRIPTOR)) continue;
            Class<?> type = load(name);
            if (type == null) continue;
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(container.getModId())) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? container.getEventBus() : MinecraftForge.EVENT_BUS).register(type);
        }
    }

    /** Reads each config of the side from its file under the config folder, writing defaults first. */
    private static void loadConfigs(ModContainer container) {
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() == ModConfig.Type.CLIENT && FMLEnvironment.dist != Dist.CLIENT) continue;
            // SERVER configs are never loaded here, whereas Forge reads them from the world's
            // serverconfig folder when a server starts.
            if (config.getType() == ModConfig.Type.SERVER) continue;
            Path file = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
            CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
            data.load();
            if (config.getSpec().correct(data) > 0) data.save();
            config.setConfigData(data);
            container.getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, Host.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            System.err.println("Host: could not load class " + name + ": " + e);
            return null;
        }
    }

    private static boolean references(String className, String descriptor) {
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream(className.replace('.', '/') + ".class")) {
            return in != null && new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains(descriptor);
        } catch (IOException e) {
            return false;
        }
    }

    /** The classes beside mods.toml: in the same folder tree or jar. */
    private static List<String> classesIn(URL toml) throws Exception {
        List<String> names = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String entry = e.nextElement().getName();
                    if (entry.endsWith(".class")) names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                }
            }
        } else {
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = root.relativize(p).toString();
                    names.add(rel.substring(0, rel.length() - 6).replace('/', '.').replace('\\', '.'));
                });
            }
        }
        names.sort(null);
        return names;
    }
}
