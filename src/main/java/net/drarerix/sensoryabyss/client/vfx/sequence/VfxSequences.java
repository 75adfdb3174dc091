/*
 * Static registry of sequence declarations, filled by register and read by lookups such as
 * VfxSequencer. get returns null for an id that was never registered.
 */
package net.drarerix.sensoryabyss.client.vfx.sequence;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side registry of {@link VfxSequence} declarations, keyed by sequence id.
 */
@OnlyIn(Dist.CLIENT)
public final class VfxSequences {

    private static final Map<ResourceLocation, VfxSequence> REGISTRY = new HashMap<>();

    private VfxSequences() {}

    /**
     * The key is the sequence's own id, so registering a second sequence with the same id replaces
     * the first.
     */
    public static void register(VfxSequence sequence) {
        REGISTRY.put(sequence.id, sequence);
    }

    @Nullable
    public static VfxSequence get(ResourceLocation id) { return REGISTRY.get(id); }

    public static boolean has(ResourceLocation id) { return REGISTRY.containsKey(id); }
}
