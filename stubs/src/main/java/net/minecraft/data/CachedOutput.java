// Stand-in for Minecraft 1.20.1's net.minecraft.data.CachedOutput: where data providers write their files.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.common.hash.HashCode;

public interface CachedOutput {
    /** NO_CACHE: every file written as it comes. */
    CachedOutput f_236016_ = (path, data, hash) -> {
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    };

    /** writeIfNeeded */
    void m_213871_(Path path, byte[] data, HashCode hash) throws IOException;
}
