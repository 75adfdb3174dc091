/*
 * Holds the shared Light/Dark rules for Sight spells: the caster's stance, stackable Light and
 * Dark Marks on targets, and the Twilight Form check. getMode prefers the mode string stored on
 * the Spirit Light effect in the player's active-effects capability, and otherwise uses day or
 * night. Marks are stored as stack-count and end-time pairs in each target's persistent data. The
 * apply methods add stacks and refresh the end, totalMarks reads them, and the consume methods
 * turn them into extra damage and delete them. Expiry is judged only by comparing level.m_46467_()
 * with the stored end, so expired keys can linger until a later apply or consume.
 */
package net.drarerix.sensoryabyss.magic.spell.sight;

import java.util.Optional;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Shared Sight duality: used for determining Light/Dark Mark and Twilight Form state. */
public final class SightDuality {
    private SightDuality() {}

    // Sight spells follow the player's Light/Dark stance (Spirit Light, or day/night).
    public static final int LIGHT_THRESHOLD = 8;
    /**
     * Names the Spirit Light effect whose extra data carries the stance string that getMode reads.
     */
    private static final ResourceLocation SPIRIT_LIGHT_ID = new ResourceLocation("sensoryabyss", "spirit_light");
    /**
     * Each application sets the end to now plus this value, so stacks survive only while the mark
     * is refreshed within this span.
     */
    public static final int MARK_DURATION = 200;
    /**
     * This is the extra damage fraction per stack: 1, 2 and 3 stacks give 1.5x, 2x and 2.5x.
     */
    public static final float MARK_BONUS_DMG = 0.5f;
    /**
     * The cap applies to each colour separately, so marks added through the apply methods can
     * reach a total of 6.
     */
    public static final int MAX_MARK_STACKS = 3;

    public enum Mode { LIGHT, DARK }

    /** LIGHT/DARK taken from the Spirit Light spell's stored stance; falls back to day/night when none is set. */
    public static Mode getMode(ServerPlayer caster, Level level) {
        // Any mode value other than exactly LIGHT or DARK, including an absent capability or
        // effect, falls through to the daytime check.
        Optional<IPlayerActiveEffects> capOpt = caster.getCapability(ModCapabilities.PLAYER_ACTIVE_EFFECTS).resolve();
        if (capOpt.isPresent()) {
            IPlayerActiveEffects.ActiveSpellEffect sl = capOpt.get().getEffect(SPIRIT_LIGHT_ID);
            if (sl != null) {
                String m = sl.extra().m_128461_("mode");
                if ("LIGHT".equals(m)) return Mode.LIGHT;
                if ("DARK".equals(m)) return Mode.DARK;
            }
        }
        // A true result from m_46461_ maps to LIGHT and false maps to DARK, so the mode is never
        // null.
        return level.m_46461_() ? Mode.LIGHT : Mode.DARK;
    }

    /** Apply a Light Mark to a target. */
    public static void applyLightMark(LivingEntity target, Level level) {
        applyLightMark(target, level, 1);
    }

    /**
     * Expiry is tested before adding, so stacks from an old mark are dropped: with 2 stacks and
     * now past light_mark_end, adding 1 gives 1, not 3. Within time, 2 plus 2 is capped at 3. The
     * end time always moves to now + 200, even when the cap is already reached.
     */
    public static void applyLightMark(LivingEntity target, Level level, int stacks) {
        long now = level.m_46467_();
        int existing = target.getPersistentData().m_128451_("light_mark_stacks");
        // Reset if expired
        if (now > target.getPersistentData().m_128454_("light_mark_end")) existing = 0;
        int newStacks = Math.min(existing + stacks, MAX_MARK_STACKS);
        target.getPersistentData().m_128405_("light_mark_stacks", newStacks);
        target.getPersistentData().m_128356_("light_mark_end", now + MARK_DURATION);
        if (level instanceof ServerLevel sl) SightVisualHelper.lightMarkSigil(sl, target.m_20182_());
    }

    /** Apply a Dark Mark to a target. */
    public static void applyDarkMark(LivingEntity target, Level level) {
        applyDarkMark(target, level, 1);
    }

    /**
     * Mirrors the Light version on the dark_mark keys, with its own cap and end time, so the two
     * colours never share stacks.
     */
    public static void applyDarkMark(LivingEntity target, Level level, int stacks) {
        long now = level.m_46467_();
        int existing = target.getPersistentData().m_128451_("dark_mark_stacks");
        // Reset if expired
        if (now > target.getPersistentData().m_128454_("dark_mark_end")) existing = 0;
        int newStacks = Math.min(existing + stacks, MAX_MARK_STACKS);
        target.getPersistentData().m_128405_("dark_mark_stacks", newStacks);
        target.getPersistentData().m_128356_("dark_mark_end", now + MARK_DURATION);
        if (level instanceof ServerLevel sl) SightVisualHelper.darkMarkSwirl(sl, target.m_20182_());
    }

