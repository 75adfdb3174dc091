package net.drarerix.sensoryabyss.capability.player;

import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.progression.CombatStyle;
import net.drarerix.sensoryabyss.progression.CorruptionPath;
import net.drarerix.sensoryabyss.progression.MutationVariant;
import net.drarerix.sensoryabyss.progression.StatBonus;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-player class state, saved to and loaded from one CompoundTag. Most members have default
 * bodies whose getters return zero, "", false, null or an empty collection and whose setters do
 * nothing, so an implementation that does not override a group silently drops writes to it.
 */
public interface IPlayerClassData extends INBTSerializable<CompoundTag> {

    /**
     * NONE and THE_SHATTERED carry a null lost sense; every other class maps to exactly one
     * SenseType.
     */
    enum AfflictionClass {
        NONE("none", null),
        THE_BLINDED("the_blinded", SenseType.SIGHT),
        THE_DEAFENED("the_deafened", SenseType.SOUND),
        THE_NUMB("the_numb", SenseType.TOUCH),
        THE_ANOSMIAC("the_anosmiac", SenseType.SMELL),
        THE_UNFED("the_unfed", SenseType.TASTE),
        THE_SHATTERED("the_shattered", null);

        private final String name;
        private final SenseType lostSense;

        AfflictionClass(String name, SenseType lostSense) {
            this.name = name;
            this.lostSense = lostSense;
        }

        public String getName() { return name; }
        public SenseType getLostSense() { return lostSense; }

        /**
         * Null gives NONE. A non-null sense can only match a class whose lost sense equals it, so
         * THE_SHATTERED is never returned here; unmatched senses also fall back to NONE.
         */
        public static AfflictionClass fromSense(SenseType sense) {
            if (sense == null) return NONE;
            for (AfflictionClass cls : values()) {
                if (cls.lostSense == sense) return cls;
            }
            return NONE;
        }
    }

    enum Subclass {
        NONE("none", AfflictionClass.NONE),
        // The Blinded
        RADIANT("radiant", AfflictionClass.THE_BLINDED),
        SHADE("shade", AfflictionClass.THE_BLINDED),
        // The Deafened
        HARMONIC("harmonic", AfflictionClass.THE_DEAFENED),
        /**
         * The stored name is "dissonant", not the constant name; fromName maps "dissonant",
         * "frequency_rider" and "FREQUENCY_RIDER" all to this constant.
         */
        FREQUENCY_RIDER("dissonant", AfflictionClass.THE_DEAFENED),
        // The Anosmiac
        SPOREWEAVER("sporeweaver", AfflictionClass.THE_ANOSMIAC),
        MIASMA_WALKER("miasma_walker", AfflictionClass.THE_ANOSMIAC),
        // The Numb
        SHARDBORN("shardborn", AfflictionClass.THE_NUMB),
        MONOLITH("monolith", AfflictionClass.THE_NUMB),
        // The Unfed
        CORPSE_EATER("corpse_eater", AfflictionClass.THE_UNFED),
        NECROMANCER("necromancer", AfflictionClass.THE_UNFED);

        private final String name;
        private final AfflictionClass parentClass;

        Subclass(String name, AfflictionClass parentClass) {
            this.name = name;
            this.parentClass = parentClass;
        }

        public String getName() { return name; }
        public AfflictionClass getParentClass() { return parentClass; }

        /**
         * Matching ignores case: aliases first ("bard" gives HARMONIC), then each stored name,
         * then the constant name. Null, empty or unknown input gives NONE and never throws.
         */
        public static Subclass fromName(String s) {
            if (s == null || s.isEmpty()) return NONE;
            // Aliases checked before the regular name lookup.
            if ("frequency_rider".equalsIgnoreCase(s)) return FREQUENCY_RIDER;
            if ("bard".equalsIgnoreCase(s)) return HARMONIC;
            for (Subclass sc : values()) {
                if (sc.name.equalsIgnoreCase(s)) return sc;
            }
            // Reached only when no stored name matched, so only constant names that differ from
            // stored names can match here.
            try { return valueOf(s.toUpperCase(java.util.Locale.ROOT)); } catch (IllegalArgumentException e) { return NONE; }
        }
    }

