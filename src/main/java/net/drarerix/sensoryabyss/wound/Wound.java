package net.drarerix.sensoryabyss.wound;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

/**
 * One wound on a player's body: a segment {@code (ax, ay, az)-(bx, by, bz)}
 * with a radius, in the body's own coordinate frame.
 *
 * Nearby wounds {@linkplain #merge merge}, so repeated hits deepen a mark
 * instead of stacking a column of sores down the arm.
 *
 * A {@link Dressing} closes the wound over time ({@code closed} is the
 * progress), and {@code cost} is the health the wound owes.
 */
public record Wound(float ax, float ay, float az,
                    float bx, float by, float bz,
                    float radius, Kind kind, Dressing dressing, float closed, float cost) {

    /** What caused the wound. */
    public enum Kind {
        /**
         * Wound.save stores ordinal() as a byte, so these may only be appended at the end;
         * reordering changes what saved wounds load as.
         */
        CLAW, PUNCTURE, BITE, BURN, FLAY, VOID, ROT,
        /** A broken bone; internal. */
        FRACTURE,
        /** Bruised organs under the mark; internal. */
        BRUISE;

        /** Whether this is an internal ledger (bone and organ) rather than open
         *  flesh. */
        public boolean isInternal() {
            return this == FRACTURE || this == BRUISE;
        }
    }

    public static final float MIN_RADIUS = 1.4F;
    public static final float MAX_RADIUS = 7.0F;
    /** Centres closer than this fraction of the larger radius count as the same site. */
    public static final float MERGE_FRACTION = 0.75F;
    /** A wound at least this broad never merges with a new hit; also the cap
     * on a deepened wound's radius. */
    public static final float MAX_MERGED_RADIUS = 5.0F;
    /** How far a deepening extends the segment along its own direction. */
    public static final float DEEPEN_STEP = 1.25F;
    /** How much flesh a dressed wound erodes, in texels. */
    public static final int FLESH_ERODE_TEXELS = 1;
    /** Width (texels) of the ring around an open wound; part of its cull radius. */
    public static final float BLOOD_RING = 2;

    /** An open wound with no dressing, progress or cost yet. */
    public Wound(float ax, float ay, float az, float bx, float by, float bz, float radius, Kind kind) {
        this(ax, ay, az, bx, by, bz, radius, kind, Dressing.NONE, 0.0F, 0.0F);
    }

    /** A point wound: both segment ends at the same spot. */
    public static Wound at(float x, float y, float z, float radius, Kind kind) {
        return new Wound(x, y, z, x, y, z, radius, kind);
    }

    /** This wound with its cost replaced (never below zero). */
    public Wound costing(float health) {
        return new Wound(ax, ay, az, bx, by, bz, radius, kind, dressing, closed, Math.max(0.0F, health));
    }

    /** An internal wound seated at the centre of {@code region}, with no
     * radius and the given cost. */
    public static Wound internal(BodyRegion region, Kind kind, float health) {
        // Internal wounds have radius 0 and sit at the region's box centre.
        float x = (region.minX() + region.maxX()) * 0.5F;
        float y = (region.minY() + region.maxY()) * 0.5F;
        float z = (region.minZ() + region.maxZ()) * 0.5F;
        return new Wound(x, y, z, x, y, z, 0.0F, kind, Dressing.NONE, 0.0F, Math.max(0.0F, health));
    }

    /** Whether this is an internal ledger, as decided by its kind. */
    public boolean isInternal() {
        return kind.isInternal();
    }

    /** The body region this wound occupies. */
    public BodyRegion region() {
        return BodyRegion.of(this);
    }
    // ---- healing -------------------------------------------------------------

    /** Whether anything is treating this wound (a fresh one is not, yet). */
    public boolean isDressed() {
        return dressing != Dressing.NONE;
    }

    /** Closed fraction in [0, 1]. */
    public float progress() {
        return Math.max(0.0F, Math.min(1.0F, closed));
    }

    /** Dress this wound, never with the wrong dressing (a salve does not
     * bind a broken bone). */
    public Wound dressedWith(Dressing bandage) {
        // A refused dressing leaves the wound unchanged; an accepted one keeps any progress
        // already made.
        if (bandage == null || !bandage.treats(kind)) return this;
        return new Wound(ax, ay, az, bx, by, bz, radius, kind, bandage, closed, cost);
    }

    /** Advance closing by {@code ticks}; an undressed or already closed wound
     * is returned unchanged. */
    public Wound advanced(int ticks) {
        // NONE never reaches Dressing.ticksToClose, and a finished wound keeps its progress at 1.
        if (dressing == Dressing.NONE || closed >= 1.0F) return this;
        int span = dressing.ticksToClose(cost);
        if (span <= 0) {
            return new Wound(ax, ay, az, bx, by, bz, radius, kind, dressing, 1.0F, cost);
        }
        // A 120-tick span advanced by 20 ticks adds 1/6, about 0.167, capped at 1.
        float step = (float) ticks / (float) span;
        return new Wound(ax, ay, az, bx, by, bz, radius, kind, dressing, Math.min(1.0F, closed + step), cost);
    }

    /** Whether a dressed wound has fully closed. */
    public boolean isClosed() {
        return closed >= 1.0F;
    }

    // ---- cost ----------------------------------------------------------------

    /** Open this wound again: the geometry survives, the dressing and progress
     * are lost, and {@code extraCost} is added to the cost. */
    public Wound reopened(float extraCost) {
        return new Wound(ax, ay, az, bx, by, bz, radius, kind, Dressing.NONE,
            0.0F, cost + Math.max(0.0F, extraCost));
    }

    // ---- mutation: deepen on impact, persist ---------------------------------

    /**
     * Fold an incoming wound into the list. A wound on the same site
     * {@linkplain #deepenedBy deepens} in place; otherwise the new wound is
     * appended, after the oldest wounds are retired once the list reaches
     * {@code max}. Retired wounds pass their cost on to the new one.
     */
    public static void merge(List<Wound> list, Wound blow, int max) {
        if (list == null || blow == null) return;

        Wound incoming = blow;

        // The first matching site ends the merge. Nudges accumulate across earlier entries, and
        // later entries are compared with the already nudged blow.
        for (int i = 0; i < list.size(); i++) {
            Wound existing = list.get(i);

            // Same spot: deepen the mark that is already there.
            if (existing.sameSiteAs(incoming)) {
                list.set(i, existing.deepenedBy(incoming));
                return;
            }

            // Fully inside an existing wound: push it out so repeated hits
            // trace the limb instead of stacking under one spot.
            if (!incoming.isInternal() && existing.swallows(incoming)) {
                // The seed is the list size, so repeated dead-centre hits on a growing list fan
                // out in different directions.
                incoming = incoming.nudgedOutOf(existing, list.size());
            }
        }

        // Retire the oldest wounds; their cost is carried into the new one
        // rather than thrown away.
        float inherited = 0.0F;
        // Removes down to max - 1 so the list holds max after the add. With max 8 and 8 wounds,
        // one is retired and its cost is inherited. If max is 0 or less, this empties the list and
        // leaves only the new wound.
        while (list.size() >= max && !list.isEmpty()) {
            inherited += list.remove(0).cost();
        }
        list.add(inherited > 0.0F ? incoming.costing(incoming.cost() + inherited) : incoming);
    }

    // ---- persistence ---------------------------------------------------------

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128350_("ax", ax);
        tag.m_128350_("ay", ay);
        tag.m_128350_("az", az);
        tag.m_128350_("bx", bx);
        tag.m_128350_("by", by);
        tag.m_128350_("bz", bz);
        tag.m_128350_("r", radius);
        tag.m_128344_("k", (byte) kind.ordinal());
        // Default values are left out; a missing key reads back as 0, which is NONE, no progress
        // and no cost.
        if (dressing != Dressing.NONE) tag.m_128344_("d", (byte) dressing.ordinal());
        if (closed > 0.0F) tag.m_128350_("p", closed);
        if (cost > 0.0F) tag.m_128350_("c", cost);
        return tag;
    }

    public static Wound load(CompoundTag tag) {
        Kind[] kinds = Kind.values();
        int kindOrdinal = tag.m_128445_("k");
        // An unknown kind byte loads as PUNCTURE instead of failing.
        Kind kind = kindOrdinal >= 0 && kindOrdinal < kinds.length ? kinds[kindOrdinal] : Kind.PUNCTURE;
        return new Wound(
            tag.m_128457_("ax"), tag.m_128457_("ay"), tag.m_128457_("az"),
            tag.m_128457_("bx"), tag.m_128457_("by"), tag.m_128457_("bz"),
            tag.m_128457_("r"), kind,
            Dressing.byOrdinal(tag.m_128445_("d")),
            tag.m_128457_("p"),
            tag.m_128457_("c")
        );
    }

    // ---- geometry helpers ----------------------------------------------------

    /** Wound radius scaled by how hard the blow landed, clamped to
     * [{@link #MIN_RADIUS}, {@link #MAX_RADIUS}]. */
    public static float radiusFor(float damage) {
        // Damage 10 gives 1.4 + 1.4 = 2.8; the cap of 7 is reached at damage 40.
        return Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, MIN_RADIUS + damage * 0.14F));
    }

    /** How deep a blow drives, by damage (clamped to 0.5..8 before scaling)
     *  and by kind; internal kinds don't penetrate. */
    public static float penetrationFor(float damage, Kind kind) {
        // Damage 4 gives a base of 2.2, and a puncture then drives 3.3. The clamp holds below
        // damage of about 0.91 and above about 14.5.
        float base = Math.max(0.5F, Math.min(8.0F, damage * 0.55F));
        // A switch expression over the enum has no default, so adding a Kind will not compile
        // until it gets a case here.
        return switch (kind) {
            case PUNCTURE -> base * 1.5F; // the stab DRIVES through
            case BITE -> base * 0.6F;
            case VOID -> base * 1.5F;
            case ROT -> base * 0.9F;
            case CLAW -> base * 0.55F; // a raking smear, sinks shallow
            case BURN -> base * 0.25F;
            case FLAY -> base * 0.15F; // a surface shear
            case FRACTURE -> 0.0F;
            case BRUISE -> 0.0F;
        };
    }

    public float centreX() {
        return (ax + bx) * 0.5F;
    }

    public float centreY() {
        return (ay + by) * 0.5F;
    }

    public float centreZ() {
        return (az + bz) * 0.5F;
    }

    /** Whether {@code blow} lands on essentially the same spot, so
     * {@link #merge} deepens this wound in place. Open and internal wounds
     * never match, internal wounds only match their own kind, and a wound at
     * least {@link #MAX_MERGED_RADIUS} broad never matches. */
    public boolean sameSiteAs(Wound blow) {
        if (isInternal() != blow.isInternal()) return false;

        // Internal wounds only share a site with their own kind.
        if (isInternal() && kind != blow.kind()) return false;

        // Once a wound reaches the merge cap it stops absorbing hits, so new hits nearby become
        // separate wounds.
        if (radius >= MAX_MERGED_RADIUS) return false;
        float dx = centreX() - blow.centreX();
        float dy = centreY() - blow.centreY();
        float dz = centreZ() - blow.centreZ();
        // With radii 2 and 4 the reach is 3; comparing squares avoids a square root.
        float reach = Math.max(radius, blow.radius()) * MERGE_FRACTION;
        return dx * dx + dy * dy + dz * dz <= reach * reach;
    }

    /** Whether {@code blow} lies entirely inside this wound's radius. */
    public boolean swallows(Wound blow) {
        float dx = centreX() - blow.centreX();
        float dy = centreY() - blow.centreY();
        float dz = centreZ() - blow.centreZ();
        // With a zero-radius blow this is true when its centre sits within the radius.
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz) + blow.radius() <= radius;
    }

    /** Both segment points translated by ({@code dx},{@code dy},{@code dz}). */
    public Wound translated(float dx, float dy, float dz) {
        return new Wound(ax + dx, ay + dy, az + dz,
            bx + dx, by + dy, bz + dz,
            radius, kind, dressing, closed, cost);
    }

    /** Push this wound radially out of {@code full}. The direction is the
     * centre-to-centre line; a dead-centre hit has none, so a golden-angle
     * offset (per {@code seed}) spreads repeats around instead of stacking. */
    public Wound nudgedOutOf(Wound full, int seed) {
        float dx = centreX() - full.centreX();
        float dy = centreY() - full.centreY();
        float dz = centreZ() - full.centreZ();
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A dead-centre hit has no direction to push along. Consecutive seeds are about 137.5
        // degrees apart around the vertical axis, with a varying vertical tilt.
        if (len < 1.0E-4F) {
            float angle = seed * 2.399963F;
            dx = (float) Math.cos(angle);
            dz = (float) Math.sin(angle);
            dy = 0.55F * (float) Math.sin(angle * 1.7F);
            len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
        // Land just off the incumbent's rim; a slight overlap is fine.
        float push = (full.radius() * 0.8F + radius * 0.45F) / len;
        return translated(dx * push, dy * push, dz * push);
    }

    /**
     * The deepened site. An internal wound absorbs the blow's cost and is
     * reopened. An open wound grows in radius (capped at
     * {@link #MAX_MERGED_RADIUS}), extends its segment by {@link #DEEPEN_STEP}
     * along its own direction (or the blow's, if it has none), takes the
     * blow's kind and cost, and loses its dressing and progress.
     */
    public Wound deepenedBy(Wound blow) {
        // A struck-into internal wound absorbs the strike
        if (isInternal()) {
            return reopened(blow.cost());
        }
        // Growth is at least 0.35: radius 2 hit by a radius-3 blow grows by 0.9 to 2.9, never past
        // 5.
        float newRadius = Math.min(radius + Math.max(0.35F, blow.radius() * 0.30F), MAX_MERGED_RADIUS);
        float dx = bx - ax;
        float dy = by - ay;
        float dz = bz - az;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A point wound borrows the blow's direction.
        if (len < 1.0E-4F) {
            dx = blow.bx() - blow.ax();
            dy = blow.by() - blow.ay();
            dz = blow.bz() - blow.az();
            len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
        float owed = cost + blow.cost();

        // With no direction anywhere, only the radius grows.
        if (len < 1.0E-4F) {
            return new Wound(ax, ay, az, bx, by, bz, newRadius, blow.kind(), Dressing.NONE, 0.0F, owed);
        }
        // The b end moves exactly DEEPEN_STEP along the segment, whatever its length.
        float step = DEEPEN_STEP / len;
        return new Wound(ax, ay, az, bx + dx * step, by + dy * step, bz + dz * step, newRadius, blow.kind(), Dressing.NONE, 0.0F, owed);
    }

    /** Squared distance from a point to the segment. */
    public float distanceSq(float px, float py, float pz) {
        float abx = bx - ax, aby = by - ay, abz = bz - az;
        float apx = px - ax, apy = py - ay, apz = pz - az;
        float abLenSq = abx * abx + aby * aby + abz * abz;
        // t is the projection clamped to the segment. A segment too short to have a direction
        // measures from a.
        float t = abLenSq <= 1.0E-6F ? 0.0F : Math.max(0.0F, Math.min(1.0F, (apx * abx + apy * aby + apz * abz) / abLenSq));
        float dx = apx - abx * t, dy = apy - aby * t, dz = apz - abz * t;
        return dx * dx + dy * dy + dz * dz;
    }

    /** The culling radius: the wound's radius plus its ring; {@code 0} for
     * internal wounds. */
    public float cullRadius() {
        // Internal wounds leave no visible mark, so nothing needs culling for them.
        if (isInternal()) return 0.0F;
        return radius + BLOOD_RING;
    }
}
