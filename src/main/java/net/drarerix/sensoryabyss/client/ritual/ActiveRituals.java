package net.drarerix.sensoryabyss.client.ritual;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.magic.ritual.RitualTheme;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client registry of rituals currently in progress, so the ambient effects handlers know where
 * to draw. Cleared when a client level unloads.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ActiveRituals {

    private ActiveRituals() {}

    public static final class Instance {
        /** Target central-circle world position. */
        public final BlockPos pos;
        public final RitualTheme theme;
        /** Total ritual length in gameTicks — particle schedules normalize their progress by this. */
        public final int duration;
        /** Client gameTick at the moment this instance was created. */
        public final long startGameTime;
        /** Per-target base seed so effects from different rituals decorrelate. */
        public final int seed;
        /** Selects the renderer family; 1 uses the spell-learning particle sequence. */
        public final int visualId;
        /** Terrain tier; scales the atmosphere and camera effects. */
        public final int tier;
        /** Pedestal positions relative to the target. */
        public final float[][] pedestals;
        /** Client gameTick at which the ritual ended; {@code -1} while still running. */
        public long endTick = -1L;

        Instance(BlockPos pos, RitualTheme theme, int duration, long startGameTime, int visualId, int tier, List<BlockPos> peds) {
            this.pos = pos;
            this.theme = theme;
            // Clamped to at least 1 so progress() never divides by zero; a zero or negative
            // duration makes progress go from 0 to 1 after one tick.
            this.duration = Math.max(1, duration);
            this.startGameTime = startGameTime;
            this.visualId = visualId;
            this.tier = tier;
            // Int multiplication wraps on overflow, which is harmless for a seed; the same
            // position always gives the same seed.
            this.seed = pos.hashCode() * 0x9E3779B1;
            // Each offset is pedestal minus target, stored as floats. An empty list gives a
            // zero-length array, so readers must check the length before picking an entry.
            this.pedestals = new float[peds.size()][];
            for (int i = 0; i < peds.size(); i++) {
                BlockPos pp = peds.get(i);
                this.pedestals[i] = new float[]{
                        pp.m_123341_() - pos.m_123341_(), pp.m_123342_() - pos.m_123342_(), pp.m_123343_() - pos.m_123343_()
                };
            }
        }

        /** 0..1 over the whole ritual. */
        public float progress(double gameTime) {
            // Example: start 1000, duration 200, gameTime 1050 gives 0.25. Times before the start
            // clamp to 0 and times past the end clamp to 1.
            float p = (float) ((gameTime - startGameTime) / duration);
            return p < 0f ? 0f : (p > 1f ? 1f : p);
        }

        public boolean ending() {
            return endTick >= 0L;
        }

        /**
         * Climax lead-in: 0 until the last {@link #LEAD} ticks of the ritual, ramping to 1 at its
         * scheduled end.
         */
        public static final int LEAD = 100;

        /** Ticks an ended instance is kept before it is removed. */
        public static final int GRACE = 8;

        /**
         * Example: start 1000, duration 400, scheduled end 1400. At 1350, remaining is 50, giving
         * (100 - 50) / 100 = 0.5. Past the end it stays at 1, including while an ended instance
         * lingers.
         */
        public float climaxLead(double gameTime) {
            double remaining = (startGameTime + duration) - gameTime;
            if (remaining <= 0) return 1f;
            if (remaining >= LEAD) return 0f;
            return Mth.m_14036_((float) ((LEAD - remaining) / LEAD), 0f, 1f);
        }
    }

    /**
     * Keyed by target position, so there is at most one instance per circle. The concurrent map
     * lets the tick handler remove through its iterator while render handlers iterate.
     */
    private static final Map<BlockPos, Instance> ACTIVE = new ConcurrentHashMap<>();

    public static void handle(boolean active, BlockPos pos, int themeOrdinal, int duration, int visualId, int tier, List<BlockPos> pedestals) {
        // The rite's ambience (the ritual vision overlay) starts and ends with the circle; the
        // first five themes are the sense schools, in order.
        if (active) {
            ACTIVE.put(pos, new Instance(pos, RitualTheme.values()[themeOrdinal], duration, nowGameTime(), visualId, tier, pedestals));
            RitualAmbience.begin(pos, themeOrdinal, duration, pedestals);
        } else {
            Instance inst = ACTIVE.get(pos);
            if (inst != null && !inst.ending()) inst.endTick = nowGameTime();
            RitualAmbience.end(pos);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        long now = nowGameTime();
        Iterator<Instance> it = ACTIVE.values().iterator();
        while (it.hasNext()) {
            Instance inst = it.next();
            // Running instances (endTick -1) are never removed here. With endTick 500 and GRACE 8,
            // the instance is dropped at tick 509.
            if (inst.endTick >= 0L && now - inst.endTick > Instance.GRACE) it.remove();
        }
    }

    private static long nowGameTime() {
        // Without a level this returns 0, so the grace check runs against tick 0.
        return Minecraft.m_91087_().f_91073_ != null ? Minecraft.m_91087_().f_91073_.m_46467_() : 0L;
    }

    public static Collection<Instance> all() {
        // Returns the live map view rather than a copy. Iteration is weakly consistent and does
        // not throw if entries are removed meanwhile.
        return ACTIVE.values();
    }

    public static void expire(BlockPos pos) {
        ACTIVE.remove(pos);
    }

    public static boolean isEmpty() {
        return ACTIVE.isEmpty();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Drops every instance at once, so nothing carries over into the next level.
        if (event.getLevel().m_5776_()) ACTIVE.clear();
    }
}
