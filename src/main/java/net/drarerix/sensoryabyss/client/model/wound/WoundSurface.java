package net.drarerix.sensoryabyss.client.model.wound;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Everything the compositor needs to know about a limb's texture
 * parameterisation: per texel, its model-space position and the position
 * opposite it through the segment.
 */
@OnlyIn(Dist.CLIENT)
public interface WoundSurface {
    /**
     * Texture size in texels. The compositor indexes its masks as tv * width + tu.
     */
    int width();

    int height();

    /**
     * Does this texel land on model geometry at all?
     */
    boolean mapped(int tu, int tv);

    /**
     * UV island this texel belongs to; neighbouring texels on different
     * islands are not treated as adjacent.
     */
    int islandIndex(int tu, int tv);

    /** Model-space position shown at this texel (for matching against the wound). */
    float x(int tu, int tv);

    /**
     * Coordinates are only read for texels that are mapped.
     */
    float y(int tu, int tv);

    float z(int tu, int tv);

    /** Model-space position opposite this texel, through the segment. */
    float oppositeX(int tu, int tv);

    float oppositeY(int tu, int tv);

    float oppositeZ(int tu, int tv);
}
