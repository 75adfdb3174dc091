/*
 * Defines the data-pack record that describes one mob's horror behaviour, plus the codecs that
 * decode it. Each nested record carries its own codec, and the top-level codec combines them. Most
 * optional fields fall back to fixed defaults. The string-based enum codecs turn unknown names
 * into a default constant instead of failing. Decoding goes through CODEC_NO_ID, which leaves the
 * id null, so the loader must call withId to attach the resource id. After that, DormancyDriver
 * and MobHorrorEvent read the nested specs at runtime.
 */
package net.drarerix.sensoryabyss.mob.identity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.resources.ResourceLocation;

/**
 * Per-mob horror authoring record, loaded from data packs.
 *
 * <p>The {@link HorrorIdentityRegistry} indexes loaded identities so
 * AI code can find a mob's spec at runtime via
 * {@link HorrorIdentityRegistry#forEntity}.
 *
 * <h3>Field grouping</h3>
 * <ol>
 *   <li><b>Identity core</b> — {@code mobId}, {@code horrorTitle},
 *       {@code categories}, {@code fearMoment}.</li>
 *   <li><b>Detection</b> — {@code detection} sub-record.</li>
 *   <li><b>Behavior</b> — {@code states}, {@code signatureMove}.</li>
 *   <li><b>Dormancy</b> — {@code dormancy}.</li>
 *   <li><b>Sub-class + sanity coupling</b> — {@code sanityScalars},
 *       {@code suppressors}, {@code classInteractions}.</li>
 *   <li><b>Corruption feeders</b> — {@code corruptionEvents}.</li>
 * </ol>
 */
