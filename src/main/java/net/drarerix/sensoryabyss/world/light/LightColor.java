/*
 * Maps colour ids 0..16 to a dye colour, a tint RGB and a light RGB. Id 0 (NONE) means uncoloured,
 * and ids 1..16 follow DyeColor ordinal + 1. The COLOR block property stores the id. fromId,
 * fromDye and fromStack turn ids, dyes and held items back into entries. Packed RGB values are
 * unpacked into 0..1 floats for rendering.
 */
package net.drarerix.sensoryabyss.world.light;

import javax.annotation.Nullable;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public enum LightColor {
    /**
     * NONE has no dye. Its tint is white and its light is a warm tone.
     */
    NONE(0,     null,              0xFFFFFF, 0xFFDDAA),
    /**
     * The id of each dye entry equals its DyeColor ordinal + 1, which is the layout fromDye relies
     * on.
     */
    WHITE(1,    DyeColor.WHITE,    0xF9FFFE, 0xF0F0F0),
    ORANGE(2,   DyeColor.ORANGE,   0xF9801D, 0xFF8C1A),
    MAGENTA(3,  DyeColor.MAGENTA,  0xC74EBD, 0xD44BC9),
    LIGHT_BLUE(4, DyeColor.LIGHT_BLUE, 0x3AB3DA, 0x45C8F2),
    YELLOW(5,   DyeColor.YELLOW,   0xFED83D, 0xFFE147),
    LIME(6,     DyeColor.LIME,     0x80C71F, 0x8EDC22),
    PINK(7,     DyeColor.PINK,     0xF38BAA, 0xFF97B8),
    GRAY(8,     DyeColor.GRAY,     0x6B6B6B, 0x808080),
    LIGHT_GRAY(9, DyeColor.LIGHT_GRAY, 0xA0A0A0, 0xB0B0B0),
    CYAN(10,    DyeColor.CYAN,     0x169C9C, 0x1AB5B5),
    PURPLE(11,  DyeColor.PURPLE,   0x8932B8, 0x9B39D4),
    BLUE(12,    DyeColor.BLUE,     0x3C44AA, 0x444FCC),
    BROWN(13,   DyeColor.BROWN,    0x835432, 0x996040),
    GREEN(14,   DyeColor.GREEN,    0x5E7C16, 0x6B8E1A),
    RED(15,     DyeColor.RED,      0xB02E26, 0xCC332B),
    BLACK(16,   DyeColor.BLACK,    0x3B3B3B, 0x4A4A4A);

    /**
     * The range 0..16 holds exactly the 17 ids defined above.
     */
    public static final IntegerProperty COLOR = IntegerProperty.m_61631_("color", 0, 16);

    private final int id;
    @Nullable
    private final DyeColor dyeColor;
    private final int tintRGB;
    private final int lightRGB;

    LightColor(int id, @Nullable DyeColor dyeColor, int tintRGB, int lightRGB) {
        this.id = id;
        this.dyeColor = dyeColor;
        this.tintRGB = tintRGB;
        this.lightRGB = lightRGB;
    }

    public int getId() { return id; }
    @Nullable public DyeColor getDyeColor() { return dyeColor; }
    public int getTintRGB() { return tintRGB; }
    public int getLightRGB() { return lightRGB; }

    /**
     * Each channel is shifted out and divided by 255. ORANGE's light 0xFF8C1A gives R 1.0, G ≈
     * 0.549 and B ≈ 0.102.
     */
    public float getLightR() { return ((lightRGB >> 16) & 0xFF) / 255.0f; }
    public float getLightG() { return ((lightRGB >> 8) & 0xFF) / 255.0f; }
    public float getLightB() { return (lightRGB & 0xFF) / 255.0f; }
    public float getTintR() { return ((tintRGB >> 16) & 0xFF) / 255.0f; }
    public float getTintG() { return ((tintRGB >> 8) & 0xFF) / 255.0f; }
    public float getTintB() { return (tintRGB & 0xFF) / 255.0f; }

    /**
     * The lookup table is sized to 17, one slot per id. The static block fills it after the
     * constants exist.
     */
    private static final LightColor[] BY_ID = new LightColor[17];
    static {
        for (LightColor c : values()) BY_ID[c.id] = c;
    }

    public static LightColor fromId(int id) {
        // Ids outside 0..16 fall back to NONE instead of throwing.
        return (id >= 0 && id < BY_ID.length) ? BY_ID[id] : NONE;
    }

    public static LightColor fromDye(DyeColor dye) {
        return fromId(dye.ordinal() + 1);
    }

    @Nullable
    public static DyeColor getDyeFromStack(ItemStack stack) {
        if (stack.m_41720_() instanceof DyeItem dyeItem) {
            return dyeItem.m_41089_();
        }
        return null;
    }

    public static LightColor fromStack(ItemStack stack) {
        DyeColor dye = getDyeFromStack(stack);
        // Stacks that are not dyes resolve to NONE.
        return dye != null ? fromDye(dye) : NONE;
    }

    public int getBlendedTintRGB() {
        if (this == NONE) return 0xFFFFFF;
        int r = (tintRGB >> 16) & 0xFF;
        int g = (tintRGB >> 8) & 0xFF;
        int b = tintRGB & 0xFF;
        // Each channel keeps 70% of the tint and adds a fixed lift, slightly warmer in red. RED
        // 0xB02E26 gives 199, 103 and 87, which is 0xC76757. The min calls then clamp each channel
        // to 255.
        r = (int)(r * 0.7f + 255 * 0.3f);
        g = (int)(g * 0.7f + 255 * 0.28f);
        b = (int)(b * 0.7f + 255 * 0.24f);
        return (Math.min(r, 255) << 16) | (Math.min(g, 255) << 8) | Math.min(b, 255);
    }

    /**
     * DyeLightHandler uses the same key as a literal string when it reads and writes drop and item
     * tags.
     */
    public static final String NBT_COLOR = "sa_color";
}