    AfflictionClass getAfflictionClass();
    void setAfflictionClass(AfflictionClass affliction);

    boolean hasClass();

    Subclass getSubclass();
    void setSubclass(Subclass subclass);

    boolean hasSubclass();

    void setHasChosenClass(boolean chosen);
    boolean hasChosenClass();

    float getLightBar();
    void setLightBar(float bar);

    float getDarkBar();
    void setDarkBar(float bar);

    int getLightUpgradeCount();
    void setLightUpgradeCount(int count);

    int getDarkUpgradeCount();
    void setDarkUpgradeCount(int count);

    /**
     * Sum of both upgrade counts, e.g. 3 light plus 2 dark gives 5.
     */
    default int getTotalAbsorptionCycles() {
        return getLightUpgradeCount() + getDarkUpgradeCount();
    }

    Map<String, Float> getAccumulatedStats();
    void addAccumulatedStat(String attributeId, float amount);
    float getAccumulatedStat(String attributeId);
    void setAccumulatedStats(Map<String, Float> stats);

    // ===== Eyes =====
    // Eye counts, keyed by mob id.
    default int getEyeCount(String eyeId) { return 0; }
    default void addEyes(String eyeId, int amount) { }
    default void loseEyes(String eyeId, int amount) { }
    /**
     * Collections.emptyMap and emptySet are immutable, so callers that add to what these defaults
     * return get UnsupportedOperationException; write through the setters instead.
     */
    default java.util.Map<String, Integer> getEyeCountMap() { return java
            .util.Collections.emptyMap(); }
    default void setEyeCountMap(java.util.Map<String, Integer> map) { }

    /**
     * Valid socket indices are 0..2, permanent slots 0..5 and wheel slots 0..9.
     */
    int EYE_SOCKETS = 3;
    int EYE_PERM_SLOTS = 6;
    int EYE_WHEEL_SLOTS = 10;

    // Eye sockets: fixed 3 slots. eyeId "" = empty, with ticks left per socket.
    default String getEyeSocket(int idx) { return ""; }
    default void setEyeSocket(int idx, String eyeId) { }
    default int getEyeSocketTicksLeft(int idx) { return 0; }
    default void setEyeSocketTicksLeft(int idx, int ticks) { }

    // Permanent eye slots (6), each with a rooting tick counter.
    default String getPermanentEye(int slot) { return ""; }
    default void setPermanentEye(int slot, String eyeId) { }
    default int getPermanentEyeRootTicks(int slot) { return 0; }
    default void setPermanentEyeRootTicks(int slot, int ticks) { }

    // Torn eyes: tick counter per mob id.
    default int getEyeTornTicks(String eyeId) { return 0; }
    default void setEyeTornTicks(String eyeId, int ticks) { }
    default java.util.Map<String, Integer> getTornEyesMap() { return java.util.Collections.emptyMap(); }
    default void setTornEyesMap(java.util.Map<String, Integer> map) { }

    // Per-eye cooldown in ticks.
    default int getEyeCooldown(String eyeId) { return 0; }
    default void setEyeCooldown(String eyeId, int ticks) { }
    default java.util.Map<String, Integer> getEyeCooldowns() { return java.util.Collections.emptyMap(); }
    default void setEyeCooldowns(java.util.Map<String, Integer> map) { }

    // Eye Wheel (10 slots), separate from the sockets above.
    default String getEyeWheelSlot(int idx) { return ""; }
    default void setEyeWheelSlot(int idx, String eyeId) { }

    // Eyes the player has worn.
    default boolean hasWornEye(String eyeId) { return false; }
    default void markEyeWorn(String eyeId) { }
    default java.util.Set<String> getWornEyes() { return java.util.Collections.emptySet(); }
    default void setWornEyes(java.util.Set<String> eyes) { }

    // Instrument and glyph state. Defaults are no-ops.

    default InstrumentState getInstrument(InstrumentRole role) { return null; }

    /** The Deafened's resonance state: field, body, attunement, practice and perks. */
    net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceState getResonance();

