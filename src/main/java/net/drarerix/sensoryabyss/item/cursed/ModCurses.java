/*
 * Holds the curse ids as constants built by SensoryAbyss.id; each cursed item returns one from
 * getCurseId, and CurseRegistry keys its maps on them.
 */
package net.drarerix.sensoryabyss.item.cursed;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.resources.ResourceLocation;

/**
 * Stable ResourceLocations for each curse. Returned by {@link CursedItem#getCurseId()}
 * and stored in {@link net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData}.
 */
public final class ModCurses {
    public static final ResourceLocation GNAWING_CHARM       = SensoryAbyss.id("gnawing_charm");
    public static final ResourceLocation EMBER_LEECH         = SensoryAbyss.id("ember_leech");
    public static final ResourceLocation GHOSTMELT_MANTLE    = SensoryAbyss.id("ghostmelt_mantle");
    /**
     * The field name differs from its path string "spindleheart_serum"; lookups compare the id
     * value, not the field name.
     */
    public static final ResourceLocation SPINDLEHEART        = SensoryAbyss.id("spindleheart_serum");

    private ModCurses() {}
}
