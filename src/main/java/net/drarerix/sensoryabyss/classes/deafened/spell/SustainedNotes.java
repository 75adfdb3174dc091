package net.drarerix.sensoryabyss.classes.deafened.spell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.TickEvent;

/**
 * Applies a segment's verbs over time. A held note <em>keeps ringing</em> — re-applying the same
 * verb at the same spot every {@link #STEP} ticks for its duration, its power split across the
 * applications. An echo sounds its verb once, a moment after cast — the same machinery, fired on
 * a delay. A note is dropped when its caster is gone, dead, in another level, or its spot unloads.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SustainedNotes {

    private SustainedNotes() {}

    public static final int STEP = 4;

    /**
     * Record fields are final, so the countdown sits in a one-element array that the tick can
     * lower in place.
     */
    private record Held(UUID owner, ServerPlayer player, ServerLevel level, SpellForm form,
                        SpellForm.Segment seg, BlockPos at, SpellAim on, float perStep, float window, int[] ticksLeft,
                        /** an echo sounds its verb once, after a delay. */
                        boolean once) {}

    private static final List<Held> RINGING = new ArrayList<>();

    /** Begin ringing a held segment for its hold length, applying every {@link #STEP} ticks. */
    public static void hold(ServerPlayer player, ServerLevel level, SpellForm form, SpellForm.Segment seg,
                            BlockPos at, SpellAim on, float power, float window) {
        hold(player, level, form, seg, at, on, power, window, seg.holdTicks());
    }

    /** Begin ringing a held segment with an explicit {@code totalTicks} length, clamped to a {@link #STEP} floor. */
    public static void hold(ServerPlayer player, ServerLevel level, SpellForm form, SpellForm.Segment seg,
                            BlockPos at, SpellAim on, float power, float window, int totalTicks) {
        if (player == null || level == null || form == null || seg == null) return;
        // A note always rings for at least one STEP. With totalTicks 12, there are 3 applications
        // of power / 3 each, firing when the countdown reaches 8, 4 and 0.
        int ticks = Math.max(STEP, totalTicks);
        int applications = Math.max(1, (ticks + STEP - 1) / STEP);
        RINGING.add(new Held(player.m_20148_(), player, level, form, seg, at.m_7949_(),
                on, power / applications, window, new int[]{ticks}, false));
    }

    /** An echo: the verb sounds once at full power, {@code delayTicks} after the cast. */
    public static void echoAfter(ServerPlayer player, ServerLevel level, SpellForm form, SpellForm.Segment seg,
                                 BlockPos at, SpellAim on, float power, int delayTicks) {
        if (player == null || level == null || form == null || seg == null) return;
        // An echo applies once, so perStep holds the full power and the window stays neutral at 1.
        RINGING.add(new Held(player.m_20148_(), player, level, form, seg, at.m_7949_(),
                on, power, 1f, new int[]{Math.max(1, delayTicks)}, true));
    }

    /** How many notes this caster currently has ringing. */
    public static int countFor(UUID owner) {
        int n = 0;
        for (Held h : RINGING) if (h.owner().equals(owner)) n++;
        return n;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || RINGING.isEmpty()) return;
        // Entries are removed through the iterator, because removing them from the list mid-loop
        // would break the iteration.
        Iterator<Held> it = RINGING.iterator();
        while (it.hasNext()) {
            Held h = it.next();
            // A note is dropped before its countdown moves if its caster is gone, dead or in
            // another level, or if its spot is not loaded.
            if (h.player().m_213877_() || !h.player().m_6084_() || h.player().m_9236_() != h.level()
                    || !h.level().m_46749_(h.at())) {
                it.remove();
                continue;
            }
            h.ticksLeft()[0]--;
            if (h.once()) {
                // An echo fires only once the countdown reaches 0. Its delay was clamped to at
                // least 1, so the earliest it fires is the first tick after the cast.
                if (h.ticksLeft()[0] > 0) continue;
                List<LivingEntity> hit = new ArrayList<>(2);
                try {
                    SpellExecutor.applyVerb(h.player(), h.level(), h.form(), h.seg(), h.at(), h.perStep(), h.window(), hit, h.on());
                } catch (Exception e) { SensoryAbyss.LOGGER.warn("An echo failed at {}", h.at(), e); }
                // An echo is removed whether or not its verb threw.
                it.remove();
                continue;
            }
            // A held note applies on each tick where the remaining count is a multiple of STEP,
            // including the final 0.
            if (h.ticksLeft()[0] % STEP == 0) {
                List<LivingEntity> touched = new ArrayList<>(2);
                try {
                    SpellExecutor.applyVerb(h.player(), h.level(), h.form(), h.seg(), h.at(), h.perStep(), h.window(), touched, h.on());
                } catch (Exception e) { SensoryAbyss.LOGGER.warn("A held note failed at {}", h.at(), e); it.remove(); continue; }
            }
            if (h.ticksLeft()[0] <= 0) it.remove();
        }
    }

    /** Drop all of a caster's ringing notes. */
    public static void forget(UUID owner) {
        // This drops held notes and pending echoes alike.
        RINGING.removeIf(h -> h.owner().equals(owner));
    }

    /** Drop all ringing notes. */
    public static void reset() {
        RINGING.clear();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The list holds live player and level references, so it is emptied when the server stops
        // and nothing carries over to the next start.
        reset();
    }
}
