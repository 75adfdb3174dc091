/*
 * Rebuilds a player's progression bonuses as attribute modifiers. applyAll first strips every
 * modifier id this class knows through removeAll, then adds modifiers for stat choices, combat
 * style, augments and, when ForsakenHelper.hasBlinded reports true, the accumulated stat pool, and
 * last tops health up by any rise in max health. Because each source reuses the same UUID for a
 * given slot, calling applyAll again replaces modifiers instead of stacking them. Corruption ids
 * are only cleared here, never added, so they do not survive a call to applyAll.
 */
package net.drarerix.sensoryabyss.progression;

import java.util.UUID;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Applies player progression choices as attribute modifiers.
 * Uses fixed UUIDs so modifiers are cleanly removed and reapplied.
 *
 * Applied modifiers:
 * - Stat choices (VITALITY→health, POWER→damage, AGILITY→speed, RESILIENCE→armor)
 * - Combat style
 * - Augments
 * - Blinded accumulated stats
 */
public final class ProgressionAttributeHandler {

    private ProgressionAttributeHandler() {}

    // ── Stat choice modifier UUIDs (indexed by stat choice slot 0-3) ──
    private static final UUID[] STAT_DAMAGE_IDS = {
        UUID.fromString("aa000001-0000-0000-0000-000000000001"),
        UUID.fromString("aa000001-0000-0000-0000-000000000002"),
        UUID.fromString("aa000001-0000-0000-0000-000000000003"),
        UUID.fromString("aa000001-0000-0000-0000-000000000004")
    };
    /**
     * Index i of each slot array belongs to stat choice slot i, so applyStatChoices and removeAll
     * must use the same index; with four entries per array, slot numbers above 3 have no id.
     */
    private static final UUID[] STAT_SPEED_IDS = {
        UUID.fromString("aa000002-0000-0000-0000-000000000001"),
        UUID.fromString("aa000002-0000-0000-0000-000000000002"),
        UUID.fromString("aa000002-0000-0000-0000-000000000003"),
        UUID.fromString("aa000002-0000-0000-0000-000000000004")
    };
    private static final UUID[] STAT_ARMOR_IDS = {
        UUID.fromString("aa000003-0000-0000-0000-000000000001"),
        UUID.fromString("aa000003-0000-0000-0000-000000000002"),
        UUID.fromString("aa000003-0000-0000-0000-000000000003"),
        UUID.fromString("aa000003-0000-0000-0000-000000000004")
    };
    private static final UUID[] STAT_HEALTH_IDS = {
        UUID.fromString("aa000004-0000-0000-0000-000000000001"),
        UUID.fromString("aa000004-0000-0000-0000-000000000002"),
        UUID.fromString("aa000004-0000-0000-0000-000000000003"),
        UUID.fromString("aa000004-0000-0000-0000-000000000004")
    };

    // ── Combat style modifier UUIDs (shared across all combat styles) ──
    private static final UUID COMBAT_DAMAGE_ID = UUID.fromString("bb000001-0000-0000-0000-000000000001");
    /**
     * One id per attribute suffices because only a single combat style is read per call; there is
     * no health id since applyCombatStyle never touches health.
     */
    private static final UUID COMBAT_SPEED_ID = UUID.fromString("bb000002-0000-0000-0000-000000000001");
    private static final UUID COMBAT_ARMOR_ID = UUID.fromString("bb000003-0000-0000-0000-000000000001");

    // ── Corruption modifier UUIDs (only removed here) ──
    private static final UUID CORRUPT_DAMAGE_ID = UUID.fromString("cc000001-0000-0000-0000-000000000001");
    private static final UUID CORRUPT_SPEED_ID = UUID.fromString("cc000002-0000-0000-0000-000000000001");
    private static final UUID CORRUPT_ARMOR_ID = UUID.fromString("cc000003-0000-0000-0000-000000000001");
    private static final UUID CORRUPT_HEALTH_ID = UUID.fromString("cc000004-0000-0000-0000-000000000001");
    private static final UUID CORRUPT_ATK_SPEED_ID = UUID.fromString("cc000005-0000-0000-0000-000000000001");

