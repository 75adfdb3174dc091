package net.drarerix.sensoryabyss.entity.horror.hunter;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.resources.ResourceLocation;

/** Animation ids for the Gallowseed. Plain {@link ResourceLocation}s, safe on both sides. */
public final class GallowseedAnims {
    /**
     * Holds constants only. Editing an id string changes the ResourceLocation that every user of
     * these constants refers to.
     */
    private GallowseedAnims() {}

    /** Wake animation. */
    public static final ResourceLocation WAKE = SensoryAbyss.id("gallowseed_wake");
    /** Root animation. */
    public static final ResourceLocation ROOT = SensoryAbyss.id("gallowseed_root");
    /** Sever animation. */
    public static final ResourceLocation SEVER = SensoryAbyss.id("gallowseed_sever");
}
