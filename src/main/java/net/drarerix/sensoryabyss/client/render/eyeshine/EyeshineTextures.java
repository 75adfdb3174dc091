package net.drarerix.sensoryabyss.client.render.eyeshine;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Holds and registers the eyeshine overlay textures.
 *
 * Each texture is transparent except for white pixels at the eyes, and has the size of
 * the mob's own texture so the model's UVs land on the right pixels. The white is
 * tinted per mob at render time.
 */
@OnlyIn(Dist.CLIENT)
public final class EyeshineTextures {

    private EyeshineTextures() {}

    public static final ResourceLocation COW          = id("cow");
    public static final ResourceLocation PIG          = id("pig");
    public static final ResourceLocation SHEEP        = id("sheep");
    public static final ResourceLocation WOLF         = id("wolf");
    public static final ResourceLocation CAT          = id("cat");
    public static final ResourceLocation FOX          = id("fox");
    public static final ResourceLocation CHICKEN      = id("chicken");
    public static final ResourceLocation HORSE        = id("horse");
    public static final ResourceLocation GOAT         = id("goat");
    public static final ResourceLocation LLAMA        = id("llama");
    public static final ResourceLocation PANDA        = id("panda");
    public static final ResourceLocation POLAR_BEAR   = id("polar_bear");

    public static final ResourceLocation ZOMBIE       = id("zombie");
    public static final ResourceLocation SKELETON     = id("skeleton");
    public static final ResourceLocation CREEPER      = id("creeper");
    public static final ResourceLocation VILLAGER     = id("villager");
    public static final ResourceLocation WITCH        = id("witch");
    public static final ResourceLocation ILLAGER      = id("illager");
    public static final ResourceLocation RAVAGER      = id("ravager");

    private static boolean registered = false;

    /** Generate the eye overlays once. */
    public static void ensureRegistered() {
        if (registered) return;
        // Set before any texture is made, so the overlays are built at most once even if a make()
        // call throws.
        registered = true;

        // passive animals -- texture size and eye pixel coords
        make(COW,        64,  32, new int[][]{{6,8},{7,8},{12,8},{13,8},{6,9},{7,9},{12,9},{13,9}});
        make(PIG,        64,  32, new int[][]{{8,11},{9,11},{14,11},{15,11}});
        make(SHEEP,      64,  32, new int[][]{{8,10},{9,10},{12,10},{13,10}});
        make(WOLF,       64,  32, new int[][]{{4,6},{5,6},{8,6},{9,6}});
        make(CAT,        64,  32, new int[][]{{5,6},{6,6},{8,6},{9,6}});
        make(FOX,        48,  32, new int[][]{{7,14},{8,14},{13,14},{14,14}});
        make(CHICKEN,    64,  32, new int[][]{{3,4},{6,4}});
        make(HORSE,      64,  64, new int[][]{{3,21},{4,21},{15,21},{16,21}});
        // The goat's eyes are vertical pairs, two rows at v = 58 and 59, unlike the side-by-side
        // pairs of the others.
        make(GOAT,       64,  64, new int[][]{{36,58},{36,59},{55,58},{55,59}});
        make(LLAMA,     128,  64, new int[][]{{7,22},{8,22},{11,22},{12,22}});
        make(PANDA,      64,  64, new int[][]{{11,19},{12,19},{18,19},{19,19}});
        make(POLAR_BEAR,128,  64, new int[][]{{8,10},{12,10}});

        // hostiles & humanoid villagers
        make(ZOMBIE,     64,  64, new int[][]{{9,12},{10,12},{13,12},{14,12}});
        make(SKELETON,   64,  32, new int[][]{{9,12},{10,12},{13,12},{14,12}});
        make(CREEPER,    64,  32, new int[][]{{9,10},{10,10},{13,10},{14,10},{9,11},{10,11},{13,11},{14,11}});
        make(VILLAGER,   64,  64, new int[][]{{9,14},{10,14},{13,14},{14,14}});
        make(WITCH,      64, 128, new int[][]{{9,14},{10,14},{13,14},{14,14}});
        make(ILLAGER,    64,  64, new int[][]{{9,14},{10,14},{13,14},{14,14}});

        // ravager: two 4-pixel-wide eye rows at v = 29
        int[][] ravager = new int[8][2];
        // Fills all 8 entries: u 18..21 for one eye and u 26..29 for the other.
        for (int i = 0; i < 4; i++)  { ravager[i]   = new int[]{18 + i, 29}; ravager[i + 4] = new int[]{26 + i, 29}; }
        make(RAVAGER, 128, 128, ravager);
    }

    /** Build a w x h RGBA texture, transparent except white at each eye pixel, and register it. */
    private static void make(ResourceLocation id, int w, int h, int[][] eyePixels) {
        NativeImage img = new NativeImage(w, h, true);
        // 0xFFFFFFFF sets every channel to full, so it is opaque white whatever the channel order;
        // the per-mob tint is applied later.
        for (int[] p : eyePixels) img.m_84988_(p[0], p[1], 0xFFFFFFFF);
        Minecraft.m_91087_().m_91097_().m_118495_(id, new DynamicTexture(img));
    }

    /** sensoryabyss:eyeshine/&lt;name&gt; */
    private static ResourceLocation id(String name) {
        return new ResourceLocation("sensoryabyss", "eyeshine/" + name);
    }
}