    // ── Blinded affliction modifier UUIDs ──
    private static final UUID BLIND_DAMAGE_ID = UUID.fromString("ee000001-0000-0000-0000-000000000001");
    /**
     * The Blinded pool also covers attack speed and knockback resistance, attributes that no other
     * apply method in this class adds to.
     */
    private static final UUID BLIND_ATTACK_SPEED_ID = UUID.fromString("ee000002-0000-0000-0000-000000000001");
    private static final UUID BLIND_ARMOR_ID = UUID.fromString("ee000003-0000-0000-0000-000000000001");
    private static final UUID BLIND_SPEED_ID = UUID.fromString("ee000004-0000-0000-0000-000000000001");
    private static final UUID BLIND_HEALTH_ID = UUID.fromString("ee000005-0000-0000-0000-000000000001");
    private static final UUID BLIND_KB_RESIST_ID = UUID.fromString("ee000006-0000-0000-0000-000000000001");

    // ── Augment modifier UUIDs (indexed by augment slot 0-3) ──
    private static final UUID[] AUGMENT_DAMAGE_IDS = {
        UUID.fromString("dd000001-0000-0000-0000-000000000001"),
        UUID.fromString("dd000001-0000-0000-0000-000000000002"),
        UUID.fromString("dd000001-0000-0000-0000-000000000003"),
        UUID.fromString("dd000001-0000-0000-0000-000000000004")
    };
    /**
     * Augment ids differ from stat ids, so the same slot number can carry both a stat choice and
     * an augment without one modifier displacing the other.
     */
    private static final UUID[] AUGMENT_SPEED_IDS = {
        UUID.fromString("dd000002-0000-0000-0000-000000000001"),
        UUID.fromString("dd000002-0000-0000-0000-000000000002"),
        UUID.fromString("dd000002-0000-0000-0000-000000000003"),
        UUID.fromString("dd000002-0000-0000-0000-000000000004")
    };
    private static final UUID[] AUGMENT_ARMOR_IDS = {
        UUID.fromString("dd000003-0000-0000-0000-000000000001"),
        UUID.fromString("dd000003-0000-0000-0000-000000000002"),
        UUID.fromString("dd000003-0000-0000-0000-000000000003"),
        UUID.fromString("dd000003-0000-0000-0000-000000000004")
    };
    private static final UUID[] AUGMENT_HEALTH_IDS = {
        UUID.fromString("dd000004-0000-0000-0000-000000000001"),
        UUID.fromString("dd000004-0000-0000-0000-000000000002"),
        UUID.fromString("dd000004-0000-0000-0000-000000000003"),
        UUID.fromString("dd000004-0000-0000-0000-000000000004")
    };

    /**
     * Remove and reapply all progression modifiers.
     */
    public static void applyAll(Player player, IPlayerClassData data) {
        // Capture health state before removing/reapplying modifiers.
        AttributeInstance healthAttr = player.m_21051_(Attributes.f_22276_);
        // Read before removeAll so the later delta measures the net change of the whole rebuild;
        // m_21233_ is the fallback when the attribute instance is missing.
        float oldMaxHealth = healthAttr != null ? (float) healthAttr.m_22135_() : player.m_21233_();
        float oldHealth = player.m_21223_();

        // Removal must come first so the apply methods start from a player holding none of these
        // ids and never meet a leftover modifier from an earlier call.
        removeAll(player);
        applyStatChoices(player, data);
        applyCombatStyle(player, data);
        applyAugments(player, data);
        applyBlindedAccumulatedStats(player, data);
        // Restore the health gained from a higher max health.
        // Only increases health, never shrinks it.
        float newMaxHealth = healthAttr != null ? (float) healthAttr.m_22135_() : player.m_21233_();
        // Example: max 20 rising to 24 with 15 health gives delta 4 and target min(24, 19) = 19;
        // max 24 falling to 20 gives delta 0, so target is the old health capped at the new max.
        float delta = Math.max(0f, newMaxHealth - oldMaxHealth);
        float target = Math.min(newMaxHealth, oldHealth + delta);
        // The set is skipped when the player already has at least the target, e.g. when health has
        // been brought down to a lower maximum.
        if (target > player.m_21223_()) {
            player.m_21153_(target);
        }
    }

