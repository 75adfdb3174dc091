package net.drarerix.sensoryabyss.classes;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.world.level.Level;

/**
 * Per-class MILESTONES: QoL and VFX rewards placed along each class's own
 * progression threshold ladder.
 *
 * <p>Milestones read the ladder ({@code getProgressionThresholds()}, scaled
 * per-world through {@code DifficultyScaling.scaleClassThreshold}) rather than
 * defining thresholds of their own. Only {@code live} (wired) rows are ever
 * reported as reached; {@code planned} rows are design records only.
 */
public final class ClassMilestones {

    private ClassMilestones() {}

    /** The two kinds of milestone. */
    public enum Kind { QOL, VFX }

    /** A reward placed on a class's progression ladder. */
    public record Milestone(
            /** Milestone id, matched by {@code hasQol}. */
            String id,
            Kind kind,
            /** 0-based index into the class's progression thresholds. */
            int afterGate,
            /** 0 = at the gate, 1 = at the next; interpolated linearly between. */
            double fraction,
            /** Display title. */
            String title,
            /** Display detail line. */
            String detail,
            /** False = design record ONLY: never counted as reached, never granted
             *     by {@code hasQol}, never part of the VFX grade. */
            boolean wired) {

        /** A documented milestone whose payoff has not been wired yet. */
        public static Milestone planned(String id, Kind kind, int afterGate,
                double fraction, String title, String detail) {
            return new Milestone(id, kind, afterGate, fraction, title, detail, false);
        }

        /** A milestone whose payoff is wired. */
        public static Milestone live(String id, Kind kind, int afterGate,
                double fraction, String title, String detail) {
            return new Milestone(id, kind, afterGate, fraction, title, detail, true);
        }
    }

    // ── The roster ──

