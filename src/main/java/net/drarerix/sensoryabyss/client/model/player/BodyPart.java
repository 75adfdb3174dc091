package net.drarerix.sensoryabyss.client.model.player;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A flat, integer identity for every tracked body part: virtual parts first, then one per
 * {@link AbyssBodySegment}, then one per {@link BodyOrgan}. {@link #ALL} holds every part at
 * its {@link #index()}.
 *
 * <p>The virtual parts must be created before {@code VIRTUAL_COUNT} is read, and the static
 * block fills {@link #ALL} only after the segment and organ parts are built.
 */
@OnlyIn(Dist.CLIENT)
public final class BodyPart {
    /** What a part is, for consumers that must branch on virtual-vs-numbered. */
    public enum Kind { VIRTUAL, SEGMENT, ORGAN }

    // Virtual parts take the first indices, counting up from 0.
    private static int nextVirtual = 0;
    /**
     * Declaration order fixes the virtual indices: ROOT 0, RIGHT_ITEM 1, LEFT_ITEM 2, CAPE 3.
     */
    public static final BodyPart ROOT = virtual("root");
    public static final BodyPart RIGHT_ITEM = virtual("right_item");
    public static final BodyPart LEFT_ITEM = virtual("left_item");
    public static final BodyPart CAPE = virtual("cape");

    /**
     * Static fields initialise top to bottom, so this reads 4 only because it follows the four
     * virtual() calls. A virtual part declared below it would be left out of the count.
     */
    private static final int VIRTUAL_COUNT = BodyPart.nextVirtual;

    /**
     * This must follow VIRTUAL_COUNT, which sizes it.
     */
    private static final BodyPart[] VIRTUALS = new BodyPart[BodyPart.VIRTUAL_COUNT];
    private static final BodyPart[] SEGMENTS = new BodyPart[AbyssBodySegment.values().length];
    private static final BodyPart[] ORGANS = new BodyPart[BodyOrgan.values().length];
    /** Every part, at its {@link #index()}. */
    public static final BodyPart[] ALL;
    public static final int COUNT;

    private static BodyPart virtual(String name) {
        // Post-increment means the part takes the current counter value, and only then does the
        // counter move on.
        return new BodyPart(Kind.VIRTUAL, BodyPart.nextVirtual++, name, null, null);
    }

    private final Kind kind;
    private final int index;
    private final String name;
    /** Non-null iff {@link Kind#SEGMENT}. */
    private final @Nullable AbyssBodySegment segment;
    /** Non-null iff {@link Kind#ORGAN}. */
    private final @Nullable BodyOrgan organ;

    private BodyPart(Kind kind, int index, String name, @Nullable AbyssBodySegment segment, @Nullable BodyOrgan organ) {
        this.kind = kind;
        this.index = index;
        this.name = name;
        this.segment = segment;
        this.organ = organ;
    }

    /** The singleton for a segment. */
    public static BodyPart of(AbyssBodySegment seg) { return SEGMENTS[seg.ordinal()]; }

    /** The singleton for an organ. */
    public static BodyPart of(BodyOrgan organ) { return ORGANS[organ.ordinal()]; }

    /**
     * Resolve a part from its {@link #partName() part name}, or null if no such part exists.
     * Linear search over {@link #ALL}.
     */
    public static @Nullable BodyPart byName(String name) {
        // Every part has a non-null name, so a null or unknown name matches nothing and yields
        // null.
        for (BodyPart p : ALL) if (p.name.equals(name)) return p;
        return null;
    }

    /** What kind of part this is. */
    public Kind kind() { return kind; }

    /** Position of this part in {@link #ALL}. */
    public int index() { return index; }

    /** The segment's bone name, the organ's lower-case enum name, or the virtual part's name. */
    public String partName() { return name; }

    /** Null unless {@link Kind#SEGMENT}. */
    public @Nullable AbyssBodySegment segment() { return segment; }

    /** Null unless {@link Kind#ORGAN}. */
    public @Nullable BodyOrgan organ() { return organ; }

    public boolean isVirtual() { return kind == Kind.VIRTUAL; }

    /** Is this an overlay-layer segment? Always false for a non-segment (organ/virtual). */
    public boolean isOverlay() { return segment != null && segment.isOverlay(); }

    @Override
    public String toString() { return kind + ":" + name; }

    static {
        // This list repeats the virtual constants. A new virtual part must be added here too, or
        // its slot in VIRTUALS and ALL stays null.
        for (BodyPart p : new BodyPart[]{BodyPart.ROOT, BodyPart.RIGHT_ITEM, BodyPart.LEFT_ITEM, BodyPart.CAPE}) {
            BodyPart.VIRTUALS[p.index] = p;
        }

        // Segments at [VIRTUAL_COUNT..), organs at [VIRTUAL_COUNT + SEGMENTS.length..).
        for (AbyssBodySegment seg : AbyssBodySegment.values()) {
            BodyPart.SEGMENTS[seg.ordinal()] = new BodyPart(
                    Kind.SEGMENT, BodyPart.VIRTUAL_COUNT + seg.ordinal(), seg.boneName(), seg, null);
        }

        // For example, HEART (ordinal 8) gets index organBase + 8.
        int organBase = BodyPart.VIRTUAL_COUNT + BodyPart.SEGMENTS.length;

        for (BodyOrgan organ : BodyOrgan.values()) {
            BodyPart.ORGANS[organ.ordinal()] = new BodyPart(
                    Kind.ORGAN, organBase + organ.ordinal(), organ.name().toLowerCase(Locale.ROOT), null, organ);
        }

        // COUNT covers the four virtual parts, every segment and the 22 organs.
        COUNT = organBase + BodyPart.ORGANS.length;
        ALL = new BodyPart[COUNT];

        System.arraycopy(BodyPart.VIRTUALS, 0, BodyPart.ALL, 0, BodyPart.VIRTUALS.length);
        System.arraycopy(BodyPart.SEGMENTS, 0, BodyPart.ALL, BodyPart.VIRTUAL_COUNT, BodyPart.SEGMENTS.length);
        System.arraycopy(BodyPart.ORGANS, 0, BodyPart.ALL, organBase, BodyPart.ORGANS.length);
    }
}
