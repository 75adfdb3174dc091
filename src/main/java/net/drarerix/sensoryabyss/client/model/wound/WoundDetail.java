package net.drarerix.sensoryabyss.client.model.wound;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The wound composite's detail level: wounds are painted on a grid {@link #SCALE} times finer
 * than the texture sheet they dress, and the sheet is upscaled to match. The scale is the one
 * {@code BodySurfaceMap.of(slim)} rasterises the player body at, so canvas and map agree.
 */
@OnlyIn(Dist.CLIENT)
public final class WoundDetail {

    /** Composite texels per sheet texel along each edge. */
    private static final int SCALE = 2;

    private WoundDetail() {}

    /** The composite canvas edge for a sheet edge of {@code size} texels. */
    public static int composite(int size) {
        return size * SCALE;
    }

    /** Nearest-neighbour copy of {@code src} over the whole of the larger {@code dst}. */
    public static void upscale(NativeImage src, NativeImage dst) {
        int sw = src.m_84982_(), sh = src.m_85084_();
        int dw = dst.m_84982_(), dh = dst.m_85084_();
        for (int y = 0; y < dh; y++) {
            int sy = Math.min(sh - 1, y * sh / dh);
            for (int x = 0; x < dw; x++) {
                dst.m_84988_(x, y, src.m_84985_(Math.min(sw - 1, x * sw / dw), sy));
            }
        }
    }
}
