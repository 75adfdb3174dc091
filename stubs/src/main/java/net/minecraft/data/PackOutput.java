// Stand-in for Minecraft 1.20.1's net.minecraft.data.PackOutput: only what the mod calls (data generation).
package net.minecraft.data;

import java.nio.file.Path;

public class PackOutput {
    private final Path outputFolder;

    public PackOutput(Path outputFolder) {
        this.outputFolder = outputFolder;
    }
}
