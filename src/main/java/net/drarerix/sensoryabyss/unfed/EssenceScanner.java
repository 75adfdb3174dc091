/*
 * Builds an NBT snapshot of a living entity: its name, full registry id, four combat stats, an
 * undead flag and a list of ability names taken from EssenceAbility constants. scan reads the
 * stats once and hands them to buildAbilityPool, which picks a pool by precedence: first a
 * non-empty list from EssenceConfigRegistry, then a hand-written pool for a known id, then a
 * generic pool built from the entity's class, id keywords, stat tiers, MobType and namespace.
 * Pools are gathered in LinkedHashSets, so duplicate names collapse and first-insertion order
 * becomes the order of the stored list. All methods are static and no state is kept between calls.
 */
package net.drarerix.sensoryabyss.unfed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.CrossbowAttackMob;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.raid.Raider;

/**
 * Stateless holder; scan is the only public method, and every other method here is private and
 * reached only through it.
 */
public class EssenceScanner {

    /**
     * Returns a fresh tag on each call. The stats read here are the same values later tiered by
     * the generic pool, so the stored numbers and the chosen abilities always agree.
     */
    public static CompoundTag scan(LivingEntity mob) {
        CompoundTag tag = new CompoundTag();

        // Each read is narrowed from double to float before storage; these three values plus the
        // damage from getAttackDamage are the only stats passed down to the pool builder.
        float maxHp   = (float) mob.m_21133_(Attributes.f_22276_);
        float speed   = (float) mob.m_21133_(Attributes.f_22279_);
        float armor   = (float) mob.m_21133_(Attributes.f_22284_);
        // Unlike the three reads above, damage is guarded and falls back to 2 when the entity has
        // no entry for that attribute.
        float damage  = getAttackDamage(mob);

        // The generic pool lowercases this same string for its boss keyword check, so the stored
        // name and that check see identical text.
        tag.m_128359_("mob_name", mob.m_7755_().getString());
        // The whole registry key is stored here via toString, while the ability lookup switches
        // only on the m_135815_ part of the same key.
        tag.m_128359_("mob_id", BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()).toString());
        tag.m_128350_("mob_hp", maxHp);
        tag.m_128350_("mob_speed", speed);
        tag.m_128350_("mob_armor", armor);
        tag.m_128350_("mob_damage", damage);
        // buildAbilityPool repeats this exact comparison for its own isUndead, so the stored flag
        // matches the undead additions made by the generic pool.
        tag.m_128379_("is_undead", mob.m_6336_() == MobType.f_21641_);

        // Every branch of the pool builder returns at least two names, so the abilities list
        // written below is never empty.
        List<String> pool = buildAbilityPool(mob, maxHp, speed, armor, damage);

        ListTag list = new ListTag();
        // Each name becomes a StringTag in pool order, so the list holds only strings and keeps
        // the set's first-insertion order.
        for (String s : pool) list.add(StringTag.m_129297_(s));
        tag.m_128365_("abilities", list);

