/*
 * Declares ten damage type keys in the sensoryabyss namespace, builds DamageSource objects from
 * them, and offers predicates that classify an incoming source by the same keys. Every key-based
 * factory funnels into createDamageSource, which resolves the key through the given level's damage
 * type registry on each call, so every call needs a Level. The key must resolve in that registry.
 * The classification methods and getArmorBypass read the same constants, so a new type needs a
 * key, a factory and an entry in isSensoryDamage.
 */
package net.drarerix.sensoryabyss.damage;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Mod Damage Sources
 * Holds all damage type keys and creates damage sources
 * from the damage type registry.
 */
public class ModDamageSources {

    // Damage Type Keys
    public static final ResourceKey<DamageType> SONIC = createKey("sonic");
    public static final ResourceKey<DamageType> POISON_GAS = createKey("poison_gas");
    public static final ResourceKey<DamageType> VOID = createKey("void");
    public static final ResourceKey<DamageType> BLOOD_DRAIN = createKey("blood_drain");
    public static final ResourceKey<DamageType> FROSTBITE = createKey("frostbite");
    public static final ResourceKey<DamageType> CORRUPTION = createKey("corruption");
    public static final ResourceKey<DamageType> SANITY = createKey("sanity");
    public static final ResourceKey<DamageType> BLEEDING = createKey("bleeding");
    public static final ResourceKey<DamageType> DEAFENED = createKey("deafened");
    public static final ResourceKey<DamageType> VOID_TOUCHED = createKey("void_touched");

    /**
     * Builds the key in the registry named by Registries.f_268580_, the same constant
     * createDamageSource looks up, so keys and lookups agree; for example "void_touched" yields
     * sensoryabyss:void_touched. Static fields initialise top to bottom, and this method reads no
     * field, so that order does not matter.
     */
    private static ResourceKey<DamageType> createKey(String name) {
        return ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("sensoryabyss", name)
        );
    }

    // Create Damage Sources
    private static DamageSource createDamageSource(
        Level level,
        ResourceKey<DamageType> key,
        @Nullable Entity source,
        @Nullable Entity directEntity
    ) {
        // The type is fetched from the level's registries on every call rather than cached, so the
        // Holder always comes from that level's registry access.
        RegistryAccess registryAccess = level.m_9598_();
        Registry<DamageType> registry = registryAccess.m_175515_(Registries.f_268580_);
        Holder<DamageType> holder = registry.m_246971_(key);

        // With both entities, directEntity fills the second constructor slot and source the third.
        // With only source, the two-argument form is used. With no source the damage is
        // unattributed, and a directEntity given alone falls to that last branch and is not kept.
        if (source != null && directEntity != null) {
            return new DamageSource(holder, directEntity, source);
        } else if (source != null) {
            return new DamageSource(holder, source);
        } else {
            return new DamageSource(holder);
        }
    }

    // Sonic Damage
    public static DamageSource sonic(Level level, @Nullable Entity source) {
        return createDamageSource(level, SONIC, source, null);
    }

    /**
     * Delegates with null, so the result is the same as the unattributed branch of
     * createDamageSource.
     */
    public static DamageSource sonic(Level level) {
        return sonic(level, null);
    }

    // Poison Gas Damage
    public static DamageSource poisonGas(Level level, @Nullable Entity source) {
        return createDamageSource(level, POISON_GAS, source, null);
    }

    public static DamageSource poisonGas(Level level) {
        return poisonGas(level, null);
    }

    // Void Damage
    public static DamageSource voidDamage(Level level, @Nullable Entity source) {
        return createDamageSource(level, VOID, source, null);
    }

    public static DamageSource voidDamage(Level level) {
        return voidDamage(level, null);
    }

    // Blood Drain Damage
    public static DamageSource bloodDrain(Level level, @Nullable Entity source) {
        // Unlike sonic or frostbite, there is no Level-only overload here;
        // BloodDrainDamageSource.create(Level) supplies the null instead.
        return createDamageSource(level, BLOOD_DRAIN, source, null);
    }

    // Frostbite Damage
    public static DamageSource frostbite(Level level, @Nullable Entity source) {
        return createDamageSource(level, FROSTBITE, source, null);
    }

    public static DamageSource frostbite(Level level) {
        return frostbite(level, null);
    }

    // Corruption Damage
    public static DamageSource corruption(Level level) {
        // Corruption and sanity accept no entity, so these sources never name an attacker.
        return createDamageSource(level, CORRUPTION, null, null);
    }

    // Sanity Damage
    public static DamageSource sanity(Level level) {
        return createDamageSource(level, SANITY, null, null);
    }

    // Bleeding Damage
    public static DamageSource bleeding(Level level, @Nullable Entity source) {
        return createDamageSource(level, BLEEDING, source, null);
    }

    // Deafened Damage
    public static DamageSource deafened(Level level, @Nullable Entity source) {
        return createDamageSource(level, DEAFENED, source, null);
    }

    // Void Touched Damage
    public static DamageSource voidTouched(Level level, @Nullable Entity source) {
        return createDamageSource(level, VOID_TOUCHED, source, null);
    }

    // Spell/magic damage
    public static DamageSource spellMagic(Entity caster) {
        // Uses none of the keys above: it calls m_269104_ on whatever the caster's m_269291_
        // returns, passing the caster in both positions.
        return caster.m_269291_().m_269104_(caster, caster);
    }

    // Spell/magic damage dealt through a projectile
    public static DamageSource spellMagicIndirect(Entity projectile, @Nullable Entity caster) {
        // Makes the same call as spellMagic but on the projectile, passing the projectile first
        // and the possibly null caster second.
        return projectile.m_269291_().m_269104_(projectile, caster);
    }

    // Check if damage is from Sensory Abyss
    public static boolean isSensoryDamage(DamageSource source) {
        // Returns true when m_276093_ accepts any of the ten keys declared above, which covers
        // every key in this class; the chain stops at the first match.
        return source.m_276093_(SONIC) ||
            source.m_276093_(POISON_GAS) ||
            source.m_276093_(VOID) ||
            source.m_276093_(BLOOD_DRAIN) ||
            source.m_276093_(FROSTBITE) ||
            source.m_276093_(CORRUPTION) ||
            source.m_276093_(SANITY) ||
            source.m_276093_(BLEEDING) ||
            source.m_276093_(DEAFENED) ||
            source.m_276093_(VOID_TOUCHED);
    }

    // Check if damage bypasses armor
    public static boolean bypassesArmor(DamageSource source) {
        // Checks the same four keys that make getArmorBypass return 1.0, so this is true exactly
        // when that method reports full bypass.
        return source.m_276093_(VOID) ||
            source.m_276093_(POISON_GAS) ||
            source.m_276093_(CORRUPTION) ||
            source.m_276093_(SANITY);
    }

    // Get armor bypass amount
    public static float getArmorBypass(DamageSource source) {
        // Checks run in order and the first match decides. For example, sonic yields 0.5 and blood
        // drain 0.25, while frostbite, bleeding, deafened and void touched fall through to 0.0
        // even though isSensoryDamage counts them.
        if (source.m_276093_(VOID) ||
            source.m_276093_(POISON_GAS) ||
            source.m_276093_(CORRUPTION) ||
            source.m_276093_(SANITY)) {
            return 1.0f;
        }

        if (source.m_276093_(SONIC)) {
            return 0.5f;
        }

        if (source.m_276093_(BLOOD_DRAIN)) {
            return 0.25f;
        }

        return 0.0f;
    }

}
