package net.drarerix.sensoryabyss.client.hud.chrome;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Bakes a plate into one dynamic texture, redrawn only when its key changes,
 * and drawn as a single blit on every other frame.
 *
 * <p>Painting goes into a {@code NativeImage} on the CPU, so the cost of
 * drawing the plate is paid once per key rather than once per frame. The
 * trade is freshness: a baked plate shows the state it was rendered with.
 */
@OnlyIn(Dist.CLIENT)
public final class BakedPlate {

    private final ResourceLocation loc;
    private final int w;
    private final int h;

    private NativeImage image;
    private DynamicTexture texture;
    private long lastKey;
    private boolean hasKey = false;

    public BakedPlate(String id, int w, int h) {
        this.loc = new ResourceLocation("sensoryabyss", "baked_plate/" + id);
        this.w = w;
        this.h = h;
    }

    public int width()  { return w; }
    public int height() { return h; }

    /**
     * Draws the plate at ({@code x},{@code y}), rebaking first if {@code key}
     * has changed since the last draw.
     *
     * <p>The key should cover everything the bake reads &mdash; anything
     * omitted shows up as a <em>stale</em> plate rather than a visible failure.
     */
    public void draw(GuiGraphics g, int x, int y, long key, Consumer<Ink> drawFn) {
        // lastKey means nothing until hasKey is set. A missing texture forces the first bake even
        // when the key matches.
        if (!hasKey || key != lastKey || texture == null) {
            rebake(drawFn);
            lastKey = key;
            hasKey = true;
        }
        g.m_280163_(loc, x, y, 0.0F, 0.0F, w, h, w, h);
    }

    /**
     * Forces a rebake on the next draw. Needed when something that is <em>not</em>
     * reflected in the key changes the output.
     */
    public void invalidate() { hasKey = false; }

    // Counts re-bakes per plate within a 5 second window and warns once about a
    // plate whose key changes so often that the bake cache never hits. The baked
    // picture is still correct; this only surfaces the wasted work.
    private static final Map<String, int[]> REBAKE_COUNTS = new HashMap<>();
    /**
     * Static and shared by every plate, keyed by path, so plates built with the same id share one
     * count. The reported set is never cleared, so each path warns at most once per run.
     */
    private static final Set<String> REBAKE_REPORTED = new HashSet<>();
    private static long rebakeWindowStart = 0;

    private void rebake(Consumer<Ink> drawFn) {
        long now = System.currentTimeMillis();
        // One window for all plates: when it lapses, every count restarts together.
        if (now - rebakeWindowStart > 5000) { rebakeWindowStart = now; REBAKE_COUNTS.clear(); }
        int n = ++REBAKE_COUNTS.computeIfAbsent(loc.m_135815_(), k -> new int[1])[0];
        // Fires on the 26th rebake inside a window.
        if (n > 25 && REBAKE_REPORTED.add(loc.m_135815_())) {
            SensoryAbyss.LOGGER.warn("[BakedPlate] '{}' re-baked {}x within 5s — its key moves every frame and defeats the bake cache; quantise that key input",
                loc.m_135815_(), n);
        }
        // Allocated once and reused; w and h are final, so the size never has to change.
        if (image == null) {
            image = new NativeImage(NativeImage.Format.RGBA, w, h, true);
        }
        // The ink blends against whatever is already in the image, so the previous bake must be
        // wiped first or it shows through. In the packed ABGR layout, 0 is fully transparent.
        image.m_84997_(0, 0, w, h, 0);
        drawFn.accept(ink());

        // The first bake registers the texture under loc. Later bakes refresh the same
        // registration rather than registering again.
        if (texture == null) {
            texture = new DynamicTexture(image);
            Minecraft.m_91087_().m_91097_().m_118495_(loc, texture);
        } else {
            // Re-uploads the pixels to the texture that is already registered.
            texture.m_117985_();
        }
    }

    private Ink ink() {
        return (x0, y0, x1, y1, argb) -> {
            // A zero source alpha draws nothing. The rectangle is half-open, with x1 and y1
            // exclusive, and is clipped to the plate, so out-of-range fills are harmless.
            int sa = (argb >>> 24) & 0xFF;
            if (sa == 0) return;
            if (x0 < 0) x0 = 0;
            if (y0 < 0) y0 = 0;
            if (x1 > w) x1 = w;
            if (y1 > h) y1 = h;
            if (x1 <= x0 || y1 <= y0) return;

            int sr = (argb >> 16) & 0xFF;
            int sg = (argb >> 8) & 0xFF;
            int sb = argb & 0xFF;

            for (int y = y0; y < y1; y++) {
                for (int x = x0; x < x1; x++) {
                    // An opaque source overwrites the pixel without reading it.
                    if (sa == 255) {
                        image.m_84988_(x, y, abgr(255, sr, sg, sb));
                        continue;
                    }
                    // NativeImage pixels are ABGR in a packed int.
                    int d = image.m_84985_(x, y);
                    int da = (d >>> 24) & 0xFF;
                    int db = (d >> 16) & 0xFF;
                    int dg = (d >> 8) & 0xFF;
                    int dr = d & 0xFF;
                    // Straight-alpha "over" blend in integer math. For example, sa 128 over an
                    // opaque pixel gives outA = 128 + 255*127/255 = 255. The colour is then
                    // roughly an even mix. The largest product, 255*255*255, still fits in an int.
                    int outA = sa + da * (255 - sa) / 255;
                    // sa is at least 1 here, so outA is at least 1; this only guards the divisions
                    // below.
                    if (outA <= 0) continue;
                    int outR = Math.min(255, (sr * sa * 255 + dr * da * (255 - sa)) / (outA * 255));
                    int outG = Math.min(255, (sg * sa * 255 + dg * da * (255 - sa)) / (outA * 255));
                    int outB = Math.min(255, (sb * sa * 255 + db * da * (255 - sa)) / (outA * 255));
                    image.m_84988_(x, y, abgr(outA, outR, outG, outB));
                }
            }
        };
    }

    /**
     * Puts red in the low byte and blue in bits 16 to 23, matching the layout read above.
     */
    private static int abgr(int a, int r, int g, int b) {
        return (a << 24) | (b << 16) | (g << 8) | r;
    }
}
