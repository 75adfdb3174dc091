package net.drarerix.sensoryabyss.client.blinded;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * Client mirror of the last rite state received for a Reader, held on a short lease of game ticks
 * so stale reads lapse on their own.
 */
public final class RiteClientState {
    private RiteClientState() {}

    private static int entityId = -1;
    private static int awareness = 0;
    private static boolean helpless = false;
    private static int eyesRemaining = 0;
    private static boolean takeable = false;
    /** Rite progress, or -1 for no rite. */
    private static float progress = -1f;
    private static long expiresAt = 0;

    public static void accept(int id, int aware, boolean held, int eyes, boolean canTake, float prog) {
        entityId = id;
        awareness = aware;
        helpless = held;
        eyesRemaining = eyes;
        takeable = canTake;
        progress = prog;
        Minecraft mc = Minecraft.m_91087_();
        // Each receive opens a 25-tick lease. Example: received at tick 1000, the read stays live
        // through tick 1025 inclusive, because live() uses <=. With no level loaded the base is 0,
        // but live() also reports false without a level.
        expiresAt = (mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_()) + 25;
    }

    private static boolean live() {
        Minecraft mc = Minecraft.m_91087_();
        // An id below 0 counts as no read at all, so an accepted id of -1 never becomes live.
        return entityId >= 0 && mc.f_91073_ != null && mc.f_91073_.m_46467_() <= expiresAt;
    }

    /** The Reader's id, or -1 once the lease lapses. */
    public static int entityId() {
        return live() ? entityId : -1;
    }

    /**
     * Unlike entityId() and riteProgress(), this getter and the three after it are not gated by
     * the lease. They keep returning the last received value after it lapses, so check hasRead()
     * first.
     */
    public static int awareness() {
        return awareness;
    }

    public static boolean helpless() {
        return helpless;
    }

    public static int eyesRemaining() {
        return eyesRemaining;
    }

    public static boolean takeable() {
        return takeable;
    }

    /** Progress of the rite, or -1 when no rite is running (or the lease lapsed). */
    public static float riteProgress() {
        return live() ? progress : -1f;
    }

    /** Whether a fresh read exists — false once the lease lapses. */
    public static boolean hasRead() {
        return live();
    }

    /**
     * Per-target eye marks received from the server. Each sync replaces the whole map and gives
     * every entry a 45-tick lease, after which the mark lapses.
     */
    private static final Map<Integer, int[]> EYELESS = new HashMap<>(); // id → {eyes, expiresAt}

    public static void acceptEyelessMarks(Map<Integer, Integer> marks) {
        Minecraft mc = Minecraft.m_91087_();
        long now = mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_();
        // Clearing first means a target missing from the latest sync loses its mark at once,
        // without waiting out its lease.
        EYELESS.clear();
        for (Map.Entry<Integer, Integer> e : marks.entrySet()) {
            EYELESS.put(e.getKey(), new int[]{e.getValue(), (int) (now + 45)}); // 45 ticks ≈ 2.25s
        }
    }

    /** Eyes taken from this target (0 = no usable info). */
    public static int eyesTaken(int entityId) {
        Minecraft mc = Minecraft.m_91087_();
        int[] v = EYELESS.get(entityId);
        if (v == null) return 0;
        // Expired marks are removed only when looked up here. With no level loaded, a mark is
        // returned whatever its age.
        if (mc.f_91073_ != null && mc.f_91073_.m_46467_() > v[1]) {
            EYELESS.remove(entityId);
            return 0;
        }
        return v[0];
    }
}
