package net.drarerix.sensoryabyss.wound;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;

/**
 * Classifies a {@link DamageSource} by how it could plausibly have broken the
 * skin. Tags (fire, explosion, projectile) are authoritative, and direct melee
 * is read off the weapon in the attacker's hand. Damage that bypasses armour
 * without a direct entity (and isn't fire), falls and drowning open nothing.
 *
 * <p>It also supplies the geometry of a blow: where it came from, where it was
 * aimed, and which way it travelled.
 */
public final class WoundSources {

    private WoundSources() {
    }

    /** Below this much damage taken, the skin holds — it read as a prick. */
    public static final float MIN_DAMAGE_TO_OPEN = 3.0f;

    /** Blunt blows need at least this much damage to open the skin. */
    public static final float MIN_BLUNT_TO_OPEN = 7.0f;

    /**
     * Blunt force: a melee hit that is neither projectile, explosion nor fire,
     * dealt by a bare-handed player or with anything held that isn't a sword,
     * axe or trident.
     */
    public static boolean isBlunt(DamageSource source) {
        // Tagged damage is never blunt, even when a fist or club is the direct entity.
        if (source.m_269533_(DamageTypeTags.f_268524_)) return false;
        if (source.m_269533_(DamageTypeTags.f_268415_)) return false;
        if (source.m_269533_(DamageTypeTags.f_268745_)) return false;
        ItemStack weapon = weaponOf(source);
        // With nothing in hand, only a player's direct hit is blunt. A mob's bare attack, or
        // damage with no living direct entity, is not.
        if (weapon == null) {
            Entity direct = source.m_7640_();
            // Non-player attackers with empty hands land here and return false.
            return direct instanceof Player; // fists, not beasts
        }
        // Anything that isn't a sword, axe or trident, you strike with.
        return !(weapon.m_41720_() instanceof SwordItem)
                && !(weapon.m_41720_() instanceof AxeItem)
                && !(weapon.m_41720_() instanceof TridentItem);
    }

    public static boolean opensSkin(DamageSource source, float damage) {
        if (source == null) return false;
        if (damage < MIN_DAMAGE_TO_OPEN) return false;
        if (source.m_269533_(DamageTypeTags.f_268490_)
                && source.m_7640_() == null
                && !source.m_269533_(DamageTypeTags.f_268745_)) {
            return false; // nothing physical struck the body
        }
        if (source.m_269533_(DamageTypeTags.f_268549_) || source.m_276093_(DamageTypes.f_268722_)) {
            return false;
        }
        // Light blunt force hurts without breaking the skin.
        if (isBlunt(source) && damage < MIN_BLUNT_TO_OPEN) return false;
        // A bare fist or tool hit between 3 and 7 damage opens nothing. The handler then files it
        // as an internal injury instead.
        return true;
    }

    /**
     * Whether a damage source should leave visible blood. Burns and void
     * wounds don't bleed; everything else that forms a surface wound does.
     */
    public static boolean bleedsVisibly(DamageSource source) {
        // A null source is classed as PUNCTURE, so it counts as bleeding.
        Wound.Kind k = kindOf(source);
        return k != Wound.Kind.BURN && k != Wound.Kind.VOID;
    }

    /** Entity types whose bodies have no blood to show. */
    public static final TagKey<EntityType<?>> BLOODLESS =
            TagKey.m_203882_(Registries.f_256939_, SensoryAbyss.id("bloodless"));

    public static boolean hasBlood(LivingEntity entity) {
        if (entity == null) return false;
        if (entity.m_6095_().m_204039_(BLOODLESS)) return false;
        // Skeletons and golems are bloodless by class, whether or not their type carries the tag.
        if (entity instanceof AbstractSkeleton) return false;
        if (entity instanceof AbstractGolem) return false;
        return true;
    }

    // ---- Classification --------------------------------------------------

    public static Wound.Kind kindOf(DamageSource source) {
        // The check order decides overlaps: a fire-tagged explosion or projectile is a BURN, and
        // an explosion-tagged projectile is a FLAY.
        if (source == null) return Wound.Kind.PUNCTURE;
        if (source.m_269533_(DamageTypeTags.f_268745_)) return Wound.Kind.BURN;
        if (source.m_269533_(DamageTypeTags.f_268415_)) return Wound.Kind.FLAY;
        if (source.m_269533_(DamageTypeTags.f_268524_)) return Wound.Kind.PUNCTURE;

        ItemStack weapon = weaponOf(source);
        if (weapon != null) {
            // A sword or axe slashes; a trident punctures.
            if (weapon.m_41720_() instanceof SwordItem || weapon.m_41720_() instanceof AxeItem) return Wound.Kind.CLAW;
            // Held items that are neither weapon skip the bare-handed branch below, because weapon
            // is non-null, and end as PUNCTURE.
            if (weapon.m_41720_() instanceof TridentItem) return Wound.Kind.PUNCTURE;
            // Anything else held falls through to a puncture.
        }
        if (source.m_7640_() instanceof LivingEntity le && weapon == null) {
            // Bare-handed: a player punches, a beast bites.
            return le instanceof Player ? Wound.Kind.PUNCTURE : Wound.Kind.BITE;
        }
        return Wound.Kind.PUNCTURE;
    }

