/*
 * Holds one shared table of spell instances keyed by id, plus per-school and per-tier lists kept
 * in registration order. init first gives every SpellSchool and SpellTier constant an empty list
 * and then registers the built-in spells; register adds to those lists without a null check, so it
 * must not run before init has filled the maps. A flag makes init's body run once, and a duplicate
 * id is logged and dropped so it reaches none of the maps. Readers hand out unmodifiable views or
 * freshly collected lists, and string ids without a namespace default to sensoryabyss.
 */
package net.drarerix.sensoryabyss.magic.spell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell.SpellSchool;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell.SpellTier;
import net.drarerix.sensoryabyss.magic.spell.sight.ArmyOfLightSpell;
import net.drarerix.sensoryabyss.magic.spell.sight.BlindingFlashSpell;
import net.drarerix.sensoryabyss.magic.spell.sight.DualityWardSpell;
import net.drarerix.sensoryabyss.magic.spell.sight.EclipseDominionSpell;
import net.drarerix.sensoryabyss.magic.spell.sight.EclipseStrikeSpell;
import net.drarerix.sensoryabyss.magic.spell.sight.LuminousBurstSpell;
import net.drarerix.sensoryabyss.magic.spell.sight.MirrorImageSpell;
import net.drarerix.sensoryabyss.magic.spell.sight.PhaseStepSpell;
import net.drarerix.sensoryabyss.magic.spell.sight.PrismaticBeamSpell;
import net.drarerix.sensoryabyss.magic.spell.sight.RadiantShieldSpell;
import net.drarerix.sensoryabyss.magic.spell.sight.RadiantZoneSpell;
import net.drarerix.sensoryabyss.magic.spell.sight.SpectralDecoySpell;
import net.drarerix.sensoryabyss.magic.spell.sight.SpectralStrikeSpell;
import net.drarerix.sensoryabyss.magic.spell.sight.SpiritLightSpell;
import net.drarerix.sensoryabyss.magic.spell.sight.SupernovaSpell;
import net.drarerix.sensoryabyss.magic.spell.sight.TwilightFormSpell;
import net.drarerix.sensoryabyss.magic.spell.smell.BioluminescentSporeSpell;
import net.drarerix.sensoryabyss.magic.spell.smell.CorrosiveSpraySpell;
import net.drarerix.sensoryabyss.magic.spell.smell.FungalSporeTrapSpell;
import net.drarerix.sensoryabyss.magic.spell.smell.HerbalMendSpell;
import net.drarerix.sensoryabyss.magic.spell.smell.MiasmaDriftSpell;
import net.drarerix.sensoryabyss.magic.spell.smell.MiasmicAnnihilationSpell;
import net.drarerix.sensoryabyss.magic.spell.smell.NaturesRemedySpell;
import net.drarerix.sensoryabyss.magic.spell.smell.NoxiousCloudTrapSpell;
import net.drarerix.sensoryabyss.magic.spell.smell.ParasiticBloomSpell;
import net.drarerix.sensoryabyss.magic.spell.smell.PheromoneControlSpell;
import net.drarerix.sensoryabyss.magic.spell.smell.PheromoneLureSpell;
import net.drarerix.sensoryabyss.magic.spell.smell.PredatorsStingerSpell;
import net.drarerix.sensoryabyss.magic.spell.smell.SerpentSnareSpell;
import net.drarerix.sensoryabyss.magic.spell.smell.ToxicApotheosisSpell;
import net.drarerix.sensoryabyss.magic.spell.smell.ToxicFloraSpell;
import net.drarerix.sensoryabyss.magic.spell.smell.ToxicSpitSpell;
import net.drarerix.sensoryabyss.magic.spell.sound.BansheeWailSpell;
import net.drarerix.sensoryabyss.magic.spell.sound.CacophonySpell;
import net.drarerix.sensoryabyss.magic.spell.sound.EchoBurstSpell;
import net.drarerix.sensoryabyss.magic.spell.sound.EchoLightSpell;
import net.drarerix.sensoryabyss.magic.spell.sound.FrequencyShiftSpell;
import net.drarerix.sensoryabyss.magic.spell.sound.HarmonicLinkSpell;
import net.drarerix.sensoryabyss.magic.spell.sound.HarmonicShieldSpell;
import net.drarerix.sensoryabyss.magic.spell.sound.ResonanceMarkSpell;
import net.drarerix.sensoryabyss.magic.spell.sound.RicochetBoltSpell;
import net.drarerix.sensoryabyss.magic.spell.sound.ShatterpointSpell;
import net.drarerix.sensoryabyss.magic.spell.sound.SonicBoomSpell;
import net.drarerix.sensoryabyss.magic.spell.sound.SonicDashSpell;
import net.drarerix.sensoryabyss.magic.spell.sound.SonicNeedleSpell;
import net.drarerix.sensoryabyss.magic.spell.sound.SoundBarrierSpell;
import net.drarerix.sensoryabyss.magic.spell.sound.VelocitySpell;
import net.drarerix.sensoryabyss.magic.spell.sound.WailOfAgonySpell;
import net.drarerix.sensoryabyss.magic.spell.taste.BloodArmorSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.BloodBendingSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.BloodLanternSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.BloodNeedleSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.BloodPoolSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.BloodRitualSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.BloodSiphonBeamSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.BloodSiphonPulseSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.CoagulateSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.CrimsonAvatarSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.CrimsonStepSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.CrimsonTetherSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.ExsanguinateSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.HemorrhageSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.NeedleStormSpell;
import net.drarerix.sensoryabyss.magic.spell.taste.TransfusionSpell;
import net.drarerix.sensoryabyss.magic.spell.touch.CryoWardSpell;
import net.drarerix.sensoryabyss.magic.spell.touch.FrostArmorSpell;
import net.drarerix.sensoryabyss.magic.spell.touch.FrostBurstSpell;
import net.drarerix.sensoryabyss.magic.spell.touch.FrostLampSpell;
import net.drarerix.sensoryabyss.magic.spell.touch.FrostShellSpell;
import net.drarerix.sensoryabyss.magic.spell.touch.FrostSpraySpell;
import net.drarerix.sensoryabyss.magic.spell.touch.FrozenArrowSpell;
import net.drarerix.sensoryabyss.magic.spell.touch.GlacialPathSpell;
import net.drarerix.sensoryabyss.magic.spell.touch.IceMimicrySpell;
import net.drarerix.sensoryabyss.magic.spell.touch.IceShardSpell;
import net.drarerix.sensoryabyss.magic.spell.touch.IceSlideSpell;
import net.drarerix.sensoryabyss.magic.spell.touch.IceStormSpell;
import net.drarerix.sensoryabyss.magic.spell.touch.IceWallSpell;
import net.drarerix.sensoryabyss.magic.spell.touch.IceolationSpell;
import net.drarerix.sensoryabyss.magic.spell.touch.PermafrostSpell;
import net.drarerix.sensoryabyss.magic.spell.touch.SubzeroSpell;
import net.minecraft.resources.ResourceLocation;

