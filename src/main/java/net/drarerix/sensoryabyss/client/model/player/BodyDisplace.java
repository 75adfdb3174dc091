package net.drarerix.sensoryabyss.client.model.player;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Holds per-segment joint offsets for a single player and applies them to an
 * {@link AbyssPlayerModel}'s bones.
 */
@OnlyIn(Dist.CLIENT)
public final class BodyDisplace {
    /**
     * The one player the recorded offsets belong to. Recording for a different player drops
     * the previous player's offsets.
     */
    private static UUID who;

    private BodyDisplace() { }

    /** {@code segment -> {x, y, z, roll}} offsets added to each bone's rest pose. */
    private static final Map<AbyssBodySegment, float[]> OFFSETS = new EnumMap<>(AbyssBodySegment.class);

    /**
     * Record a displacement for {@code seg} on {@code id} with no rotation.
     */
    public static void set(UUID id, AbyssBodySegment seg, float x, float y, float z) {
        set(id, seg, x, y, z, 0f);
    }

    /**
     * Record a displacement for {@code seg} on {@code id}: {@code (x,y,z)} translation plus
     * {@code roll} (radians) added to the bone's z rotation.
     */
    public static void set(UUID id, AbyssBodySegment seg, float x, float y, float z, float roll) {
        if (id == null || seg == null) return;
        // Switching player drops the previous player's offsets, so only one body is displaced at a time.
        if (!id.equals(who)) {
            who = id;
            OFFSETS.clear();
        }
        // Each call stores a fresh four-value array {x, y, z, roll}, replacing any earlier offset
        // for seg.
        OFFSETS.put(seg, new float[]{x, y, z, roll});
    }

    /**
     * Displacement for a limb rotated by {@code roll} (radians) about a hinge {@code h} along its
     * axis. Records {@link #set}{@code (id, seg, h·sin r + extraX, h·(1-cos r), 0, r)}.
     */
    public static void setHinged(UUID id, AbyssBodySegment seg, float roll, float h, float extraX) {
        // For example, roll = π/2, h = 4 and extraX = 0 give (4, 4, 0). Roll = 0 gives (extraX, 0,
        // 0), so the bone stays at rest apart from extraX.
        float sin = (float) Math.sin(roll);
        float cos = (float) Math.cos(roll);
        set(id, seg, h * sin + extraX, h * (1f - cos), 0f, roll);
    }

    /** Drop every offset and the owning player. */
    public static void clear() {
        who = null;
        OFFSETS.clear();
    }

    /** Is {@code id} the player the recorded offsets belong to? */
    public static boolean active(UUID id) { return id != null && id.equals(who); }

    /**
     * Set each recorded segment's bone on {@code model} to its rest pose plus the recorded
     * offset; the roll is added to the rest z rotation. Does nothing unless {@code id} is
     * {@link #active}.
     */
    public static void apply(UUID id, AbyssPlayerModel model) {
        if (!active(id) || model == null) return;
        for (Map.Entry<AbyssBodySegment, float[]> e : OFFSETS.entrySet()) {
            AbyssBodySegment seg = e.getKey();
            ModelPart part = model.bone(seg.boneName());
            float[] rest = model.restPoseOf(seg);
            // Segments whose bone or rest pose the model lacks are skipped.
            if (part == null || rest == null) continue;
            float[] o = e.getValue();
            // Positions are set from the rest pose, not added to the current value, so applying
            // this every frame does not accumulate.
            part.f_104200_ = rest[0] + o[0];
            part.f_104201_ = rest[1] + o[1];
            part.f_104202_ = rest[2] + o[2];
            // rest[5] is read as the rest z rotation.
            if (o.length > 3) part.f_104205_ = rest[5] + o[3];
        }
    }
}
