/*
 * Holds registry keys for two custom levels, labyrinth and dreamscape. Each is a pair: a Level key
 * in Registries.f_256858_ and a DimensionType key in Registries.f_256787_, both built by
 * ResourceKey.m_135785_ from the same SensoryAbyss.id location.
 */
package net.drarerix.sensoryabyss.init;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public final class ModDimensions {
    /**
     * The private constructor stops instantiation, so the class serves only as a holder of
     * constants.
     */
    private ModDimensions() {}

    public static final ResourceKey<Level> LABYRINTH =
            ResourceKey.m_135785_(Registries.f_256858_, SensoryAbyss.id("labyrinth"));
    public static final ResourceKey<DimensionType> LABYRINTH_TYPE =
            ResourceKey.m_135785_(Registries.f_256787_, SensoryAbyss.id("labyrinth"));

    public static final ResourceKey<Level> DREAMSCAPE =
            ResourceKey.m_135785_(Registries.f_256858_, SensoryAbyss.id("dreamscape"));
    public static final ResourceKey<DimensionType> DREAMSCAPE_TYPE =
            ResourceKey.m_135785_(Registries.f_256787_, SensoryAbyss.id("dreamscape"));
}
