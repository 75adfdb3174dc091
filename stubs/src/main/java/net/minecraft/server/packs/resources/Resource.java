// Stand-in for Minecraft 1.20.1's net.minecraft.server.packs.resources.Resource: only what the mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public interface Resource {
    InputStream m_215507_() throws IOException;

    String m_215506_();

    default java.io.BufferedReader m_215508_() throws IOException {
        return new java.io.BufferedReader(new java.io.InputStreamReader(m_215507_(), java.nio.charset.StandardCharsets.UTF_8));
    }
}
