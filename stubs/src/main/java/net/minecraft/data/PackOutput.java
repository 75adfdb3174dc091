// Stand-in for Minecraft 1.20.1's net.minecraft.data.PackOutput: the folder a data run writes to, and the paths in it.
package net.minecraft.data;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

public class PackOutput {
    private final Path outputFolder;

    public PackOutput(Path outputFolder) {
        this.outputFolder = outputFolder;
    }

    /** getOutputFolder */
    public Path m_245114_() {
        return outputFolder;
    }

    /** createPathProvider: files of one kind ("recipes", "loot_tables", "tags/blocks"...) of a pack part. */
    public PathProvider m_245269_(Target target, String kind) {
        return new PathProvider(outputFolder.resolve(target.f_243831_), kind);
    }

    public enum Target {
        DATA_PACK("data"), RESOURCE_PACK("assets");

        final String f_243831_;

        Target(String directory) {
            this.f_243831_ = directory;
        }
    }

    public static class PathProvider {
        private final Path root;
        private final String kind;

        PathProvider(Path root, String kind) {
            this.root = root;
            this.kind = kind;
        }

        /** json: <root>/<namespace>/<kind>/<path>.json */
        public Path m_245731_(ResourceLocation id) {
            return root.resolve(id.m_135827_()).resolve(kind).resolve(id.m_135815_() + ".json");
        }
    }
}
