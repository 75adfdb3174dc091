/*
 * Defines the trigger ids for each Sensory Abyss entity as ResourceLocation constants, with one
 * nested holder class per entity. Every constant comes from t, which joins an entity key and a
 * trigger key with a dot and passes the result to SensoryAbyss.id, so each id path reads
 * "<entity>.<trigger>". The holders contain only static fields and a private constructor, and Java
 * builds a holder's constants when that class is first initialized. The values have the type taken
 * by the triggerName parameter of AnimationRegistry.fireAnimationTrigger.
 */
package net.drarerix.sensoryabyss.client.animation;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.resources.ResourceLocation;

/**
 * Standard trigger-name constants for Sensory Abyss entities.
 * Pattern: {@code SensoryAbyss.id("<entity>.<trigger>")}.
 */
public final class EntityAnimTriggers {

    /**
     * Every member is static, so an instance is never needed.
     */
    private EntityAnimTriggers() {}

    /** Trigger name builder — wraps the {@link SensoryAbyss#id(String)} pattern. */
    private static ResourceLocation t(String entity, String trigger) {
        // For t("watcher", "frozen") the string passed on is "watcher.frozen"; neither argument is
        // checked here before the join.
        return SensoryAbyss.id(entity + "." + trigger);
    }

    /* ── THE WATCHER ───────────────────────────────────────────────────────── */
    public static final class Watcher {
        /**
         * Each trigger key is the lower-case form of its field name, so IDLE_WATCHING becomes
         * "watcher.idle_watching"; this holds for every holder in the class.
         */
        public static final ResourceLocation IDLE_WATCHING  = t("watcher", "idle_watching");
        public static final ResourceLocation FLICKER_LOW    = t("watcher", "flicker_low");
        public static final ResourceLocation FLICKER_HIGH   = t("watcher", "flicker_high");
        public static final ResourceLocation TELEPORTING    = t("watcher", "teleporting");
        public static final ResourceLocation FROZEN         = t("watcher", "frozen");
        public static final ResourceLocation DESPAWN_STATIC = t("watcher", "despawn_static");
        public static final ResourceLocation BEHIND_WHISPER = t("watcher", "behind_whisper");
        private Watcher() {}
    }

    /* ── HOLLOWANTLER ──────────────────────────────────────────────────────── */
    public static final class Hollowantler {
        /**
         * The entity key is written out again on every line of a holder, so renaming an entity
         * means changing each of these strings, or its ids end up under two different prefixes.
         */
        public static final ResourceLocation SPRINT_STRIDE = t("hollowantler", "sprint_stride");
        public static final ResourceLocation DESPAWN_FADE  = t("hollowantler", "despawn_fade");
        private Hollowantler() {}
    }

    /* ── THE PALE FACE ─────────────────────────────────────────────────────── */
    public static final class PaleFace {
        public static final ResourceLocation ROTATE      = t("pale_face", "rotate");
        public static final ResourceLocation VANISH      = t("pale_face", "vanish");
        public static final ResourceLocation WHISPER_EMIT = t("pale_face", "whisper_emit");
        private PaleFace() {}
    }

    /* ── THE CURSED RAVEN ──────────────────────────────────────────────────── */
    public static final class CursedRaven {
        /**
         * FLAP also appears in WitheredBat and HollowOwl, but the entity prefix keeps the ids
         * distinct: this one is "cursed_raven.flap", while WitheredBat.FLAP is
         * "withered_bat.flap".
         */
        public static final ResourceLocation FLAP    = t("cursed_raven", "flap");
        public static final ResourceLocation PERCH   = t("cursed_raven", "perch");
        public static final ResourceLocation SCREECH = t("cursed_raven", "screech");
        public static final ResourceLocation PECK    = t("cursed_raven", "peck");
        private CursedRaven() {}
    }

    /* ── THE SPECTRAL CAT ──────────────────────────────────────────────────── */
    public static final class SpectralCat {
        public static final ResourceLocation WALK_TRANSPARENT = t("spectral_cat", "walk_transparent");
        public static final ResourceLocation PHASE_THROUGH    = t("spectral_cat", "phase_through");
        public static final ResourceLocation POUNCE            = t("spectral_cat", "pounce");
        private SpectralCat() {}
    }

    /* ── THE BLOATED SPIDER ────────────────────────────────────────────────── */
    public static final class BloatedSpider {
        public static final ResourceLocation WALK_TANK = t("bloated_spider", "walk_tank");
        public static final ResourceLocation WEB_LAY    = t("bloated_spider", "web_lay");
        public static final ResourceLocation BITE       = t("bloated_spider", "bite");
        private BloatedSpider() {}
    }

    /* ── THE WITHERED BAT ──────────────────────────────────────────────────── */
    public static final class WitheredBat {
        public static final ResourceLocation FLAP      = t("withered_bat", "flap");
        public static final ResourceLocation DIVE      = t("withered_bat", "dive");
        public static final ResourceLocation SUN_COWER = t("withered_bat", "sun_cower");
        private WitheredBat() {}
    }

    /* ── THE PHANTOM PUP ───────────────────────────────────────────────────── */
    public static final class PhantomPup {
        public static final ResourceLocation WALK_PHASE     = t("phantom_pup", "walk_phase");
        public static final ResourceLocation PHASE_DASH      = t("phantom_pup", "phase_dash");
        public static final ResourceLocation LAST_CHANCE_TP  = t("phantom_pup", "last_chance_tp");
        private PhantomPup() {}
    }

    /* ── THE DECAYED TOAD ──────────────────────────────────────────────────── */
    public static final class DecayedToad {
        public static final ResourceLocation HOP_TANK    = t("decayed_toad", "hop_tank");
        public static final ResourceLocation POISON_PULSE = t("decayed_toad", "poison_pulse");
        public static final ResourceLocation IDLE_BLOAT   = t("decayed_toad", "idle_bloat");
        private DecayedToad() {}
    }

    /* ── THE HOLLOW OWL ────────────────────────────────────────────────────── */
    public static final class HollowOwl {
        public static final ResourceLocation FLAP         = t("hollow_owl", "flap");
        public static final ResourceLocation HOOT         = t("hollow_owl", "hoot");
        public static final ResourceLocation DIVE_TALON   = t("hollow_owl", "dive_talon");
        private HollowOwl() {}
    }

    /* ── THE ROTTEN FERRET ─────────────────────────────────────────────────── */
    public static final class RottenFerret {
        /**
         * ResourceLocation compares by namespace and path, so an equals check or map key built
         * from these constants matches any equal id, not only this instance.
         */
        public static final ResourceLocation SCURRY           = t("rotten_ferret", "scurry");
        public static final ResourceLocation DIG              = t("rotten_ferret", "dig");
        public static final ResourceLocation GLOW_TRAP_ALERT  = t("rotten_ferret", "glow_trap_alert");
        private RottenFerret() {}
    }
}
