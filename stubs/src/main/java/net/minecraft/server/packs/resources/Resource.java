// Stand-in for Minecraft 1.20.1's net.minecraft.server.packs.resources.Resource: only what the mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public interface Resource {
    InputStream m_215507_() throws IOException;

    String m_215506_();
}
