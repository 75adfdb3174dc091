// Stand-in for Minecraft 1.20.1's net.minecraft.resources.ResourceLocation: only what the mod calls.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public class ResourceLocation implements Comparable<ResourceLocation> {
    /** CODEC */
    public static final Codec<ResourceLocation> f_135803_ = Codec.STRING.flatXmap(
            s -> {
                ResourceLocation id = m_135820_(s);
                // The error text here leaves out the exception's message, which the game's codec
                // appends after the rejected text.
                return id != null ? DataResult.success(id) : DataResult.error(() -> "Not a valid resource location: " + s);
            },
            id -> DataResult.success(id.toString()));

    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // One message serves both checks in this stub, unlike the game, which throws separate
        // messages for a bad namespace and a bad path.
        if (!isValidNamespace(namespace) || !isValidPath(path))
            throw new net.minecraft.ResourceLocationException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    /** "namespace:path", or "path" in the minecraft namespace */
    public ResourceLocation(String id) {
        this(namespaceOf(id), pathOf(id));
    }

    private static String namespaceOf(String id) {
        int i = id.indexOf(':');
        return i > 0 ? id.substring(0, i) : "minecraft";
    }

    private static String pathOf(String id) {
        int i = id.indexOf(':');
        return i >= 0 ? id.substring(i + 1) : id;
    }

    private static boolean isValidNamespace(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        }
        return true;
    }

    private static boolean isValidPath(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '/' || c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        }
        return true;
    }

    /** tryParse: null when the text is no valid id */
    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (net.minecraft.ResourceLocationException e) {
            return null;
        }
    }

    /** getPath */
    public String m_135815_() { return path; }

    /** getNamespace */
    public String m_135827_() { return namespace; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
