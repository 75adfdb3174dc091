package net.drarerix.sensoryabyss.client.hud.chrome;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Minimal drawing target: a rectangle fill with one colour.
 */
@OnlyIn(Dist.CLIENT)
public interface Ink {
    /**
     * Callers fill one pixel as (x, y, x+1, y+1), so x1 and y1 are exclusive.
     */
    void fill(int x0, int y0, int x1, int y1, int argb);
}