    /**
     * Clears every id of this class from the damage, speed, armor, health, attack speed and
     * knockback instances, skipping any instance that is null; called alone it leaves the player
     * with no progression bonus and does not adjust current health.
     */
    public static void removeAll(Player player) {
        AttributeInstance dmg = player.m_21051_(Attributes.f_22281_);
        AttributeInstance spd = player.m_21051_(Attributes.f_22279_);
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        AttributeInstance health = player.m_21051_(Attributes.f_22276_);

        // Remove stat choice modifiers (4 slots)
        for (int i = 0; i < 4; i++) {
            if (dmg != null) dmg.m_22120_(STAT_DAMAGE_IDS[i]);
            if (spd != null) spd.m_22120_(STAT_SPEED_IDS[i]);
            if (armor != null) armor.m_22120_(STAT_ARMOR_IDS[i]);
            if (health != null) health.m_22120_(STAT_HEALTH_IDS[i]);

            // Remove augment modifiers
            if (dmg != null) dmg.m_22120_(AUGMENT_DAMAGE_IDS[i]);
            if (spd != null) spd.m_22120_(AUGMENT_SPEED_IDS[i]);
            if (armor != null) armor.m_22120_(AUGMENT_ARMOR_IDS[i]);
            if (health != null) health.m_22120_(AUGMENT_HEALTH_IDS[i]);
        }

        // Remove combat style modifiers
        if (dmg != null) dmg.m_22120_(COMBAT_DAMAGE_ID);
        if (spd != null) spd.m_22120_(COMBAT_SPEED_ID);
        if (armor != null) armor.m_22120_(COMBAT_ARMOR_ID);

        // Remove corruption modifiers
        if (dmg != null) dmg.m_22120_(CORRUPT_DAMAGE_ID);
        if (spd != null) spd.m_22120_(CORRUPT_SPEED_ID);
        if (armor != null) armor.m_22120_(CORRUPT_ARMOR_ID);
        if (health != null) health.m_22120_(CORRUPT_HEALTH_ID);
        // Attack speed and knockback instances are fetched here only because just the corruption
        // and Blinded ids live on them.
        AttributeInstance atkSpd = player.m_21051_(Attributes.f_22283_);
        if (atkSpd != null) atkSpd.m_22120_(CORRUPT_ATK_SPEED_ID);

        // Remove blinded accumulated-stat modifiers
        if (dmg != null) dmg.m_22120_(BLIND_DAMAGE_ID);
        if (atkSpd != null) atkSpd.m_22120_(BLIND_ATTACK_SPEED_ID);
        if (armor != null) armor.m_22120_(BLIND_ARMOR_ID);
        if (spd != null) spd.m_22120_(BLIND_SPEED_ID);
        if (health != null) health.m_22120_(BLIND_HEALTH_ID);
        AttributeInstance kbRes = player.m_21051_(Attributes.f_22278_);
        if (kbRes != null) kbRes.m_22120_(BLIND_KB_RESIST_ID);
    }

    // ================================================================
    // STAT CHOICES
    // ================================================================

    private static void applyStatChoices(Player player, IPlayerClassData data) {
        // Numb scales armour and heart bonuses by 1.5, rounded up: RESILIENCE's 2 armour becomes 3
        // and VITALITY's 1 heart becomes 2 hearts; damage and speed multipliers are never scaled.
        boolean isNumb = ForsakenHelper.hasNumb(data.getAfflictionClass());
        float tankMult = isNumb ? 1.5f : 1.0f;

        // Empty slots are skipped without shifting later ones; slot indexes the four-entry id
        // arrays, so getStatChoiceCount must not exceed 4.
        for (int slot = 0; slot < data.getStatChoiceCount(); slot++) {
            StatBonus stat = data.getStatChoice(slot);
            if (stat == null) continue;

            AttributeInstance dmg = player.m_21051_(Attributes.f_22281_);
            AttributeInstance spd = player.m_21051_(Attributes.f_22279_);
            AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
            AttributeInstance health = player.m_21051_(Attributes.f_22276_);

            // MULTIPLY_BASE adds base times the amount, so POWER's 0.1 gives +10% of base damage;
            // a zero value adds no modifier at all.
            if (stat.damageMult != 0f && dmg != null) {
                dmg.m_22125_(new AttributeModifier(
                    STAT_DAMAGE_IDS[slot], "stat_damage_" + slot,
                    stat.damageMult, AttributeModifier.Operation.MULTIPLY_BASE
                ));
            }
            if (stat.speedMult != 0f && spd != null) {
                spd.m_22125_(new AttributeModifier(
                    STAT_SPEED_IDS[slot], "stat_speed_" + slot,
                    stat.speedMult, AttributeModifier.Operation.MULTIPLY_BASE
                ));
            }
            if (stat.armorBonus != 0 && armor != null) {
                int scaledArmor = (int) Math.ceil(stat.armorBonus * tankMult);
                armor.m_22125_(new AttributeModifier(
                    STAT_ARMOR_IDS[slot], "stat_armor_" + slot,
                    (double) scaledArmor, AttributeModifier.Operation.ADDITION
                ));
            }
            // Hearts become health points at two per heart, so VITALITY_PLUS with Numb gives
            // ceil(3.0) = 3 hearts, i.e. 6.0.
            if (stat.heartBonus != 0 && health != null) {
                int scaledHearts = (int) Math.ceil(stat.heartBonus * tankMult);
                health.m_22125_(new AttributeModifier(
                    STAT_HEALTH_IDS[slot], "stat_health_" + slot,
                    scaledHearts * 2.0, AttributeModifier.Operation.ADDITION
                ));
            }
            // manaBonus has no vanilla attribute mapping
        }
    }