    private static final Map<IPlayerClassData.AfflictionClass, List<Milestone>> BY_CLASS =
            new EnumMap<>(IPlayerClassData.AfflictionClass.class);
    static {
        // ═══ THE BLINDED ═══
        BY_CLASS.put(IPlayerClassData.AfflictionClass.THE_BLINDED, List.of(
            Milestone.planned("blinded_eye_filter", Kind.QOL, 0, 0.50,
                "A Sorted Sight",
                "The Vision Codex gains filtering — by species, by channel, by whether it is rooted."),
            Milestone.live("blinded_vfx_1", Kind.VFX, 1, 0.40,
                "The Pale Deepens",
                "Your light and dark carry further and sit heavier in the mist."),
            Milestone.planned("blinded_eye_presets", Kind.QOL, 2, 0.50,
                "Practised Hands",
                "Save and swap whole eye loadouts instead of socketing one at a time."),
            Milestone.live("blinded_vfx_2", Kind.VFX, 3, 0.40,
                "Something Looks Back",
                "Motes and shadow bloom larger, and linger after the act is done."),
            Milestone.planned("blinded_bearing_detail", Kind.QOL, 3, 0.75,
                "A Steadier Read",
                "Eye bearings report distance as well as direction."),
            Milestone.live("blinded_vfx_3", Kind.VFX, 4, 0.50,
                "The Sun You Made",
                "Your ultimate arrives at full grandeur — the widest, brightest form it has.")
        ));

        // ═══ THE DEAFENED ═══
        BY_CLASS.put(IPlayerClassData.AfflictionClass.THE_DEAFENED, List.of(
            Milestone.planned("deafened_scratch_slot", Kind.QOL, 0, 0.50,
                "A Margin to Scribble In",
                "A scratch slot on every instrument: draft a song without spending a real slot."),
            Milestone.planned("deafened_vfx_1", Kind.VFX, 1, 0.40,
                "The Room Answers",
                "Your notes throw wider rings and hang in the air a beat longer."),
            Milestone.planned("deafened_song_names", Kind.QOL, 2, 0.50,
                "Named Pieces",
                "Name your compositions; the wheel and the sheet show your names, not the glyphs."),
            Milestone.planned("deafened_vfx_2", Kind.VFX, 3, 0.40,
                "Carrying Sound",
                "Performances bloom at double the presence — the field is visibly yours."),
            Milestone.planned("deafened_quick_swap", Kind.QOL, 3, 0.75,
                "No Fumbling",
                "Swap the selected instrument without leaving Instrument Mode."),
            Milestone.planned("deafened_vfx_3", Kind.VFX, 4, 0.50,
                "The Whole Hall",
                "Your grandest songs fill the space they were always meant to.")
        ));

        // ═══ THE UNFED ═══
        BY_CLASS.put(IPlayerClassData.AfflictionClass.THE_UNFED, List.of(
            Milestone.planned("unfed_codex_sort", Kind.QOL, 0, 0.50,
                "A Catalogued Hunger",
                "The Essence Codex sorts and filters — by worth, by mastery, by what you have never eaten."),
            Milestone.planned("unfed_vfx_1", Kind.VFX, 1, 0.40,
                "The Feeding Shows",
                "Devouring throws a heavier plume; the body goes down harder."),
            Milestone.planned("unfed_corpse_reach", Kind.QOL, 2, 0.50,
                "Long Reach",
                "Draw corpses and essence orbs to you from a few blocks out instead of standing on them."),
            Milestone.planned("unfed_vfx_2", Kind.VFX, 3, 0.40,
                "Wearing the Kill",
                "An active essence marks you visibly — the creature you are borrowing shows."),
            Milestone.planned("unfed_essence_keep", Kind.QOL, 3, 0.75,
                "Nothing Wasted",
                "Stored essences survive your death. What you have eaten stays eaten."),
            Milestone.planned("unfed_vfx_3", Kind.VFX, 4, 0.50,
                "Apex", "Your largest acts land at full scale.")
        ));

        // ═══ THE NUMB ═══
        BY_CLASS.put(IPlayerClassData.AfflictionClass.THE_NUMB, List.of(
            Milestone.planned("numb_favourites", Kind.QOL, 0, 0.50,
                "Known Weights",
                "Mark favourite blocks; the material cycle steps through those first."),
            Milestone.planned("numb_vfx_1", Kind.VFX, 1, 0.40,
                "Heavier Ground",
                "Bends throw more debris and shake the ground further out."),
            Milestone.live("numb_quick_absorb", Kind.QOL, 2, 0.50,
                "Second Nature",
                "The absorb channel shortens — the same commitment, less standing still."),
            Milestone.planned("numb_vfx_2", Kind.VFX, 3, 0.40,
                "Stone Remembers",
                "Raised mass arrives with real weight behind it."),
            Milestone.planned("numb_codex_compare", Kind.QOL, 3, 0.75,
                "A Mason's Eye",
                "Compare two materials side by side in the codex."),
            Milestone.planned("numb_vfx_3", Kind.VFX, 4, 0.50,
                "Monolith", "Your ultimate raises at its full, absurd scale.")
        ));

        // ═══ THE ANOSMIAC ═══
        BY_CLASS.put(IPlayerClassData.AfflictionClass.THE_ANOSMIAC, List.of(
            Milestone.planned("anosmiac_ledger_filter", Kind.QOL, 0, 0.50,
                "A Kept Ledger",
                "The Scar Ledger filters by family, by rarity, and by what is still short of immunity."),
            Milestone.planned("anosmiac_vfx_1", Kind.VFX, 1, 0.40,
                "The Air Thickens",
                "Your clouds hang denser and drift further."),
            Milestone.planned("anosmiac_scar_presets", Kind.QOL, 2, 0.50,
                "Practised Doses",
                "Save scar sets and cycle whole loadouts rather than one scar at a time."),
            Milestone.planned("anosmiac_vfx_2", Kind.VFX, 3, 0.40,
                "Something Is Wrong With You",
                "Your scars read on the body at a distance."),
            Milestone.planned("anosmiac_fast_cleanse", Kind.QOL, 3, 0.75,
                "A Clean Breath",
                "Cleansing resolves faster and reports what it took."),
            Milestone.planned("anosmiac_vfx_3", Kind.VFX, 4, 0.50,
                "Toxic God", "Your worst work arrives at full scale.")
        ));
    }

    /**
     * An unknown class yields an empty list, so every query below reports nothing reached.
     */
    public static List<Milestone> forClass(IPlayerClassData.AfflictionClass cls) {
        return BY_CLASS.getOrDefault(cls, List.of());
    }

    /**
     * The class's progression measure, compared against the milestone
     * thresholds; 0 without data or class.
     */
    public static long rawProgress(IPlayerClassData data) {
        // With no data or no class, progress is 0.
        if (data == null || data.getAfflictionClass() == null) return 0;
        return switch (data.getAfflictionClass()) {
            // Blinded progress counts light and dark upgrades together.
            case THE_BLINDED -> data.getLightUpgradeCount() + data.getDarkUpgradeCount();
            case THE_DEAFENED -> data.getTotalSoundsAbsorbed();
            case THE_UNFED -> data.getEssencesConsumed();
            case THE_NUMB -> data.getTotalMaterialWearTicks();
            case THE_ANOSMIAC -> data.getTotalDebuffInstances();
            // Any other class has no measure and its progress stays at 0.
            default -> 0;
        };
    }

