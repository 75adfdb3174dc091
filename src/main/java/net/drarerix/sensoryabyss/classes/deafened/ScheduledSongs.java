/*
 * Holds delayed song segments in one static list shared by every level, and plays them from the
 * server level tick. schedule stores a copied glyph list and context with a countdown; at the END
 * phase of each ServerLevel tick, only that level's entries count down, and those reaching zero
 * are removed, matched back to their caster, marked with a visual effect at the caster, and handed
 * to PerformanceExecutor.executeSegment from wherever the caster now is.
 */
package net.drarerix.sensoryabyss.classes.deafened;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Song segments queued to play after a delay (e.g. ECHO), re-aimed from
 *  where the caster stands when they fire. Each runs in its own context
 *  copy. */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ScheduledSongs {
    private ScheduledSongs() {
    }

    private static final class Pending {
        final ServerLevel level;
        final UUID caster;
        final InstrumentRole role;
        final NoteGrammar.Opening opening;
        final List<NoteGrammar.Glyph> glyphs;
        final SongContext ctx;
        /**
         * Decremented before it is tested, so a delay of 20 fires on the 20th tick of its level,
         * and a delay of 0 or less fires on the first tick.
         */
        int ticksLeft;

        Pending(ServerLevel level, UUID caster, InstrumentRole role,
                NoteGrammar.Opening opening, List<NoteGrammar.Glyph> glyphs,
                SongContext ctx, int ticksLeft) {
            this.level = level;
            this.caster = caster;
            this.role = role;
            this.opening = opening;
            this.glyphs = glyphs;
            this.ctx = ctx;
            this.ticksLeft = ticksLeft;
        }
    }

    private static final List<Pending> PENDING = new ArrayList<>();

    /** Queue a segment; an empty chain is ignored. The glyphs and the
     *  context are copied. */
    public static void schedule(ServerLevel level, ServerPlayer caster, InstrumentRole role,
                                NoteGrammar.Opening opening, List<NoteGrammar.Glyph> glyphs,
                                SongContext ctx, int delayTicks) {
        // A segment with no glyphs has nothing to play, so no entry is made.
        if (glyphs.isEmpty()) return;
        PENDING.add(new Pending(level, caster.m_20148_(), role, opening,
                List.copyOf(glyphs), ctx.copy(), delayTicks));
    }

    public static int pendingCount() {
        return PENDING.size();
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (PENDING.isEmpty()) return;
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            // Each level ticks on its own, so an entry only counts down during its own level's
            // tick.
            if (p.level != level) continue;
            if (--p.ticksLeft > 0) continue;
            // Removed before the caster checks, so an entry whose caster fails them is dropped,
            // not retried.
            it.remove();
            ServerPlayer caster = level.m_7654_().m_6846_().m_11259_(p.caster);
            if (caster == null || caster.m_9236_() != level || !caster.m_6084_()) continue;
            VfxTrigger.play(level, VfxEffects.SONG_ECHO_GHOST, caster.m_20182_().m_82520_(0.0, 0.9, 0.0),
                    caster.m_20154_(), caster, 64.0, 1.0f);
            PerformanceExecutor.executeSegment(level, caster, p.role, p.opening, p.glyphs, p.ctx);
        }
    }
}
