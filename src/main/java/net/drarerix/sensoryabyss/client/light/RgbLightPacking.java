package net.drarerix.sensoryabyss.client.light;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Packing of 12-bit RGB colours ({@code R<<8|G<<4|B}, 4 bits per channel)
 * and their placement into a packed light value: red at bits 8-11, green at
 * 12-15 and blue at 24-27, next to the vanilla block and sky light bits.
 */
@OnlyIn(Dist.CLIENT)
public final class RgbLightPacking {

    /** Per-channel positions in the packed light value. */
    public static final int R_SHIFT = 8;
    /**
     * Green sits at bit 12 in a packed light value, but at bit 4 in RGB12 (see pack()).
     */
    public static final int G_SHIFT = 12;
    public static final int B_SHIFT = 24;

    /**
     * This mask is 0x0F00FF00. It shares no bits with VANILLA_MASK.
     */
    public static final int PACKED_MASK = (0xF << R_SHIFT) | (0xF << G_SHIFT) | (0xF << B_SHIFT);
    /** Bits of the vanilla block and sky light levels. */
    public static final int VANILLA_MASK = 0x00F000F0;

    private RgbLightPacking() {
    }

    /**
     * Packs three 4-bit channels into RGB12: red at bits 8-11, green 4-7,
     * blue 0-3. Each channel is masked to its low 4 bits.
     */
    public static short pack(int r, int g, int b) {
        // Out-of-range channels wrap, e.g. 16 becomes 0. The result is at most 0xFFF, so it fits
        // in a short.
        return (short) (((r & 0xF) << R_SHIFT) | ((g & 0xF) << 4) | (b & 0xF));
    }

    /**
     * ORs an RGB12 colour into a packed light value: red into bits 8-11,
     * green into 12-15, blue into 24-27.
     */
    public static int intoLight(int packedLight, int rgb12) {
        // This only ORs the colour in. Colour bits already set in packedLight merge with the new
        // ones. Example: 0x3BF into 0 gives 0x0F00B300.
        return packedLight
            | (((rgb12 >> 8) & 0xF) << R_SHIFT)
            | (((rgb12 >> 4) & 0xF) << G_SHIFT)
            | ((rgb12 & 0xF) << B_SHIFT);
    }
}
