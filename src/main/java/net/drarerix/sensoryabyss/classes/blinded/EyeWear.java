package net.drarerix.sensoryabyss.classes.blinded;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.world.level.Level;

/**
 * Reader of the Blinded's worn eyes — socketed eyes and fully rooted permanent eyes.
 */
public final class EyeWear {
    private EyeWear() {}

    /** One worn eye. {@code permanent} = from a permanent slot; {@code socketMult} = potency multiplier from sockets. */
    public record Worn(String mobId, EyeRegistry.EyeChannel channel, boolean permanent, float socketMult) {}

    /** All eyes the Blinded can currently see through — sockets first, then rooted permanent eyes, without duplicates. */
    public static List<Worn> active(IPlayerClassData cd) {
        // Capacity 9 covers the most possible entries: three sockets plus six permanent slots.
        List<Worn> out = new ArrayList<>(9);
        if (cd == null) return out;
        for (int i = 0; i < 3; i++) {
            String mobId = cd.getEyeSocket(i);
            // Empty slots hold "". The getters must return non-null, since isEmpty is called on
            // the result directly.
            if (mobId.isEmpty()) continue;
            EyeRegistry.EyeChannel ch = EyeRegistry.get(mobId);
            if (ch == null) continue;
            boolean dup = false;
            // A species in two sockets yields one entry, and its socketMult already reflects both
            // sockets.
            for (Worn w : out) if (w.mobId().equals(mobId)) { dup = true; break; }
            if (!dup) out.add(new Worn(mobId, ch, false, socketPotencyMult(cd, mobId)));
        }
        for (int i = 0; i < 6; i++) {
            String mobId = cd.getPermanentEye(i);
            if (mobId.isEmpty() || cd.getPermanentEyeRootTicks(i) > 0) continue;   // still rooting
            EyeRegistry.EyeChannel ch = EyeRegistry.get(mobId);
            if (ch == null) continue;
            boolean dup = false;
            // A permanent eye that is also socketed appears once, as the socket entry with its
            // socket multiplier, not as permanent.
            for (Worn w : out) if (w.mobId().equals(mobId)) { dup = true; break; }
            // Rooted permanent eyes take no single-eye penalty.
            if (!dup) out.add(new Worn(mobId, ch, true, 1f));
        }
        return out;
    }

    /** How many sockets hold this species (0-3). */
    public static int socketCount(IPlayerClassData cd, String mobId) {
        if (mobId == null || mobId.isEmpty()) return 0;
        int n = 0;
        for (int i = 0; i < 3; i++) if (mobId.equals(cd.getEyeSocket(i))) n++;
        return n;
    }

    /** Potency for an eye given how many sockets hold it: paired (2+) = full; a lone eye = the single-eye mult. */
    public static float socketPotencyMult(IPlayerClassData cd, String mobId) {
        // Two sockets holding one species give 1.0. One socket, or none, gives the configured
        // single-eye multiplier.
        return socketCount(cd, mobId) >= 2
                ? 1f : (float) Config.COMMON.blindedSingleEyePotencyMult.get().doubleValue();
    }

    /** Whether the species fills two or more sockets. */
    public static boolean isPairWorn(IPlayerClassData cd, String mobId) {
        return socketCount(cd, mobId) >= 2;
    }

    /** The third socket opens once the Mule eye is permanent and fully rooted. */
    public static boolean thirdSocketOpen(IPlayerClassData cd) {
        // Relies on the registry key "minecraft:mule". A mule eye that is still rooting keeps the
        // third socket shut.
        int slot = permanentSlotOf(cd, "minecraft:mule");
        return slot >= 0 && cd.getPermanentEyeRootTicks(slot) == 0;
    }

    /** Socket count currently available: 3 with the Mule eye rooted, else 2. */
    public static int availableSockets(IPlayerClassData cd) {
        return thirdSocketOpen(cd) ? 3 : 2;
    }

    /** Is this species currently held in a socket? Unlike {@link #isActive} this ignores permanent slots. */
    public static boolean isSocketed(IPlayerClassData cd, String mobId) {
        if (mobId == null || mobId.isEmpty()) return false;
        return mobId.equals(cd.getEyeSocket(0)) || mobId.equals(cd.getEyeSocket(1))
                || mobId.equals(cd.getEyeSocket(2));
    }

    /** The permanent slot holding this species (0-5), whether rooted or not, or -1 if it isn't permanent. */
    public static int permanentSlotOf(IPlayerClassData cd, String mobId) {
        if (mobId == null || mobId.isEmpty()) return -1;
        for (int i = 0; i < 6; i++) if (mobId.equals(cd.getPermanentEye(i))) return i;
        return -1;
    }

    /** Is this eye active — held in a socket, or permanent and fully rooted? */
    public static boolean isActive(IPlayerClassData cd, String mobId) {
        if (isSocketed(cd, mobId)) return true;
        int slot = permanentSlotOf(cd, mobId);
        return slot >= 0 && cd.getPermanentEyeRootTicks(slot) == 0;
    }

    /** Whether at least one eye is active. */
    public static boolean anyActive(IPlayerClassData cd) {
        return !active(cd).isEmpty();
    }

    /** The species the eye tint follows — first filled socket, else first fully rooted permanent eye. */
    public static String tintEye(IPlayerClassData cd) {
        // Sockets win over permanent eyes; returns "" when nothing qualifies.
        for (int i = 0; i < 3; i++) { String s = cd.getEyeSocket(i); if (!s.isEmpty()) return s; }
        for (int i = 0; i < 6; i++) { String s = cd.getPermanentEye(i); if (!s.isEmpty() && cd.getPermanentEyeRootTicks(i) == 0) return s; }
        return "";
    }

    /** Continuous potency: a ramp from 0.5 up to 1.0 at the permanence threshold, then a second ramp
        toward 1.5 with attunement depth; the socket multiplier applies on top. */
    public static float potency(Level level, IPlayerClassData cd, Worn worn) {
        int count = cd.getEyeCount(worn.mobId());
        int threshold = EyeAttunement.permanenceThreshold(level, worn.mobId());
        float base;
        if (count < threshold) {
            // With threshold 10 and count 4, this gives 0.5 + 0.5 × 0.4 = 0.7. Math.max keeps the
            // divisor at least 1.
            base = 0.5f + 0.5f * ((float) count / Math.max(1, threshold));
        } else {
            float depth = EyeAttunement.attunementDepth(level, cd, worn.mobId());
            // depth/(depth+1) is 0 at depth 0, so potency is exactly 1.0 at the threshold. Depth 1
            // gives 1.25, and 1.5 is only approached.
            base = 1.0f + 0.5f * (depth / (depth + 1.0f));
        }
        // The socket multiplier applies after the ramp, so a lone socketed eye at 1.25 ends up at
        // 1.25 times the single-eye multiplier.
        return base * worn.socketMult();
    }
}