    /** Returns the damage boosted by an active Light Mark and consumes the mark. */
    public static float consumeLightMarkBonus(LivingEntity target, Level level, float baseDamage) {
        // A mark is live while now is at or before its end. For example, 3 live stacks on 10
        // damage return 10 × (1 + 3 × 0.5) = 25, and both keys are then removed so the next hit
        // gets no bonus. When the mark is expired or has no stacks, nothing is removed and
        // baseDamage comes back unchanged.
        long now = level.m_46467_();
        long end = target.getPersistentData().m_128454_("light_mark_end");
        if (now > end) return baseDamage;
        int stacks = target.getPersistentData().m_128451_("light_mark_stacks");
        if (stacks <= 0) return baseDamage;
        float bonus = baseDamage * (1f + stacks * MARK_BONUS_DMG);
        // Consume stacks
        target.getPersistentData().m_128473_("light_mark_stacks");
        target.getPersistentData().m_128473_("light_mark_end");
        return bonus;
    }

    /** Returns the damage boosted by an active Dark Mark and consumes the mark. */
    public static float consumeDarkMarkBonus(LivingEntity target, Level level, float baseDamage) {
        // Applies the same rule and formula as consumeLightMarkBonus but reads and removes only
        // the dark_mark keys, leaving any Light Mark on the target intact.
        long now = level.m_46467_();
        long end = target.getPersistentData().m_128454_("dark_mark_end");
        if (now > end) return baseDamage;
        int stacks = target.getPersistentData().m_128451_("dark_mark_stacks");
        if (stacks <= 0) return baseDamage;
        float bonus = baseDamage * (1f + stacks * MARK_BONUS_DMG);
        target.getPersistentData().m_128473_("dark_mark_stacks");
        target.getPersistentData().m_128473_("dark_mark_end");
        return bonus;
    }

    /** Consume ALL marks regardless of type. */
    public static float consumeAllMarksBonus(LivingEntity target, Level level, float baseDamage) {
        // Only live colours count, yet all four keys are removed whether or not any bonus was
        // found. For example, 2 live light and 3 live dark stacks on 10 damage give 10 × (1 + 5 ×
        // 0.5) = 35; with no live marks the result equals baseDamage.
        long now = level.m_46467_();
        int lightStacks = 0;
        int darkStacks = 0;
        if (now <= target.getPersistentData().m_128454_("light_mark_end")) {
            lightStacks = target.getPersistentData().m_128451_("light_mark_stacks");
        }
        if (now <= target.getPersistentData().m_128454_("dark_mark_end")) {
            darkStacks = target.getPersistentData().m_128451_("dark_mark_stacks");
        }
        int total = lightStacks + darkStacks;
        float bonus = baseDamage * (1f + total * MARK_BONUS_DMG);
        // Consume all
        target.getPersistentData().m_128473_("light_mark_stacks");
        target.getPersistentData().m_128473_("light_mark_end");
        target.getPersistentData().m_128473_("dark_mark_stacks");
        target.getPersistentData().m_128473_("dark_mark_end");
        return bonus;
    }

    /** Check total marks on a target (light + dark). */
    public static int totalMarks(LivingEntity target, Level level) {
        // Uses the same inclusive end check as consumeAllMarksBonus but removes nothing, so
        // callers can inspect marks before deciding to consume them.
        long now = level.m_46467_();
        int lightStacks = 0;
        int darkStacks = 0;
        if (now <= target.getPersistentData().m_128454_("light_mark_end")) {
            lightStacks = target.getPersistentData().m_128451_("light_mark_stacks");
        }
        if (now <= target.getPersistentData().m_128454_("dark_mark_end")) {
            darkStacks = target.getPersistentData().m_128451_("dark_mark_stacks");
        }
        return lightStacks + darkStacks;
    }

    /** Whether Twilight Form is currently active on this player. */
    public static boolean isTwilightForm(ServerPlayer caster, Level level) {
        // Requires both the twilight_form_active flag and a time strictly before
        // twilight_form_end. Unlike marks, the form already counts as over on the end value
        // itself, and a set flag with a passed end reads as inactive.
        return caster.getPersistentData().m_128471_("twilight_form_active")
                && level.m_46467_() < caster.getPersistentData().m_128454_("twilight_form_end");
    }
}
