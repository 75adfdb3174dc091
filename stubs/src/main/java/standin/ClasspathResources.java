// Stand-in host's resource manager: the data files under data/<namespace>/ of the data packs on the classpath, the
// stand-in's vanilla data first, then the mod's own data pack; a later pack's file stands over an earlier one's.
// For the client, the assets under assets/<namespace>/ in the same way.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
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
    /** Each file by its id, with the packs that hold it in pack order. */
    private final Map<ResourceLocation, List<Resource>> files = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));

    /** Indexes every file under data/ of the stand-in's vanilla data, then of the mod beside the given mods.toml. */
    ClasspathResources(URL modsToml) throws IOException, URISyntaxException {
        this(modsToml, "data");
    }

    /** The same for the files under the folder given (data or assets). */
    ClasspathResources(URL modsToml, String folder) throws IOException, URISyntaxException {
        this.folder = folder;
        index("vanilla", Paths.get(ClasspathResources.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        index("mod data", "jar".equals(modsToml.getProtocol())
                ? Paths.get(((JarURLConnection) modsToml.openConnection()).getJarFileURL().toURI())
                : Paths.get(modsToml.toURI()).getParent().getParent());
    }

    /** The files of one pack: a jar, or a folder whose data/ (or assets/) holds them. */
    private void index(String pack, Path root) throws IOException {
        if (Files.isRegularFile(root)) {
            try (JarFile jar = new JarFile(root.toFile())) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String entry = e.nextElement().getName();
                    add(pack, entry, new URL("jar:" + root.toUri() + "!/" + entry));
                }
            }
        } else if (Files.isDirectory(root.resolve(folder))) {
            try (Stream<Path> walk = Files.walk(root.resolve(folder))) {
                for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                    add(pack, root.relativize(p).toString().replace('\\', '/'), p.toUri().toURL());
                }
            }
        }
    }

    private void add(String pack, String entry, URL url) {
        String[] parts = entry.split("/", 3);
        if (parts.length == 3 && parts[0].equals(folder) && !entry.endsWith("/")) {
            files.computeIfAbsent(new ResourceLocation(parts[1], parts[2]), id -> new ArrayList<>()).add(open(pack, url));
        }
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation id) {
        List<Resource> stack = files.get(id);
        return stack == null ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        stacks(directory, filter).forEach((id, stack) -> found.put(id, stack.get(stack.size() - 1)));
        return found;
    }

    /** listResourceStacks: each file under the folder with every pack's copy, in pack order (for tags, which add up). */
    Map<ResourceLocation, List<Resource>> stacks(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        files.forEach((id, stack) -> {
            if (id.m_135815_().startsWith(directory + "/") && filter.test(id)) found.put(id, stack);
        });
        return found;
    }

    private static Resource open(String pack, URL url) {
        return new Resource() {
            @Override
            public InputStream m_215507_() throws IOException {
                return url.openStream();
            }

            @Override
            public String m_215506_() {
                return pack;
            }
        };
    }
}