        return tag;
    }

    /**
     * Checks m_21051_ for null before the read so entities lacking the attribute do not reach
     * m_21133_ with it. Example: such an entity gets 2f, which the generic damage tier treats as
     * the lowest band (2 or less) and answers with MOMENTUM_BUILD.
     */
    private static float getAttackDamage(LivingEntity mob) {
        if (mob.m_21051_(Attributes.f_22281_) != null)
            return (float) mob.m_21133_(Attributes.f_22281_);
        return 2f;
    }

    /**
     * Applies three tiers in order and stops at the first that yields a non-empty list; only the
     * last tier uses the stat arguments, so a configured or hand-written pool ignores hp, speed,
     * armor and damage entirely.
     */
    private static List<String> buildAbilityPool(LivingEntity mob, float hp, float speed, float armor, float damage) {
        // This is the m_135815_ part of the registry key, matched as a whole string by the switch
        // and as substrings by the generic keyword lists.
        String mobId = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()).m_135815_();
        // Only the generic fallback uses this flag; the hand-written pools already encode undead
        // abilities directly.
        boolean isUndead = mob.m_6336_() == MobType.f_21641_;

        // Configured abilities take priority — if defined, use them exclusively
        Optional<List<String>> configured = EssenceConfigRegistry.abilitiesFor(mob.m_6095_());
        // An empty configured list falls through to the next tier instead of producing an empty
        // pool. The list is copied so the caller's ArrayList is separate from the one the registry
        // handed back.
        if (configured.isPresent() && !configured.get().isEmpty())
            return new ArrayList<>(configured.get());

        // Mob-specific pool takes full priority — no generic additions
        List<String> mobSpecific = getMobSpecificPool(mobId, mob);
        // The null test catches the default branch of the switch; any matched id returns here with
        // its fixed set.
        if (mobSpecific != null && !mobSpecific.isEmpty())
            return mobSpecific;

        // Generic fallback for modded/unknown mobs
        return buildGenericPool(mob, mobId, isUndead, hp, speed, armor, damage);
    }

    // ── Mob-specific pools ────────────────────────────────────────────────────
    // These are fully self-contained — only return exactly what the mob should have.
    // Returns null if no specific entry exists (triggers the generic fallback).

    private static List<String> getMobSpecificPool(String mobId, LivingEntity mob) {
        // LinkedHashSet keeps the order in which names are added, which becomes the order of the
        // stored abilities list.
        Set<String> set = new LinkedHashSet<>();
        // Each label must equal the whole id exactly; there is no substring or case folding here,
        // unlike the generic keyword matching.
        switch (mobId) {

            // ── Players ───────────────────────────────────────────────────────
            case "player" -> {
                    // Among the hand-written pools, MOMENTUM_BUILD appears only in this case.
                    set.add(EssenceAbility.ADAPTIVE.name());
                    set.add(EssenceAbility.SECOND_WIND.name());
                    set.add(EssenceAbility.MOMENTUM_BUILD.name());
            }

            // ── Passive / farm animals
            case "sheep" -> {
                    set.add(EssenceAbility.WOOL_CUSHION.name());
                    set.add(EssenceAbility.FORTIFIED.name());
            }

            // Comma-separated labels share one pool, so these two ids always receive identical
            // abilities.
            case "cow", "mooshroom" -> {
                    set.add(EssenceAbility.VITALITY.name());
                    set.add(EssenceAbility.IRON_WILL.name());
            }

            case "pig" -> {
                    set.add(EssenceAbility.VITALITY.name());
                    set.add(EssenceAbility.ADAPTIVE.name());
            }

            case "chicken" -> {
                    set.add(EssenceAbility.FLIGHT.name());
                    set.add(EssenceAbility.AGILITY.name());
            }

            case "rabbit" -> {
                    set.add(EssenceAbility.SWIFT.name());
                    set.add(EssenceAbility.AGILITY.name());
            }

            // All three ids fall into this one branch and get the same two names.
            case "horse", "donkey", "mule" -> {
                    set.add(EssenceAbility.SWIFT.name());
                    set.add(EssenceAbility.UNSTOPPABLE.name());
            }

            case "wolf" -> {
                    set.add(EssenceAbility.SAVAGE_STRIKES.name());
                    set.add(EssenceAbility.BERSERKER.name());
                    set.add(EssenceAbility.SWIFT.name());
            }

            case "cat", "ocelot" -> {
                    set.add(EssenceAbility.AGILITY.name());
                    set.add(EssenceAbility.SWIFT.name());
                    set.add(EssenceAbility.WALL_CLIMB.name());
            }

            case "fox" -> {
                    set.add(EssenceAbility.SWIFT.name());
                    set.add(EssenceAbility.AGILITY.name());
            }

            case "parrot" -> {
                    set.add(EssenceAbility.FLIGHT.name());
                    set.add(EssenceAbility.AGILITY.name());
            }

            case "llama", "trader_llama" -> {
                    set.add(EssenceAbility.LLAMA_SPIT.name());
                    set.add(EssenceAbility.IRONHIDE.name());
            }

            case "bee" -> {
                    set.add(EssenceAbility.FLIGHT.name());
                    set.add(EssenceAbility.TOXIC_TOUCH.name());
                    set.add(EssenceAbility.HONEY_SLOW.name());
            }

            // ── Aquatic animals ───────────────────────────────────────────────
            case "turtle" -> {
                    set.add(EssenceAbility.IRONHIDE.name());
                    set.add(EssenceAbility.AQUATIC_GRACE.name());
                    set.add(EssenceAbility.FORTIFIED.name());
            }

            case "squid" -> {
                    set.add(EssenceAbility.AQUATIC_GRACE.name());
                    set.add(EssenceAbility.AGILITY.name());
            }

            case "glow_squid" -> {
                    set.add(EssenceAbility.AQUATIC_GRACE.name());
                    set.add(EssenceAbility.LUMINOUS_GLOW.name());
            }

            case "dolphin" -> {
                    set.add(EssenceAbility.AQUATIC_GRACE.name());
                    set.add(EssenceAbility.SWIFT.name());
                    set.add(EssenceAbility.AGILITY.name());
            }

            case "cod", "salmon", "tropical_fish" -> {
                    set.add(EssenceAbility.AQUATIC_GRACE.name());
                    set.add(EssenceAbility.SWIFT.name());
            }

            case "pufferfish" -> {
                    set.add(EssenceAbility.PUFFERFISH_SPINES.name());
                    set.add(EssenceAbility.AQUATIC_GRACE.name());
                    set.add(EssenceAbility.TOXIC_TOUCH.name());
            }

            case "axolotl" -> {
                    set.add(EssenceAbility.AQUATIC_GRACE.name());
                    set.add(EssenceAbility.RAPID_HEALING.name());
                    set.add(EssenceAbility.VITALITY.name());
            }

            case "guardian" -> {
                    set.add(EssenceAbility.GUARDIAN_THORNS.name());
                    set.add(EssenceAbility.AQUATIC_GRACE.name());
                    set.add(EssenceAbility.IRONHIDE.name());
            }

            // Same core as the guardian pool with SPELL_WARD added, giving four names instead of
            // three.
            case "elder_guardian" -> {
                    set.add(EssenceAbility.GUARDIAN_THORNS.name());
                    set.add(EssenceAbility.SPELL_WARD.name());
                    set.add(EssenceAbility.IRONHIDE.name());
                    set.add(EssenceAbility.AQUATIC_GRACE.name());
            }

            // ── Undead variants ───────────────────────────────────────────────
            case "zombie", "husk", "drowned" -> {
                    set.add(EssenceAbility.UNDEAD_FORTITUDE.name());
                    set.add(EssenceAbility.BERSERKER.name());
                    set.add(EssenceAbility.NOCTURNAL.name());
            }

            case "skeleton", "stray" -> {
                    set.add(EssenceAbility.RANGED_FOCUS.name());
                    set.add(EssenceAbility.UNDEAD_FORTITUDE.name());
                    set.add(EssenceAbility.NOCTURNAL.name());
            }

            // ── Hostiles ──────────────────────────────────────────────────────
            case "creeper" -> {
                    set.add(EssenceAbility.VOLATILE.name());
                    set.add(EssenceAbility.EXPLOSIVE_DEATH.name());
                    set.add(EssenceAbility.SWIFT.name());
            }

            case "spider" -> {
                    set.add(EssenceAbility.WALL_CLIMB.name());
                    set.add(EssenceAbility.AGILITY.name());
                    set.add(EssenceAbility.NOCTURNAL.name());
            }

            case "cave_spider" -> {
                    set.add(EssenceAbility.WALL_CLIMB.name());
                    set.add(EssenceAbility.TOXIC_TOUCH.name());
                    set.add(EssenceAbility.AGILITY.name());
            }

            case "slime" -> {
                    set.add(EssenceAbility.HONEY_SLOW.name());
                    set.add(EssenceAbility.ADAPTIVE.name());
            }

            case "magma_cube" -> {
                    set.add(EssenceAbility.FIRE_WARD.name());
                    set.add(EssenceAbility.FLAME_TOUCH.name());
            }

            case "silverfish" -> {
                    set.add(EssenceAbility.SWIFT.name());
                    set.add(EssenceAbility.WALL_CLIMB.name());
            }

            case "endermite" -> {
                    set.add(EssenceAbility.BLINK.name());
                    set.add(EssenceAbility.AGILITY.name());
            }

            case "blaze" -> {
                    set.add(EssenceAbility.FIRE_WARD.name());
                    set.add(EssenceAbility.FLAME_TOUCH.name());
                    set.add(EssenceAbility.FLIGHT.name());
                    set.add(EssenceAbility.HYDROPHOBIC.name());
            }

            case "ghast" -> {
                    set.add(EssenceAbility.FLIGHT.name());
                    set.add(EssenceAbility.RANGED_FOCUS.name());
                    set.add(EssenceAbility.FIRE_WARD.name());
            }

            case "wither_skeleton" -> {
                    set.add(EssenceAbility.DECAY_STRIKE.name());
                    set.add(EssenceAbility.UNDEAD_FORTITUDE.name());
                    set.add(EssenceAbility.SAVAGE_STRIKES.name());
                    set.add(EssenceAbility.FIRE_WARD.name());
            }

            case "piglin", "piglin_brute" -> {
                    set.add(EssenceAbility.PIGLIN_GREED.name());
                    set.add(EssenceAbility.SAVAGE_STRIKES.name());
                    set.add(EssenceAbility.BERSERKER.name());
            }

            case "hoglin", "zoglin" -> {
                    set.add(EssenceAbility.SAVAGE_STRIKES.name());
                    set.add(EssenceAbility.UNSTOPPABLE.name());
                    set.add(EssenceAbility.RAVAGER_FURY.name());
            }

            case "zombified_piglin" -> {
                    set.add(EssenceAbility.UNDEAD_FORTITUDE.name());
                    set.add(EssenceAbility.BERSERKER.name());
                    set.add(EssenceAbility.FIRE_WARD.name());
            }

            case "strider" -> {
                    set.add(EssenceAbility.FIRE_WARD.name());
                    set.add(EssenceAbility.SWIFT.name());
            }

            case "enderman" -> {
                    set.add(EssenceAbility.BLINK.name());
                    set.add(EssenceAbility.ENDER_SHIFT.name());
                    set.add(EssenceAbility.HYDROPHOBIC.name());
                    set.add(EssenceAbility.SAVAGE_STRIKES.name());
            }

            case "shulker" -> {
                    set.add(EssenceAbility.SHULKER_SHELL.name());
                    set.add(EssenceAbility.IRONHIDE.name());
            }

            case "phantom" -> {
                    set.add(EssenceAbility.FLIGHT.name());
                    set.add(EssenceAbility.PHANTOM_PHASE.name());
                    set.add(EssenceAbility.NOCTURNAL.name());
            }

            // ── Raiders ───────────────────────────────────────────────────────
            case "witch" -> {
                    set.add(EssenceAbility.SPELL_WARD.name());
                    set.add(EssenceAbility.TOXIC_TOUCH.name());
                    set.add(EssenceAbility.RAPID_HEALING.name());
            }

            case "evoker" -> {
                    set.add(EssenceAbility.SPELL_WARD.name());
                    set.add(EssenceAbility.REFLECTION.name());
            }

            case "vindicator" -> {
                    set.add(EssenceAbility.SAVAGE_STRIKES.name());
                    set.add(EssenceAbility.BERSERKER.name());
                    set.add(EssenceAbility.RAVAGER_FURY.name());
            }

            case "pillager" -> {
                    set.add(EssenceAbility.RANGED_FOCUS.name());
                    set.add(EssenceAbility.BERSERKER.name());
            }

            case "ravager" -> {
                    set.add(EssenceAbility.RAVAGER_FURY.name());
                    set.add(EssenceAbility.UNSTOPPABLE.name());
                    set.add(EssenceAbility.IRONHIDE.name());
            }

            case "vex" -> {
                    set.add(EssenceAbility.FLIGHT.name());
                    set.add(EssenceAbility.PHANTOM_PHASE.name());
                    set.add(EssenceAbility.AGILITY.name());
            }

            // ── Golems ────────────────────────────────────────────────────────
            case "iron_golem" -> {
                    set.add(EssenceAbility.IRON_WILL.name());
                    set.add(EssenceAbility.SAVAGE_STRIKES.name());
                    set.add(EssenceAbility.UNSTOPPABLE.name());
                    set.add(EssenceAbility.IRONHIDE.name());
            }

            case "snow_golem" -> {
                    set.add(EssenceAbility.CRIPPLING_BLOWS.name());
                    set.add(EssenceAbility.RANGED_FOCUS.name());
            }

            // ── Bosses ────────────────────────────────────────────────────────
            case "wither" -> {
                    set.add(EssenceAbility.WITHER_AURA.name());
                    set.add(EssenceAbility.DECAY_STRIKE.name());
                    set.add(EssenceAbility.FLIGHT.name());
                    set.add(EssenceAbility.SPELL_WARD.name());
            }

            case "ender_dragon" -> {
                    set.add(EssenceAbility.FLIGHT.name());
                    set.add(EssenceAbility.SPELL_WARD.name());
                    set.add(EssenceAbility.SAVAGE_STRIKES.name());
                    set.add(EssenceAbility.UNSTOPPABLE.name());
            }

            case "warden" -> {
                    set.add(EssenceAbility.SAVAGE_STRIKES.name());
                    set.add(EssenceAbility.UNSTOPPABLE.name());
                    set.add(EssenceAbility.IRONHIDE.name());
                    set.add(EssenceAbility.NOCTURNAL.name());
            }

            // The only null return in the method; no set is built, and the caller treats null as
            // the signal to use the generic pool.
            default -> { return null; }
        }
        // Copies the set into a new ArrayList, so each call returns its own mutable list in
        // insertion order.
        return new ArrayList<>(set);
    }

    // ── Generic fallback (modded / unknown mobs) ──────────────────────────────

    private static List<String> buildGenericPool(LivingEntity mob, String mobId,
            boolean isUndead, float hp, float speed, float armor, float damage) {
        // Names are added in a fixed sequence: class checks, id keywords, the hp, speed, armor and
        // damage else-if tiers (at most one band each), archetypes, undead flag, MobType,
        // namespace, then the minimum. A name added twice keeps its first position; for example
        // VITALITY from the Animal check stays ahead of the same name from the hp tier. Tier
        // examples: hp 250 adds only TITAN_BLOOD and UNDEAD_FORTITUDE; speed 0.22 adds nothing;
        // speed 0.15 with hp 40 adds UNSTOPPABLE and THICK_HIDE; armor 7 adds IRONHIDE; damage 9
        // adds SAVAGE_STRIKES and BERSERKER.
        Set<String> set = new LinkedHashSet<>();
        // All keyword lists are lowercase, so lowercasing the id lets mixed-case ids still match.
        String id = mobId.toLowerCase();
        // Only the boss check near the end reads this lowercased name; every other keyword test
        // looks at the id.
        String name = mob.m_7755_().getString().toLowerCase();
        // Used only by the namespace test near the end, where anything other than "minecraft"
        // earns the sense abilities.
        String namespace = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()).m_135827_();

        // ── Vanilla type-based ────────────────────────────────────────────────
        if (mob instanceof FlyingMob || mob instanceof AmbientCreature) {
            // Either class alone is enough; both checks add the same pair.
            set.add(EssenceAbility.FLIGHT.name());
            set.add(EssenceAbility.GLIDE.name());
        }
        if (mob instanceof Spider) {
            set.add(EssenceAbility.WALL_CLIMB.name());
            set.add(EssenceAbility.AGILITY.name());
        }
        if (mob instanceof EnderMan) {
            set.add(EssenceAbility.BLINK.name());
            set.add(EssenceAbility.VOID_TOUCH.name());
        }
        // Entities that are both a WaterAnimal and an AbstractFish still get the pair once because
        // of the set.
        if (mob instanceof WaterAnimal || mob instanceof AbstractFish) {
            set.add(EssenceAbility.AQUATIC_GRACE.name());
            set.add(EssenceAbility.AQUA_DASH.name());
        }
        // The Monster exclusion keeps hostile Animal subclasses out of this pair, while the
        // Monster check below still gives them NOCTURNAL.
        if (mob instanceof Animal && !(mob instanceof Monster)) {
            set.add(EssenceAbility.VITALITY.name());
            set.add(EssenceAbility.SCAVENGER_EYE.name());
        }
        // Independent of the Animal check above, so a TamableAnimal that is not a Monster collects
        // VITALITY, SCAVENGER_EYE and SOUL_FEAST.
        if (mob instanceof TamableAnimal) {
            set.add(EssenceAbility.SOUL_FEAST.name());
        }
        // Either type alone triggers the pair; being both adds nothing extra.
        if (mob instanceof AbstractIllager || mob instanceof Raider) {
            set.add(EssenceAbility.BERSERKER.name());
            set.add(EssenceAbility.SAVAGE_STRIKES.name());
        }
        if (mob instanceof AbstractGolem) {
            set.add(EssenceAbility.IRONHIDE.name());
            set.add(EssenceAbility.UNSTOPPABLE.name());
            set.add(EssenceAbility.THICK_HIDE.name());
        }
        if (mob instanceof Monster) {
            set.add(EssenceAbility.NOCTURNAL.name());
        }
        // Either interface qualifies; these are the same two names the archer keyword list adds.
        if (mob instanceof RangedAttackMob || mob instanceof CrossbowAttackMob) {
            set.add(EssenceAbility.RANGED_FOCUS.name());
            set.add(EssenceAbility.HUNTERS_MARK.name());
        }
        // These three names are also the ones the boss keyword check adds, so a matching class and
        // a matching id yield them once.
        if (mob instanceof EnderDragon || mob instanceof WitherBoss) {
            set.add(EssenceAbility.APEX_PRESENCE.name());
            set.add(EssenceAbility.TITAN_BLOOD.name());
            set.add(EssenceAbility.PRIMAL_ROAR.name());
        }

        // ── Name keyword matching ─────────────────────────────────────────────
        if (containsAny(id, "bat", "ghast", "phantom", "dragon", "fly", "bee", "parrot",
                "bird", "wing", "raven", "crow", "owl", "wasp", "hornet",
                "sylph", "fairy", "pixie", "angel", "seraph", "gargoyle", "harpy", "wyvern", "drake"))
            set.add(EssenceAbility.FLIGHT.name());

        // Every keyword test is a plain substring search on the id. Example: an id containing
        // "butterfly" gets GLIDE here, and it would also get FLIGHT above only if it contained one
        // of that list's words.
        if (containsAny(id, "glider", "feather", "leaf", "floating", "kite", "butterfly"))
            set.add(EssenceAbility.GLIDE.name());

        // Example: an id "frost_spider" gets WALL_CLIMB and AGILITY here and, from the frost list
        // below, CRIPPLING_BLOWS and FROST_TOUCH, appended after any class-based names.
        if (containsAny(id, "spider", "crawler", "arachnid", "gecko", "lizard", "climb", "scuttle")) {
            set.add(EssenceAbility.WALL_CLIMB.name()); set.add(EssenceAbility.AGILITY.name());
        }

        // Matches anywhere in the id, so any id containing "ender" gets all three names whether or
        // not it is an EnderMan.
        if (containsAny(id, "ender", "teleport", "blink", "warp", "void", "phase", "shifter")) {
            set.add(EssenceAbility.BLINK.name()); set.add(EssenceAbility.VOID_TOUCH.name()); set.add(EssenceAbility.PHASE_SHIFT.name());
        }

        // The m_5825_() result and the keyword list are alternatives; either one alone adds all
        // three fire names.
        if (mob.m_5825_() || containsAny(id, "blaze", "fire", "flame", "inferno", "ember",
                "ash", "cinder", "char", "magma", "lava", "scorch", "pyro", "hellfire",
                "volcan", "brimstone", "incendiary")) {
            set.add(EssenceAbility.FIRE_WARD.name()); set.add(EssenceAbility.FLAME_TOUCH.name()); set.add(EssenceAbility.PYRO_AURA.name());
        }

        // "yeti" appears here and in the golem list, so such an id receives both sets of names.
        if (containsAny(id, "freeze", "ice", "frost", "snow", "glacial", "cryo",
                "blizzard", "winter", "arctic", "tundra", "permafrost", "yeti")) {
            set.add(EssenceAbility.CRIPPLING_BLOWS.name()); set.add(EssenceAbility.FROST_TOUCH.name());
        }

        if (containsAny(id, "lightning", "thunder", "storm", "shock", "volt",
                "spark", "tesla", "static", "arc", "electric", "plasma")) {
            set.add(EssenceAbility.SHOCK_STRIKE.name()); set.add(EssenceAbility.SWIFT.name());
        }

        // Combines an effect check on this particular entity with the id keywords, so two entities
        // with the same id may get different pools depending on what m_21023_ reports for each.
        if (entityHasEffect(mob, MobEffects.f_19614_) ||
                containsAny(id, "poison", "venom", "toxic", "plague", "blight", "corrupt",
                        "rot", "fungus", "spore", "mire", "slime", "ooze", "sludge")) {
            set.add(EssenceAbility.TOXIC_TOUCH.name()); set.add(EssenceAbility.POISON_AURA.name());
        }

        // As with the check above, either the effect test or a single keyword hit adds both names.
        if (entityHasEffect(mob, MobEffects.f_19615_) ||
                containsAny(id, "wither", "decay", "necro", "shadow", "dark", "umbral",
                        "nether", "hex", "doom", "bane", "grave", "crypt", "tomb", "cursed")) {
            set.add(EssenceAbility.DECAY_STRIKE.name()); set.add(EssenceAbility.SPELL_WARD.name());
        }

        // SPELL_WARD may already be present from the decay check; the set keeps only its first
        // position.
        if (containsAny(id, "witch", "lich", "mage", "wizard", "sorcer", "warlock", "arcan",
                "rune", "spell", "mystic", "occult", "summon", "conjur", "illusion",
                "phantasm", "elemental", "spectre", "spirit", "wraith", "banshee")) {
            set.add(EssenceAbility.SPELL_WARD.name()); set.add(EssenceAbility.REFLECTION.name()); set.add(EssenceAbility.RAPID_HEALING.name());
        }

        // Overlaps the WaterAnimal and AbstractFish check; an aquatic class with a matching id
        // still ends with one copy of each name.
        if (containsAny(id, "water", "aqua", "fish", "dolphin", "shark", "whale", "kraken",
                "siren", "mermaid", "selkie", "hydro", "sea", "ocean", "river", "tide",
                "coral", "octopus", "squid", "jelly", "ray", "eel", "crab", "turtle")) {
            set.add(EssenceAbility.AQUATIC_GRACE.name()); set.add(EssenceAbility.AQUA_DASH.name());
        }

        // The same pair the hand-written creeper pool uses, here reached by any id containing one
        // of these words.
        if (containsAny(id, "creeper", "explode", "bomb", "blast", "detonat",
                "kamikaze", "volatile", "unstable", "mortar", "grenade")) {
            set.add(EssenceAbility.VOLATILE.name()); set.add(EssenceAbility.EXPLOSIVE_DEATH.name());
        }

        if (entityHasEffect(mob, MobEffects.f_19605_) ||
                containsAny(id, "troll", "regen", "heal", "mend", "cleric", "priest",
                        "druid", "life", "vital", "sage")) {
            set.add(EssenceAbility.RAPID_HEALING.name()); set.add(EssenceAbility.VITALITY.name());
        }

        // Adds the same pair as the RangedAttackMob check, so keyword and class routes converge on
        // one copy.
        if (containsAny(id, "archer", "ranger", "shooter", "sniper", "gunner",
                "crossbow", "marksman", "huntress", "artiller")) {
            set.add(EssenceAbility.RANGED_FOCUS.name()); set.add(EssenceAbility.HUNTERS_MARK.name());
        }

        // HUNTERS_MARK is shared with the archer list and BACKSTAB with the shadow list below;
        // overlapping matches add nothing new.
        if (containsAny(id, "hunter", "stalker", "slayer", "reaper", "assassin", "killer",
                "predator", "ravager", "mauler", "savage", "brute", "mauler")) {
            set.add(EssenceAbility.SAVAGE_STRIKES.name()); set.add(EssenceAbility.HUNTERS_MARK.name()); set.add(EssenceAbility.BACKSTAB.name());
        }

        // Adds four names; IRONHIDE and UNSTOPPABLE may already be present from the AbstractGolem
        // check, so the set only grows by the missing ones.
        if (containsAny(id, "golem", "titan", "colossus", "juggernaut", "behemoth", "tank",
                "mammoth", "goliath", "ogre", "tro", "giant", "yeti")) {
            set.add(EssenceAbility.IRONHIDE.name()); set.add(EssenceAbility.THICK_HIDE.name()); set.add(EssenceAbility.UNSTOPPABLE.name()); set.add(EssenceAbility.TITAN_BLOOD.name());
        }

        if (containsAny(id, "vampir", "leech", "drain", "siphon", "wraith", "banshee", "ghoul")) {
            set.add(EssenceAbility.LIFE_LEECH.name()); set.add(EssenceAbility.SOUL_FEAST.name());
        }

        // BERSERKER may also come from the raider check or a damage tier; its position stays where
        // it was first added.
        if (containsAny(id, "berserk", "rage", "fury", "wrath", "savage", "feral", "mad", "frenz")) {
            set.add(EssenceAbility.BERSERK_RAGE.name()); set.add(EssenceAbility.BERSERKER.name());
        }

        if (containsAny(id, "shadow", "shade", "stalker", "assassin", "ninja", "rogue", "thief", "silent")) {
            set.add(EssenceAbility.BACKSTAB.name()); set.add(EssenceAbility.PHASE_SHIFT.name());
        }

        if (containsAny(id, "thorn", "reflect", "spike", "barb", "quill", "spine", "cactus", "hedge")) {
            set.add(EssenceAbility.REFLECTION.name()); set.add(EssenceAbility.THORN_AURA.name());
        }

        // The id list is checked first, then a shorter list against the display name, so an id
        // without these words still qualifies if the name contains one of the seven.
        if (containsAny(id, "boss", "apex", "king", "queen", "lord", "emperor", "empress",
                "primal", "ancient", "elder", "prime", "alpha", "mother", "father",
                "supreme", "overlord", "tyrant", "master", "high", "grand")
                || containsAny(name, "boss", "king", "queen", "lord", "emperor", "ancient", "elder")) {
            set.add(EssenceAbility.APEX_PRESENCE.name()); set.add(EssenceAbility.TITAN_BLOOD.name()); set.add(EssenceAbility.PRIMAL_ROAR.name());
        }

        // ── Health tier ───────────────────────────────────────────────────────
        if (hp >= 200)      { set.add(EssenceAbility.TITAN_BLOOD.name()); set.add(EssenceAbility.UNDEAD_FORTITUDE.name()); }
        else if (hp >= 80)  { set.add(EssenceAbility.VITALITY.name()); set.add(EssenceAbility.SECOND_WIND.name()); }
        else if (hp >= 40)  { set.add(EssenceAbility.VITALITY.name()); }
        else if (hp <= 8)   { set.add(EssenceAbility.PHASE_SHIFT.name()); }

        // ── Speed tier ────────────────────────────────────────────────────────
        if (speed >= 0.40f) { set.add(EssenceAbility.SWIFT.name()); set.add(EssenceAbility.LEAP.name()); }
        else if (speed >= 0.30f) set.add(EssenceAbility.SWIFT.name());
        else if (speed >= 0.25f) set.add(EssenceAbility.AGILITY.name());
        else if (speed < 0.20f && hp > 30) { set.add(EssenceAbility.UNSTOPPABLE.name()); set.add(EssenceAbility.THICK_HIDE.name()); }

        // ── Armor tier ────────────────────────────────────────────────────────
        if (armor >= 12) { set.add(EssenceAbility.IRONHIDE.name()); set.add(EssenceAbility.BULWARK.name()); }
        else if (armor >= 6)  set.add(EssenceAbility.IRONHIDE.name());
        else if (armor >= 3)  set.add(EssenceAbility.FORTIFIED.name());

        // ── Damage tier ───────────────────────────────────────────────────────
        if (damage >= 14) { set.add(EssenceAbility.SAVAGE_STRIKES.name()); set.add(EssenceAbility.EXECUTIONER.name()); set.add(EssenceAbility.CLEAVE.name()); }
        else if (damage >= 8)  { set.add(EssenceAbility.SAVAGE_STRIKES.name()); set.add(EssenceAbility.BERSERKER.name()); }
        else if (damage >= 5)  set.add(EssenceAbility.BERSERKER.name());
        else if (damage <= 2)  set.add(EssenceAbility.MOMENTUM_BUILD.name());

        // ── Mob archetypes ────────────────────────────────────────────────────
        boolean isGlassCannon = damage >= 10 && hp <= 25;
        // The three archetypes can never hold together: glass cannon needs hp up to 25 and damage
        // 10 or more, tank needs hp 60 or more, balanced needs hp from 25 up to below 60 and
        // damage below 10. Example: hp 100 with damage 3 is a tank only.
        boolean isTank        = hp >= 60 && damage <= 5;
        // Example: hp 30 and damage 6 make this true; hp 25 with damage 10 is instead a glass
        // cannon, since the damage bound here stops below 10.
        boolean isBalanced    = hp >= 25 && hp < 60 && damage >= 4 && damage < 10;

        // Example: damage 12 with hp 20 adds DOUBLE_STRIKE and BACKSTAB.
        if (isGlassCannon) { set.add(EssenceAbility.DOUBLE_STRIKE.name()); set.add(EssenceAbility.BACKSTAB.name()); }
        if (isTank)        { set.add(EssenceAbility.THORN_AURA.name()); set.add(EssenceAbility.COUNTER_STANCE.name()); }
        if (isBalanced)    { set.add(EssenceAbility.ADAPTIVE.name()); set.add(EssenceAbility.MIMIC_GROWTH.name()); }

        // ── Undead flag ───────────────────────────────────────────────────────
        if (isUndead) {
            // The flag comes from the caller's comparison, the same one scan stores as is_undead.
            set.add(EssenceAbility.UNDEAD_FORTITUDE.name());
            set.add(EssenceAbility.NOCTURNAL.name());
            set.add(EssenceAbility.DECAY_STRIKE.name());
        }

        // ── MobType tag ───────────────────────────────────────────────────────
        if (mob.m_6336_() == MobType.f_21642_) { set.add(EssenceAbility.WALL_CLIMB.name()); set.add(EssenceAbility.TOXIC_TOUCH.name()); }
        // Each of these MobType tests is a separate if compared against a different constant, so
        // at most the pair for the one matching constant is added.
        if (mob.m_6336_() == MobType.f_21643_) { set.add(EssenceAbility.BERSERKER.name()); set.add(EssenceAbility.RANGED_FOCUS.name()); }
        if (mob.m_6336_() == MobType.f_21644_) { set.add(EssenceAbility.AQUATIC_GRACE.name()); set.add(EssenceAbility.AQUA_DASH.name()); }

        // ── Modded entity sense abilities ─────────────────────────────────────
        // Any entity from a non-vanilla namespace gets heightened senses.
        if (!"minecraft".equals(namespace)) {
            // SCAVENGER_EYE may already be present from the Animal check; the set keeps a single
            // entry.
            set.add(EssenceAbility.KEEN_SENSE.name());
            set.add(EssenceAbility.SCAVENGER_EYE.name());
        }

        // ── Guaranteed minimum ────────────────────────────────────────────────
        if (set.size() < 4) {
            // The four names are distinct, so after this block the pool always holds at least four
            // entries, with any earlier names keeping their places. Example: a vanilla entity that
            // matches no class or keyword, with hp 20, speed 0.22, armor 0 and damage 3, reaches
            // here empty and ends as exactly these four.
            set.add(EssenceAbility.ADAPTIVE.name());
            set.add(EssenceAbility.VITALITY.name());
            set.add(EssenceAbility.AGILITY.name());
            set.add(EssenceAbility.MIMIC_GROWTH.name());
        }
        if (set.isEmpty()) set.add(EssenceAbility.ADAPTIVE.name());

        return new ArrayList<>(set);
    }

    /**
     * Returns false for a null source or no targets, otherwise stops at the first target found as
     * a case-sensitive substring; callers lowercase the source first.
     */
    private static boolean containsAny(String src, String... targets) {
        if (src == null) return false;
        for (String t : targets) {
            if (src.contains(t)) return true;
        }
        return false;
    }

    /**
     * Thin wrapper so the effect-based keyword checks read as one condition; it returns whatever
     * m_21023_ gives for this entity and effect.
     */
    private static boolean entityHasEffect(LivingEntity mob, MobEffect effect) {
        return mob.m_21023_(effect);
    }
}