public record HorrorIdentity(
        ResourceLocation id,
        ResourceLocation mobId,
        String horrorTitle,
        List<FearCategory> categories,
        String fearMoment,
        SensoryProfile detection,
        List<BehaviorState> states,
        Optional<TelegraphSpec> signatureMove,
        Optional<DormancySpec> dormancy,
        List<SanityScalar> sanityScalars,
        List<SuppressorKey> suppressors,
        Map<IPlayerClassData.AfflictionClass, ClassInteractionSpec> classInteractions,
        List<CorruptionEventSpec> corruptionEvents
) {

    // ── Codecs and nested records ──────────────────────────────────────

    /** Reads an {@link IPlayerClassData.AfflictionClass} by its name; unknown names decode as NONE. */
    public static final Codec<IPlayerClassData.AfflictionClass> AFFLICTION_CODEC =
            Codec.STRING.xmap(s -> {
                // The input is lowercased with Locale.ROOT before it is compared with getName, so
                // "Foo" and "foo" decode to the same constant no matter which JVM locale is set.
                String norm = s.toLowerCase(java.util.Locale.ROOT);
                // This is a linear scan over every constant, and the first constant whose getName
                // equals the normalized string wins.
                for (IPlayerClassData.AfflictionClass c : IPlayerClassData.AfflictionClass.values()) {
                    if (c.getName().equals(norm)) return c;
                }
                // No decode error is raised here, so a misspelled class name quietly becomes NONE
                // and its class_interactions entry is keyed under NONE.
                return IPlayerClassData.AfflictionClass.NONE;
            }, IPlayerClassData.AfflictionClass::getName);

    /**
     * Decoding uppercases the string and resolves it by enum constant name, so "Sound" becomes
     * SenseType.SOUND. Encoding writes the lowercase constant name, so SOUND goes back out as
     * "sound" and the round trip stays stable.
     */
    public static final Codec<SenseType> SENSE_CODEC =
            Codec.STRING.xmap(
                    s -> {
                        // valueOf throws IllegalArgumentException for any unmatched name, and that
                        // is caught to fall back to SIGHT. As a result a typo in active_senses,
                        // sense_weights or sense_attribution becomes SIGHT rather than rejecting
                        // the file.
                        try { return SenseType.valueOf(s.toUpperCase(java.util.Locale.ROOT)); }
                        catch (IllegalArgumentException e) { return SenseType.SIGHT; }
                    },
                    t -> t.name().toLowerCase(java.util.Locale.ROOT)
            );

    /** Per-sense detection profile. */
    public record SensoryProfile(
            List<SenseType> activeSenses,
            float sightRange,
            float soundDetectionRadius,
            float smellDetectionRadius,
            float touchDetectionRadius,
            int lightVisibilityThreshold,
            Map<SenseType, Float> senseWeights
    ) {
        /**
         * Every field is optional, so an empty detection object gives active senses SIGHT and
         * SOUND, sight 24, sound 16, smell and touch 0, light threshold 0, and no weights.
         * DormancyDriver reads sightRange for sight-based waking and skips it when the value is 0
         * or less.
         */
        public static final Codec<SensoryProfile> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                SENSE_CODEC.listOf().optionalFieldOf("active_senses",
                        List.of(SenseType.SIGHT, SenseType.SOUND)
                ).forGetter(SensoryProfile::activeSenses),
                Codec.FLOAT.optionalFieldOf("sight_range", 24.0f).forGetter(SensoryProfile::sightRange),
                Codec.FLOAT.optionalFieldOf("sound_radius", 16.0f).forGetter(SensoryProfile::soundDetectionRadius),
                Codec.FLOAT.optionalFieldOf("smell_radius", 0.0f).forGetter(SensoryProfile::smellDetectionRadius),
                Codec.FLOAT.optionalFieldOf("touch_radius", 0.0f).forGetter(SensoryProfile::touchDetectionRadius),
                Codec.INT.optionalFieldOf("light_visibility_threshold", 0).forGetter(SensoryProfile::lightVisibilityThreshold),
                Codec.unboundedMap(SENSE_CODEC, Codec.FLOAT)
                        .optionalFieldOf("sense_weights", Map.of()).forGetter(SensoryProfile::senseWeights)
        ).apply(inst, SensoryProfile::new));

        /**
         * A sense with no entry in the weight map counts as 1.0. For example, with sense_weights
         * {"sound": 0.5}, weight(SOUND) is 0.5 and weight(SIGHT) is 1.0.
         */
        public float weight(SenseType s) {
            return senseWeights.getOrDefault(s, 1.0f);
        }
    }

    /** Schedulable behavior state. */
    public record BehaviorState(String name, String description, List<String> goalHints) {
        /**
         * Only name is required; description defaults to an empty string and goal_hints to an
         * empty list.
         */
        public static final Codec<BehaviorState> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.STRING.fieldOf("name").forGetter(BehaviorState::name),
                Codec.STRING.optionalFieldOf("description", "").forGetter(BehaviorState::description),
                Codec.STRING.listOf().optionalFieldOf("goal_hints", List.of()).forGetter(BehaviorState::goalHints)
        ).apply(inst, BehaviorState::new));
    }

    /** Telegraphed signature attack. */
    public record TelegraphSpec(
            String attackId,
            int windupTicks,
            float baseDamage,
            ResourceLocation damageType,
            Optional<ResourceLocation> animation,
            Optional<ResourceLocation> audioCue,
            boolean parryable
    ) {
        /**
         * windup_ticks is required, and intRange rejects any value outside 8..200 inclusive, which
         * fails decoding of the whole identity. damage_type defaults to minecraft:mob_attack,
         * animation and audio_cue become Optional.empty when absent, and parryable defaults to
         * true.
         */
        public static final Codec<TelegraphSpec> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.STRING.fieldOf("attack_id").forGetter(TelegraphSpec::attackId),
                Codec.intRange(8, 200).fieldOf("windup_ticks").forGetter(TelegraphSpec::windupTicks),
                Codec.FLOAT.optionalFieldOf("base_damage", 0.0f).forGetter(TelegraphSpec::baseDamage),
                ResourceLocation.f_135803_.optionalFieldOf("damage_type",
                        new ResourceLocation("minecraft", "mob_attack")).forGetter(TelegraphSpec::damageType),
                ResourceLocation.f_135803_.optionalFieldOf("animation").forGetter(TelegraphSpec::animation),
                ResourceLocation.f_135803_.optionalFieldOf("audio_cue").forGetter(TelegraphSpec::audioCue),
                Codec.BOOL.optionalFieldOf("parryable", true).forGetter(TelegraphSpec::parryable)
        ).apply(inst, TelegraphSpec::new));
    }

    /** Dormancy + cluster-spawn manifest. */
    public record DormancySpec(
            String stateName,
            boolean wakeOnSound,
            boolean wakeOnSmell,
            boolean wakeOnDamage,
            boolean wakeOnSight,
            float wakeRadiusSound,
            float wakeRadiusSmell,
            int clusterMin,
            int clusterMax,
            List<String> clusterBiomeTags
    ) {
        /**
         * Only state_name is required. By default a dormant mob wakes on sound and damage but not
         * on smell or sight. DormancyDriver treats wake_radius_sound (12) and wake_radius_smell
         * (8) as straight-line distances from the block centre and squares them before comparing.
         * cluster_min and cluster_max are each range-checked to 1..16 on their own.
         */
        public static final Codec<DormancySpec> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.STRING.fieldOf("state_name").forGetter(DormancySpec::stateName),
                Codec.BOOL.optionalFieldOf("wake_on_sound", true).forGetter(DormancySpec::wakeOnSound),
                Codec.BOOL.optionalFieldOf("wake_on_smell", false).forGetter(DormancySpec::wakeOnSmell),
                Codec.BOOL.optionalFieldOf("wake_on_damage", true).forGetter(DormancySpec::wakeOnDamage),
                Codec.BOOL.optionalFieldOf("wake_on_sight", false).forGetter(DormancySpec::wakeOnSight),
                Codec.FLOAT.optionalFieldOf("wake_radius_sound", 12.0f).forGetter(DormancySpec::wakeRadiusSound),
                Codec.FLOAT.optionalFieldOf("wake_radius_smell", 8.0f).forGetter(DormancySpec::wakeRadiusSmell),
                Codec.intRange(1, 16).optionalFieldOf("cluster_min", 2).forGetter(DormancySpec::clusterMin),
                Codec.intRange(1, 16).optionalFieldOf("cluster_max", 5).forGetter(DormancySpec::clusterMax),
                Codec.STRING.listOf().optionalFieldOf("cluster_biome_tags", List.of()).forGetter(DormancySpec::clusterBiomeTags)
        ).apply(inst, DormancySpec::new));
    }

    /** Single sanity-coupled scalar. */
    public record SanityScalar(String name, float base, float atMaxScalar, String easeCurve) {
        /**
         * name, base and at_max_scalar are required. ease_curve defaults to the text
         * "easeInOutCubic" and is stored as a plain string with no validation at decode time.
         */
        public static final Codec<SanityScalar> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.STRING.fieldOf("name").forGetter(SanityScalar::name),
                Codec.FLOAT.fieldOf("base").forGetter(SanityScalar::base),
                Codec.FLOAT.fieldOf("at_max_scalar").forGetter(SanityScalar::atMaxScalar),
                Codec.STRING.optionalFieldOf("ease_curve", "easeInOutCubic").forGetter(SanityScalar::easeCurve)
        ).apply(inst, SanityScalar::new));
    }

    /** Per-sub-class variation of this identity. */
    public record ClassInteractionSpec(
            String summary,
            List<String> effectFlags,
            Map<String, Float> attributes
    ) {
        /**
         * summary is required; effect_flags and attributes default to an empty list and an empty
         * map.
         */
        public static final Codec<ClassInteractionSpec> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.STRING.fieldOf("summary").forGetter(ClassInteractionSpec::summary),
                Codec.STRING.listOf().optionalFieldOf("effect_flags", List.of()).forGetter(ClassInteractionSpec::effectFlags),
                Codec.unboundedMap(Codec.STRING, Codec.FLOAT)
                        .optionalFieldOf("attributes", Map.of()).forGetter(ClassInteractionSpec::attributes)
        ).apply(inst, ClassInteractionSpec::new));

        /**
         * This uses List.contains, so the match is exact and case-sensitive.
         */
        public boolean hasFlag(String flag) { return effectFlags.contains(flag); }
        /**
         * A missing key returns the caller's fallback. For example, with attributes {"speed":
         * 1.5}, attr("speed", 1) returns 1.5 and attr("reach", 2) returns 2.
         */
        public float attr(String key, float fallback) { return attributes.getOrDefault(key, fallback); }
    }

    /**
     * Identity-specific corruption-feeder event. Mob AI calls
     * {@link net.drarerix.sensoryabyss.mob.horror.MobHorrorEvent#fire}
     * with the matching {@code typeId}; this record describes the
     * corruption delta to apply.
     */
    public record CorruptionEventSpec(
            String typeId,
            float baseAmount,
            float sanityTierMultiplier,
            SenseType senseAttribution,
            Optional<String> requireState
    ) {
        /**
         * type_id and base_amount are required; sanity_tier_multiplier defaults to 1.0 and
         * sense_attribution to SIGHT, and an absent require_state means no state gate.
         * MobHorrorEvent computes baseAmount * (1 + multiplier * scalar), so a base of 2 with a
         * multiplier of 1 and a scalar of 0.5 yields 3, while a suppressed target (scalar 0) gets
         * exactly 2.
         */
        public static final Codec<CorruptionEventSpec> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.STRING.fieldOf("type_id").forGetter(CorruptionEventSpec::typeId),
                Codec.FLOAT.fieldOf("base_amount").forGetter(CorruptionEventSpec::baseAmount),
                Codec.FLOAT.optionalFieldOf("sanity_tier_multiplier", 1.0f)
                        .forGetter(CorruptionEventSpec::sanityTierMultiplier),
                SENSE_CODEC.optionalFieldOf("sense_attribution", SenseType.SIGHT)
                        .forGetter(CorruptionEventSpec::senseAttribution),
                Codec.STRING.optionalFieldOf("require_state").forGetter(CorruptionEventSpec::requireState)
        ).apply(inst, CorruptionEventSpec::new));
    }

    // ── Top-level codec ────────────────────────────────────────────────

    /** Decodes an identity without its id; the id is left null and set later via {@link #withId}. */
    public static final Codec<HorrorIdentity> CODEC_NO_ID = RecordCodecBuilder.create(inst -> inst.group(
            ResourceLocation.f_135803_.fieldOf("mob_id").forGetter(HorrorIdentity::mobId),
            Codec.STRING.fieldOf("horror_title").forGetter(HorrorIdentity::horrorTitle),
            FearCategory.CODEC.listOf().fieldOf("categories").forGetter(HorrorIdentity::categories),
            Codec.STRING.fieldOf("fear_moment").forGetter(HorrorIdentity::fearMoment),
            SensoryProfile.CODEC.fieldOf("detection").forGetter(HorrorIdentity::detection),
            BehaviorState.CODEC.listOf().optionalFieldOf("states", List.of()).forGetter(HorrorIdentity::states),
            TelegraphSpec.CODEC.optionalFieldOf("signature_move").forGetter(HorrorIdentity::signatureMove),
            DormancySpec.CODEC.optionalFieldOf("dormancy").forGetter(HorrorIdentity::dormancy),
            SanityScalar.CODEC.listOf().optionalFieldOf("sanity_scalars", List.of()).forGetter(HorrorIdentity::sanityScalars),
            SuppressorKey.CODEC.listOf()
                    .optionalFieldOf("suppressors", List.of()).forGetter(HorrorIdentity::suppressors),
            Codec.unboundedMap(AFFLICTION_CODEC, ClassInteractionSpec.CODEC)
                    .optionalFieldOf("class_interactions", Map.of()).forGetter(HorrorIdentity::classInteractions),
            CorruptionEventSpec.CODEC.listOf().optionalFieldOf("corruption_events", List.of()).forGetter(HorrorIdentity::corruptionEvents)
    ).apply(inst, (mobIdIn, titleIn, catsIn, fearIn, detIn, statesIn, sigIn, dormIn, scalIn, supIn, clsIn, corrIn) ->
            new HorrorIdentity(null, mobIdIn, titleIn, catsIn, fearIn, detIn, statesIn, sigIn, dormIn, scalIn, supIn, clsIn, corrIn)));

    /** Convenience: return a copy with id set. */
    public HorrorIdentity withId(ResourceLocation newId) {
        // Every component except id is passed through unchanged, so the result refers to the same
        // list and map instances as this record.
        return new HorrorIdentity(newId, mobId, horrorTitle, categories, fearMoment,
                detection, states, signatureMove, dormancy, sanityScalars,
                suppressors, classInteractions, corruptionEvents);
    }

    /** Returns true if the mob's categories list contains {@code cat}. */
    public boolean hasCategory(FearCategory cat) {
        // This is an equality check on the enum constants, so the order of the list and any
        // duplicates in it do not affect the result.
        return categories.contains(cat);
    }

    /** Find a sanity-scalar by name, or empty. */
    public Optional<SanityScalar> getScalar(String name) {
        // The sanity scalars are scanned in declaration order, so if two share a name only the
        // first is ever returned.
        for (SanityScalar s : sanityScalars) {
            if (s.name().equals(name)) return Optional.of(s);
        }
        // The method returns empty when no scalar has the requested name, including when
        // sanityScalars is empty.
        return Optional.empty();
    }

    /** Per-sub-class interpretation, or empty. */
    public Optional<ClassInteractionSpec> getInteraction(IPlayerClassData.AfflictionClass cls) {
        // The method returns empty when the affliction class has no entry in class_interactions,
        // which is always the case when that field was omitted and defaulted to an empty map.
        return Optional.ofNullable(classInteractions.get(cls));
    }
}