public class SpellRegistry {
    /**
     * Primary index from spell id to its single instance; the school and tier lists hold these
     * same objects.
     */
    private static final Map<ResourceLocation, AbstractSpell> SPELLS = new HashMap<>();
    /**
     * EnumMap keyed by school; each value is a mutable list that register appends to in the order
     * init calls it.
     */
    private static final Map<SpellSchool, List<AbstractSpell>> SPELLS_BY_SCHOOL = new EnumMap<>(SpellSchool.class);
    /**
     * Grouped by tier the same way, so each spell that passes the duplicate check sits in exactly
     * one list of each map.
     */
    private static final Map<SpellTier, List<AbstractSpell>> SPELLS_BY_TIER = new EnumMap<>(SpellTier.class);

    /**
     * Set only at the end of init, after all built-in spells are registered, so a later call
     * returns at once without re-creating the lists or registering again.
     */
    private static boolean initialized = false;

    public static void init() {
        if (initialized) return;

        SensoryAbyss.LOGGER.info("Initializing Spell Registry...");

        // register calls add on the result of get, which would be null for a constant with no
        // list; putting a list for every value rules that out.
        for (SpellSchool school : SpellSchool.values()) {
            SPELLS_BY_SCHOOL.put(school, new ArrayList<>());
        }
        // Iterating values() creates a list even for tiers no built-in spell uses, so those
        // entries exist as empty lists.
        for (AbstractSpell.SpellTier tier : AbstractSpell.SpellTier.values()) {
            SPELLS_BY_TIER.put(tier, new ArrayList<>());
        }

        // Taste — Blood Magic
        register(new BloodNeedleSpell());
        register(new BloodSiphonPulseSpell());
        register(new BloodArmorSpell());
        register(new CoagulateSpell());
        register(new BloodLanternSpell());
        register(new CrimsonStepSpell());
        register(new BloodSiphonBeamSpell());
        register(new ExsanguinateSpell());
        register(new HemorrhageSpell());
        register(new BloodBendingSpell());
        register(new TransfusionSpell());
        register(new CrimsonTetherSpell());
        register(new CrimsonAvatarSpell());
        register(new BloodPoolSpell());
        register(new NeedleStormSpell());
        register(new BloodRitualSpell());

        // Smell — Toxic Magic
        register(new ToxicSpitSpell());
        register(new FungalSporeTrapSpell());
        register(new PheromoneLureSpell());
        register(new HerbalMendSpell());
        register(new BioluminescentSporeSpell());
        register(new MiasmaDriftSpell());
        register(new NoxiousCloudTrapSpell());
        register(new CorrosiveSpraySpell());
        register(new ParasiticBloomSpell());
        register(new PheromoneControlSpell());
        register(new NaturesRemedySpell());
        register(new ToxicFloraSpell());
        register(new MiasmicAnnihilationSpell());
        register(new ToxicApotheosisSpell());
        register(new SerpentSnareSpell());
        register(new PredatorsStingerSpell());

        // Touch — Frozen Magic
        register(new IceShardSpell());
        register(new FrostSpraySpell());
        register(new FrostLampSpell());
        register(new FrostShellSpell());
        register(new IceSlideSpell());
        register(new PermafrostSpell());
        register(new FrostArmorSpell());
        register(new CryoWardSpell());
        register(new IceWallSpell());
        register(new FrostBurstSpell());
        register(new FrozenArrowSpell());
        register(new GlacialPathSpell());
        register(new IceStormSpell());
        register(new IceolationSpell());
        register(new IceMimicrySpell());
        register(new SubzeroSpell());

        // Sound — Echo Magic
        register(new SonicNeedleSpell());
        register(new EchoBurstSpell());
        register(new ResonanceMarkSpell());
        register(new EchoLightSpell());
        register(new SonicDashSpell());
        register(new HarmonicShieldSpell());
        register(new RicochetBoltSpell());
        register(new CacophonySpell());
        register(new SonicBoomSpell());
        register(new FrequencyShiftSpell());
        register(new WailOfAgonySpell());
        register(new HarmonicLinkSpell());
        register(new BansheeWailSpell());
        register(new SoundBarrierSpell());
        register(new ShatterpointSpell());
        register(new VelocitySpell());

        // Sight — Light-Shadow Magic
        register(new SpiritLightSpell());
        register(new SpectralStrikeSpell());
        register(new PhaseStepSpell());
        register(new DualityWardSpell());
        register(new LuminousBurstSpell());
        register(new SpectralDecoySpell());
        register(new PrismaticBeamSpell());
        register(new RadiantZoneSpell());
        register(new MirrorImageSpell());
        register(new EclipseStrikeSpell());
        register(new RadiantShieldSpell());
        register(new BlindingFlashSpell());
        register(new SupernovaSpell());
        register(new ArmyOfLightSpell());
        register(new TwilightFormSpell());
        register(new EclipseDominionSpell());

        // Five blocks of sixteen register calls precede this line; the count logged next is
        // SPELLS.size(), so it falls below 80 if any two spells share an id.
        initialized = true;
        SensoryAbyss.LOGGER.info("Spell Registry initialized with {} spells", SPELLS.size());
    }