    default java.util.Set<String> getOwnedGlyphs() { return java.util.Collections.emptySet(); }
    default void grantGlyph(String id) { }
    default void setOwnedGlyphs(java.util.Set<String> ids) { }

    // ===== The Deafened =====
    int getSoundCategoryCount(String category);
    void addSoundCategoryCount(String category, int amount);
    int getTotalSoundsAbsorbed();
    void setTotalSoundsAbsorbed(int total);
    Map<String, Integer> getSoundCategoryCounts();
    int getAbilityEvolutionTier(String abilityKey);
    void setAbilityEvolutionTier(String abilityKey, int tier);
    Set<String> getDiscoveredMobSounds();
    void addDiscoveredMobSound(String soundId);
    void setDiscoveredMobSounds(Set<String> set);

    // ===== Shardborn (Numb) =====
    String getAbsorbedMaterial();
    void setAbsorbedMaterial(String materialKey);

    int getMaterialBuffTicks();
    void setMaterialBuffTicks(int ticks);

    int getMaterialAdaptationCount(String materialKey);
    void addMaterialAdaptation(String materialKey);
    int getTotalMaterialsAbsorbed();
    void setTotalMaterialsAbsorbed(int total);
    Map<String, Integer> getMaterialAdaptationCounts();
    void setMaterialAdaptationCounts(Map<String, Integer> counts);

    long getMaterialWearTicks(String materialKey);
    void addMaterialWearTicks(String materialKey, long ticks);
    void setMaterialWearTicksMap(Map<String, Long> counts);
    Map<String, Long> getMaterialWearTicksMap();
    long getTotalMaterialWearTicks();
    void setTotalMaterialWearTicks(long ticks);

    float getCurrentMaterialHp();
    void setCurrentMaterialHp(float hp);

    float getCurrentMaterialMaxHp();
    void setCurrentMaterialMaxHp(float maxHp);

    int getDebuffSurvivalCount(String debuffKey, int level);
    boolean isDebuffImmune(String debuffKey, int level);
    int getTrackedDebuffCount();
    int getMaxTrackedDebuffs();
    int getBuffUsageCount(String buffKey, int nthTime);
    int getTotalBuffInstances();

    // Miasma Belt: backing inventory (MIASMA_BELT_BACKING slots), selection,
    // bottle target and condense timer. Defaults are no-ops.
    int MIASMA_BELT_BACKING = 12;
    default net.minecraft.world.item.ItemStack getMiasmaBeltStack(int idx) {
        // The default returns a shared ItemStack constant rather than null, so callers need no
        // null check.
        return net.minecraft.world.item.ItemStack.f_41583_;
    }
    default void setMiasmaBeltStack(int idx, net.minecraft.world.item.ItemStack stack) { }
    default int getMiasmaBeltSelection() { return 0; }
    default void setMiasmaBeltSelection(int idx) { }
    default String getMiasmaBottleTarget() { return ""; }
    default void setMiasmaBottleTarget(String key) { }
    default int getMiasmaCondenseTicks() { return 0; }
    default void setMiasmaCondenseTicks(int ticks) { }
    // Brewed vapors, stored as NBT.
    default net.minecraft.nbt.ListTag getMiasmaBrews() { return new net.minecraft.nbt.ListTag(); }
    default void setMiasmaBrews(net.minecraft.nbt.ListTag stack) { }
    // Ids of discovered reactions.
    default java.util.Set<String> getDiscoveredReactions() { return java.util.Collections.emptySet(); }
    default void addDiscoveredReaction(String id) { }
    default void setDiscoveredReactions(java.util.Set<String> ids) { }

    // Sporeweaver's chosen venom (debuff key).
    default String getSporeweaverVenom() { return ""; }
    default void setSporeweaverVenom(String key) { }

    // Sporeweaver's chosen trap species, as an ordinal.
    default int getSporeweaverTrapSpecies() { return 0; }
    default void setSporeweaverTrapSpecies(int ordinal) { }

