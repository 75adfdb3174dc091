/*
 * Defines RGB palette colours and Gradient curves built from them; each curve comes from
 * Gradient.of, which takes pairs of a position from 0 to 1 and an ARGB colour, with positions
 * rising to 1.
 */
package net.drarerix.sensoryabyss.client.vfx;

import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Shared colour palette and particle gradients: smoke, dust, glint, ember and mist. Colours are
 * RGB; gradient stops are ARGB, and every gradient ends fully transparent.
 */
@OnlyIn(Dist.CLIENT)
public final class MacabrePalette {

    /**
     * Private, so this holder of static constants is never instantiated.
     */
    private MacabrePalette() {
    }

    public static final int VOID = 0x08090B;
    public static final int CHAR = 0x16181C;
    public static final int STONE = 0x2E3238;
    public static final int ASH = 0x4A4E54;
    public static final int FOG = 0x7C838A;
    public static final int BONE = 0xC7BCA6;
    public static final int CANDLE = 0xC2701E;
    public static final int EMBER_CORE = 0xE8A24C;
    public static final int EMBER_DEAD = 0x4A2008;

    // -------------------------------------------------------------------- curves

    public static final Gradient SMOKE = Gradient.of(
            0.00f, 0xB07C838A,
            0.45f, 0x704A4E54,
            1.00f, CHAR);
    /**
     * The last stop is CHAR, an RGB value whose top byte is zero, so read as ARGB it has alpha 0;
     * the curves ending on STONE fade out the same way.
     */
    public static final Gradient DUST = Gradient.of(
            0.00f, 0xC08A9098,
            0.50f, 0x802E3238,
            1.00f, CHAR);
    public static final Gradient GLINT = Gradient.of(
            0.00f, 0xFFC7BCA6,
            0.40f, 0xC08A9098,
            1.00f, STONE);
    public static final Gradient EMBER = Gradient.of(
            0.00f, 0xFFE8A24C,
            0.35f, 0xE0C2701E,
            0.75f, 0x804A2008,
            1.00f, CHAR);
    /**
     * The first stop has alpha zero, so mist fades in up to the 0.25 stop and then fades out.
     */
    public static final Gradient MIST = Gradient.of(
            0.00f, 0x007C838A,
            0.25f, 0x907C838A,
            0.70f, 0x5A4A4E54,
            1.00f, CHAR);
}
