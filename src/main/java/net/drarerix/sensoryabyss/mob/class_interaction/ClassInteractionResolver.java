package net.drarerix.sensoryabyss.mob.class_interaction;

import java.util.Optional;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.mob.identity.HorrorIdentity;
import net.drarerix.sensoryabyss.mob.identity.HorrorIdentityRegistry;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Central resolver for per-class mob interactions.
 *
 * <p>Callers pass the player + the "other" side of the interaction. The
 * resolver looks up the player's affliction class, the other side's horror
 * identity, and returns the effective {@link HorrorIdentity.ClassInteractionSpec}
 * or {@link Optional#empty()} if no interaction exists.
 *
 * <p>All helpers are null-safe and return neutral defaults when no interaction
 * is defined. Systems can always call e.g. {@code hasFlag(p, mob, "x")}
 * without defensive null-checks.
 */
public final class ClassInteractionResolver {

    private ClassInteractionResolver() {}

    /**
     * Resolve the interaction spec for a (player, mob) pair.
     */
    public static Optional<HorrorIdentity.ClassInteractionSpec> forPair(Player player, Entity mob) {
        // A player without the class capability resolves to NONE and gets no interaction.
        if (player == null || mob == null) return Optional.empty();

        IPlayerClassData.AfflictionClass cls = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(d -> d.getAfflictionClass())
                .orElse(IPlayerClassData.AfflictionClass.NONE);
        if (cls == IPlayerClassData.AfflictionClass.NONE) return Optional.empty();

        return HorrorIdentityRegistry.forEntity(mob)
                .flatMap(id -> id.getInteraction(cls));
    }

    // ---- Flag / attribute helpers (never-null, never-throw) ---------------

    /** Convenience: does the interaction contain the flag? */
    public static boolean hasFlag(Player player, Entity mob, String flag) {
        return forPair(player, mob)
                .map(spec -> spec.hasFlag(flag))
                .orElse(false);
    }

    /**
     * Numeric attribute accessor. Returns 1.0 when no interaction or no such
     * attribute; consumers multiply directly.
     */
    public static float attrMult(Player player, Entity mob, String key) {
        return attrMult(player, mob, key, 1.0f);
    }

    /**
     * The fallback is passed into spec.attr as well, and is also the result when there is no spec.
     */
    public static float attrMult(Player player, Entity mob, String key, float fallback) {
        return forPair(player, mob)
                .map(spec -> spec.attr(key, fallback))
                .orElse(fallback);
    }

    // ---- Damage resolution -------------------------------------------------

    /**
     * Resolve a damage multiplier from an incoming DamageSource. Checks the
     * per-source-type attribute (e.g. {@code arrow_damage_mult} for arrows),
     * then the generic {@code damage_mult}. Returns 1.0 if neither is set.
     */
    public static float damageMultFor(Player player, DamageSource source) {
        if (source == null) return 1.0f;
        Entity attacker = source.m_7639_();
        // Damage with no source entity is never scaled.
        if (attacker == null) return 1.0f;

        Optional<HorrorIdentity.ClassInteractionSpec> specOpt = forPair(player, attacker);
        if (specOpt.isEmpty()) return 1.0f;
        HorrorIdentity.ClassInteractionSpec spec = specOpt.get();

        String typeKey = damageTypeKey(source);
        if (typeKey != null) {
            // NaN marks the key as absent, so an explicit type value, even 1.0, overrides
            // damage_mult. With arrow_damage_mult 0.5 and damage_mult 2, an arrow gives 0.5.
            float typeMult = spec.attr(typeKey, Float.NaN);
            if (!Float.isNaN(typeMult)) return typeMult;
        }
        // Fall back to the generic damage_mult if present.
        return spec.attr("damage_mult", 1.0f);
    }

    // ---- Discovery resolution ---------------------------------------------

    /**
     * True if the (player, mob) pair has {@code mob_audio_inaudible} flag set.
     */
    public static boolean isAudioInaudible(Player player, Entity mob) {
        return hasFlag(player, mob, "mob_audio_inaudible");
    }

    /** True if this pair has {@code audio_advance_read}. */
    public static boolean hasAudioAdvanceRead(Player player, Entity mob) {
        return hasFlag(player, mob, "audio_advance_read");
    }

    /** True if this pair has {@code smell_advance_read}. */
    public static boolean hasSmellAdvanceRead(Player player, Entity mob) {
        return hasFlag(player, mob, "smell_advance_read");
    }

    /** Telegraph advance in ticks; 0 if none. */
    public static int telegraphAdvanceTicks(Player player, Entity mob) {
        // The cast truncates and negatives clamp to 0, so 12.7 gives 12 and -3 gives 0.
        return Math.max(0, (int) attrMult(player, mob, "telegraph_advance_ticks", 0f));
    }

    // ---- Internals ---------------------------------------------------------

    private static String damageTypeKey(DamageSource source) {
        // The first match wins. A source matching several checks takes the earliest key, so
        // reordering these lines changes which multiplier applies.
        if (source.m_276093_(DamageTypes.f_268739_)) return "arrow_damage_mult";
        if (source.m_276093_(DamageTypes.f_268714_)) return "arrow_damage_mult";
        if (source.m_269533_(DamageTypeTags.f_268745_)) return "fire_damage_mult";
        if (source.m_269533_(DamageTypeTags.f_268415_)) return "explosion_damage_mult";
        if (source.m_276093_(DamageTypes.f_268679_)) return "beam_damage_mult";
        if (source.m_276093_(DamageTypes.f_268515_)) return "beam_damage_mult";
        if (source.m_269533_(DamageTypeTags.f_268731_)) return "potion_damage_mult";
        if (source.m_276093_(DamageTypes.f_268493_)) return "wither_damage_mult";
        return null;
    }
}
