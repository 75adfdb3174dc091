package net.drarerix.sensoryabyss.magic.spell;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.drarerix.sensoryabyss.SensoryAbyss;

/**
 * Startup audit that every registered spell implements the cast shape it declares, and that
 * its {@link AbstractSpell#getExtraTags()} don't claim a shape it isn't built on.
 *
 * <p>Overrides are checked by reflection: a method counts only if some class between the
 * spell and {@link AbstractSpell} declares it.
 *
 * <ul>
 *   <li><b>CHARGED</b> - needs a positive {@code getMaxChargeTicks}.</li>
 *   <li><b>TWO_PHASE</b> - must override {@code skipResourceConsumptionForRecast}.</li>
 *   <li><b>CHANNELED</b> - needs a per-tick drain, an {@code onChannelTick} override or an
 *       active effect.</li>
 *   <li><b>tags</b> - a tag naming a shape must match the declared shape.</li>
 * </ul>
 *
 * <p>Violations are logged and fail startup. Spells that advertise a duration with no sustain
 * this check can see are only reported as a review set.
 */
public final class SpellContractCheck {

    private SpellContractCheck() {
    }

    /** (tag keyword, the shape it claims) */
    private static final String[][] TAG_CLAIMS = {
            { "channel", "CHANNELED" },
            { "charged", "CHARGED" },
            { "two-phase", "TWO_PHASE" },
            { "toggle", "TOGGLE" },
    };

    /**
     * Throws IllegalStateException on any shape or tag violation. Review entries only warn.
     */
    public static void run() {
        List<String> errors = new ArrayList<>();
        List<String> review = new ArrayList<>();

        // Every spell is checked before anything throws, so one startup reports all violations.
        for (AbstractSpell s : SpellRegistry.getAllSpells()) {
            checkShape(s, errors);
            checkTagsAgainstShape(s, errors);
            checkDurationClaim(s, review);
        }

        // Review warnings are logged before the errors, so they still appear when startup fails.
        if (!review.isEmpty()) {
            SensoryAbyss.LOGGER.warn("[SpellContract] {} spell(s) declare a duration with no sustain "
                    + "this check can see. Each is either riding a vanilla MobEffect, driven by its "
                    + "school's tick handler, or genuinely broken - triage by hand:", review.size());
            for (String r : review) {
                SensoryAbyss.LOGGER.warn("[SpellContract]   {}", r);
            }
        }

        if (!errors.isEmpty()) {
            for (String e : errors) {
                SensoryAbyss.LOGGER.error("[SpellContract] {}", e);
            }
            throw new IllegalStateException("Spell contract violations (" + errors.size()
                    + ") - a spell promises a cast shape it does not implement. See the log above.");
        }
        // Reached only with zero errors.
        SensoryAbyss.LOGGER.info("[SpellContract] {} spells checked, {} flagged for review, 0 violations.",
                SpellRegistry.getAllSpells().size(), review.size());
    }

    private static void checkShape(AbstractSpell s, List<String> errors) {
        switch (s.getCastShape()) {
            case CHARGED -> {
                // Zero or negative both fail, since either leaves no charge window.
                if (s.getMaxChargeTicks() <= 0) {
                    errors.add(name(s) + " declares CHARGED but getMaxChargeTicks() is "
                            + s.getMaxChargeTicks() + ", so there is no window to hold and the "
                            + "charge fraction is meaningless. Give it a ceiling in ticks.");
                }
            }
            case TWO_PHASE -> {
                if (!overrides(s, "skipResourceConsumptionForRecast")) {
                    errors.add(name(s) + " declares TWO_PHASE but never overrides "
                            + "skipResourceConsumptionForRecast, so its second cast pays full mana "
                            + "and is blocked by its own cooldown - there is no resolve phase.");
                }
            }
            case CHANNELED -> {
                // Any one of the three is enough.
                boolean paysOrActs = s.getChannelDrainPerTick() > 0
                        || overrides(s, "onChannelTick")
                        || s.hasActiveEffect();
                if (!paysOrActs) {
                    errors.add(name(s) + " declares CHANNELED but has no per-tick drain, no "
                            + "onChannelTick and no active effect - nothing holds it open, nothing "
                            + "pays for it, and letting go changes nothing.");
                }
            }
            // Other shapes have no structural check here, though a tag can still demand them.
            default -> {
            }
        }
    }

    private static void checkTagsAgainstShape(AbstractSpell s, List<String> errors) {
        String shape = s.getCastShape().name();
        // Tags are lowercased with Locale.ROOT so matching is locale-independent. One tag can
        // match several keywords and add several errors.
        for (String tag : s.getExtraTags()) {
            String low = tag.toLowerCase(Locale.ROOT);
            for (String[] claim : TAG_CLAIMS) {
                // Substring match, so "channeling" claims CHANNELED and "toggleable" claims
                // TOGGLE.
                if (!low.contains(claim[0])) {
                    continue;
                }
                // A number before "charge" is a count, not the charged cast shape.
                if (claim[0].equals("charged") && low.matches(".*\\d\\s*charge.*")) {
                    continue;
                }
                if (!shape.equals(claim[1])) {
                    errors.add(name(s) + " tags itself \"" + tag + "\" but its cast shape is " + shape
                            + ". Either implement " + claim[1] + " and declare it, or reword the "
                            + "tag - the book should not say it.");
                }
            }
        }
    }

    private static void checkDurationClaim(AbstractSpell s, List<String> review) {
        // A duration of zero or less makes no claim.
        if (s.getEffectDuration() <= 0) {
            return;
        }
        if (s.hasActiveEffect()) {
            return;                                  // sustained by its active effect
        }
        // Ticks its own effect.
        if (overrides(s, "onEffectTick")) {
            return;
        }
        // Duration is in ticks at 20 per second, so 100 shows as "5.0s".
        review.add(name(s) + " advertises " + s.getEffectDuration() / 20.0
                + "s");
    }

    /** True iff any class between {@code s} and {@link AbstractSpell} declares {@code method}. */
    private static boolean overrides(AbstractSpell s, String method) {
        // The walk stops before AbstractSpell, so its own default never counts as an override. The
        // match is by name only, so any overload or private method with that name counts too.
        for (Class<?> c = s.getClass(); c != null && c != AbstractSpell.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(method)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String name(AbstractSpell s) {
        // School plus name, e.g. "FIRE/fireball" for a fireball spell in a FIRE school.
        return s.getSchool().name() + "/" + s.getName();
    }
}
