// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.GlStateManager: only what the mod calls.
package com.mojang.blaze3d.platform;

public class GlStateManager {

    public static enum DestFactor {
        ONE;
    }

    public static enum SourceFactor {
        ONE, SRC_ALPHA;
    }
}