    /**
     * How far a blow <em>extends</em> the wound perpendicular to its own
     * driving line — nonzero only where the damage type tears an edge rather
     * than punches a hole.
     */
    public static float slashLength(DamageSource source, float damage) {
        Wound.Kind kind = kindOf(source);
        return switch (kind) {
            // Model units along the across vector. Example: 8 damage claws to 1 + 2.8 = 3.8. The
            // caps are reached at about 14.3 damage for CLAW, 15 for FLAY and 13.3 for BITE.
            case CLAW -> Math.min(1.0f + damage * 0.35f, 6.0f);
            case FLAY -> Math.min(1.0f + damage * 0.2f, 4.0f);
            case BITE -> Math.min(0.5f + damage * 0.15f, 2.5f);
            default -> 0f;
        };
    }

    /**
     * The non-empty main-hand item of a living direct attacker, or null for
     * projectiles, non-living sources and empty hands.
     */
    @Nullable
    public static ItemStack weaponOf(DamageSource source) {
        // Projectiles have no swinging body: no weapon.
        if (source.m_269533_(DamageTypeTags.f_268524_)) return null;
        // Projectile damage returns null before this point, even when the direct entity holds
        // something.
        if (source.m_7640_() instanceof LivingEntity le) {
            ItemStack held = le.m_21205_();
            return held.m_41619_() ? null : held;
        }
        return null;
    }

    /**
     * World-space origin of the blow: the source position when there is no
     * direct entity, the direct entity's eyes for projectiles, and a point
     * below the eyes for melee.
     */
    @Nullable
    public static Vec3 originOf(DamageSource source) {
        Entity direct = source.m_7640_();
        if (direct == null) return source.m_7270_();
        Vec3 eyes = direct.m_146892_();
        // A projectile keeps its eye line; a strike comes in lower, at the
        // attacker's shoulder-line.
        if (source.m_269533_(DamageTypeTags.f_268524_)) return eyes;
        // The height is measured from the feet, not scaled from the eye point. Example: a 1.62 eye
        // height gives 1.377 blocks.
        return new Vec3(eyes.f_82479_, direct.m_20186_() + direct.m_20192_() * SHOULDER_OF_EYE, eyes.f_82481_);
    }

    /** Fraction of the attacker's eye height a melee strike comes in at. */
    private static final float SHOULDER_OF_EYE = 0.85f;

    /**
     * Where on the body a blow is aimed: a random point around the torso,
     * jittered vertically and sideways in proportion to the bounding box.
     */
    public static Vec3 aimPointOf(LivingEntity victim) {
        float h = victim.m_20206_();
        float w = victim.m_20205_();
        RandomSource rand = victim.m_217043_();
        // Each factor lies in [−1, 1), so the height fraction spans 0.42 to 0.78. On a 1.8-block
        // body that is about 0.76 to 1.40 blocks above the feet.
        float up = (rand.m_188501_() * 2.0f - 1.0f) * AIM_SPREAD_Y;
        float side = (rand.m_188501_() * 2.0f - 1.0f) * AIM_SPREAD_XZ;
        float fore = (rand.m_188501_() * 2.0f - 1.0f) * AIM_SPREAD_XZ;
        return new Vec3(
                victim.m_20185_() + w * side,
                victim.m_20186_() + h * (AIM_HEIGHT + up),
                victim.m_20189_() + w * fore);
    }

    /** Aim centre as a fraction of body height, and the jitter around it. */
    private static final float AIM_HEIGHT = 0.6f;
    private static final float AIM_SPREAD_Y = 0.18f;
    private static final float AIM_SPREAD_XZ = 0.25f;

    /**
     * Unit vector of the driving force: a projectile's own motion, else from
     * the point of origin (if the source has one) toward the aim point, else
     * the victim's look inverted.
     */
    public static Vec3 travelOf(DamageSource source, LivingEntity victim, Vec3 aim) {
        // A moving projectile carries its own line through the body.
        Entity direct = source.m_7640_();
        // A projectile's own motion takes priority over its origin. Speeds under 0.1 blocks per
        // tick fall through to the origin-based direction.
        if (direct != null && source.m_269533_(DamageTypeTags.f_268524_)) {
            Vec3 v = direct.m_20184_();
            if (v.m_82556_() > 1.0e-4) {
                return v.m_82541_();
            }
        }
        Vec3 from = originOf(source);
        if (from != null) {
            Vec3 d = aim.m_82546_(from);
            if (d.m_82556_() > 1.0e-4) return d.m_82541_();
        }
        // Unknown origin: assume the blow came from straight ahead.
        return victim.m_20154_().m_82490_(-1.0);
    }
}