    /**
     * The progress value at which a milestone is reached: read straight from
     * the class's ladder, interpolated by fraction, difficulty-scaled exactly
     * like the thresholds themselves.
     */
    public static long thresholdOf(IPlayerClassData.AfflictionClass cls, Milestone m, Level level) {
        var clazz = ClassRegistry.getClass(cls);
        // Long.MAX_VALUE means unreachable, since no progress value can pass it.
        if (clazz == null) return Long.MAX_VALUE;
        long[] ladder = clazz.getProgressionThresholds();
        if (ladder == null || ladder.length == 0) return Long.MAX_VALUE;
        // Out-of-range gates are clamped: a negative gate reads gate 0, and one past the end reads
        // the last gate.
        int i = Math.max(0, Math.min(ladder.length - 1, m.afterGate()));
        long lo = ladder[i];
        // Past the last gate there is no next rung, so the span ends at 1.5 times the last
        // threshold. Example: a last gate of 800 gives hi = 1200, and a fraction of 0.5 lands at
        // 1000.
        long hi = (i + 1 < ladder.length) ? ladder[i + 1] : (long) (lo * 1.5);
        // The fraction is clamped to 0..1. Example: a ladder of 100 then 300 with fraction 0.4
        // gives 100 + round(200 × 0.4) = 180.
        long raw = lo + Math.round((hi - lo) * Math.max(0.0, Math.min(1.0, m.fraction())));
        // A null level skips difficulty scaling and returns the raw ladder value.
        return level == null ? raw
                : net.drarerix.sensoryabyss.difficulty.DifficultyScaling.scaleClassThreshold(level, raw);
    }

    /** Milestones the data has passed, in class/ladder order. Only {@link Milestone#wired()} rows
     * can be reported as held. */
    public static List<Milestone> reached(IPlayerClassData data, Level level) {
        List<Milestone> out = new ArrayList<>();
        if (data == null || data.getAfflictionClass() == null) return out;
        // Progress is read once, while each milestone's threshold is recomputed, including
        // scaling.
        long progress = rawProgress(data);
        // Roster order decides the output order.
        for (Milestone m : forClass(data.getAfflictionClass())) {
            // Planned rows are skipped even when progress is past their threshold.
            if (m.wired() && progress >= thresholdOf(data.getAfflictionClass(), m, level)) out.add(m);
        }
        return out;
    }

    /** The next WIRED milestone, or null when the class has nothing paying out ahead. */
    public static Milestone next(IPlayerClassData data, Level level) {
        if (data == null || data.getAfflictionClass() == null) return null;
        long progress = rawProgress(data);
        for (Milestone m : forClass(data.getAfflictionClass())) {
            // This returns the first wired row, in roster order, whose threshold is still ahead.
            if (m.wired() && progress < thresholdOf(data.getAfflictionClass(), m, level)) return m;
        }
        return null;
    }

    /**
     * Whether the wired QoL milestone with this id has been reached. An
     * unknown or planned id is false.
     */
    public static boolean hasQol(IPlayerClassData data, Level level, String qolId) {
        // The class isn't checked here. A null class finds no rows, so the result is false.
        if (qolId == null || data == null) return false;
        long progress = rawProgress(data);
        for (Milestone m : forClass(data.getAfflictionClass())) {
            // Ids are matched only among the QoL rows of the player's own class, and the first
            // match decides.
            if (m.kind() == Kind.QOL && m.wired() && m.id().equals(qolId)) {
                return progress >= thresholdOf(data.getAfflictionClass(), m, level);
            }
        }
        return false;
    }

    /**
     * How many VFX grades the class has earned — the count of WIRED class
     * VFX milestones passed.
     */
    public static int vfxGrade(IPlayerClassData data, Level level) {
        if (data == null || data.getAfflictionClass() == null) return 0;
        long progress = rawProgress(data);
        int grade = 0;
        for (Milestone m : forClass(data.getAfflictionClass())) {
            // Only wired VFX rows count. With this roster, only the Blinded can earn grades, up to
            // 3.
            if (m.kind() == Kind.VFX && m.wired()
                    && progress >= thresholdOf(data.getAfflictionClass(), m, level)) {
                grade++;
            }
        }
        return grade;
    }

    /**
     * Effect scale from the VFX grade: 1.0 plus 0.15 per grade.
     */
    public static float vfxGrandeur(IPlayerClassData data, Level level) {
        // Example: grade 2 gives 1.3, and the Blinded maximum of 3 gives 1.45. Classes with no
        // wired VFX rows stay at 1.0.
        return 1f + 0.15f * vfxGrade(data, level);
    }
}
