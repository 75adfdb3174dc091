package net.drarerix.sensoryabyss.client.vfx.sequence;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Builds the {@link EffectTimeline} for a phase from a {@link SequenceContext} — the "decide at fire time"
 * hook. {@code null} means "play nothing this beat."
 */
@OnlyIn(Dist.CLIENT)
@FunctionalInterface
public interface PhaseTimelineFactory {

    /**
     * Called on phase entry and on each loop beat. A null result skips only that beat and leaves
     * the phase running.
     */
    EffectTimeline build(SequenceContext ctx);

    /** Convenience: always the timeline registered under {@code id} (for simple one-note phases). */
    static PhaseTimelineFactory ofRegistered(ResourceLocation id) {
        // The id is looked up on every call, not once when the factory is created.
        return ctx -> VfxRegistry.get(id);
    }
}