    // Spore focus spell slots, the selected slot, and Verdure.
    int SPORE_FOCUS_SLOTS = 10;
    default String getSporeFocusSpell(int slot) { return ""; }
    default void setSporeFocusSpell(int slot, String moveId) { }
    default int getSporeSelectedSlot() { return 0; }
    default void setSporeSelectedSlot(int slot) { }
    default float getSporeVerdure() { return 0f; }
    default void setSporeVerdure(float v) { }

    // ===== Essences =====
    int getEssencesConsumed();
    void addEssenceConsumed();
    void setEssencesConsumed(int count);
    int getMaxEssenceSlots();
    int getBonusEssenceSlots();
    void setBonusEssenceSlots(int count);
    float getStatAbsorptionPercent();

    // ===== Essence discovery log =====
    void recordEssenceDiscovery(CompoundTag record);
    Map<String, CompoundTag> getEssenceDiscoveryLog();

    // ===== Per-mob mastery =====
    default int getMastery(String species) { return 0; }
    default void addMastery(String species, int amount) { }
    default void setMastery(String species, int value) { }
    default java.util.Map<String, Integer> getMasteryMap() { return java.util.Collections.emptyMap(); }
    default void setMasteryMap(java.util.Map<String, Integer> map) { }

    // ===== Permanent stat steals =====
    /** Stolen amount per attribute. */
    default java.util.Map<String, Float> getPermanentSteals() { return java.util.Collections.emptyMap(); }
    default void addPermanentSteal(String attrId, float amount) { }
    default void setPermanentSteals(java.util.Map<String, Float> map) { }

    // ===== Per-mob steal counter =====
    /** Number of steals made from a particular mob. */
    default int getMobStealCount(String speciesId) { return 0; }
    default void incrementMobStealCount(String speciesId) { }
    default java.util.Map<String, Integer> getMobStealCounts() { return java.util.Collections.emptyMap(); }
    default void setMobStealCounts(java.util.Map<String, Integer> map) { }

    // ===== Stolen attributes per mob =====
    /** Keys of stolen mob/attribute pairs. */
    default java.util.Set<String> getStolenAttrKeys() { return java.util.Collections.emptySet(); }
    default void setStolenAttrKeys(java.util.Set<String> set) { }
    /** True if this attribute was already stolen from this mob. */
    default boolean hasStolenAttr(String speciesId, String attrId) { return false; }
    default void markStolenAttr(String speciesId, String attrId) { }

    // ===== Monolith (The Numb) =====
    /** Stat-transfer mob + passive mob — first pair slot. */
    default String getActiveStatMob() { return ""; }
    default void setActiveStatMob(String k) { }
    default String getActivePassiveMob() { return ""; }
    default void setActivePassiveMob(String k) { }
    default String getActivePassiveAbility() { return ""; }
    default void setActivePassiveAbility(String k) { }

    /** Stat-transfer mob + passive mob — second pair slot. */
    default String getActiveStatMob2() { return ""; }
    default void setActiveStatMob2(String k) { }
    default String getActivePassiveMob2() { return ""; }
    default void setActivePassiveMob2(String k) { }
    default String getActivePassiveAbility2() { return ""; }
    default void setActivePassiveAbility2(String k) { }

    /** Active gorge mob. Empty = none. */
    default String getActiveGorgeMob() { return ""; }
    default void setActiveGorgeMob(String k) { }

    // ===== Gorge bookkeeping =====
    /** Mob id of the active gorge; empty when none. */
    default String getActiveGorgeMobId() { return ""; }
    default void setActiveGorgeMobId(String id) { }

    // ===== Boss gorge timer =====
    /** Ticks remaining on the boss gorge. */
    default int getBossGorgeTicks() { return 0; }
    default void setBossGorgeTicks(int t) { }

