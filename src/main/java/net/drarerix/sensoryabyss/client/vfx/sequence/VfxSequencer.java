package net.drarerix.sensoryabyss.client.vfx.sequence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.vfx.VfxBuiltins;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side registry + ticker for {@link SequenceInstance}s.
 *
 * <p>Owns the global tick callback. On every client tick:
 *
 * <ol>
 *   <li>Tick every active instance.</li>
 *   <li>Drop instances that returned {@code true} (they're done).</li>
 * </ol>
 *
 * <p>Beams register-or-update via the {@link #begin}/{@link #update}/
 * {@link #release} triple, identified by {@code (sequenceId, instanceKey)}.
 * Instant sequences use {@link #preview}.
 *
 * <p>Identity keys: {@code instanceKey} is any per-caster int that is stable
 * for the duration of the beam (caster entity id, or a session counter).
 * See {@link VfxSequences} for the registry.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class VfxSequencer {

    /**
     * Entries are removed only when tick() reports done, or by clear().
     */
    private static final Map<Long, SequenceInstance> ACTIVE = new HashMap<>();
    /**
     * Once 24 instances are live, create() returns null. New begin, update, release and preview
     * calls are then dropped, while the running instances carry on.
     */
    private static final int MAX_ACTIVE = 24;

    /** Key source for instant-cast previews (counts down through negatives to avoid clashing with beams). */
    private static int nextPreviewId = -1;

    private VfxSequencer() {}

    // -- beam-style API -------------------------------------------------------

    /** Open a beam: spawn a new instance for the sequence. */
    public static void begin(ResourceLocation id, Vec3 origin, Vec3 dir,
                             int instanceKey, int anchorId, float charge, float scale) {
        SequenceInstance inst = create(id, origin, dir, anchorId, charge, scale, /*preview*/ false);
        // A second begin with the same key replaces the earlier instance, and the earlier one is
        // no longer ticked.
        if (inst != null) ACTIVE.put(key(id, instanceKey), inst);
    }

    /** Per-tick charge update; creates an instance if one doesn't exist yet (defensive). */
    public static void update(ResourceLocation id, Vec3 origin,
                              int instanceKey, int anchorId, float charge, float scale) {
        SequenceInstance inst = ACTIVE.get(key(id, instanceKey));
        if (inst == null) {
            // No begin event was seen (or it was dropped due to the cap).
            // Create the instance past its telegraph so the player still sees
            // something rather than a vanishing skill.
            inst = create(id, origin, new Vec3(0, 0, 1), anchorId, charge, scale, false);
            if (inst == null) return;
            inst.skipTelegraph();
            ACTIVE.put(key(id, instanceKey), inst);
        }
        inst.updateCharge(charge);
        inst.setScale(scale);
    }

    /** Fire the release burst on the active instance. */
    public static void release(ResourceLocation id, Vec3 origin,
                               int instanceKey, int anchorId, float chargeAtRelease, float scale) {
        SequenceInstance inst = ACTIVE.get(key(id, instanceKey));
        if (inst == null) {
            // Same fall-back as update(): if the begin event was missed,
            // build an instance and release it right away.
            inst = create(id, origin, new Vec3(0, 0, 1), anchorId, chargeAtRelease, scale, false);
            if (inst == null) return;
            ACTIVE.put(key(id, instanceKey), inst);
        }
        inst.setScale(scale);
        inst.release(chargeAtRelease);
    }

    /** Force-cancel an active instance (target died, hard-disconnect, etc). */
    public static void cancel(ResourceLocation id, int instanceKey) {
        SequenceInstance inst = ACTIVE.get(key(id, instanceKey));
        // The entry stays in ACTIVE until a later tick() on it returns true.
        if (inst != null) inst.cancel();
    }

    // -- instant-cast API -----------------------------------------------------

    /** Fire a preview of a sequence at {@code origin}, not anchored to any entity. */
    public static void preview(ResourceLocation id, Vec3 origin, Vec3 dir) {
        // Preview keys count down from -1, so they stay negative. create() ignores anchors for
        // previews anyway.
        int fake = nextPreviewId--;
        SequenceInstance inst = create(id, origin, dir, fake, 0f, 1f, true);
        if (inst != null) ACTIVE.put(key(id, fake), inst);
    }

    // -- lifecycle ------------------------------------------------------------

    public static void clear() { ACTIVE.clear(); }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires for both START and END. Acting on END only advances instances once
        // per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Nothing ticks while f_91073_ holds no level or there are no instances.
        if (mc.m_91104_() || mc.f_91073_ == null || ACTIVE.isEmpty()) return;

        // Removing through the iterator allows entries to be dropped during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<Long, SequenceInstance>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            SequenceInstance inst = it.next().getValue();
            boolean done;
            try {
                done = inst.tick();
            } catch (Exception ex) {
                done = true;
                SensoryAbyss.LOGGER.error("VFX sequence tick failed; dropping", ex);
            }
            if (done) it.remove();
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Instances keep the level they were created with, so all of them are cleared when
        // m_5776_() holds for the unloading level.
        if (event.getLevel().m_5776_()) clear();
    }

    @Nullable
    private static SequenceInstance create(ResourceLocation id, Vec3 origin, Vec3 dir,
                                           int anchorId, float initialCharge, float scale,
                                           boolean preview) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return null;
        // Built-in sequences are registered on first use, before the lookup.
        VfxBuiltins.ensureRegistered();
        VfxSequence seq = VfxSequences.get(id);
        if (seq == null) {
            SensoryAbyss.LOGGER.warn("Unknown VFX sequence id {}", id);
            return null;
        }
        // The cap is checked after the id lookup, so unknown ids still log a warning when the map
        // is full.
        if (ACTIVE.size() >= MAX_ACTIVE) return null; // safety cap

        // With no anchor entity found, the instance starts at the caller's origin. With one, it
        // starts at the anchor's m_20182_() position.
        Entity anchor = (preview || anchorId < 0) ? null : level.m_6815_(anchorId);
        Vec3 resolvedOrigin = (anchor != null) ? anchor.m_20182_() : origin;
        return new SequenceInstance(seq, level, resolvedOrigin, dir, anchor,
                initialCharge, scale, preview);
    }

    /**
     * The mask keeps a negative instanceKey from sign-extending into the high half. Without it, -1
     * would widen to all ones and flip every hash bit.
     */
    private static long key(ResourceLocation id, int instanceKey) {
        // high 32 bits = id hash, low 32 = instance number.
        return ((long) id.hashCode() << 32) ^ (instanceKey & 0xFFFFFFFFL);
    }
}
