package net.drarerix.sensoryabyss.client.blinded;

import java.util.HashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.classes.blinded.EyeRegistry;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * HUD eye-icon: draws a crop of an entity's vanilla texture around its eyes. Each
 * entry is {texture path, texture size, eye-row {u,v,w,h}} — we crop just that
 * strip and scale it into the icon square.
 *
 * <p>Mobs without an entry fall back to a two-eye glow tinted by their {@link
 * EyeRegistry} alignment (grey when the mob is not registered).
 */
public final class EyeIconRenderer {
    private EyeIconRenderer() {}

    /** Texture + crop of the species face's eye-row. */
    private record EyeCrop(ResourceLocation tex, int texW, int texH, int u, int v, int w, int h) {}

    /**
     * Keys carry the "minecraft:" prefix, so draw() must be passed full ids such as
     * "minecraft:cow". Any other namespace always takes the glow path.
     */
    private static final Map<String, EyeCrop> CROPS = new HashMap<>();

    static {
        // mob id → face texture + texture size + eye-row crop {u, v, w, h}.
        put("cow",            "textures/entity/cow/cow.png",          64, 32,  5, 7, 10, 4);
        put("pig",            "textures/entity/pig/pig.png",          64, 32,  7, 10, 10, 3);
        put("sheep",          "textures/entity/sheep/sheep.png",      64, 32,  7, 9, 8, 3);
        put("wolf",           "textures/entity/wolf/wolf.png",        64, 32,  3, 5, 8, 3);
        put("cat",            "textures/entity/cat/red.png",          64, 32,  4, 5, 7, 3);
        put("ocelot",         "textures/entity/cat/ocelot.png",       64, 32,  4, 5, 7, 3);
        put("fox",            "textures/entity/fox/fox.png",          48, 32,  6, 13, 10, 3);
        put("chicken",        "textures/entity/chicken.png",          64, 32,  2, 3, 6, 3);
        put("horse",          "textures/entity/horse/horse_brown.png", 64, 64,  2, 20, 16, 3);
        put("donkey",         "textures/entity/horse/donkey.png",      64, 64,  2, 20, 16, 3);
        put("mule",           "textures/entity/horse/mule.png",        64, 64,  2, 20, 16, 3);
        put("goat",           "textures/entity/goat/goat.png",        64, 64, 35, 57, 22, 4);
        put("llama",          "textures/entity/llama/creamy.png",     128, 64,  6, 21, 8, 3);
        put("trader_llama",   "textures/entity/llama/creamy.png",     128, 64,  6, 21, 8, 3);
        put("panda",          "textures/entity/panda/panda.png",      64, 64, 10, 18, 11, 3);
        put("polar_bear",     "textures/entity/bear/polarbear.png",   128, 64,  7, 9, 7, 3);

        // Humanoids — the eye row of the 8×8 head block.
        put("zombie",         "textures/entity/zombie/zombie.png",    64, 64,  8, 11, 8, 3);
        put("husk",           "textures/entity/zombie/husk.png",      64, 64,  8, 11, 8, 3);
        put("drowned",        "textures/entity/zombie/drowned.png",   64, 64,  8, 11, 8, 3);
        put("skeleton",       "textures/entity/skeleton/skeleton.png", 64, 32,  8, 11, 8, 3);
        put("stray",          "textures/entity/skeleton/stray.png",   64, 32,  8, 11, 8, 3);
        put("wither_skeleton","textures/entity/skeleton/wither_skeleton.png", 64, 32, 8, 11, 8, 3);
        put("creeper",        "textures/entity/creeper/creeper.png",  64, 32,  8, 9, 8, 4);

        // Villager-line.
        put("villager",         "textures/entity/villager/villager.png", 64, 64, 8, 13, 8, 3);
        put("zombie_villager",  "textures/entity/zombie_villager/zombie_villager.png", 64, 64, 8, 13, 8, 3);
        put("witch",          "textures/entity/witch.png",            64, 128, 8, 13, 8, 3);

        // Illagers.
        put("pillager",         "textures/entity/illager/pillager.png",   64, 64, 8, 13, 8, 3);
        put("vindicator",       "textures/entity/illager/vindicator.png", 64, 64, 8, 13, 8, 3);
        put("evoker",           "textures/entity/illager/evoker.png",     64, 64, 8, 13, 8, 3);
        put("illusioner",       "textures/entity/illager/illusioner.png",  64, 64, 8, 13, 8, 3);
        put("ravager",          "textures/entity/illager/ravager.png",    128, 128, 17, 28, 14, 3);
    }

    private static void put(String mobId, String texPath, int texW, int texH, int u, int v, int w, int h) {
        // Registering an id twice keeps only the later crop.
        CROPS.put("minecraft:" + mobId,
                new EyeCrop(new ResourceLocation("minecraft", texPath), texW, texH, u, v, w, h));
    }

    /** Draw the eye-icon for {@code mobId} filling a {@code size}-px square at (x, y). */
    public static void draw(GuiGraphics g, String mobId, int x, int y, int size) {
        final EyeCrop c = CROPS.get(mobId);
        if (c != null) {
            // Scale the eye-row crop into the square, preserving its proportions
            // (a wide-thin crop stays wide-thin, centered).
            final float scale = Math.min((float) size / c.w, (float) size / c.h);
            // The 2 px floor keeps very small icons visible.
            final int dw = Math.max(2, Math.round(c.w * scale));
            final int dh = Math.max(2, Math.round(c.h * scale));
            final int dx = x + (size - dw) / 2;
            final int dy = y + (size - dh) / 2;
            g.m_280411_(c.tex, dx, dy, dw, dh, c.u, c.v, c.w, c.h, c.texW, c.texH);
            return;
        }
        // No crop — a two-eye glow, tinted by the alignment palette.
        final EyeRegistry.EyeChannel ch = EyeRegistry.get(mobId);
        final int color;
        if (ch == null) {
            color = 0xFFB9B4A6; // grey
        } else {
            // With no default branch, every alignment needs its own case here.
            color = switch (ch.alignment()) {
                case LIGHT -> 0xFFE8C97A; // gold
                case DARK  -> 0xFF9A6CE8; // violet
                case TWIN  -> 0xFFC9A9C9; // mixed
            };
        }
        // For size 24: each eye is 6×4 with a 4 px gap, the left eye spans x+4..x+10, the right
        // spans x+14..x+20, and the top is y+10.
        final int eyeW = Math.max(2, size / 4);
        final int eyeH = Math.max(1, size / 6);
        final int cy = y + size / 2 - eyeH / 2;
        final int gap = Math.max(1, size / 6);
        final int lx = x + size / 2 - gap / 2 - eyeW;
        final int rx = x + size / 2 + gap / 2;
        // Same RGB at alpha 0x66 (about 40%) for the halo.
        final int dim = (color & 0x00FFFFFF) | 0x66000000;
        // The halos are drawn first and 1 px larger, so the solid eyes cover their middle and
        // leave a thin rim.
        g.m_280509_(lx - 1, cy - 1, lx + eyeW + 1, cy + eyeH + 1, dim);
        g.m_280509_(rx - 1, cy - 1, rx + eyeW + 1, cy + eyeH + 1, dim);
        g.m_280509_(lx, cy, lx + eyeW, cy + eyeH, color);
        g.m_280509_(rx, cy, rx + eyeW, cy + eyeH, color);
    }
}