    // ===== Mutations =====
    default java.util.Set<String> getUnlockedMutations() { return java.util.Collections.emptySet(); }
    default boolean isMutationUnlocked(String id) { return false; }
    default void unlockMutation(String id) { }
    default String getLiveMutation(int slot) { return ""; }
    default void setLiveMutation(int slot, String id) { }
    default String getTwinLiveMutation() { return ""; }
    default void setTwinLiveMutation(String id) { }
    default float getApexAdaptation() { return 0f; }
    default void setApexAdaptation(float v) { }
    default float getApexGlut() { return 0f; }
    default void setApexGlut(float v) { }
    default boolean hasTastedSpecies(String speciesId) { return false; }
    default void markTastedSpecies(String speciesId) { }
    default boolean isInstinctMode() { return false; }
    default void setInstinctMode(boolean on) { }

    // ===== Trials =====
    /** Active trial id (empty string = no trial in flight). */
    default String getActiveTrialId() { return ""; }
    /** Game-time at which the active trial expires (0 = no trial). */
    default long getTrialDeadline() { return 0L; }
    /** Progress against the active trial's goal. */
    default int getTrialProgress() { return 0; }
    default void setActiveTrial(String id, long deadline) { }
    default void setTrialProgress(int v) { }
    default void clearActiveTrial() { }
    /** Cumulative trials completed. */
    default int getTrialsCompleted() { return 0; }
    default void addTrialCompleted() { }

    // ===== Lifetime fed =====
    /** Total amount fed. */
    default float getLifetimeFed() { return 0f; }
    default void addLifetimeFed(float points) { }

    // ===== Apex parts =====
    /** Bitmask of unlocked apex parts (bit N = part N). */
    default boolean isApexPartUnlocked(int bodyPartIndex) { return false; }
    default void unlockApexPart(int bodyPartIndex) { }
    default int getApexPartsMask() { return 0; }
    default void setApexPartsMask(int mask) { }

    // ===== Dominion =====
    default float getDominion() { return 0f; }
    default void setDominion(float v) { }

    // ===== Rites =====
    /** Cumulative Rites the player has completed. */
    default int getRitesCompleted() { return 0; }
    default void addRiteCompleted() { }

    // ===== Level-up choices =====

    StatBonus getStatChoice(int choiceIndex);
    void setStatChoice(int choiceIndex, StatBonus bonus);
    int getStatChoiceCount();

    CombatStyle getCombatStyle();
    void setCombatStyle(CombatStyle style);

    /** Subclass-specific passive pick. */
    int getSubclassPassiveChoice();
    void setSubclassPassiveChoice(int levelUp);

    // ===== Corruption path =====
    CorruptionPath getCorruptionPath();
    void setCorruptionPath(CorruptionPath path);
    int getCorruptionTier();
    void setCorruptionTier(int tier);

    /** Chosen mutation variant; null until chosen. */
    default MutationVariant getMutationVariant() { return null; }
    default void setMutationVariant(MutationVariant v) { }
    int getAbilityModifierChoice();
    void setAbilityModifierChoice(int abilityOrdinal);

    int getSpecPathChoice();
    void setSpecPathChoice(int path);

    int getMasteryChoice();
    void setMasteryChoice(int path);

    /** Transcendence-ability pick. */
    int getTranscendenceChoice();
    void setTranscendenceChoice(int abilityOrdinal);

    /** Whether the class ultimate is unlocked. */
    boolean isUltimateUnlocked();
    void setUltimateUnlocked(boolean v);

    /** Augments by slot, and the number taken so far. */
    String getAugment(int slot);
    void setAugment(int slot, String abilityId);
    int getAugmentCount();

    /** Drafted ability ids. */
    default java.util.List<String> getDraftedAbilities() { return java.util.Collections.emptyList(); }
    default boolean hasDraftedAbility(String abilityId) { return false; }
    default void addDraftedAbility(String abilityId) { }
    default int getDraftedAbilityCount() { return 0; }

    /** Ability loadout slots. */
    default String getLoadoutSlot(int index) { return ""; }
    default void setLoadoutSlot(int index, String abilityId) { }
    default void clearDraftedAbilities() { }

    /** Chalk crafts taken, as a bitmask. */
    int getChalkCraftedBits();
    void setChalkCraftedBit(int bit);
    boolean hasChalkCraftedBit(int bit);

    // ===== Choice tracking bitmask =====
    // Bit N set = level-up slot N already chosen.