    public static void register(AbstractSpell spell) {
        // The first spell registered under an id wins; a later one with the same id is only logged
        // and never enters the school or tier lists, which keeps the three indexes consistent.
        if (SPELLS.containsKey(spell.getId())) {
            SensoryAbyss.LOGGER.warn("Duplicate spell registration: {}", spell.getId());
            return;
        }

        SPELLS.put(spell.getId(), spell);
        // Appending keeps registration order, which getSpellsBySchool and getSpells pass through
        // unchanged; this get needs the list prepared by init, so register must follow init's
        // setup loops.
        SPELLS_BY_SCHOOL.get(spell.getSchool()).add(spell);
        SPELLS_BY_TIER.get(spell.getTier()).add(spell);

        SensoryAbyss.LOGGER.debug("Registered spell: {} ({})", spell.getName(), spell.getSchool());
    }

    @Nullable
    public static AbstractSpell getSpell(ResourceLocation id) {
        // Exact id match; null means no spell is registered under it, and no namespace is filled
        // in, unlike the String overload.
        return SPELLS.get(id);
    }

    @Nullable
    public static AbstractSpell getSpell(String id) {
        // A string with a colon is taken as a full id; otherwise the sensoryabyss namespace is
        // added, so "x" and "sensoryabyss:x" find the same spell. The id must be non-null, since
        // contains is called on it directly.
        ResourceLocation loc = id.contains(":") ? new ResourceLocation(id) : new ResourceLocation("sensoryabyss", id);
        return SPELLS.get(loc);
    }

