package net.drarerix.sensoryabyss.client.renderer.layer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.classes.numb.BlockType;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client cache of every (observed) player's live Numb <i>shell</i>: the shell's block ids, its fraction, the
 * braced / mastered flags, the over-stress kind and the stress penalty, keyed by player UUID.
 *
 * <p>Changes are stamped with the client game-time so they can animate rather than snap: the tick a block was
 * <i>absorbed</i>, and the tick a block <i>ended</i> together with whether that end was a break.
 */
@OnlyIn(Dist.CLIENT)
public final class NumbShellVisualCache {

    private NumbShellVisualCache() {}

    /** Client game-time ticks a block's end animation takes; an entry is kept at least this long after an end. */
    public static final int END_ANIM_TICKS = 16;
    /** Client game-time ticks a block's absorb animation takes. */
    public static final int ABSORB_ANIM_TICKS = 11;

    /** One player's current live shell + the transient animation state of its blocks. */
    public static final class Shell {
        /**
         * An empty string means no block. accept() never stores null here.
         */
        public String blockId = "", blockId2 = "";
        public float shellFrac = 0;
        public boolean braced = false, mastered = false;
        public BlockType.OverStress overStress = null;
        public float stressPenalty = 0;
        /** Client game-time a block was absorbed — drives the grow animation; {@code Long.MIN_VALUE} = none. */
        public long absorbAtTick = Long.MIN_VALUE;
        /** Client game-time a block went away — drives the end animation; {@code Long.MIN_VALUE} = none. */
        public long endAtTick = Long.MIN_VALUE;
        /** Id of the block that ended + whether that end was a <i>break</i>. */
        public String endBlockId = "";
        public boolean endWasBreak = false;
        /** The shell fraction the ended block left with. */
        public float endFrac = 0;
        // ---- transient animation state for the renderers ----
        public float braceT = 0;
        public float sagT = 0;

        /** No block and no end animation still running. */
        boolean isIdle(long now) {
            // Example: with endAtTick 100, the entry stays through tick 116 and is idle from tick
            // 117.
            return blockId.isEmpty() && (endAtTick == Long.MIN_VALUE || now - endAtTick > END_ANIM_TICKS);
        }
    }

    private static final Map<UUID, Shell> SHELLS = new ConcurrentHashMap<>();

    /** The cached shell for a player, or {@code null} if none. */
    public static Shell get(UUID id) {
        return id == null ? null : SHELLS.get(id);
    }

    /**
     * Store a just-arrived snapshot. The {@code event} marks an edge: {@code 1} a block was absorbed, {@code 2} a
     * block ended by breaking, {@code 3} a block ended otherwise; any other value is a plain snapshot. The entry is
     * dropped once it is idle.
     */
    public static void accept(UUID id,
                              String blockId, String blockId2, float shellFrac, boolean braced, boolean mastered,
                              byte overStressOrdinal, float stressPenalty, byte event) {
        if (id == null) return;
        // Without a level every stamp is 0.
        long now = gameTime();
        // The entry is created before the idle check, so an idle snapshot creates it and then
        // removes it.
        Shell s = SHELLS.computeIfAbsent(id, k -> new Shell());
        // A null id is treated as "no block".
        String incoming = blockId == null ? "" : blockId;

        switch (event) {
            case 1:
                // Absorb: start the grow and cancel any end animation.
                s.absorbAtTick = now;
                s.endAtTick = Long.MIN_VALUE;
                break;
            case 2:
            case 3:
                // The block goes away; remember what it ended as. An empty incoming id keeps the live one.
                s.endBlockId = !incoming.isEmpty() ? incoming : s.blockId;
                s.endAtTick = now;
                // Event 2 is a break; event 3 is any other end.
                s.endWasBreak = (event == 2);
                s.absorbAtTick = Long.MIN_VALUE;
                // Taken before shellFrac is overwritten from this snapshot, so it holds the
                // previous fraction.
                s.endFrac = s.shellFrac;            // the thickness the ending block left with
                // Cleared so that after an end the shell holds no live block, whatever id the
                // packet carried.
                incoming = "";
                break;
            default:
                // Plain snapshot: a newly seen block starts the grow; otherwise the animation stamps are left as they are.
                if (!incoming.isEmpty() && !incoming.equals(s.blockId) && s.absorbAtTick == Long.MIN_VALUE) {
                    s.absorbAtTick = now;
                }
                break;
        }
        s.blockId = incoming;
        s.blockId2 = blockId2 == null ? "" : blockId2;
        // Clamped to [0,1]: 1.3 is stored as 1 and -0.2 as 0.
        s.shellFrac = Math.max(0, Math.min(1, shellFrac));
        s.braced = braced;
        s.mastered = mastered;
        // A negative penalty is stored as 0.
        s.stressPenalty = Math.max(0, stressPenalty);
        BlockType.OverStress[] kinds = BlockType.OverStress.values();
        // Bytes are signed, so a negative or out-of-range ordinal stores no over-stress kind.
        s.overStress = (overStressOrdinal >= 0 && overStressOrdinal < kinds.length) ? kinds[overStressOrdinal] : null;

        // Only checked here, so an entry whose end animation runs out stays until the next
        // snapshot, remove() or clear().
        if (s.isIdle(now)) SHELLS.remove(id);
    }

    /** Drop a player so stale state doesn't linger. */
    public static void remove(UUID id) {
        if (id != null) SHELLS.remove(id);
    }

    /** Drop everything. */
    public static void clear() {
        SHELLS.clear();
    }

    /** The client's game-time (0 when no level) — the clock the absorb/end anims run on. */
    private static long gameTime() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
    }
}