    boolean hasChoiceForLevel(int slot);
    void markChoiceMade(int slot);
    /** Clear a single choice slot. */
    default void clearChoiceForLevel(int slot) { }
    void clearChoicesMadeMask();

    void clearAllLevelUpChoices();

    // Resets all class progression.
    void clearAllClassProgression();

    /** Clears only the transcendence choice. */
    void clearTranscendenceOnly();

    // ===== Data versioning =====
    int getDataVersion();
    void setDataVersion(int version);

    // Respec token and the version stamp it was granted at.
    default boolean hasRespecToken() { return false; }
    default void setRespecToken(boolean v) { }
    /**
     * Holds the data version that was current when the token was granted.
     */
    default int getRespecGrantStamp() { return 0; }
    default void setRespecGrantStamp(int dataVersion) { }

    // ===== Kayn =====
    int getKaynTimer();
    void setKaynTimer(int ticks);
    int getKaynForcedPool();
    void setKaynForcedPool(int pool);

    // ===== The Numb absorb cooldown =====
    int getNumbAbsorbCooldown();
    void setNumbAbsorbCooldown(int ticks);

    // ===== The Numb bending palette =====
    /** The Monolith's second worn material; "" = none. */
    String getSecondaryMaterial();
    void setSecondaryMaterial(String blockId);
    boolean hasSecondaryMaterial();
    /** The two mastered loadout materials (slot 0 / 1); "" = empty. */
    String getNumbLoadoutMaterial(int slot);
    void setNumbLoadoutMaterial(int slot, String blockId);
    /** The picked bending source, as a BendMaterial ordinal. */
    int getNumbActiveMaterial();
    void setNumbActiveMaterial(int ordinal);
    /** Names of the material stats doubled with spent tokens. */
    Set<String> getNumbDoubledStats();
    void setNumbDoubledStats(Set<String> stats);
    /** Extra shell stress on top of the worn load. */
    float getNumbShieldSurcharge();
    void setNumbShieldSurcharge(float amount);

    // ===== Class leveling =====

    int getClassLevel();
    long getClassXP();
    void addClassXP(long xp);
    void setClassLevel(int level);
    void setClassXP(long xp);
    long getXPForNextLevel();

    // ===== Lifecycle =====

    void copyFrom(IPlayerClassData other);
    void reset();

    // ===== Mechanic values =====
    // Numeric mechanic counters by key; 0 for unknown keys.
    default int getMechanicValue(String key) {
        switch (key) {
            case "debuff_instances_total": return getTotalDebuffInstances();
            case "essences_consumed_total": return getEssencesConsumed();
            case "active_debuffs": return getActiveDebuffCount();
            case "active_essence_ticks": return getActiveEssenceTicks();
            case "essence_slots_used": return getUsedEssenceSlots();
            case "bonus_essence_slots": return getBonusEssenceSlots();
            case "light_bar": return (int) getLightBar();
            case "dark_bar": return (int) getDarkBar();
            case "light_upgrades": return getLightUpgradeCount();
            case "dark_upgrades": return getDarkUpgradeCount();
            case "total_sounds_absorbed": return getTotalSoundsAbsorbed();
            case "total_materials_absorbed": return getTotalMaterialsAbsorbed();
            case "material_buff_ticks": return getMaterialBuffTicks();
            // The long total is clamped to Integer.MAX_VALUE before narrowing, so large totals do
            // not wrap negative.
            case "total_material_wear_ticks": return (int) Math.min(Integer.MAX_VALUE, getTotalMaterialWearTicks());
            case "current_material_hp": return Math.round(getCurrentMaterialHp());
            case "current_material_max_hp": return Math.round(getCurrentMaterialMaxHp());
            default: return 0;
        }
    }

    /**
     * The default bodies below return 0, so the matching mechanic keys read 0 unless an
     * implementation overrides them.
     */
    default boolean isAbilityActive(String abilityKey) { return false; }

    default int getTotalDebuffInstances() { return 0; }

    default int getActiveDebuffCount() { return 0; }

    default int getActiveEssenceTicks() { return 0; }

    default int getUsedEssenceSlots() { return 0; }
}
