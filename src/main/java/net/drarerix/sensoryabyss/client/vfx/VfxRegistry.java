/*
 * Keeps a static id-to-timeline map that registration fills and that lookups read.
 */
package net.drarerix.sensoryabyss.client.vfx;

import java.util.HashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Maps a VFX id to the effect timeline registered for it.
 */
@OnlyIn(Dist.CLIENT)
public final class VfxRegistry {
    private static final Map<ResourceLocation, EffectTimeline> MAP = new HashMap<>();
    private VfxRegistry() {}

    public static void register(ResourceLocation id, EffectTimeline timeline) {
        // HashMap.put replaces any timeline already stored under the same id.
        MAP.put(id, timeline);
    }

    public static EffectTimeline get(ResourceLocation id) {
        // An id that was never registered yields null.
        return MAP.get(id);
    }
}
