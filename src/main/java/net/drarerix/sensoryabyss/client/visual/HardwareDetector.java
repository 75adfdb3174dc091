package net.drarerix.sensoryabyss.client.visual;

import java.nio.IntBuffer;
import java.util.Locale;

import net.drarerix.sensoryabyss.SensoryAbyss;

import org.lwjgl.opengl.GL11;
import org.lwjgl.system.MemoryStack;

/**
 * Detects integrated GPUs and low-VRAM systems.
 * Uses GL_NVX_gpu_memory_info (NVIDIA) or GL_ATI_meminfo (AMD) if available,
 * combined with a GPU-name heuristic for integrated hardware.
 */
public final class HardwareDetector {

    private HardwareDetector() {}

    // GL query constants for vendor memory-info extensions.
    private static final int GL_NVX_DEDICATED_VIDMEM = 0x9047; // KB of dedicated VRAM
    private static final int GL_NVX_TOTAL_AVAILABLE   = 0x9048; // KB of total available memory
    private static final int GL_ATI_TEXTURE_FREE_MEMORY = 0x87FC; // AMD free texture memory in KB

    /**
     * Detect hardware and return a recommended starting tier.
     * Never throws — if detection fails it returns MEDIUM as a safe default.
     */
    public static VisualTier detect() {
        // Catches Throwable, so Errors are caught as well as exceptions. No failure in GL or
        // string handling escapes detect(); the caller always gets a tier.
        try {
            String vendor   = safeGetString(GL11.GL_VENDOR);
            String renderer = safeGetString(GL11.GL_RENDERER);
            // Vendor and renderer arrive lowercased, or as "" on failure, so isIntegrated matches
            // only lowercase tokens.
            boolean integrated = isIntegrated(vendor, renderer);
            long vramMB = estimateVramMB();

            SensoryAbyss.LOGGER.info("[HardwareDetector] vendor='{}' renderer='{}' integrated={} vramMB={}",
                    vendor, renderer, integrated, vramMB);

            return recommend(integrated, vramMB);
        } catch (Throwable t) {
            SensoryAbyss.LOGGER.warn("[HardwareDetector] Detection failed ({}), defaulting to MEDIUM",
                    t.getMessage());
            return VisualTier.MEDIUM;
        }
    }

    /**
     * Tiers by known VRAM: under 1024 MB is LOW, 1024–3071 is MEDIUM, and 3072 or more is HIGH,
     * dropping to MEDIUM if integrated. For example, 2048 MB gives MEDIUM whatever the GPU type.
     */
    private static VisualTier recommend(boolean integrated, long vramMB) {
        // Unknown VRAM (-1): integrated = LOW, discrete = play safe with MEDIUM
        if (vramMB < 0) {
            return integrated ? VisualTier.LOW : VisualTier.MEDIUM;
        }
        // Known VRAM
        if (vramMB < 1024) return VisualTier.LOW;
        if (vramMB < 3072) return VisualTier.MEDIUM;
        // 3+ GB: high unless integrated (shared memory pushes effective VRAM down)
        return integrated ? VisualTier.MEDIUM : VisualTier.HIGH;
    }

    private static String safeGetString(int name) {
        try {
            String s = org.lwjgl.opengl.GL11.glGetString(name);
            // Locale.ROOT keeps lowercasing independent of the user's locale. Under a Turkish
            // default locale, "INTEL" would not lower to "intel".
            return s == null ? "" : s.toLowerCase(Locale.ROOT);
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Heuristic: returns true if the vendor/renderer string indicates an integrated
     * GPU (Intel HD/UHD, AMD Radeon integrated, AMD Custom GPU, etc.).
     */
    private static boolean isIntegrated(String vendor, String renderer) {
        String combined = vendor + " " + renderer;

        // Intel is treated as integrated
        if (combined.contains("intel")) return true;

        // Explicit UHD/HD graphics tags in the renderer string
        if (combined.contains("uhd graphics") || combined.contains("hd graphics")) return true;

        // AMD integrated naming patterns
        if (combined.contains("amd custom gpu")) return true;
        // The trailing space in "rx " means only "rx" followed by a space excludes a card.
        if (combined.contains("radeon") && combined.contains("vega") && !combined.contains("rx ")) return true;
        if (combined.contains("radeon graphics") && !combined.contains("rx ")) return true;

        return false;
    }

    /**
     * Attempts to read available VRAM via vendor-specific OpenGL queries.
     * Returns -1 if the information cannot be retrieved.
     *
     * Tries in order:
     *   1. GL_NVX_gpu_memory_info dedicated memory — NVIDIA
     *   2. GL_NVX_gpu_memory_info total available memory — NVIDIA
     *   3. GL_ATI_meminfo texture free memory — AMD
     */
    private static long estimateVramMB() {
        try {
            // Only positive results count; 0 or a negative value falls through to the next query.
            // The long divisor yields MB, e.g. 8388608 KB becomes 8192 MB.
            int vramKB = GL11.glGetInteger(GL_NVX_DEDICATED_VIDMEM);
            if (vramKB > 0) return vramKB / 1024L;
        } catch (Throwable ignored) {}

        try {
            int vramKB = GL11.glGetInteger(GL_NVX_TOTAL_AVAILABLE);
            if (vramKB > 0) return vramKB / 1024L;
        } catch (Throwable ignored) {}

        try {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                // callocInt zeroes the buffer, so if the query writes nothing, index 0 stays 0 and
                // the check below fails. Four ints are reserved for the query's output; only the
                // first is read.
                IntBuffer buf = stack.callocInt(4);
                org.lwjgl.opengl.GL11.glGetIntegerv(GL_ATI_TEXTURE_FREE_MEMORY, buf);
                int freeKB = buf.get(0);
                // This is free texture memory, not total size, so it can read lower than the
                // card's capacity and push recommend() toward a lower tier.
                if (freeKB > 0) return freeKB / 1024L;
            }
        } catch (Throwable ignored) {}

        // Unknown VRAM
        return -1L;
    }
}