    public static Collection<AbstractSpell> getAllSpells() {
        // Values view of the live map: it reflects later registrations, has no set order because
        // SPELLS is a HashMap, and rejects modification.
        return Collections.unmodifiableCollection(SPELLS.values());
    }

    public static List<AbstractSpell> getSpellsBySchool(SpellSchool school) {
        // The view is backed by the live list, so spells registered later show up in it while
        // callers cannot add or remove; getOrDefault yields an empty list before init or for a
        // null school.
        return Collections.unmodifiableList(SPELLS_BY_SCHOOL.getOrDefault(school, Collections.emptyList()));
    }

    public static List<AbstractSpell> getSpellsByTier(AbstractSpell.SpellTier tier) {
        // Works like the school lookup, grouped by tier instead.
        return Collections.unmodifiableList(SPELLS_BY_TIER.getOrDefault(tier, Collections.emptyList()));
    }


    public static List<AbstractSpell> getSpells(SpellSchool school, AbstractSpell.SpellTier tier) {
        // Filters the school's list by tier into a new modifiable list, so unlike the other
        // lookups the result is a copy callers may change without touching the registry; order
        // follows registration.
        return SPELLS_BY_SCHOOL.getOrDefault(school, Collections.emptyList()).stream()
                .filter(spell -> spell.getTier() == tier)
                .collect(Collectors.toList());
    }

    public static int getSpellCount() {
        // Counts distinct ids, so spells rejected by register as duplicates are not included.
        return SPELLS.size();
    }

    public static boolean exists(ResourceLocation id) {
        // Exact id match; unlike getSpell(String), no namespace is filled in.
        return SPELLS.containsKey(id);
    }

    public static Set<ResourceLocation> getAllSpellIds() {
        // Live key-set view: it reflects later registrations, iterates in HashMap order, and
        // cannot be modified.
        return Collections.unmodifiableSet(SPELLS.keySet());
    }
}
