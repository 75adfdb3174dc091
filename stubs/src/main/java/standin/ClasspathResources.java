// Stand-in host's resource manager: the data files under data/<namespace>/ on the classpath (the
// mod's own data pack), or for the client its assets under assets/<namespace>/.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

final class ClasspathResources implements ResourceManager {
    private final String folder;
    private final Map<ResourceLocation, String> files = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));

    /** Indexes every file under data/ beside the given classpath resource (mods.toml). */
    ClasspathResources(URL anchor) throws IOException, URISyntaxException {
        this(anchor, "data");
    }

    /** Indexes every file under the folder (data or assets) beside the given classpath resource. */
    ClasspathResources(URL anchor, String folder) throws IOException, URISyntaxException {
        this.folder = folder;
        if ("jar".equals(anchor.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) anchor.openConnection()).getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) add(e.nextElement().getName());
            }
        } else {
            Path root = Paths.get(anchor.toURI()).getParent().getParent();
            Path data = root.resolve(folder);
            if (!Files.isDirectory(data)) return;
            try (Stream<Path> walk = Files.walk(data)) {
                walk.filter(Files::isRegularFile).forEach(p -> add(root.relativize(p).toString().replace('\\', '/')));
            }
        }
    }

    private void add(String entry) {
        String[] parts = entry.split("/", 3);
        if (parts.length == 3 && parts[0].equals(folder) && !entry.endsWith("/")) {
            files.put(new ResourceLocation(parts[1], parts[2]), entry);
        }
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation id) {
        String entry = files.get(id);
        return entry == null ? Optional.empty() : Optional.of(open(entry));
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        files.forEach((id, entry) -> {
            if (id.m_135815_().startsWith(directory + "/") && filter.test(id)) found.put(id, open(entry));
        });
        return found;
    }

    private static Resource open(String entry) {
        return new Resource() {
            @Override
            public InputStream m_215507_() throws IOException {
                InputStream in = ClasspathResources.class.getClassLoader().getResourceAsStream(entry);
                if (in == null) throw new IOException("Missing resource " + entry);
                return in;
            }

            @Override
            public String m_215506_() {
                return "mod data";
            }
        };
    }
}