    // ================================================================
    // COMBAT STYLE
    // ================================================================

    private static void applyCombatStyle(Player player, IPlayerClassData data) {
        CombatStyle style = data.getCombatStyle();
        // NONE adds nothing, and since removeAll ran first the player ends with no combat style
        // modifier.
        if (style == CombatStyle.NONE) return;

        AttributeInstance dmg = player.m_21051_(Attributes.f_22281_);
        AttributeInstance spd = player.m_21051_(Attributes.f_22279_);
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);

        if (style.damageMult != 0f && dmg != null) {
            dmg.m_22125_(new AttributeModifier(
                COMBAT_DAMAGE_ID, "combat_style_damage",
                style.damageMult, AttributeModifier.Operation.MULTIPLY_BASE
            ));
        }
        if (style.speedMult != 0f && spd != null) {
            spd.m_22125_(new AttributeModifier(
                COMBAT_SPEED_ID, "combat_style_speed",
                style.speedMult, AttributeModifier.Operation.MULTIPLY_BASE
            ));
        }
        // This armour is added as given, with no Numb multiplier, unlike stat and augment armour.
        if (style.armorBonus != 0 && armor != null) {
            armor.m_22125_(new AttributeModifier(
                COMBAT_ARMOR_ID, "combat_style_armor",
                style.armorBonus, AttributeModifier.Operation.ADDITION
            ));
        }
    }

    // ================================================================
    // AUGMENTS
    // ================================================================

    private static void applyAugments(Player player, IPlayerClassData data) {
        boolean isNumb = ForsakenHelper.hasNumb(data.getAfflictionClass());
        float tankMult = isNumb ? 1.5f : 1.0f;

        // slot indexes the four-entry augment id arrays, so getAugmentCount must not exceed 4.
        for (int slot = 0; slot < data.getAugmentCount(); slot++) {
            String id = data.getAugment(slot);
            // Slots starting with "SC:" are skipped
            if (id == null || id.isEmpty() || id.startsWith("SC:")) continue;

            // An id that Augment.fromId does not recognise is skipped, so that slot contributes
            // nothing and its ids stay cleared.
            Augment augment = Augment.fromId(id);
            if (augment == null) continue;

            AttributeInstance dmg = player.m_21051_(Attributes.f_22281_);
            AttributeInstance spd = player.m_21051_(Attributes.f_22279_);
            AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
            AttributeInstance health = player.m_21051_(Attributes.f_22276_);

            if (augment.damageMult != 0f && dmg != null) {
                dmg.m_22125_(new AttributeModifier(
                    AUGMENT_DAMAGE_IDS[slot], "augment_damage_" + slot,
                    augment.damageMult, AttributeModifier.Operation.MULTIPLY_BASE
                ));
            }
            if (augment.speedMult != 0f && spd != null) {
                spd.m_22125_(new AttributeModifier(
                    AUGMENT_SPEED_IDS[slot], "augment_speed_" + slot,
                    augment.speedMult, AttributeModifier.Operation.MULTIPLY_BASE
                ));
            }
            if (augment.armorBonus != 0 && armor != null) {
                int scaledArmor = (int) Math.ceil(augment.armorBonus * tankMult);
                armor.m_22125_(new AttributeModifier(
                    AUGMENT_ARMOR_IDS[slot], "augment_armor_" + slot,
                    (double) scaledArmor, AttributeModifier.Operation.ADDITION
                ));
            }
            // Same rounding as stat choices: 1 heart with Numb becomes ceil(1.5) = 2 hearts, i.e.
            // 4.0 health.
            if (augment.heartBonus != 0 && health != null) {
                int scaledHearts = (int) Math.ceil(augment.heartBonus * tankMult);
                health.m_22125_(new AttributeModifier(
                    AUGMENT_HEALTH_IDS[slot], "augment_health_" + slot,
                    scaledHearts * 2.0, AttributeModifier.Operation.ADDITION
                ));
            }
        }
    }

    // ================================================================
    // BLINDED ACCUMULATED STATS
    // ================================================================

    private static void applyBlindedAccumulatedStats(Player player, IPlayerClassData data) {
        // Without the Blinded check the pool is never applied, and the ids cleared by removeAll
        // stay absent.
        if (!ForsakenHelper.hasBlinded(data.getAfflictionClass()))
            return;

        // Each pool value is read by string key and a zero skips its modifier; the percent-style
        // keys go in as MULTIPLY_BASE fractions, the rest as flat additions.
        float damagePct   = data.getAccumulatedStat("damage_percent");
        float atkSpdPct   = data.getAccumulatedStat("attack_speed");
        float armorAdd    = data.getAccumulatedStat("armor");
        float speedPct    = data.getAccumulatedStat("movement_speed");
        float healthAdd   = data.getAccumulatedStat("max_health");
        float kbResAdd    = data.getAccumulatedStat("knockback_resist");

        if (damagePct != 0f) {
            AttributeInstance dmg = player.m_21051_(Attributes.f_22281_);
            if (dmg != null) dmg.m_22125_(new AttributeModifier(
                BLIND_DAMAGE_ID, "blinded_damage_pool",
                damagePct, AttributeModifier.Operation.MULTIPLY_BASE));
        }
        if (atkSpdPct != 0f) {
            AttributeInstance atkSpd = player.m_21051_(Attributes.f_22283_);
            if (atkSpd != null) atkSpd.m_22125_(new AttributeModifier(
                BLIND_ATTACK_SPEED_ID, "blinded_attack_speed_pool",
                atkSpdPct, AttributeModifier.Operation.MULTIPLY_BASE));
        }
        if (armorAdd != 0f) {
            AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
            if (armor != null) {
                // Armour is rounded up to whole points, e.g. 2.3 becomes 3.
                int armorPoints = (int) Math.ceil(armorAdd);
                armor.m_22125_(new AttributeModifier(
                    BLIND_ARMOR_ID, "blinded_armor_pool",
                    (double) armorPoints, AttributeModifier.Operation.ADDITION));
            }
        }
        if (speedPct != 0f) {
            AttributeInstance spd = player.m_21051_(Attributes.f_22279_);
            if (spd != null) spd.m_22125_(new AttributeModifier(
                BLIND_SPEED_ID, "blinded_speed_pool",
                speedPct, AttributeModifier.Operation.MULTIPLY_BASE));
        }
        if (healthAdd != 0f) {
            AttributeInstance health = player.m_21051_(Attributes.f_22276_);
            // Max health is added as raw health points, with neither the per-heart doubling nor
            // the Numb scaling used for heart bonuses above.
            if (health != null) health.m_22125_(new AttributeModifier(
                BLIND_HEALTH_ID, "blinded_health_pool",
                healthAdd, AttributeModifier.Operation.ADDITION));
        }
        if (kbResAdd != 0f) {
            AttributeInstance kbRes = player.m_21051_(Attributes.f_22278_);
            if (kbRes != null) kbRes.m_22125_(new AttributeModifier(
                BLIND_KB_RESIST_ID, "blinded_kb_resist_pool",
                kbResAdd, AttributeModifier.Operation.ADDITION));
        }
    }
}
