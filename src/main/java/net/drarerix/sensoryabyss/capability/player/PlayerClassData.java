/*
 * Holds one player's progress for all the affliction tracks in one mutable object. That covers the
 * chosen class and subclass, light/dark meters, sound, material, debuff and buff counters, the
 * scar store, miasma and Sporeweaver state, Harpist essences and eyes, instruments, Apex
 * mutations, Necro dominion, XP level and level-up choices. Gameplay code reads and changes it
 * through the IPlayerClassData accessors, many of which drop null or empty ids and clamp numbers
 * into range. serializeNBT writes everything into one CompoundTag, and deserializeNBT rebuilds it
 * by clearing collections, refilling them and migrating older save shapes. copyFrom pulls state
 * from another instance, taking the fields the interface does not expose only when the source is
 * also a PlayerClassData. reset, clearAllClassProgression and clearAllLevelUpChoices each wipe a
 * smaller set of fields.
 */
package net.drarerix.sensoryabyss.capability.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.classes.AnosmiacClass;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;

/**
 * The one constructor only fills the miasma belt, so every other field starts from its declared
 * initializer: dominion 6, glut 55, level 1 and choice indices of -1. reset and
 * clearAllClassProgression put those same values back by hand, so a changed initializer has to be
 * repeated in both.
 */
public class PlayerClassData implements IPlayerClassData {

    /**
     * Starts as NONE, and hasClass compares against NONE. setSubclass accepts a subclass only if
     * its parent class equals this value, so the class has to be set before the subclass or the
     * subclass is silently dropped.
     */
    private AfflictionClass afflictionClass = AfflictionClass.NONE;
    /**
     * Bit set of chalk crafts, one bit per craft index. setChalkCraftedBit ORs in 1 shifted by the
     * index, so bit 3 adds 8 and bit 0 adds 1. reset clears it, clearAllClassProgression keeps it,
     * and it is copied only from another PlayerClassData.
     */
    private int chalkCraftedBits = 0;
    private Subclass subclass = Subclass.NONE;

    /**
     * Both meters are floored at 0 by their setters, so setLightBar(-2) stores 0, but nothing here
     * gives them an upper cap. Loading and copying assign the raw stored values.
     */
    private float lightBar = 0f;
    private float darkBar = 0f;
    /**
     * Upgrade counts are stored exactly as given; their setters do no clamping in either
     * direction.
     */
    private int lightUpgradeCount = 0;
    private int darkUpgradeCount = 0;

    /**
     * Stat totals by key. addAccumulatedStat sums into the current value, so adding 1.5 twice to
     * an absent key gives 3.0. Lookups of an unknown key return 0 and do not create an entry.
     */
    private final Map<String, Float> accumulatedStats = new HashMap<>();

    /**
     * Sound counts per category, summed by addSoundCategoryCount. totalSoundsAbsorbed is a
     * separate counter that callers set; it is not computed from this map.
     */
    private final Map<String, Integer> soundCategoryCounts = new HashMap<>();
    private int totalSoundsAbsorbed = 0;
    /**
     * Evolution tier per ability key, 0 when absent. Save and load carry every key, but copyFrom
     * only carries ability_1 through ability_4.
     */
    private final Map<String, Integer> abilityEvolutionTiers = new HashMap<>();
    /**
     * Insertion-ordered, so the saved list and the read-only view keep discovery order. Adding a
     * known id again changes nothing, and null or empty ids are ignored.
     */
    private final Set<String> discoveredMobSounds = new LinkedHashSet<>();

    /**
     * Block id of the material currently absorbed, "" when none; the setter turns null into "".
     */
    private String absorbedMaterial = "";
    private int materialBuffTicks = 0;
    /**
     * Adaptation count per block, raised by one on each addMaterialAdaptation call. When a save
     * has no wear list, these counts seed the wear ticks on load.
     */
    private final Map<String, Integer> materialAdaptationCounts = new HashMap<>();
    private int totalMaterialsAbsorbed = 0;

    /** Per-material lifetime exposure in game-ticks. */
    private final Map<String, Long> materialWearTicks = new HashMap<>();
    /** Aggregate wear across all materials. */
    private long totalMaterialWearTicks = 0L;

    /** Current and max HP values for the absorbed-material barrier. */
    private float currentMaterialHp = 0f;
    /**
     * Barrier HP pair. Each setter floors its own value at 0, and the current value is not clamped
     * to the max here.
     */
    private float currentMaterialMaxHp = 0f;

    /**
     * Survival counts keyed "debuffId:level" as built by makeDebuffKey. Tracked survivals and scar
     * adaptation instances share this map, the latter always at level 0. getTotalDebuffInstances
     * sums the whole map.
     */
    private final Map<String, Integer> debuffSurvivalCounts = new HashMap<>();
    /**
     * Buff usage counts in a separate map with the same "id:level" keys. Each addBuffUsage adds
     * one and no slot is needed.
     */
    private final Map<String, Integer> buffUsageCounts = new HashMap<>();

    /**
     * Keys ("id:level") of debuffs that hold a tracking slot. tryClaimSlot admits a new key only
     * while the set is below the cap, and non-environmental survivals are counted only for keys in
     * this set.
     */
    private final Set<String> activeTrackedSlots = new HashSet<>();

    /* ── Reshaped Scar/Gift store ─────── */
    /** Owned instance-scars/gifts keyed "id:level". */
    private final List<String> scarSlots = new ArrayList<>();
    /** Partial absorption: integer instances live in debuffSurvivalCounts; this holds the fractional
     *  remainder keyed by canonical id (not instance-tied). */
    private final Map<String, Float> adaptFraction = new HashMap<>();
    /** Exposure saturation value (0-1) per canonical, epoch-stamped. */
    private final Map<String, Float> scarSaturation = new HashMap<>();
    /**
     * Epoch-ms stamp paired with scarSaturation. setScarSaturation writes or removes both maps
     * together, so through that setter a stamp exists only alongside a saturation.
     */
    private final Map<String, Long> scarSatStamp = new HashMap<>();
    /** Per-mix potency (0-1). */
    private final Map<String, Float> mixPotency = new HashMap<>();
    /** Cleanse lockout expiry (epoch ms) per canonical. */
    private final Map<String, Long> cleanseLockout = new HashMap<>();
    /** Currently selected scar slot index. */
    private int selectedScarIndex = 0;

    /**
     * Twelve belt slots of item stacks. The constructor, reset, clearAllClassProgression and the
     * start of loading fill them with the empty-stack constant rather than null, and
     * setMiasmaBeltStack maps a null argument to that same constant.
     */
    private final net.minecraft.world.item.ItemStack[] miasmaBelt = new net.minecraft.world.item.ItemStack[12];
    private int miasmaBeltSelection = 0;
    private String miasmaBottleTarget = "";
    private int miasmaCondenseTicks = 0;
    /**
     * Brew list. The setter replaces a null argument with a new empty list, and reset and
     * clearAllClassProgression install a fresh list, so none of these paths stores null.
     */
    private net.minecraft.nbt.ListTag miasmaBrews = new net.minecraft.nbt.ListTag();
    /**
     * Reaction ids in discovery order. addDiscoveredReaction ignores null and empty ids, and
     * setDiscoveredReactions replaces the whole set.
     */
    private final java.util.LinkedHashSet<String> discoveredReactions = new java.util.LinkedHashSet<>();

    /** Sporeweaver venom debuff key; "" = none. */
    private String sporeweaverVenom = "";
    /** Sporeweaver trap species ordinal; 0 = none. */
    private int sporeweaverTrapSpecies = 0;
    /**
     * Size of the focus grimoire. The spell array, the range checks, the selected-slot clamp,
     * copyFrom and the load loop all use it, so changing it changes how many saved spells are read
     * back.
     */
    private static final int SPORE_SLOTS = 10;
    /** Sporeweaver focus grimoire: spell id per slot ("" = empty). */
    private final String[] sporeFocusSpells = emptySporeSpells();
    /**
     * Builds the grimoire with every slot set to "", so an unset slot reads as "" rather than
     * null.
     */
    private static String[] emptySporeSpells() {
        String[] s = new String[SPORE_SLOTS];
        java.util.Arrays.fill(s, "");
        return s;
    }
    /**
     * Shared helper for the eye arrays. It returns n slots filled with "", and is used for the
     * three sockets, six permanent eyes and ten wheel slots.
     */
    private static String[] emptyEyeArray(int n) {
        String[] s = new String[n];
        java.util.Arrays.fill(s, "");
        return s;
    }
    /**
     * One InstrumentState per InstrumentRole, in ordinal order. getInstrument, copyFrom, reset and
     * save/load all index this array by ordinal, so its length must follow the enum's size.
     */
    private static InstrumentState[] newInstrumentCase() {
        InstrumentState[] arr = new InstrumentState[InstrumentRole.values().length];
        for (int i = 0; i < arr.length; i++) arr[i] = new InstrumentState();
        return arr;
    }
    /** Currently selected focus-spell slot. */
    private int sporeSelectedSlot = 0;
    /** Sporeweaver focus fuel (Verdure). */
    private float sporeVerdure = 0f;
    @Override public float getSporeVerdure() { return sporeVerdure; }
    /**
     * The cap is worked out against this object at call time, so whatever state is set before the
     * call is what the cap sees. With a cap of 40, setting 55 stores 40 and setting -3 stores 0.
     * Loading and copyFrom assign the field directly and do not pass through this clamp.
     */
    @Override public void  setSporeVerdure(float v) {
        // capped at SporeweaverSpells.effectiveVerdureMax
        sporeVerdure = Math.max(0f, Math.min(net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells
                .effectiveVerdureMax(this), v));
    }
    @Override public String getSporeweaverVenom()        { return sporeweaverVenom; }
    /**
     * Null becomes "", keeping "" as the single marker for no venom.
     */
    @Override public void   setSporeweaverVenom(String k){ sporeweaverVenom = k != null ? k : ""; }
    @Override public int    getSporeweaverTrapSpecies()        { return sporeweaverTrapSpecies; }
    /**
     * Negative ordinals collapse to 0, the no-trap value; there is no upper bound here.
     */
    @Override public void   setSporeweaverTrapSpecies(int ord) { sporeweaverTrapSpecies = Math.max(0, ord); }
    /**
     * Slots outside 0..9 read as "" instead of throwing, for example slot 10 or -1.
     */
    @Override public String getSporeFocusSpell(int slot) { return slot >= 0 && slot < SPORE_SLOTS ? sporeFocusSpells[slot] : ""; }
    @Override public void   setSporeFocusSpell(int slot, String id) {
        if (slot >= 0 && slot < SPORE_SLOTS) sporeFocusSpells[slot] = id != null ? id : "";
    }
    @Override public int    getSporeSelectedSlot() { return sporeSelectedSlot; }
    /**
     * Clamps into 0..SPORE_SLOTS-1: with 10 slots, 12 becomes 9 and -3 becomes 0.
     */
    @Override public void   setSporeSelectedSlot(int s) { sporeSelectedSlot = Math.max(0, Math.min(SPORE_SLOTS - 1, s)); }

    /* ── Harpist (Deafened) track ─────────────────────── */
    private int essencesConsumed = 0;
    /**
     * Extra essence slots kept apart from the tier count; getMaxEssenceSlots does not add them.
     * clearAllLevelUpChoices zeroes them along with the level-up picks, as do reset and
     * clearAllClassProgression.
     */
    private int bonusEssenceSlots = 0;
    /**
     * Discovery records keyed by their "mob_name" string, in insertion order.
     * recordEssenceDiscovery keeps the first record for a name. Only the records are saved, and
     * load rebuilds the keys from mob_name.
     */
    private final java.util.LinkedHashMap<String, net.minecraft.nbt.CompoundTag> essenceDiscoveryLog = new java.util.LinkedHashMap<>();

    /** Limit-break ladder: per-mob mastery and stolen stats. */
    private final java.util.LinkedHashMap<String, Integer>  masteryByMob         = new java.util.LinkedHashMap<>();
    /**
     * Stolen stat amounts per attribute id, summed by addPermanentSteal. Negative amounts are
     * summed as well, and addPermanentSteal does not remove an entry that reaches zero.
     */
    private final java.util.LinkedHashMap<String, Float>    permanentSteals      = new java.util.LinkedHashMap<>();
    /**
     * Number of steals per mob id; each incrementMobStealCount adds one, ignoring null and empty
     * ids.
     */
    private final java.util.LinkedHashMap<String, Integer>  mobStealCounts       = new java.util.LinkedHashMap<>();
    /**
     * Composite keys of mob id and attribute id joined by "|". hasStolenAttr and markStolenAttr
     * build the key the same way, and the save stores these joined strings directly.
     */
    private final java.util.HashSet<String>                 stolenAttrKeys       = new java.util.HashSet<>();

    /** Active stat-gorge and passive-gorge slots. */
    private String activeStatMob = "";
    private String activePassiveMob = "";
    private String activePassiveAbility = "";
    private String activeStatMob2 = "";
    private String activePassiveMob2 = "";
    private String activePassiveAbility2 = "";
    /** Third gorge slot (mob + boss id). */
    private String activeGorgeMob = "";
    /**
     * The gorge slot and boss timer default to "" and 0; their setters map null to "" and floor
     * the ticks at 0.
     */
    private String activeGorgeMobId = "";
    private int bossGorgeTicks = 0;

    /** Per-species eye counts. */
    private final java.util.LinkedHashMap<String, Integer> eyeCountByMob = new java.util.LinkedHashMap<>();
    /**
     * Cooldown ticks per eye id. setEyeCooldown removes the entry at 0 or below, so a missing id
     * means no cooldown and getEyeCooldown then returns 0.
     */
    private final java.util.LinkedHashMap<String, Integer> eyeCooldowns = new java.util.LinkedHashMap<>();
    /** Torn eyes: ticks left until they regenerate. */
    private final java.util.LinkedHashMap<String, Integer> tornEyes = new java.util.LinkedHashMap<>();
    /**
     * The three eye sockets. "" = empty; ticks = remaining re-grow lock.
     */
    private final String[] eyeSockets = emptyEyeArray(3);
    /**
     * Parallel to eyeSockets: index i holds the re-grow lock for socket i. It is floored at 0 by
     * the setter and on load.
     */
    private final int[] eyeSocketTicks = new int[3];

    /** Six permanent eye slots; "" = empty. */
    private final String[] permanentEyes = emptyEyeArray(6);
    /** Re-grow lock ticks per permanent slot. */
    private final int[] permanentRoots = new int[6];

    /** The eyeball harvest wheel: up to 10 carried eyes. */
    private final String[] eyeWheelSlots = emptyEyeArray(10);
    /** Species whose eye has been worn at least once. */
    private final java.util.LinkedHashSet<String> wornEyes = new java.util.LinkedHashSet<>();

    /** Instrument state per role (Deafened). */
    private final InstrumentState[] instruments = newInstrumentCase();
    /** Resonance state (Deafened). */
    private final net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceState resonance =
            new net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceState();

    /** Glyphs owned by the player. */
    private final java.util.LinkedHashSet<String> ownedGlyphs = new java.util.LinkedHashSet<>();

    /* ── The Apex track ──────── */
    /** Unlocked mutation ids. */
    private final java.util.LinkedHashSet<String> unlockedMutations = new java.util.LinkedHashSet<>();
    /** Six live mutation slots, one per body part. "" = empty. */
    private final String[] liveMutations = new String[6];
    /** The twin-core's live mutation ("" = none). */
    private String twinLiveMutation = "";
    /** Banked adaptation points. */
    private float apexAdaptation = 0f;
    /** Glut (0..100), starts at 55. */
    private float apexGlut = 55f;
    /** Every species already eaten. */
    private final java.util.HashSet<String> tastedSpecies = new java.util.HashSet<>();
    /** Instinct Mode toggle. */
    private boolean instinctMode = false;
    /** Active trial (id, deadline game-tick, progress); "" = none. */
    private String activeTrialId = "";
    /**
     * Trial deadline in game ticks, plus the progress and completion counters. setActiveTrial
     * always zeroes progress, and clearActiveTrial zeroes id, deadline and progress together but
     * leaves trialsCompleted.
     */
    private long trialDeadline = 0L;
    private int trialProgress = 0;
    private int trialsCompleted = 0;
    /** Lifetime amount fed. */
    private float lifetimeFed = 0f;
    /** One bit per unlocked Apex part. */
    private int apexPartsMask = 0;

    /* ── The Necro track ──────────── */
    /** Banked Dominion; starts at 6. */
    private float dominion = 6f;
    /** Rites completed. */
    private int ritesCompleted = 0;

    /* ── Level-Up Choice system ─────────────────────────────────────────── */
    private final net.drarerix.sensoryabyss.progression.StatBonus[] statChoices
            = new net.drarerix.sensoryabyss.progression.StatBonus[4];
    /**
     * Grows to one past the highest stat slot ever set, so it counts positions rather than
     * non-null entries: setting slot 2 first makes it 3 while slots 0 and 1 stay null.
     */
    private int statChoiceCount = 0;
    private net.drarerix.sensoryabyss.progression.CombatStyle combatStyle
            = net.drarerix.sensoryabyss.progression.CombatStyle.NONE;
    /**
     * These five choice indices use -1 for no choice. reset, clearAllLevelUpChoices and
     * clearAllClassProgression restore -1, and load gives -1 when a key is missing.
     */
    private int subclassPassiveChoice  = -1;
    private int abilityModifierChoice  = -1;
    private int specPathChoice         = -1;
    private int masteryChoice          = -1;
    private int transcendenceChoice    = -1;
    private net.drarerix.sensoryabyss.progression.CorruptionPath corruptionPath
            = net.drarerix.sensoryabyss.progression.CorruptionPath.NONE;
    private int corruptionTier = 0;
    /**
     * Null means no variant. serializeNBT then omits the key, and deserializeNBT maps a missing or
     * unreadable name back to null.
     */
    private net.drarerix.sensoryabyss.progression.MutationVariant mutationVariant = null;
    private boolean ultimateUnlocked = false;
    /**
     * Four augment ids, null for empty. getAugment returns "" for null, and augmentCount follows
     * the same highest-slot-plus-one rule as statChoiceCount.
     */
    private final String[] augmentSlots = new String[4];
    private int augmentCount = 0;
    /** Drafted ability ids, in draft order. */
    private final java.util.List<String> draftedAbilities = new java.util.ArrayList<>();
    /** The drafted abilities bound to ability slots, in slot order. Null entries = empty slot. */
    private final String[] loadout = new String[6];
    /** Bitmask of levels (2-20) at which a choice has been MADE. Bit i = level (i+2). */
    private int choicesMadeMask = 0;
    /** Data migration version. */
    private int dataVersion = 0;
    /** One-time respec token. */
    private boolean respecTokenAvailable = false;
    /** Version key of the last respec-token grant. */
    private int respecGrantStamp = 0;

    /** Kayn timer state. */
    private int kaynTimer      = 0;
    /**
     * Load also restores -1 when "kayn_forced_pool" is missing, so old saves do not turn into pool
     * 0.
     */
    private int kaynForcedPool = -1; // -1 = none
    /** Numb absorb cooldown. */
    private int numbAbsorbCooldown = 0;
    /** Numb bending palette: Monolith's second worn material, the two loadout materials, the picked source. */
    private String secondaryMaterial = "";
    /**
     * Two loadout materials, "" when empty. The getter and setter bound the index to 0..1, and
     * save/load use fixed keys ending in _0 and _1.
     */
    private final String[] numbLoadoutMaterials = {"", ""};
    private int numbActiveMaterial = 0;
    /** Stats doubled with spent Numb tokens, by name. */
    private final Set<String> numbDoubledStats = new LinkedHashSet<>();
    /** Extra shell stress from blocked hits; decays over time. */
    private float numbShieldSurcharge = 0f;

    /**
     * Level runs 1..20 with cumulative XP. addClassXP advances the level from
     * LEVEL_XP_REQUIREMENTS, while setClassLevel and setClassXP assign without looking at the
     * table.
     */
    private int classLevel = 1;
    private long classXP   = 0L;

    public PlayerClassData() {
        // Belt slots start empty rather than null.
        Arrays.fill(miasmaBelt, ItemStack.f_41583_);
    }

    /**
     * Slots outside 0..3 read as null, the same value an unset slot holds.
     */
    @Override public net.drarerix.sensoryabyss.progression.StatBonus getStatChoice(int s) {
        return (s >= 0 && s < 4) ? statChoices[s] : null;
    }
    /**
     * Out-of-range slots are ignored. The count rises to slot+1 when that is larger and never
     * falls here, even when v is null.
     */
    @Override public void setStatChoice(int s, net.drarerix.sensoryabyss.progression.StatBonus v) {
        if (s >= 0 && s < 4) { statChoices[s] = v; statChoiceCount = Math.max(statChoiceCount, s + 1); }
    }
    @Override public int  getStatChoiceCount() { return statChoiceCount; }

    @Override public net.drarerix.sensoryabyss.progression.CombatStyle getCombatStyle() { return combatStyle; }
    @Override public void setCombatStyle(net.drarerix.sensoryabyss.progression.CombatStyle s) { combatStyle = s; }

    @Override public int  getSubclassPassiveChoice()   { return subclassPassiveChoice; }
    @Override public void setSubclassPassiveChoice(int v) { subclassPassiveChoice = v; }

    @Override public net.drarerix.sensoryabyss.progression.CorruptionPath getCorruptionPath() { return corruptionPath; }
    @Override public void setCorruptionPath(net.drarerix.sensoryabyss.progression.CorruptionPath v) { corruptionPath = v; }
    @Override public int  getCorruptionTier()          { return corruptionTier; }
    @Override public void setCorruptionTier(int v)     { corruptionTier = v; }

    @Override public net.drarerix.sensoryabyss.progression.MutationVariant getMutationVariant() { return mutationVariant; }
    @Override public void setMutationVariant(net.drarerix.sensoryabyss.progression.MutationVariant v) { mutationVariant = v; }

    @Override public int  getAbilityModifierChoice()   { return abilityModifierChoice; }
    @Override public void setAbilityModifierChoice(int v) { abilityModifierChoice = v; }
    @Override public int  getSpecPathChoice()          { return specPathChoice; }
    @Override public void setSpecPathChoice(int v)     { specPathChoice = v; }
    @Override public int  getMasteryChoice()           { return masteryChoice; }
    @Override public void setMasteryChoice(int v)      { masteryChoice = v; }
    @Override public int  getTranscendenceChoice()     { return transcendenceChoice; }
    @Override public void setTranscendenceChoice(int v){ transcendenceChoice = v; }

    @Override public boolean isUltimateUnlocked()       { return ultimateUnlocked; }
    @Override public void   setUltimateUnlocked(boolean v) { ultimateUnlocked = v; }

    /**
     * Returns "" both for out-of-range slots and for unset (null) ones, so callers cannot tell the
     * two apart.
     */
    @Override public String getAugment(int slot) {
        return (slot >= 0 && slot < 4 && augmentSlots[slot] != null) ? augmentSlots[slot] : "";
    }
    /**
     * Stores id as given, null included. augmentCount becomes the larger of its old value and
     * slot+1, so setting slot 3 on a fresh object gives a count of 4.
     */
    @Override public void setAugment(int slot, String id) {
        if (slot >= 0 && slot < 4) { augmentSlots[slot] = id; augmentCount = Math.max(augmentCount, slot + 1); }
    }
    @Override public int getAugmentCount() { return augmentCount; }

    /**
     * Read-only view in draft order; the list changes only through addDraftedAbility,
     * clearDraftedAbilities, the clear and reset methods, copy and load.
     */
    @Override public java.util.List<String> getDraftedAbilities() {
        return java.util.Collections.unmodifiableList(draftedAbilities);
    }
    @Override public boolean hasDraftedAbility(String id) { return id != null && draftedAbilities.contains(id); }
    /**
     * Skips null, empty and already-drafted ids, so the list stays unique in first-draft order.
     * The contains check walks the list, so its cost grows with the number drafted.
     */
    @Override public void addDraftedAbility(String id) {
        if (id != null && !id.isEmpty() && !draftedAbilities.contains(id)) draftedAbilities.add(id);
    }
    @Override public int getDraftedAbilityCount() { return draftedAbilities.size(); }

    /**
     * Empty slots hold null internally but read as "", and indices outside the six slots also read
     * as "".
     */
    @Override public String getLoadoutSlot(int slot) {
        return (slot >= 0 && slot < loadout.length && loadout[slot] != null) ? loadout[slot] : "";
    }
    /**
     * Null or "" clears the slot to null, keeping null as the only empty marker. Save writes it as
     * "" and load and copyFrom turn "" back into null.
     */
    @Override public void setLoadoutSlot(int slot, String id) {
        if (slot >= 0 && slot < loadout.length) loadout[slot] = (id == null || id.isEmpty()) ? null : id;
    }
    @Override public void clearDraftedAbilities() {
        draftedAbilities.clear();
    }

    @Override public int  getDataVersion()            { return dataVersion; }
    @Override public void setDataVersion(int v)       { dataVersion = v; }
    @Override public boolean hasRespecToken()         { return respecTokenAvailable; }
    @Override public void setRespecToken(boolean v)   { respecTokenAvailable = v; }
    @Override public int  getRespecGrantStamp()       { return respecGrantStamp; }
    @Override public void setRespecGrantStamp(int v)  { respecGrantStamp = v; }

    @Override public int  getKaynTimer()                { return kaynTimer; }
    @Override public void setKaynTimer(int v)           { kaynTimer = v; }
    @Override public int  getKaynForcedPool()           { return kaynForcedPool; }
    @Override public void setKaynForcedPool(int v)      { kaynForcedPool = v; }
    @Override public int  getNumbAbsorbCooldown()       { return numbAbsorbCooldown; }
    @Override public void setNumbAbsorbCooldown(int v)  { numbAbsorbCooldown = v; }

    /**
     * Null becomes "", and hasSecondaryMaterial treats any non-empty id as present.
     */
    @Override public String  getSecondaryMaterial()         { return secondaryMaterial; }
    @Override public void    setSecondaryMaterial(String id) { secondaryMaterial = id == null ? "" : id; }
    @Override public boolean hasSecondaryMaterial()         { return !secondaryMaterial.isEmpty(); }
    @Override public String  getNumbLoadoutMaterial(int slot) {
        return (slot >= 0 && slot < numbLoadoutMaterials.length) ? numbLoadoutMaterials[slot] : "";
    }
    @Override public void setNumbLoadoutMaterial(int slot, String id) {
        if (slot >= 0 && slot < numbLoadoutMaterials.length) numbLoadoutMaterials[slot] = id == null ? "" : id;
    }
    @Override public int  getNumbActiveMaterial()       { return numbActiveMaterial; }
    @Override public void setNumbActiveMaterial(int v)  { numbActiveMaterial = v; }
    @Override public Set<String> getNumbDoubledStats()  { return Collections.unmodifiableSet(numbDoubledStats); }
    /**
     * Replaces the whole set in the given set's iteration order; a null argument just leaves it
     * empty.
     */
    @Override public void setNumbDoubledStats(Set<String> stats) {
        numbDoubledStats.clear(); if (stats != null) numbDoubledStats.addAll(stats);
    }
    @Override public float getNumbShieldSurcharge()        { return numbShieldSurcharge; }
    @Override public void  setNumbShieldSurcharge(float v) { numbShieldSurcharge = v; }

    /**
     * Level L maps to bit L-2 of choicesMadeMask, so level 2 is bit 0 and level 20 is bit 18
     * (value 262144). Levels outside 2..20 report no choice without touching the mask.
     */
    @Override
    public boolean hasChoiceForLevel(int level) {
        if (level < 2 || level > MAX_LEVEL) return false;
        return (choicesMadeMask & (1 << (level - 2))) != 0;
    }
    /**
     * Sets bit level-2 and ignores levels outside 2..20; markChoiceMade(5) ORs in 8.
     */
    @Override
    public void markChoiceMade(int level) {
        if (level < 2 || level > MAX_LEVEL) return;
        choicesMadeMask |= (1 << (level - 2));
    }
    /**
     * Clears only that level's bit; the other levels' bits and the stored choice values are left
     * as they are.
     */
    @Override
    public void clearChoiceForLevel(int level) {
        if (level < 2 || level > MAX_LEVEL) return;
        choicesMadeMask &= ~(1 << (level - 2));
    }

    @Override
    public void clearChoicesMadeMask() { choicesMadeMask = 0; }

    /**
     * Wipes every level-up pick plus the subclass, bonus essence slots and the whole choices mask.
     * Class, level, XP and all track progress stay as they are.
     */
    @Override
    public void clearAllLevelUpChoices() {
        subclass = Subclass.NONE;
        java.util.Arrays.fill(statChoices, null);
        statChoiceCount = 0;
        java.util.Arrays.fill(augmentSlots, null);
        augmentCount = 0;
        draftedAbilities.clear();
        java.util.Arrays.fill(loadout, null);
        combatStyle = net.drarerix.sensoryabyss.progression.CombatStyle.NONE;
        subclassPassiveChoice  = -1;
        abilityModifierChoice  = -1;
        specPathChoice          = -1;
        masteryChoice           = -1;
        transcendenceChoice     = -1;
        corruptionPath     = net.drarerix.sensoryabyss.progression.CorruptionPath.NONE;
        corruptionTier     = 0;
        mutationVariant    = null;
        bonusEssenceSlots  = 0;
        choicesMadeMask = 0;
    }

    /**
     * Unlike clearChoiceForLevel(20), this also sets the transcendence index back to -1; every
     * other choice and mask bit is kept.
     */
    @Override
    public void clearTranscendenceOnly() {
        transcendenceChoice = -1;
        choicesMadeMask &= ~(1 << 18); // bit for level 20
    }

    // ── XP table: cumulative XP needed to reach each level ────────────────
    //
    // gaps: 5k, 11k, 22k, 37k, 60k, 85k, 120k, 160k, 200k, 240k,
    //       280k, 320k, 340k, 350k, 350k, 320k, 260k, 190k, 150k
    private static final long[] LEVEL_XP_REQUIREMENTS = {
        0L,        // level 1 -> (already at this)
        5_000L,    // 2 : 0 + 5k
        16_000L,   // 3 : 5k + 11k
        38_000L,   // 4 : 16k + 22k
        75_000L,   // 5 : 38k + 37k
        135_000L,  // 6 : 75k + 60k
        220_000L,  // 7 : 135k + 85k
        340_000L,  // 8 : 220k + 120k
        500_000L,  // 9 : 340k + 160k
        700_000L,  // 10: 500k + 200k
        940_000L,  // 11: 700k + 240k
        1_220_000L,// 12: 940k + 280k
        1_540_000L,// 13: 1.22M + 320k
        1_880_000L,// 14: 1.54M + 340k
        2_230_000L,// 15: 1.88M + 350k
        2_580_000L,// 16: 2.23M + 350k
        2_900_000L,// 17: 2.58M + 320k
        3_160_000L,// 18: 2.90M + 260k
        3_350_000L,// 19: 3.16M + 190k
        3_500_000L,// 20: 3.35M + 150k
    };

    /**
     * Matches the 20 entries of LEVEL_XP_REQUIREMENTS, where index i is the total XP to reach
     * level i+1. addClassXP stops at this level before it would read past the last index.
     */
    public static final int MAX_LEVEL = 20;

    /**
     * Set by setHasChosenClass and forced true on load whenever a class other than NONE is stored.
     * reset clears it; clearAllClassProgression keeps it.
     */
    private boolean hasChosenClass = false;


     // Class & subclass


    @Override public AfflictionClass getAfflictionClass() { return afflictionClass; }

    @Override public void setHasChosenClass(boolean hasChosen) { this.hasChosenClass = hasChosen; }

    @Override public boolean hasChosenClass() { return hasChosenClass; }

    /**
     * Assigns without touching the subclass, so after a class change the old subclass stays until
     * it is cleared or replaced.
     */
    @Override
    public void setAfflictionClass(AfflictionClass afflictionClass) {
        this.afflictionClass = afflictionClass;
    }

    /** Returns true if this player's class has been set. */
    @Override
    public boolean hasClass() { return afflictionClass != AfflictionClass.NONE; }

    @Override public Subclass getSubclass() { return subclass; }

    /**
     * Stores the subclass only when its parent equals the current class or it is NONE; anything
     * else is dropped without a signal. deserializeNBT and copyFrom assign the field directly and
     * skip this check.
     */
    @Override
    public void setSubclass(Subclass subclass) {
        if (subclass.getParentClass() == afflictionClass || subclass == Subclass.NONE) {
            this.subclass = subclass;
        }
    }

    @Override public boolean hasSubclass() { return subclass != Subclass.NONE; }


   // Light / Dark meters


    @Override public float getLightBar() { return lightBar; }
    @Override public void setLightBar(float amount) { this.lightBar = Math.max(0f, amount); }

    @Override public float getDarkBar() { return darkBar; }
    @Override public void setDarkBar(float amount) { this.darkBar = Math.max(0f, amount); }

    @Override public int getLightUpgradeCount() { return lightUpgradeCount; }
    @Override public void setLightUpgradeCount(int count) { this.lightUpgradeCount = count; }

    @Override public int getDarkUpgradeCount() { return darkUpgradeCount; }
    @Override public void setDarkUpgradeCount(int count) { this.darkUpgradeCount = count; }


    // Accumulated general stats


    @Override public Map<String, Float> getAccumulatedStats() { return Collections.unmodifiableMap(accumulatedStats); }
    @Override public void addAccumulatedStat(String statKey, float value) { accumulatedStats.merge(statKey, value, Float::sum); }
    @Override public float getAccumulatedStat(String statKey) { return accumulatedStats.getOrDefault(statKey, 0f); }
    /**
     * Replaces all stats with the given map; null leaves the map empty.
     */
    @Override public void setAccumulatedStats(Map<String, Float> stats) { accumulatedStats.clear(); if (stats != null) accumulatedStats.putAll(stats); }


    // Sound absorption / Evolution tiers


    @Override public int getSoundCategoryCount(String category) { return soundCategoryCounts.getOrDefault(category, 0); }
    /**
     * Adds amount to the category starting from 0; the amount is not range-checked, so negative
     * values lower the count.
     */
    @Override public void addSoundCategoryCount(String category, int amount) { soundCategoryCounts.merge(category, amount, Integer::sum); }
    @Override public int getTotalSoundsAbsorbed() { return totalSoundsAbsorbed; }
    @Override public void setTotalSoundsAbsorbed(int amount) { this.totalSoundsAbsorbed = amount; }

    @Override public Map<String, Integer> getSoundCategoryCounts() { return Collections.unmodifiableMap(soundCategoryCounts); }

    @Override public int getAbilityEvolutionTier(String abilityKey) { return abilityEvolutionTiers.getOrDefault(abilityKey, 0); }
    @Override public void setAbilityEvolutionTier(String abilityKey, int tier) { abilityEvolutionTiers.put(abilityKey, tier); }


    // Discovered mob sounds


    @Override public Set<String> getDiscoveredMobSounds() { return Collections.unmodifiableSet(discoveredMobSounds); }
    @Override public void addDiscoveredMobSound(String mobId) { if (mobId != null && !mobId.isEmpty()) discoveredMobSounds.add(mobId); }
    @Override public void setDiscoveredMobSounds(Set<String> mobIds) { discoveredMobSounds.clear(); if (mobIds != null) discoveredMobSounds.addAll(mobIds); }


    // Absorbed materials


    @Override public String getAbsorbedMaterial() { return absorbedMaterial; }
    /**
     * Null becomes "", so an empty id is the no-material state everywhere it is read.
     */
    @Override public void setAbsorbedMaterial(String blockId) { this.absorbedMaterial = blockId != null ? blockId : ""; }
    @Override public int getMaterialBuffTicks() { return materialBuffTicks; }
    /**
     * Negative ticks store 0.
     */
    @Override public void setMaterialBuffTicks(int ticks) { this.materialBuffTicks = Math.max(0, ticks); }
    @Override public int getMaterialAdaptationCount(String blockId) { return materialAdaptationCounts.getOrDefault(blockId, 0); }
    /**
     * Each call adds exactly one; totalMaterialsAbsorbed is kept separately through its own
     * setter.
     */
    @Override public void addMaterialAdaptation(String blockId) { materialAdaptationCounts.merge(blockId, 1, Integer::sum); }
    @Override public int getTotalMaterialsAbsorbed() { return totalMaterialsAbsorbed; }
    @Override public void setTotalMaterialsAbsorbed(int amount) { this.totalMaterialsAbsorbed = amount; }

    @Override public Map<String, Integer> getMaterialAdaptationCounts() { return Collections.unmodifiableMap(materialAdaptationCounts); }
    @Override public void setMaterialAdaptationCounts(Map<String, Integer> counts) {
        materialAdaptationCounts.clear();
        if (counts != null) materialAdaptationCounts.putAll(counts);
    }

    // ── per-material exposure tick tracking ──────────────────────
    @Override
    public long getMaterialWearTicks(String blockId) {
        if (blockId == null || blockId.isEmpty()) return 0L;
        return materialWearTicks.getOrDefault(blockId, 0L);
    }

    /**
     * Ignores null or empty ids and non-positive ticks. Otherwise it adds to both the block's
     * entry and the running total, so the two rise together: 100 then 50 ticks on one block puts
     * 150 in its entry and adds 150 to the total.
     */
    @Override
    public void addMaterialWearTicks(String blockId, long ticks) {
        if (blockId == null || blockId.isEmpty() || ticks <= 0L) return;
        materialWearTicks.merge(blockId, ticks, Long::sum);
        totalMaterialWearTicks += ticks;
    }

    /** Bulk-replaces the wear map. */
    @Override
    public void setMaterialWearTicksMap(Map<String, Long> map) {
        // The total is left unchanged here and is set separately through
        // setTotalMaterialWearTicks.
        materialWearTicks.clear();
        if (map != null) materialWearTicks.putAll(map);
    }

    /** Full map of per-material accumulated ticks. */
    @Override
    public Map<String, Long> getMaterialWearTicksMap() {
        return Collections.unmodifiableMap(materialWearTicks);
    }

    @Override public long getTotalMaterialWearTicks() { return totalMaterialWearTicks; }
    /**
     * Negative totals store 0.
     */
    @Override public void setTotalMaterialWearTicks(long ticks) { this.totalMaterialWearTicks = Math.max(0L, ticks); }

    // ── barrier HP getters/setters ────────────────────────────────
    @Override public float getCurrentMaterialHp()    { return currentMaterialHp; }
    /**
     * Current and max barrier HP are each floored at 0 on their own.
     */
    @Override public void  setCurrentMaterialHp(float hp) { currentMaterialHp = Math.max(0f, hp); }
    @Override public float getCurrentMaterialMaxHp() { return currentMaterialMaxHp; }
    @Override public void  setCurrentMaterialMaxHp(float maxHp) { currentMaterialMaxHp = Math.max(0f, maxHp); }

     // Debuff survivals




    private String makeDebuffKey(String debuffId, int level) {
        // Joins id and level with a colon, so id "x" at level 2 becomes "x:2". Survivals, buff
        // usages and tracking slots all use this key form.
        return debuffId + ":" + level;
    }

    @Override
    public int getDebuffSurvivalCount(String debuffId, int level) {
        // Looks up the exact id and level; counts stored under other levels are not added in.
        return debuffSurvivalCounts.getOrDefault(makeDebuffKey(debuffId, level), 0);
    }



    /**
     * level is not passed on, so immunity is decided per debuff id by ScarAdaptation from this
     * object's state, here without a world.
     */
    @Override
    public boolean isDebuffImmune(String debuffId, int level) {
        // No world handle on this path, so ScarAdaptation is queried without one.
        return net.drarerix.sensoryabyss.classes.anosmiac.ScarAdaptation.isImmune(this, debuffId, null);
    }

    /** World-aware immunity check. */
    public boolean isDebuffImmune(String debuffId, int level,
            net.minecraft.world.level.Level world) {
        return net.drarerix.sensoryabyss.classes.anosmiac.ScarAdaptation
                .isImmune(this, debuffId, world);
    }



    /**
     * Sums every count in the map, including the level-0 scar adaptation instances. AnosmiacClass
     * turns this total into the tracking-slot cap.
     */
    @Override
    public int getTotalDebuffInstances() {
        return debuffSurvivalCounts.values().stream().mapToInt(Integer::intValue).sum();
    }

    @Override
    public int getTrackedDebuffCount() { return activeTrackedSlots.size(); }

    /**
     * The cap depends only on the total survival instances, so counting more survivals can change
     * how many slots tryClaimSlot allows.
     */
    @Override
    public int getMaxTrackedDebuffs() {
        return AnosmiacClass.getMaxTrackedDebuffsForTotal(getTotalDebuffInstances());
    }

    /** World-aware cap. */
    public int getMaxTrackedDebuffs(net.minecraft.world.level.Level world) {
        return AnosmiacClass.getMaxTrackedDebuffsForTotal(getTotalDebuffInstances(), world);
    }

    /**
     * A key already held returns true without re-checking the cap, so held slots stay claimed even
     * if the cap later falls below their number. A new key is added only while the set is under
     * the cap.
     */
    public boolean tryClaimSlot(String debuffId, int level) {
        String key = makeDebuffKey(debuffId, level);
        if (activeTrackedSlots.contains(key)) return true;
        if (activeTrackedSlots.size() >= getMaxTrackedDebuffs()) return false;
        activeTrackedSlots.add(key);
        return true;
    }

    /** World-aware slot claim — mirrors {@link #getMaxTrackedDebuffs(net.minecraft.world.level.Level)}. */
    public boolean tryClaimSlot(String debuffId, int level,
            net.minecraft.world.level.Level world) {
        // Same logic as the plain overload, but the cap comes from the world-aware
        // getMaxTrackedDebuffs.
        String key = makeDebuffKey(debuffId, level);
        if (activeTrackedSlots.contains(key)) return true;
        if (activeTrackedSlots.size() >= getMaxTrackedDebuffs(world)) return false;
        activeTrackedSlots.add(key);
        return true;
    }

    /**
     * Each call adds at most one. A non-environmental survival with no earlier successful
     * tryClaimSlot for the same id and level is dropped without effect.
     */
    public void addTrackedSurvival(String debuffId, int level) {
        String key = makeDebuffKey(debuffId, level);
        // Environmental conditions ("sensoryabyss:env_*") count regardless of slot state;
        // everything else only counts while its slot is tracked.
        if (debuffId.startsWith("sensoryabyss:env_")) {
            debuffSurvivalCounts.merge(key, 1, Integer::sum);
        } else if (activeTrackedSlots.contains(key)) {
            debuffSurvivalCounts.merge(key, 1, Integer::sum);
        }
    }

    /**
     * Frees the slot but keeps the survival count already earned under that key.
     */
    public void releaseSlot(String debuffId, int level) {
        activeTrackedSlots.remove(makeDebuffKey(debuffId, level));
    }

    public Set<String> getActiveTrackedSlots() { return Collections.unmodifiableSet(activeTrackedSlots); }

    public Map<String, Integer> getDebuffSurvivalMap() { return Collections.unmodifiableMap(debuffSurvivalCounts); }

     // Synapse buff usages




    @Override
    public int getBuffUsageCount(String buffId, int level) {
        // Buff keys use the same "id:level" form as debuffs but live in their own map.
        return buffUsageCounts.getOrDefault(makeDebuffKey(buffId, level), 0);
    }

    @Override
    public int getTotalBuffInstances() {
        return buffUsageCounts.values().stream().mapToInt(Integer::intValue).sum();
    }

    /**
     * Each call adds one use. Unlike addTrackedSurvival, there is no slot gate.
     */
    public void addBuffUsage(String buffId, int level) {
        buffUsageCounts.merge(makeDebuffKey(buffId, level), 1, Integer::sum);
    }

    public Map<String, Integer> getBuffUsageMap() {
        return Collections.unmodifiableMap(buffUsageCounts);
    }

    // ── Reshaped Scar/Gift accessors ──

    public java.util.List<String> getScarSlots() { return java.util.Collections.unmodifiableList(scarSlots); }

    /**
     * Exact string match against the stored entries, so the key passed must be in the same form as
     * the entry that was added.
     */
    public boolean isScarred(String canonicalKey) {
        return scarSlots.contains(canonicalKey);
    }

    /** Add (adopt) a scar/gift entry — idempotent. */
    public void addScar(String entry) {
        // Null and empty entries are ignored, and the list keeps adoption order.
        if (entry != null && !entry.isEmpty() && !scarSlots.contains(entry)) scarSlots.add(entry);
    }

    public boolean removeScarEntry(String entry) { return scarSlots.remove(entry); }

    /**
     * Feeds each entry through addScar, so nulls, empties and duplicates in the input are dropped
     * and first-seen order is kept. deserializeNBT fills the list directly instead.
     */
    public void setScarSlots(java.util.List<String> entries) {
        scarSlots.clear();
        if (entries != null) for (String e : entries) addScar(e);
    }

    public int  getSelectedScarIndex() { return selectedScarIndex; }
    /**
     * Negative indices store 0; no upper bound against the number of scar slots is applied here.
     */
    public void setSelectedScarIndex(int idx) { selectedScarIndex = Math.max(0, idx); }

    public float getAdaptFraction(String canonicalKey) { return adaptFraction.getOrDefault(canonicalKey, 0f); }
    /**
     * A value of 0 or less removes the key, so a missing key and a zero fraction read the same.
     */
    public void  setAdaptFraction(String canonicalKey, float value) {
        if (value <= 0f) adaptFraction.remove(canonicalKey); else adaptFraction.put(canonicalKey, value);
    }

    public float getScarSaturation(String canonicalKey) { return scarSaturation.getOrDefault(canonicalKey, 0f); }
    public long  getScarSatStamp(String canonicalKey)   { return scarSatStamp.getOrDefault(canonicalKey, 0L); }
    /**
     * Saturation is capped at 1, so 1.4 stores 1.0. A value of 0 or less deletes both the
     * saturation and its stamp.
     */
    public void  setScarSaturation(String canonicalKey, float sat, long epochMs) {
        if (sat <= 0f) { scarSaturation.remove(canonicalKey); scarSatStamp.remove(canonicalKey); }
        else           { scarSaturation.put(canonicalKey, Math.min(1f, sat)); scarSatStamp.put(canonicalKey, epochMs); }
    }

    public float getMixPotency(String mixId) { return mixPotency.getOrDefault(mixId, 0f); }
    /**
     * Adds, then clamps into 0..1 and drops the entry at 0: 0.8 plus 0.5 stores 1.0, and 0.2 minus
     * 0.5 removes the mix.
     */
    public void  addMixPotency(String mixId, float amount) {
        float next = Math.max(0f, Math.min(1f, getMixPotency(mixId) + amount));
        if (next <= 0f) mixPotency.remove(mixId); else mixPotency.put(mixId, next);
    }
    public java.util.Map<String, Float> getMixPotencyMap() { return java.util.Collections.unmodifiableMap(mixPotency); }

    public long getCleanseLockout(String canonicalKey) { return cleanseLockout.getOrDefault(canonicalKey, 0L); }
    /**
     * A zero or negative expiry removes the lockout, so getCleanseLockout then reads 0.
     */
    public void setCleanseLockout(String canonicalKey, long untilEpochMs) {
        if (untilEpochMs <= 0L) cleanseLockout.remove(canonicalKey); else cleanseLockout.put(canonicalKey, untilEpochMs);
    }

    /** Register `whole` new scar instances for a canonical by seeding the instance-survival map. */
    public void addAdaptationInstances(String canonicalKey, int whole) {
        // Credits the instances under the level-0 key (canonical plus ":0"), adding to any count
        // already there; counts of 0 or less are ignored.
        if (whole > 0) debuffSurvivalCounts.merge(canonicalKey + ":0", whole, Integer::sum);
    }

    /**
     * Remove `whole` adaptation instances for a canonical from the instance-survival map.
     * Drains the canonical's instance keys in deterministic key order; never touches
     * fractional progress.
     */
    public void removeAdaptationInstances(String canonicalKey, int whole) {
        if (whole <= 0) return;
        String base = canonicalKey + ":";
        int remaining = whole;
        // Keys are copied and sorted first, so the map can be changed during the loop and the
        // drain order does not depend on HashMap order. With canonical:0 at 2 and canonical:1 at
        // 3, removing 4 deletes canonical:0 and leaves canonical:1 at 1. Asking for more than
        // exists just empties them.
        java.util.List<String> keys = new ArrayList<>(debuffSurvivalCounts.keySet());
        keys.sort(java.util.Comparator.naturalOrder()); // deterministic order
        for (String k : keys) {
            if (remaining <= 0) break;
            // The prefix is the canonical plus ":", so every level stored for that canonical is
            // drained.
            if (!k.startsWith(base)) continue;
            int have = debuffSurvivalCounts.get(k);
            int take = Math.min(have, remaining);
            if (take >= have) debuffSurvivalCounts.remove(k);
            else debuffSurvivalCounts.put(k, have - take);
            remaining -= take;
        }
    }

    /**
     * Out-of-range slots read as the empty-stack constant rather than null.
     */
    @Override public net.minecraft.world.item.ItemStack getMiasmaBeltStack(int slot) {
        return (slot >= 0 && slot < miasmaBelt.length) ? miasmaBelt[slot] : net.minecraft.world.item.ItemStack.f_41583_;
    }
    
    @Override public void setMiasmaBeltStack(int slot, net.minecraft.world.item.ItemStack stack) {
        if (slot >= 0 && slot < miasmaBelt.length) {
            miasmaBelt[slot] = stack != null ? stack : net.minecraft.world.item.ItemStack.f_41583_;
        }
    }
    
    @Override public int getMiasmaBeltSelection() { return miasmaBeltSelection; }
    /**
     * Clamped to the twelve belt slots, so 15 becomes 11 and -2 becomes 0.
     */
    @Override public void setMiasmaBeltSelection(int slot) { miasmaBeltSelection = Math.max(0, Math.min(miasmaBelt.length - 1, slot)); }

    @Override public String getMiasmaBottleTarget() { return miasmaBottleTarget; }
    @Override public void   setMiasmaBottleTarget(String debuffKey) { miasmaBottleTarget = debuffKey != null ? debuffKey : ""; }

    @Override public int  getMiasmaCondenseTicks() { return miasmaCondenseTicks; }
    @Override public void setMiasmaCondenseTicks(int ticks) { miasmaCondenseTicks = Math.max(0, ticks); }

    @Override public net.minecraft.nbt.ListTag getMiasmaBrews() { return miasmaBrews; }
    @Override public void setMiasmaBrews(net.minecraft.nbt.ListTag brews) { miasmaBrews = brews != null ? brews : new net.minecraft.nbt.ListTag(); }

    @Override public java.util.Set<String> getDiscoveredReactions() {
        return java.util.Collections.unmodifiableSet(discoveredReactions);
    }
    @Override public void addDiscoveredReaction(String reactionId) {
        if (reactionId != null && !reactionId.isEmpty()) discoveredReactions.add(reactionId);
    }
    @Override public void setDiscoveredReactions(java.util.Set<String> ids) {
        discoveredReactions.clear();
        if (ids != null) discoveredReactions.addAll(ids);
    }

    // ── Harpist (Deafened) track ───────────────────────────────────────────

    @Override public int getEssencesConsumed() { return essencesConsumed; }
    @Override public void addEssenceConsumed() { essencesConsumed++; }
    @Override public void setEssencesConsumed(int amount) { this.essencesConsumed = amount; }

    /**
     * Keys the log by the record's "mob_name" and skips records with a null or empty name.
     * putIfAbsent means a name already logged keeps its first record.
     */
    @Override
    public void recordEssenceDiscovery(net.minecraft.nbt.CompoundTag mobData) {
        String name = mobData.m_128461_("mob_name");
        if (name == null || name.isEmpty()) return;
        essenceDiscoveryLog.putIfAbsent(name, mobData.m_6426_());
    }
    @Override public Map<String, net.minecraft.nbt.CompoundTag> getEssenceDiscoveryLog() {
        return java.util.Collections.unmodifiableMap(essenceDiscoveryLog);
    }

    /**
     * Tiered by essencesConsumed only: 3 below 200, 4 from 200, 5 from 900 and 6 from 1800, so 950
     * essences gives 5. bonusEssenceSlots is not added here.
     */
    @Override public int getMaxEssenceSlots() {
        if      (essencesConsumed >= 1800) return 6;
        else if (essencesConsumed >= 900)  return 5;
        else if (essencesConsumed >= 200)  return 4;
        else                               return 3;
    }
    @Override public int getBonusEssenceSlots() { return bonusEssenceSlots; }
    @Override public void setBonusEssenceSlots(int slots) { this.bonusEssenceSlots = slots; }

    /**
     * Same ladder style with its own thresholds: 0.05 below 80, 0.10 from 80, 0.20 from 400 and
     * 0.50 from 1800. 400 gives 0.20 and 399 gives 0.10.
     */
    @Override public float getStatAbsorptionPercent() {
        if      (essencesConsumed >= 1800) return 0.50f;
        else if (essencesConsumed >= 400)  return 0.20f;
        else if (essencesConsumed >= 80)   return 0.10f;
        else                               return 0.05f;
    }

    // ── Limit-break getters/setters ───────────────────────────────
    @Override public int  getMastery(String id) { return masteryByMob.getOrDefault(id, 0); }
    /**
     * Adds n, which may be negative, and removes the entry once the result is 0 or less. Mastery 3
     * plus -5 deletes the mob rather than storing -2.
     */
    @Override public void addMastery(String id, int n) {
        if (id == null || id.isEmpty()) return;
        int cur = masteryByMob.getOrDefault(id, 0) + n;
        if (cur <= 0) masteryByMob.remove(id); else masteryByMob.put(id, cur);
    }
    /**
     * Uses the same rule as addMastery: n at or below 0 removes the entry instead of storing it.
     */
    @Override public void setMastery(String id, int n) {
        if (id == null || id.isEmpty()) return;
        if (n <= 0) masteryByMob.remove(id); else masteryByMob.put(id, n);
    }
    @Override public Map<String, Integer> getMasteryMap() { return java.util.Collections.unmodifiableMap(masteryByMob); }
    @Override public void setMasteryMap(Map<String, Integer> m) { masteryByMob.clear(); if (m != null) masteryByMob.putAll(m); }

    @Override public Map<String, Float> getPermanentSteals() { return java.util.Collections.unmodifiableMap(permanentSteals); }
    @Override public void addPermanentSteal(String attrId, float amount) {
        if (attrId == null || attrId.isEmpty()) return;
        permanentSteals.merge(attrId, amount, Float::sum);
    }
    @Override public void setPermanentSteals(Map<String, Float> m) { permanentSteals.clear(); if (m != null) permanentSteals.putAll(m); }

    @Override public int  getMobStealCount(String id) { return mobStealCounts.getOrDefault(id, 0); }
    @Override public void incrementMobStealCount(String id) {
        if (id == null || id.isEmpty()) return;
        mobStealCounts.merge(id, 1, Integer::sum);
    }
    @Override public Map<String, Integer> getMobStealCounts() { return java.util.Collections.unmodifiableMap(mobStealCounts); }
    @Override public void setMobStealCounts(Map<String, Integer> m) { mobStealCounts.clear(); if (m != null) mobStealCounts.putAll(m); }

    @Override public boolean hasStolenAttr(String mobId, String attrId) { return stolenAttrKeys.contains(mobId + "|" + attrId); }
    @Override public void    markStolenAttr(String mobId, String attrId) { stolenAttrKeys.add(mobId + "|" + attrId); }
    @Override public java.util.Set<String> getStolenAttrKeys() { return java.util.Collections.unmodifiableSet(stolenAttrKeys); }
    @Override public void setStolenAttrKeys(java.util.Set<String> keys) { stolenAttrKeys.clear(); if (keys != null) stolenAttrKeys.addAll(keys); }

    @Override public String  getActiveStatMob() { return activeStatMob; }
    @Override public void    setActiveStatMob(String id) { activeStatMob = id == null ? "" : id; }
    @Override public String  getActivePassiveMob() { return activePassiveMob; }
    @Override public void    setActivePassiveMob(String id) { activePassiveMob = id == null ? "" : id; }
    @Override public String  getActivePassiveAbility() { return activePassiveAbility; }
    @Override public void    setActivePassiveAbility(String id) { activePassiveAbility = id == null ? "" : id; }

    // second stacking channel
    @Override public String  getActiveStatMob2() { return activeStatMob2; }
    /**
     * The second channel follows the first: each setter maps null to "", and the fields are saved
     * under keys ending in 2.
     */
    @Override public void    setActiveStatMob2(String id) { activeStatMob2 = id == null ? "" : id; }
    @Override public String  getActivePassiveMob2() { return activePassiveMob2; }
    @Override public void    setActivePassiveMob2(String id) { activePassiveMob2 = id == null ? "" : id; }
    @Override public String  getActivePassiveAbility2() { return activePassiveAbility2; }
    @Override public void    setActivePassiveAbility2(String id) { activePassiveAbility2 = id == null ? "" : id; }

    @Override public String  getActiveGorgeMob() { return activeGorgeMob; }
    @Override public void    setActiveGorgeMob(String id) { activeGorgeMob = id == null ? "" : id; }
    @Override public String  getActiveGorgeMobId() { return activeGorgeMobId; }
    @Override public void    setActiveGorgeMobId(String id) { activeGorgeMobId = id == null ? "" : id; }
    @Override public int     getBossGorgeTicks() { return bossGorgeTicks; }
    @Override public void    setBossGorgeTicks(int ticks) { bossGorgeTicks = Math.max(0, ticks); }

    // Per-species eye counts
    @Override public int  getEyeCount(String id) { return eyeCountByMob.getOrDefault(id, 0); }
    /**
     * Ignores null or empty ids and non-positive amounts, so it can only raise a count; loseEyes
     * lowers it.
     */
    @Override public void addEyes(String id, int amount) {
        if (id == null || id.isEmpty() || amount <= 0) return;
        eyeCountByMob.merge(id, amount, Integer::sum);
    }
    /**
     * Subtracts without going below 0 and removes the species at 0, so 4 eyes minus 6 leaves no
     * entry.
     */
    @Override public void loseEyes(String id, int amount) {
        if (id == null || id.isEmpty() || amount <= 0) return;
        int left = Math.max(0, eyeCountByMob.getOrDefault(id, 0) - amount);
        if (left <= 0) eyeCountByMob.remove(id); else eyeCountByMob.put(id, left);
    }
    @Override public Map<String, Integer> getEyeCountMap() { return java.util.Collections.unmodifiableMap(eyeCountByMob); }
    @Override public void setEyeCountMap(Map<String, Integer> m) { eyeCountByMob.clear(); if (m != null) eyeCountByMob.putAll(m); }

    // The three eye sockets
    @Override public String getEyeSocket(int idx) {
        // Guards both the index range and a null element, returning "" in either case.
        return (idx >= 0 && idx < eyeSockets.length) ? (eyeSockets[idx] == null ? "" : eyeSockets[idx]) : "";
    }
    @Override public void setEyeSocket(int idx, String id) {
        if (idx >= 0 && idx < eyeSockets.length) eyeSockets[idx] = id == null ? "" : id;
    }
    @Override public int  getEyeSocketTicksLeft(int idx) { return (idx >= 0 && idx < eyeSocketTicks.length) ? eyeSocketTicks[idx] : 0; }
    /**
     * Sets the re-grow lock for one socket, floored at 0; indices outside the three sockets are
     * ignored.
     */
    @Override public void setEyeSocketTicksLeft(int idx, int ticks) {
        if (idx >= 0 && idx < eyeSocketTicks.length) eyeSocketTicks[idx] = Math.max(0, ticks);
    }

    // Permanent eye slots
    @Override public String getPermanentEye(int slot) {
        return (slot >= 0 && slot < permanentEyes.length) ? (permanentEyes[slot] == null ? "" : permanentEyes[slot]) : "";
    }
    @Override public void setPermanentEye(int slot, String id) {
        if (slot >= 0 && slot < permanentEyes.length) permanentEyes[slot] = id == null ? "" : id;
    }
    @Override public int  getPermanentEyeRootTicks(int slot) { return (slot >= 0 && slot < permanentRoots.length) ? permanentRoots[slot] : 0; }
    @Override public void setPermanentEyeRootTicks(int slot, int ticks) {
        if (slot >= 0 && slot < permanentRoots.length) permanentRoots[slot] = Math.max(0, ticks);
    }

    // Torn eyes
    @Override public int  getEyeTornTicks(String id) { return tornEyes.getOrDefault(id, 0); }
    /**
     * A tick count of 0 or less removes the entry, so presence in the map means the eye is still
     * torn.
     */
    @Override public void setEyeTornTicks(String id, int ticks) {
        if (id == null || id.isEmpty()) return;
        if (ticks <= 0) tornEyes.remove(id); else tornEyes.put(id, ticks);
    }
    @Override public Map<String, Integer> getTornEyesMap() { return java.util.Collections.unmodifiableMap(tornEyes); }
    @Override public void setTornEyesMap(Map<String, Integer> m) { tornEyes.clear(); if (m != null) tornEyes.putAll(m); }

    @Override public int  getEyeCooldown(String id) { return eyeCooldowns.getOrDefault(id, 0); }
    @Override public void setEyeCooldown(String id, int ticks) {
        if (id == null || id.isEmpty()) return;
        if (ticks <= 0) eyeCooldowns.remove(id); else eyeCooldowns.put(id, ticks);
    }
    @Override public Map<String, Integer> getEyeCooldowns() { return java.util.Collections.unmodifiableMap(eyeCooldowns); }
    @Override public void setEyeCooldowns(Map<String, Integer> m) { eyeCooldowns.clear(); if (m != null) eyeCooldowns.putAll(m); }

    // Eyeball harvest wheel
    @Override public String getEyeWheelSlot(int slot) {
        return (slot >= 0 && slot < eyeWheelSlots.length) ? (eyeWheelSlots[slot] == null ? "" : eyeWheelSlots[slot]) : "";
    }
    @Override public void setEyeWheelSlot(int slot, String id) {
        if (slot >= 0 && slot < eyeWheelSlots.length) eyeWheelSlots[slot] = id == null ? "" : id;
    }

    // Worn eyes
    @Override public boolean hasWornEye(String id) { return wornEyes.contains(id); }
    @Override public void markEyeWorn(String id) { if (id != null && !id.isEmpty()) wornEyes.add(id); }
    @Override public java.util.Set<String> getWornEyes() { return java.util.Collections.unmodifiableSet(wornEyes); }
    @Override public void setWornEyes(java.util.Set<String> worn) {
        wornEyes.clear(); if (worn != null) wornEyes.addAll(worn);
    }

    // Deafened — instrument case / glyph pool
    @Override public InstrumentState getInstrument(InstrumentRole role) {
        // Indexes the fixed case by ordinal; a null role gives null rather than throwing.
        return role == null ? null : instruments[role.ordinal()];
    }
    @Override public net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceState getResonance() { return resonance; }
    @Override public java.util.Set<String> getOwnedGlyphs() { return java.util.Collections.unmodifiableSet(ownedGlyphs); }
    @Override public void grantGlyph(String glyphName) {
        if (glyphName != null && !glyphName.isEmpty()) ownedGlyphs.add(glyphName);
    }
    @Override public void setOwnedGlyphs(java.util.Set<String> glyphNames) {
        ownedGlyphs.clear(); if (glyphNames != null) ownedGlyphs.addAll(glyphNames);
    }

    // Mutation library
    @Override public java.util.Set<String> getUnlockedMutations() { return java.util.Collections.unmodifiableSet(unlockedMutations); }
    @Override public boolean isMutationUnlocked(String id) { return id != null && unlockedMutations.contains(id); }
    @Override public void unlockMutation(String id) { if (id != null && !id.isEmpty()) unlockedMutations.add(id); }

    // six live slots (one per body part)
    @Override public String getLiveMutation(int partIndex) {
        // liveMutations starts filled with null, so this getter turns null into "" for parts never
        // set.
        return (partIndex >= 0 && partIndex < liveMutations.length) ? (liveMutations[partIndex] == null ? "" : liveMutations[partIndex]) : "";
    }
    @Override public void setLiveMutation(int partIndex, String id) {
        if (partIndex >= 0 && partIndex < liveMutations.length) liveMutations[partIndex] = id == null ? "" : id;
    }
    @Override public String getTwinLiveMutation() { return twinLiveMutation; }
    @Override public void setTwinLiveMutation(String id) { twinLiveMutation = id == null ? "" : id; }

    // Adaptation + glut
    @Override public float getApexAdaptation() { return apexAdaptation; }
    @Override public void setApexAdaptation(float v) { apexAdaptation = Math.max(0f, v); }
    @Override public float getApexGlut() { return apexGlut; }
    /**
     * Clamped into 0..100: 120 stores 100 and -5 stores 0.
     */
    @Override public void setApexGlut(float v) { apexGlut = Math.max(0f, Math.min(100f, v)); }

    // Tasted species, instinct, trials, lifetime feed
    @Override public boolean hasTastedSpecies(String id) { return id != null && tastedSpecies.contains(id); }
    @Override public void markTastedSpecies(String id) { if (id != null && !id.isEmpty()) tastedSpecies.add(id); }
    @Override public boolean isInstinctMode() { return instinctMode; }
    @Override public void setInstinctMode(boolean on) { instinctMode = on; }
    @Override public String getActiveTrialId() { return activeTrialId; }
    @Override public long getTrialDeadline() { return trialDeadline; }
    @Override public int getTrialProgress() { return trialProgress; }
    /**
     * Starting a trial always zeroes progress, and a null id becomes "", the no-active-trial
     * value.
     */
    @Override public void setActiveTrial(String id, long deadlineGameTime) {
        activeTrialId = id == null ? "" : id; trialDeadline = deadlineGameTime; trialProgress = 0;
    }
    @Override public void setTrialProgress(int v) { trialProgress = Math.max(0, v); }
    @Override public void clearActiveTrial() { activeTrialId = ""; trialDeadline = 0L; trialProgress = 0; }
    @Override public int getTrialsCompleted() { return trialsCompleted; }
    @Override public void addTrialCompleted() { trialsCompleted++; }
    @Override public float getLifetimeFed() { return lifetimeFed; }
    /**
     * Only positive amounts are added, so this method can never lower the lifetime total.
     */
    @Override public void addLifetimeFed(float v) { if (v > 0f) lifetimeFed += v; }

    // Apex part bits
    @Override public boolean isApexPartUnlocked(int bit) { return bit >= 0 && (apexPartsMask & (1 << bit)) != 0; }
    /**
     * Accepts bits 0..31 only, so bit 3 ORs in 8; isApexPartUnlocked tests the same shifted bit.
     */
    @Override public void unlockApexPart(int bit) { if (bit >= 0 && bit < 32) apexPartsMask |= (1 << bit); }
    @Override public int getApexPartsMask() { return apexPartsMask; }
    @Override public void setApexPartsMask(int m) { apexPartsMask = m; }

    // Necro Dominion + rites
    @Override public float getDominion() { return dominion; }
    /**
     * Floored at 0, with no upper cap.
     */
    @Override public void setDominion(float v) { dominion = Math.max(0f, v); }
    @Override public int getRitesCompleted() { return ritesCompleted; }
    @Override public void addRiteCompleted() { ritesCompleted++; }

    // Class level / XP
    @Override public int  getClassLevel() { return classLevel; }
    @Override public long getClassXP()    { return classXP; }

    /**
     * At level 20 the call returns before adding, so XP stops growing at the cap. Otherwise the
     * level climbs while XP covers LEVEL_XP_REQUIREMENTS at the current level. From level 1 with 0
     * XP, adding 40000 passes 5000, 16000 and 38000, stops at 75000 and ends at level 4. Negative
     * amounts lower XP but never the level.
     */
    @Override
    public void addClassXP(long amount) {
        if (classLevel >= MAX_LEVEL) return;
        classXP += amount;
        // Advance as many levels as the XP total now covers (handles large grants)
        while (classLevel < MAX_LEVEL && classXP >= LEVEL_XP_REQUIREMENTS[classLevel]) {
            classLevel++;
        }
    }

    /** Deprecated overload — the world is ignored and the raw XP is added. */
    @Deprecated
    public void addClassXP(long amount, net.minecraft.world.level.Level world) {
        addClassXP(amount);
    }

    /**
     * Plain assignments: neither setter looks at the XP table or at the other field.
     */
    @Override public void setClassLevel(int level) { this.classLevel = level; }
    @Override public void setClassXP(long xp)      { this.classXP   = xp; }

    @Override
    public long getXPForNextLevel() {
        if (classLevel >= MAX_LEVEL) return 0L;
        // Continuing the example, level 4 with 40000 XP reports 75000 - 40000 = 35000 still
        // needed.
        return LEVEL_XP_REQUIREMENTS[classLevel] - classXP; // table[level] = total XP to reach level + 1
    }

    /**
     * Returns the total XP required to REACH {@code level} (index into the table).
     * Level 1 = 0 XP. Level 20 = 3,500,000 XP.
     */
    public static long getRequiredXPForLevel(int level) {
        // Level L reads index L-1, so level 5 gives 75000. Level 1 and anything outside 1..20 give
        // 0.
        if (level <= 1 || level > MAX_LEVEL) return 0L;
        return LEVEL_XP_REQUIREMENTS[level - 1];
    }

    /** XP needed to go from {@code level} to the next level; 0 outside levels 1-19. */
    public static long getLevelGap(int level) {
        // Difference between the cumulative totals for level+1 and level: level 3 gives 38000 -
        // 16000 = 22000, and level 19 gives 150000.
        if (level < 1 || level >= MAX_LEVEL) return 0L;
        // Level 1 has no earlier total, so prev is 0; table[0] is also 0, so both paths agree.
        long prev = level > 1 ? LEVEL_XP_REQUIREMENTS[level - 1] : 0L;
        return LEVEL_XP_REQUIREMENTS[level] - prev;
    }


     // Full copy / serialize


    @Override
    public void copyFrom(IPlayerClassData other) {
        // Values come through the interface getters. The subclass is assigned directly, skipping
        // the parent-class check in setSubclass.
        this.afflictionClass = other.getAfflictionClass();
        this.subclass        = other.getSubclass();
        this.hasChosenClass  = other.hasChosenClass();
        this.lightBar        = other.getLightBar();
        this.darkBar         = other.getDarkBar();
        this.lightUpgradeCount = other.getLightUpgradeCount();
        this.darkUpgradeCount  = other.getDarkUpgradeCount();

        // Each collection is cleared before it is refilled, so entries missing from the source do
        // not survive from this object's earlier state.
        this.accumulatedStats.clear();
        this.accumulatedStats.putAll(other.getAccumulatedStats());

        // Sound absorption
        this.soundCategoryCounts.clear();
        this.soundCategoryCounts.putAll(other.getSoundCategoryCounts());
        this.totalSoundsAbsorbed = other.getTotalSoundsAbsorbed();

        // Ability evolution tiers
        this.abilityEvolutionTiers.clear();
        // Only these four ability keys are carried over, and only with a tier above 0; a tier
        // stored under any other key is lost on copy.
        for (String key : new String[]{"ability_1","ability_2","ability_3","ability_4"}) {
            int tier = other.getAbilityEvolutionTier(key);
            if (tier > 0) this.abilityEvolutionTiers.put(key, tier);
        }

        // Discovered mob sounds
        this.discoveredMobSounds.clear();
        this.discoveredMobSounds.addAll(other.getDiscoveredMobSounds());

        this.absorbedMaterial         = other.getAbsorbedMaterial();
        this.materialBuffTicks        = other.getMaterialBuffTicks();
        this.materialAdaptationCounts.clear();
        this.materialAdaptationCounts.putAll(other.getMaterialAdaptationCounts());
        this.totalMaterialsAbsorbed   = other.getTotalMaterialsAbsorbed();
        // copy wear-time data
        this.materialWearTicks.clear();
        this.materialWearTicks.putAll(other.getMaterialWearTicksMap());
        this.totalMaterialWearTicks   = other.getTotalMaterialWearTicks();
        // copy barrier HP
        this.currentMaterialHp        = other.getCurrentMaterialHp();
        this.currentMaterialMaxHp     = other.getCurrentMaterialMaxHp();
        // Numb bending palette and doubled stats
        this.secondaryMaterial        = other.getSecondaryMaterial();
        // Array slots are filled one index at a time through the getters, so this object's own
        // arrays and their lengths are kept.
        for (int i = 0; i < numbLoadoutMaterials.length; i++) numbLoadoutMaterials[i] = other.getNumbLoadoutMaterial(i);
        this.numbActiveMaterial       = other.getNumbActiveMaterial();
        this.numbDoubledStats.clear();
        this.numbDoubledStats.addAll(other.getNumbDoubledStats());
        this.numbShieldSurcharge      = other.getNumbShieldSurcharge();

        // Harpist track — essence economy
        this.essencesConsumed    = other.getEssencesConsumed();
        this.bonusEssenceSlots   = other.getBonusEssenceSlots();
        this.essenceDiscoveryLog.clear();
        this.essenceDiscoveryLog.putAll(other.getEssenceDiscoveryLog());

        // limit-break tracks
        this.masteryByMob.clear();       this.masteryByMob.putAll(other.getMasteryMap());
        this.permanentSteals.clear();    this.permanentSteals.putAll(other.getPermanentSteals());
        this.mobStealCounts.clear();     this.mobStealCounts.putAll(other.getMobStealCounts());
        this.stolenAttrKeys.clear();     this.stolenAttrKeys.addAll(other.getStolenAttrKeys());
        this.activeStatMob     = other.getActiveStatMob();
        this.activePassiveMob  = other.getActivePassiveMob();
        this.activePassiveAbility = other.getActivePassiveAbility();
        this.activeStatMob2    = other.getActiveStatMob2();
        this.activePassiveMob2 = other.getActivePassiveMob2();
        this.activePassiveAbility2 = other.getActivePassiveAbility2();
        this.activeGorgeMob    = other.getActiveGorgeMob();
        this.activeGorgeMobId  = other.getActiveGorgeMobId();
        this.bossGorgeTicks    = other.getBossGorgeTicks();

        // eye counts, sockets, permanent slots and wheel
        this.eyeCountByMob.clear();   this.eyeCountByMob.putAll(other.getEyeCountMap());
        this.eyeCooldowns.clear();    this.eyeCooldowns.putAll(other.getEyeCooldowns());
        this.tornEyes.clear();        this.tornEyes.putAll(other.getTornEyesMap());
        for (int i = 0; i < eyeSockets.length; i++) {
            this.eyeSockets[i]     = other.getEyeSocket(i);
            this.eyeSocketTicks[i] = other.getEyeSocketTicksLeft(i);
        }
        for (int i = 0; i < permanentEyes.length; i++) {
            this.permanentEyes[i] = other.getPermanentEye(i);
            this.permanentRoots[i] = other.getPermanentEyeRootTicks(i);
        }
        for (int i = 0; i < eyeWheelSlots.length; i++) this.eyeWheelSlots[i] = other.getEyeWheelSlot(i);
        this.wornEyes.clear();        this.wornEyes.addAll(other.getWornEyes());

        // Deafened track — instruments + glyphs
        for (InstrumentRole role : InstrumentRole.values()) {
            // If the source returns null for a role, that role's state here stays as it was.
            InstrumentState src = other.getInstrument(role);
            if (src != null) instruments[role.ordinal()].copyFrom(src);
        }
        this.resonance.copyFrom(other.getResonance());
        this.ownedGlyphs.clear();
        this.ownedGlyphs.addAll(other.getOwnedGlyphs());

        // The Apex track
        this.unlockedMutations.clear(); this.unlockedMutations.addAll(other.getUnlockedMutations());
        for (int i = 0; i < liveMutations.length; i++) this.liveMutations[i] = other.getLiveMutation(i);
        this.twinLiveMutation = other.getTwinLiveMutation();
        this.apexAdaptation = other.getApexAdaptation();
        this.apexGlut = other.getApexGlut();
        this.instinctMode = other.isInstinctMode();
        this.activeTrialId = other.getActiveTrialId();
        this.trialDeadline = other.getTrialDeadline();
        this.trialProgress = other.getTrialProgress();
        this.trialsCompleted = other.getTrialsCompleted();
        this.lifetimeFed = other.getLifetimeFed();
        this.apexPartsMask = other.getApexPartsMask();
        // tastedSpecies is read from the source's field, so it is copied only when the source is a
        // PlayerClassData; otherwise this object's set stays as it was.
        if (other instanceof PlayerClassData o) {
            this.tastedSpecies.clear(); this.tastedSpecies.addAll(o.tastedSpecies);
        }

        // The Necro track, miasma and Sporeweaver state
        this.dominion = other.getDominion();
        this.ritesCompleted = other.getRitesCompleted();
        for (int i = 0; i < miasmaBelt.length; i++) this.miasmaBelt[i] = other.getMiasmaBeltStack(i).m_41777_();
        this.miasmaBeltSelection = other.getMiasmaBeltSelection();
        this.miasmaBottleTarget = other.getMiasmaBottleTarget();
        this.miasmaCondenseTicks = other.getMiasmaCondenseTicks();
        this.miasmaBrews = other.getMiasmaBrews().m_6426_();
        this.discoveredReactions.clear();
        this.discoveredReactions.addAll(other.getDiscoveredReactions());
        this.sporeweaverVenom = other.getSporeweaverVenom();
        this.sporeweaverTrapSpecies = other.getSporeweaverTrapSpecies();
        for (int i = 0; i < SPORE_SLOTS; i++) this.sporeFocusSpells[i] = other.getSporeFocusSpell(i);
        this.sporeSelectedSlot = other.getSporeSelectedSlot();
        this.sporeVerdure = other.getSporeVerdure();

        // Level-up choice data
        this.classLevel = other.getClassLevel();
        this.classXP    = other.getClassXP();
        for (int i = 0; i < 4; i++) {
            this.statChoices[i]  = other.getStatChoice(i);
            this.augmentSlots[i] = other.getAugment(i);
        }
        this.statChoiceCount   = other.getStatChoiceCount();
        this.augmentCount      = other.getAugmentCount();
        // Draft pool
        this.draftedAbilities.clear();
        this.draftedAbilities.addAll(other.getDraftedAbilities());
        // Empty strings from getLoadoutSlot are turned back into null, keeping null as the
        // loadout's empty marker.
        for (int i = 0; i < this.loadout.length; i++) {
            String s = other.getLoadoutSlot(i);
            this.loadout[i] = (s == null || s.isEmpty()) ? null : s;
        }
        this.combatStyle          = other.getCombatStyle();
        this.subclassPassiveChoice = other.getSubclassPassiveChoice();
        this.corruptionPath       = other.getCorruptionPath();
        this.corruptionTier       = other.getCorruptionTier();
        this.mutationVariant      = other.getMutationVariant();
        this.abilityModifierChoice = other.getAbilityModifierChoice();
        this.specPathChoice        = other.getSpecPathChoice();
        this.masteryChoice         = other.getMasteryChoice();
        this.transcendenceChoice   = other.getTranscendenceChoice();
        this.ultimateUnlocked      = other.isUltimateUnlocked();
        // Fields read straight from the source object: choice mask, data version, respec token and
        // stamp, Kayn timers, Numb absorb cooldown, chalk bits, survival and buff counts, and the
        // whole scar store. With any other IPlayerClassData these keep this object's values.
        if (other instanceof PlayerClassData pcd) {
            this.choicesMadeMask      = pcd.choicesMadeMask;
            this.dataVersion          = pcd.dataVersion;
            this.respecTokenAvailable = pcd.respecTokenAvailable;
            this.respecGrantStamp     = pcd.respecGrantStamp;
            this.kaynTimer            = pcd.kaynTimer;
            this.kaynForcedPool       = pcd.kaynForcedPool;
            this.numbAbsorbCooldown   = pcd.numbAbsorbCooldown;
            this.chalkCraftedBits     = pcd.chalkCraftedBits;
            this.debuffSurvivalCounts.clear();
            this.debuffSurvivalCounts.putAll(pcd.debuffSurvivalCounts);
            this.buffUsageCounts.clear();
            this.buffUsageCounts.putAll(pcd.buffUsageCounts);
            // Reshaped Scar/Gift store
            this.scarSlots.clear(); this.scarSlots.addAll(pcd.scarSlots);
            this.adaptFraction.clear(); this.adaptFraction.putAll(pcd.adaptFraction);
            this.scarSaturation.clear(); this.scarSaturation.putAll(pcd.scarSaturation);
            this.scarSatStamp.clear(); this.scarSatStamp.putAll(pcd.scarSatStamp);
            this.mixPotency.clear(); this.mixPotency.putAll(pcd.mixPotency);
            this.cleanseLockout.clear(); this.cleanseLockout.putAll(pcd.cleanseLockout);
            this.selectedScarIndex = pcd.selectedScarIndex;
        }
    }




     // Reset / Clear all



    @Override
    public void reset() {
        // Returns every field it lists to its starting value, class, chalk bits and the choices
        // mask included. dataVersion, the respec token and stamp, the Kayn timers and the Numb
        // absorb cooldown are not assigned here.
        afflictionClass = AfflictionClass.NONE;
        subclass        = Subclass.NONE;
        hasChosenClass  = false;
        lightBar        = 0f;
        darkBar         = 0f;
        lightUpgradeCount = 0;
        darkUpgradeCount  = 0;
        accumulatedStats.clear();
        soundCategoryCounts.clear();
        totalSoundsAbsorbed = 0;
        abilityEvolutionTiers.clear();
        discoveredMobSounds.clear();
        // Instrument case and glyphs
        for (InstrumentState s : instruments) s.clear();
        resonance.clear();
        ownedGlyphs.clear();
        absorbedMaterial = "";
        materialBuffTicks = 0;
        materialAdaptationCounts.clear();
        totalMaterialsAbsorbed = 0;
        materialWearTicks.clear();
        totalMaterialWearTicks = 0L;
        currentMaterialHp = 0f;
        currentMaterialMaxHp = 0f;
        secondaryMaterial = "";
        Arrays.fill(numbLoadoutMaterials, "");
        numbActiveMaterial = 0;
        numbDoubledStats.clear();
        numbShieldSurcharge = 0f;
        debuffSurvivalCounts.clear();
        buffUsageCounts.clear();
        activeTrackedSlots.clear();
        scarSlots.clear(); adaptFraction.clear(); scarSaturation.clear();
        scarSatStamp.clear(); mixPotency.clear(); cleanseLockout.clear();
        selectedScarIndex = 0;
        // Belt slots go back to the empty-stack constant rather than null, as in the constructor.
        java.util.Arrays.fill(miasmaBelt, net.minecraft.world.item.ItemStack.f_41583_);
        miasmaBeltSelection = 0;
        miasmaBottleTarget = "";
        miasmaCondenseTicks = 0;
        miasmaBrews = new net.minecraft.nbt.ListTag();
        sporeweaverVenom = "";
        sporeweaverTrapSpecies = 0;
        java.util.Arrays.fill(sporeFocusSpells, "");
        sporeSelectedSlot = 0;
        sporeVerdure = 0f;
        discoveredReactions.clear();

        // Harpist track — essence economy
        essencesConsumed  = 0;
        bonusEssenceSlots = 0;
        essenceDiscoveryLog.clear();

        // The limit-break track
        masteryByMob.clear();
        permanentSteals.clear();
        mobStealCounts.clear();
        stolenAttrKeys.clear();
        activeStatMob = ""; activePassiveMob = ""; activePassiveAbility = "";
        activeStatMob2 = ""; activePassiveMob2 = ""; activePassiveAbility2 = "";
        activeGorgeMob = ""; activeGorgeMobId = ""; bossGorgeTicks = 0;
        eyeCountByMob.clear(); eyeCooldowns.clear(); tornEyes.clear();
        java.util.Arrays.fill(eyeSockets, "");
        java.util.Arrays.fill(eyeSocketTicks, 0);
        java.util.Arrays.fill(permanentEyes, "");
        java.util.Arrays.fill(permanentRoots, 0);
        java.util.Arrays.fill(eyeWheelSlots, "");
        wornEyes.clear();

        // The Necro track
        dominion = 6f; ritesCompleted = 0;

        // The Apex track
        unlockedMutations.clear();
        java.util.Arrays.fill(liveMutations, "");
        twinLiveMutation = ""; apexAdaptation = 0f; apexGlut = 55f;
        tastedSpecies.clear(); instinctMode = false;
        clearActiveTrial(); trialsCompleted = 0; lifetimeFed = 0f; apexPartsMask = 0;

        // Level and XP go back to 1 and 0 together with every level-up choice.
        classLevel = 1;
        classXP    = 0L;
        java.util.Arrays.fill(statChoices, null);
        java.util.Arrays.fill(augmentSlots, null);
        statChoiceCount   = 0;
        augmentCount      = 0;
        draftedAbilities.clear();
        java.util.Arrays.fill(loadout, null);
        combatStyle       = net.drarerix.sensoryabyss.progression.CombatStyle.NONE;
        subclassPassiveChoice = -1;
        corruptionPath    = net.drarerix.sensoryabyss.progression.CorruptionPath.NONE;
        corruptionTier    = 0;
        mutationVariant   = null;
        abilityModifierChoice = -1;
        specPathChoice        = -1;
        masteryChoice         = -1;
        transcendenceChoice   = -1;
        ultimateUnlocked      = false;
        choicesMadeMask = 0;
        // chalkCraftedBits is cleared here; clearAllClassProgression keeps it.
        chalkCraftedBits = 0;
    }


     // Class-only clear (keeps the chosen class, respec state and chalk bits)


    @Override
    public void clearAllClassProgression() {
        // Repeats reset's list except afflictionClass, hasChosenClass and chalkCraftedBits, which
        // stay. Unlike reset, it also clears the Kayn timers and the Numb absorb cooldown. A field
        // added to one of these two lists is not cleared by the other unless it is added there
        // too.
        subclass       = Subclass.NONE;
        lightBar       = 0f;
        darkBar        = 0f;
        lightUpgradeCount = 0;
        darkUpgradeCount  = 0;
        accumulatedStats.clear();
        soundCategoryCounts.clear();
        totalSoundsAbsorbed = 0;
        abilityEvolutionTiers.clear();
        discoveredMobSounds.clear();
        for (InstrumentState s : instruments) s.clear();
        resonance.clear();
        ownedGlyphs.clear();
        absorbedMaterial = "";
        materialBuffTicks = 0;
        materialAdaptationCounts.clear();
        totalMaterialsAbsorbed = 0;
        materialWearTicks.clear();
        totalMaterialWearTicks = 0L;
        currentMaterialHp = 0f;
        currentMaterialMaxHp = 0f;
        secondaryMaterial = "";
        Arrays.fill(numbLoadoutMaterials, "");
        numbActiveMaterial = 0;
        numbDoubledStats.clear();
        numbShieldSurcharge = 0f;
        debuffSurvivalCounts.clear();
        buffUsageCounts.clear();
        activeTrackedSlots.clear();
        scarSlots.clear(); adaptFraction.clear(); scarSaturation.clear();
        scarSatStamp.clear(); mixPotency.clear(); cleanseLockout.clear();
        selectedScarIndex = 0;
        java.util.Arrays.fill(miasmaBelt, net.minecraft.world.item.ItemStack.f_41583_);
        miasmaBeltSelection = 0;
        miasmaBottleTarget = "";
        miasmaCondenseTicks = 0;
        miasmaBrews = new net.minecraft.nbt.ListTag();
        sporeweaverVenom = "";
        sporeweaverTrapSpecies = 0;
        java.util.Arrays.fill(sporeFocusSpells, "");
        sporeSelectedSlot = 0;
        sporeVerdure = 0f;
        discoveredReactions.clear();

        // Harpist track — class-only reset must wipe essences
        essencesConsumed  = 0;
        bonusEssenceSlots = 0;
        essenceDiscoveryLog.clear();

        // Limit-break track
        masteryByMob.clear();
        permanentSteals.clear();
        mobStealCounts.clear();
        stolenAttrKeys.clear();
        activeStatMob = ""; activePassiveMob = ""; activePassiveAbility = "";
        activeStatMob2 = ""; activePassiveMob2 = ""; activePassiveAbility2 = "";
        activeGorgeMob = ""; activeGorgeMobId = ""; bossGorgeTicks = 0;
        eyeCountByMob.clear(); eyeCooldowns.clear(); tornEyes.clear();
        java.util.Arrays.fill(eyeSockets, "");
        java.util.Arrays.fill(eyeSocketTicks, 0);
        java.util.Arrays.fill(permanentEyes, "");
        java.util.Arrays.fill(permanentRoots, 0);
        java.util.Arrays.fill(eyeWheelSlots, "");
        wornEyes.clear();

        dominion = 6f; ritesCompleted = 0;
        unlockedMutations.clear();
        java.util.Arrays.fill(liveMutations, "");
        twinLiveMutation = ""; apexAdaptation = 0f; apexGlut = 55f;
        tastedSpecies.clear(); instinctMode = false;
        clearActiveTrial(); trialsCompleted = 0; lifetimeFed = 0f; apexPartsMask = 0;

        // Unlike clearAllLevelUpChoices, this also drops level and XP back to 1 and 0.
        classLevel = 1;
        classXP    = 0L;
        // Clear level-up choices, including the choices-made mask.
        java.util.Arrays.fill(statChoices, null);
        java.util.Arrays.fill(augmentSlots, null);
        statChoiceCount   = 0;
        augmentCount      = 0;
        draftedAbilities.clear();
        java.util.Arrays.fill(loadout, null);
        combatStyle       = net.drarerix.sensoryabyss.progression.CombatStyle.NONE;
        subclassPassiveChoice = -1;
        corruptionPath    = net.drarerix.sensoryabyss.progression.CorruptionPath.NONE;
        corruptionTier    = 0;
        mutationVariant   = null;
        abilityModifierChoice = -1;
        specPathChoice        = -1;
        masteryChoice         = -1;
        transcendenceChoice   = -1;
        ultimateUnlocked      = false;
        choicesMadeMask   = 0;
        // respecTokenAvailable/respecGrantStamp are left untouched; the combat timers are wiped.
        kaynTimer       = 0;
        // The forced pool goes back to -1, its no-pool value, not 0.
        kaynForcedPool  = -1;
        numbAbsorbCooldown = 0;
    }


     // Chalk crafting counters


    @Override public int  getChalkCraftedBits()          { return chalkCraftedBits; }
    /**
     * No range check on bit: bit 5 ORs in 32.
     */
    @Override public void setChalkCraftedBit(int bit)    { chalkCraftedBits |= (1 << bit); }
    @Override public boolean hasChalkCraftedBit(int bit) { return (chalkCraftedBits & (1 << bit)) != 0; }

    @Override
    public CompoundTag serializeNBT() {
        // Each field is written under a fixed string key that deserializeNBT reads back. Renaming
        // a key here without loading the old name too would make existing saves fall back to
        // defaults for that field.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("affliction_class", afflictionClass.getName());
        tag.m_128359_("subclass", subclass.getName());
        tag.m_128379_("has_chosen_class", hasChosenClass);
        tag.m_128350_("light_bar", lightBar);
        tag.m_128350_("dark_bar", darkBar);
        tag.m_128405_("light_upgrade_count", lightUpgradeCount);
        tag.m_128405_("dark_upgrade_count", darkUpgradeCount);

        // Accumulated stats
        net.minecraft.nbt.ListTag accStatList = new net.minecraft.nbt.ListTag();
        // Some maps become lists of small compounds holding "key" and a value field. Later
        // sections store a map as one compound whose own keys are the map keys, and load reads
        // each section in the form it was written.
        for (Map.Entry<String, Float> entry : accumulatedStats.entrySet()) {
            CompoundTag st = new CompoundTag();
            st.m_128359_("key", entry.getKey());
            st.m_128350_("val", entry.getValue());
            accStatList.add(st);
        }
        tag.m_128365_("accumulated_stats", accStatList);

        // Sound absorption
        tag.m_128405_("total_sounds_absorbed", totalSoundsAbsorbed);

        net.minecraft.nbt.ListTag soundCatList = new net.minecraft.nbt.ListTag();
        for (Map.Entry<String, Integer> entry : soundCategoryCounts.entrySet()) {
            CompoundTag sc = new CompoundTag();
            sc.m_128359_("key", entry.getKey());
            sc.m_128405_("count", entry.getValue());
            soundCatList.add(sc);
        }
        tag.m_128365_("sound_category_counts", soundCatList);

        // Ability evolution tiers
        net.minecraft.nbt.ListTag evoList = new net.minecraft.nbt.ListTag();
        for (Map.Entry<String, Integer> entry : abilityEvolutionTiers.entrySet()) {
            CompoundTag ev = new CompoundTag();
            ev.m_128359_("key", entry.getKey());
            ev.m_128405_("tier", entry.getValue());
            evoList.add(ev);
        }
        tag.m_128365_("ability_evolution_tiers", evoList);

        // Discovered mob sounds
        net.minecraft.nbt.ListTag discoveredMobsList = new net.minecraft.nbt.ListTag();
        for (String mobId : discoveredMobSounds) {
            discoveredMobsList.add(StringTag.m_129297_(mobId));
        }
        tag.m_128365_("discovered_mob_sounds", discoveredMobsList);

        // Absorbed materials
        tag.m_128359_("absorbed_material", absorbedMaterial);
        tag.m_128405_("material_buff_ticks", materialBuffTicks);
        tag.m_128405_("total_materials_absorbed", totalMaterialsAbsorbed);
        net.minecraft.nbt.ListTag matAdaptList = new net.minecraft.nbt.ListTag();
        for (Map.Entry<String, Integer> entry : materialAdaptationCounts.entrySet()) {
            CompoundTag ma = new CompoundTag();
            ma.m_128359_("key", entry.getKey());
            ma.m_128405_("count", entry.getValue());
            matAdaptList.add(ma);
        }
        tag.m_128365_("material_adaptation_counts", matAdaptList);

        // per-material wear-time maps
        tag.m_128356_("total_material_wear_ticks", totalMaterialWearTicks);
        // barrier HP
        tag.m_128350_("current_material_hp",     currentMaterialHp);
        tag.m_128350_("current_material_max_hp", currentMaterialMaxHp);
        // Wear ticks are written per entry as long values. Load uses the presence of this list to
        // choose between restoring the map and seeding it from adaptation counts.
        net.minecraft.nbt.ListTag matWearList = new net.minecraft.nbt.ListTag();
        for (Map.Entry<String, Long> entry : materialWearTicks.entrySet()) {
            CompoundTag mw = new CompoundTag();
            mw.m_128359_("key",   entry.getKey());
            mw.m_128356_("ticks",   entry.getValue());
            matWearList.add(mw);
        }
        tag.m_128365_("material_wear_ticks", matWearList);
        // Numb bending palette and doubled stats
        tag.m_128359_("numb_secondary_material", secondaryMaterial);
        tag.m_128359_("numb_loadout_material_0", numbLoadoutMaterials[0]);
        tag.m_128359_("numb_loadout_material_1", numbLoadoutMaterials[1]);
        tag.m_128405_("numb_active_material", numbActiveMaterial);
        // Doubled stats are saved as a list of names and re-added to the ordered set on load.
        net.minecraft.nbt.ListTag doubledList = new net.minecraft.nbt.ListTag();
        for (String st : numbDoubledStats) doubledList.add(StringTag.m_129297_(st));
        tag.m_128365_("numb_doubled_stats", doubledList);
        tag.m_128350_("numb_shield_surcharge", numbShieldSurcharge);

        // Harpist track — essence economy
        tag.m_128405_("essences_consumed",    essencesConsumed);
        tag.m_128405_("bonus_essence_slots",  bonusEssenceSlots);
        net.minecraft.nbt.ListTag discoveryList = new net.minecraft.nbt.ListTag();
        // Only the records are written; load rebuilds each key from the record's "mob_name".
        for (CompoundTag mobData : essenceDiscoveryLog.values()) {
            discoveryList.add(mobData.m_6426_());
        }
        tag.m_128365_("essence_discovery_log", discoveryList);

        // limit-break ladder
        net.minecraft.nbt.CompoundTag masteryTag = new net.minecraft.nbt.CompoundTag();
        for (var e : masteryByMob.entrySet()) masteryTag.m_128405_(e.getKey(), e.getValue());
        tag.m_128365_("unfed_mastery", masteryTag);

        net.minecraft.nbt.CompoundTag permTag = new net.minecraft.nbt.CompoundTag();
        for (var e : permanentSteals.entrySet()) permTag.m_128350_(e.getKey(), e.getValue());
        tag.m_128365_("unfed_permanent_steals", permTag);

        net.minecraft.nbt.CompoundTag stealCountTag = new net.minecraft.nbt.CompoundTag();
        for (var e : mobStealCounts.entrySet()) stealCountTag.m_128405_(e.getKey(), e.getValue());
        tag.m_128365_("unfed_steal_counts", stealCountTag);

        net.minecraft.nbt.ListTag stolenList = new net.minecraft.nbt.ListTag();
        for (String k : stolenAttrKeys) stolenList.add(net.minecraft.nbt.StringTag.m_129297_(k));
        tag.m_128365_("unfed_stolen_attrs", stolenList);

        tag.m_128359_("unfed_active_stat", activeStatMob);
        tag.m_128359_("unfed_active_passive", activePassiveMob);
        tag.m_128359_("unfed_active_passive_ability", activePassiveAbility);
        tag.m_128359_("unfed_active_stat2", activeStatMob2);
        tag.m_128359_("unfed_active_passive2", activePassiveMob2);
        tag.m_128359_("unfed_active_passive_ability2", activePassiveAbility2);
        tag.m_128359_("unfed_active_gorge", activeGorgeMob);
        tag.m_128359_("unfed_active_gorge_id", activeGorgeMobId);
        tag.m_128405_("unfed_boss_gorge_ticks", bossGorgeTicks);

        // eye state
        net.minecraft.nbt.CompoundTag eyeCountTag = new net.minecraft.nbt.CompoundTag();
        for (var e : eyeCountByMob.entrySet()) eyeCountTag.m_128405_(e.getKey(), e.getValue());
        tag.m_128365_("blinded_eye_count", eyeCountTag);
        net.minecraft.nbt.CompoundTag eyeCdTag = new net.minecraft.nbt.CompoundTag();
        for (var e : eyeCooldowns.entrySet()) eyeCdTag.m_128405_(e.getKey(), e.getValue());
        tag.m_128365_("blinded_eye_cooldowns", eyeCdTag);
        net.minecraft.nbt.CompoundTag tornTag = new net.minecraft.nbt.CompoundTag();
        for (var e : tornEyes.entrySet()) tornTag.m_128405_(e.getKey(), e.getValue());
        tag.m_128365_("blinded_torn_eyes", tornTag);
        // Socket, permanent and wheel arrays are written by position with "" for null, so slot
        // indices survive the round trip. The two tick arrays go alongside as int arrays.
        net.minecraft.nbt.ListTag socketList = new net.minecraft.nbt.ListTag();
        for (String s : eyeSockets) socketList.add(net.minecraft.nbt.StringTag.m_129297_(s == null ? "" : s));
        tag.m_128365_("blinded_eye_sockets", socketList);
        // clone() gives the tag its own array, so later changes to eyeSocketTicks cannot reach the
        // saved tag through this array.
        tag.m_128385_("blinded_eye_socket_ticks", eyeSocketTicks.clone());
        net.minecraft.nbt.ListTag permList = new net.minecraft.nbt.ListTag();
        for (String s : permanentEyes) permList.add(net.minecraft.nbt.StringTag.m_129297_(s == null ? "" : s));
        tag.m_128365_("blinded_permanent_eyes", permList);
        tag.m_128385_("blinded_permanent_roots", permanentRoots.clone());
        net.minecraft.nbt.ListTag eyeWheelList = new net.minecraft.nbt.ListTag();
        for (String s : eyeWheelSlots) eyeWheelList.add(net.minecraft.nbt.StringTag.m_129297_(s == null ? "" : s));
        tag.m_128365_("blinded_eye_wheel", eyeWheelList);
        net.minecraft.nbt.ListTag wornList = new net.minecraft.nbt.ListTag();
        for (String s : wornEyes) wornList.add(net.minecraft.nbt.StringTag.m_129297_(s));
        tag.m_128365_("blinded_eyes_worn", wornList);

        // Deafened save — instrument case + glyph pool
        CompoundTag caseTag = new CompoundTag();
        // Each role gets a sub-compound under its id(); load finds each role by that same id, so
        // role ids must stay stable across saves.
        for (InstrumentRole role : InstrumentRole.values()) {
            caseTag.m_128365_(role.id(), instruments[role.ordinal()].save());
        }
        tag.m_128365_("deafened_instruments", caseTag);
        tag.m_128365_("deafened_resonance", resonance.save());
        net.minecraft.nbt.ListTag glyphList = new net.minecraft.nbt.ListTag();
        for (String g : ownedGlyphs) glyphList.add(StringTag.m_129297_(g));
        tag.m_128365_("deafened_glyphs", glyphList);

        // The Apex track save
        net.minecraft.nbt.ListTag mutList = new net.minecraft.nbt.ListTag();
        for (String id : unlockedMutations) mutList.add(StringTag.m_129297_(id));
        tag.m_128365_("apex_unlocked_mutations", mutList);
        net.minecraft.nbt.ListTag liveList = new net.minecraft.nbt.ListTag();
        // Live slots still holding null, as they do before any setter or reset runs, are written
        // as "".
        for (String s : liveMutations) liveList.add(StringTag.m_129297_(s == null ? "" : s));
        tag.m_128365_("apex_live_mutations", liveList);
        tag.m_128359_("apex_twin_live", twinLiveMutation);
        tag.m_128350_("apex_adaptation", apexAdaptation);
        tag.m_128350_("apex_glut", apexGlut);
        net.minecraft.nbt.ListTag tastedList = new net.minecraft.nbt.ListTag();
        for (String id : tastedSpecies) tastedList.add(StringTag.m_129297_(id));
        tag.m_128365_("apex_tasted_species", tastedList);
        tag.m_128379_("apex_instinct_mode", instinctMode);
        tag.m_128359_("apex_trial_id", activeTrialId);
        tag.m_128356_("apex_trial_deadline", trialDeadline);
        tag.m_128405_("apex_trial_progress", trialProgress);
        tag.m_128405_("apex_trials_completed", trialsCompleted);
        tag.m_128350_("apex_lifetime_fed", lifetimeFed);
        tag.m_128405_("apex_parts_mask", apexPartsMask);

        // The Necro track save
        tag.m_128350_("necro_dominion", dominion);
        tag.m_128405_("necro_rites_completed", ritesCompleted);

        // Debuff survivals
        net.minecraft.nbt.ListTag debuffList = new net.minecraft.nbt.ListTag();
        // Survival keys are stored whole ("id:level"), including the ":0" entries from adaptation
        // instances.
        for (Map.Entry<String, Integer> entry : debuffSurvivalCounts.entrySet()) {
            CompoundTag debuffTag = new CompoundTag();
            debuffTag.m_128359_("key", entry.getKey());
            debuffTag.m_128405_("count", entry.getValue());
            debuffList.add(debuffTag);
        }
        tag.m_128365_("debuff_survivals", debuffList);

        // Buff usages
        net.minecraft.nbt.ListTag buffList = new net.minecraft.nbt.ListTag();
        for (Map.Entry<String, Integer> entry : buffUsageCounts.entrySet()) {
            CompoundTag buffTag = new CompoundTag();
            buffTag.m_128359_("key", entry.getKey());
            buffTag.m_128405_("count", entry.getValue());
            buffList.add(buffTag);
        }
        tag.m_128365_("buff_usages", buffList);

        // Active tracked slots
        net.minecraft.nbt.ListTag slotList = new net.minecraft.nbt.ListTag();
        // Tracked slots are saved so claims carry over; load restores them without re-checking the
        // cap.
        for (String s : activeTrackedSlots) {
            slotList.add(StringTag.m_129297_(s));
        }
        tag.m_128365_("active_tracked_slots", slotList);

        // Reshaped Scar/Gift store
        net.minecraft.nbt.ListTag scarList = new net.minecraft.nbt.ListTag();
        for (String s : scarSlots) scarList.add(StringTag.m_129297_(s));
        tag.m_128365_("scar_slots", scarList);
        tag.m_128405_("scar_selected", selectedScarIndex);
        // Scar maps use the compound-keyed form: float values for fractions, saturation and
        // potency, and long values for stamps and lockouts.
        net.minecraft.nbt.CompoundTag fracTag = new net.minecraft.nbt.CompoundTag();
        for (var e : adaptFraction.entrySet()) fracTag.m_128350_(e.getKey(), e.getValue());
        tag.m_128365_("scar_adapt_frac", fracTag);
        net.minecraft.nbt.CompoundTag satTag = new net.minecraft.nbt.CompoundTag();
        for (var e : scarSaturation.entrySet()) satTag.m_128350_(e.getKey(), e.getValue());
        tag.m_128365_("scar_saturation", satTag);
        net.minecraft.nbt.CompoundTag satStampTag = new net.minecraft.nbt.CompoundTag();
        for (var e : scarSatStamp.entrySet()) satStampTag.m_128356_(e.getKey(), e.getValue());
        tag.m_128365_("scar_sat_stamp", satStampTag);
        net.minecraft.nbt.CompoundTag potencyTag = new net.minecraft.nbt.CompoundTag();
        for (var e : mixPotency.entrySet()) potencyTag.m_128350_(e.getKey(), e.getValue());
        tag.m_128365_("scar_mix_potency", potencyTag);
        net.minecraft.nbt.CompoundTag lockoutTag = new net.minecraft.nbt.CompoundTag();
        for (var e : cleanseLockout.entrySet()) lockoutTag.m_128356_(e.getKey(), e.getValue());
        tag.m_128365_("scar_cleanse_lockout", lockoutTag);

        net.minecraft.nbt.ListTag beltList = new net.minecraft.nbt.ListTag();
        for (net.minecraft.world.item.ItemStack s : miasmaBelt) {
            CompoundTag c = s.m_41739_(new CompoundTag());
            // Counts too large for the byte "Count" field are kept in "BeltCount"
            if (!s.m_41619_() && s.m_41613_() > 127) {
                // A stack of 200 is written with Count 1 and BeltCount 200. On load the stack is
                // read back and its count is then set from BeltCount.
                c.m_128344_("Count", (byte) 1);
                c.m_128405_("BeltCount", s.m_41613_());
            }
            // An entry is added for each of the twelve slots, empty ones included, so list
            // position equals slot index on load.
            beltList.add(c);
        }
        tag.m_128365_("miasma_belt", beltList);
        tag.m_128405_("miasma_belt_sel", miasmaBeltSelection);
        tag.m_128359_("miasma_bottle_target", miasmaBottleTarget);
        tag.m_128405_("miasma_condense_ticks", miasmaCondenseTicks);
        tag.m_128365_("miasma_brews", miasmaBrews.m_6426_());
        net.minecraft.nbt.ListTag reactList = new net.minecraft.nbt.ListTag();
        for (String r : discoveredReactions) reactList.add(net.minecraft.nbt.StringTag.m_129297_(r));
        tag.m_128365_("miasma_reactions", reactList);
        tag.m_128359_("sporeweaver_venom", sporeweaverVenom);
        tag.m_128405_("sporeweaver_trap_species", sporeweaverTrapSpecies);
        net.minecraft.nbt.ListTag sporeSpells = new net.minecraft.nbt.ListTag();
        for (String s : sporeFocusSpells) sporeSpells.add(net.minecraft.nbt.StringTag.m_129297_(s));
        tag.m_128365_("spore_focus_spells", sporeSpells);
        tag.m_128405_("spore_selected_slot", sporeSelectedSlot);
        tag.m_128350_("spore_verdure", sporeVerdure);

        // Level / XP
        tag.m_128405_("class_level", classLevel);
        tag.m_128356_("class_xp",   classXP);
        // Bitmask of levels at which a choice has been made
        tag.m_128405_("choices_made_mask", choicesMadeMask);
        tag.m_128405_("data_version", dataVersion);
        tag.m_128379_("respec_token", respecTokenAvailable);
        tag.m_128405_("respec_stamp", respecGrantStamp);

        // Kayn server timers
        tag.m_128405_("kayn_timer",       kaynTimer);
        tag.m_128405_("kayn_forced_pool", kaynForcedPool);

        // Numb Absorb cooldown
        tag.m_128405_("numb_absorb_cooldown", numbAbsorbCooldown);

        // Chalk crafting bits
        tag.m_128405_("chalk_crafted_bits", chalkCraftedBits);

        // Level-up choice fields
        tag.m_128359_("combat_style",       combatStyle.name());
        tag.m_128359_("corruption_path",    corruptionPath.name());
        tag.m_128405_("corruption_tier",       corruptionTier);
        // The variant key is left out when null, which load reads as no variant.
        if (mutationVariant != null) tag.m_128359_("mutation_variant", mutationVariant.name());
        tag.m_128405_("subclass_passive",      subclassPassiveChoice);
        tag.m_128405_("ability_modifier",      abilityModifierChoice);
        tag.m_128405_("spec_path",             specPathChoice);
        tag.m_128405_("mastery_choice",        masteryChoice);
        tag.m_128405_("transcendence_choice",  transcendenceChoice);
        tag.m_128379_("ultimate_unlocked", ultimateUnlocked);
        net.minecraft.nbt.ListTag statList = new net.minecraft.nbt.ListTag();
        // All four stat and augment positions are written, "" for empty, so load can put each back
        // by index. The counts are saved on their own and are not worked out again on load.
        for (int i = 0; i < 4; i++) {
            statList.add(StringTag.m_129297_(statChoices[i] != null ? statChoices[i].name() : ""));
        }
        tag.m_128365_("stat_choices",      statList);
        tag.m_128405_("stat_choice_count", statChoiceCount);
        net.minecraft.nbt.ListTag augList = new net.minecraft.nbt.ListTag();
        for (int i = 0; i < 4; i++) {
            augList.add(StringTag.m_129297_(augmentSlots[i] != null ? augmentSlots[i] : ""));
        }
        tag.m_128365_("augment_slots",   augList);
        tag.m_128405_("augment_count", augmentCount);
        net.minecraft.nbt.ListTag draftList = new net.minecraft.nbt.ListTag();
        for (String id : draftedAbilities) {
            draftList.add(StringTag.m_129297_(id));
        }
        tag.m_128365_("shattered_draft", draftList);
        // Saved positionally to keep slot order.
        net.minecraft.nbt.ListTag loadoutList = new net.minecraft.nbt.ListTag();
        for (int i = 0; i < this.loadout.length; i++) {
            loadoutList.add(StringTag.m_129297_(this.loadout[i] != null ? this.loadout[i] : ""));
        }
        tag.m_128365_("shattered_loadout", loadoutList);

        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // 1. Core Class Enums
        String className = tag.m_128461_("affliction_class");
        // A stored name that matches no class leaves afflictionClass at its current value rather
        // than setting it to NONE.
        for (AfflictionClass cls : AfflictionClass.values()) {
            if (cls.getName().equals(className)) { this.afflictionClass = cls; break; }
        }
        this.subclass = Subclass.fromName(tag.m_128461_("subclass"));
        this.hasChosenClass = tag.m_128471_("has_chosen_class");
        // Any stored class other than NONE forces hasChosenClass true, even when the saved flag is
        // false.
        if (this.afflictionClass != AfflictionClass.NONE) this.hasChosenClass = true;
        
        this.lightBar = tag.m_128457_("light_bar");
        this.darkBar = tag.m_128457_("dark_bar");
        this.lightUpgradeCount = tag.m_128451_("light_upgrade_count");
        this.darkUpgradeCount = tag.m_128451_("dark_upgrade_count");

        // Accumulated Stats
        this.accumulatedStats.clear();
        // Each map is cleared first, so a missing list leaves it empty rather than keeping old
        // entries.
        if (tag.m_128441_("accumulated_stats")) {
            net.minecraft.nbt.ListTag accStatList = tag.m_128437_("accumulated_stats", 10);
            for (int i = 0; i < accStatList.size(); i++) {
                CompoundTag st = accStatList.m_128728_(i);
                this.accumulatedStats.put(st.m_128461_("key"), st.m_128457_("val"));
            }
        }

        //Sound absorptions
        this.totalSoundsAbsorbed = tag.m_128451_("total_sounds_absorbed");
        this.soundCategoryCounts.clear();
        if (tag.m_128441_("sound_category_counts")) {
            net.minecraft.nbt.ListTag soundCatList = tag.m_128437_("sound_category_counts", 10);
            for (int i = 0; i < soundCatList.size(); i++) {
                CompoundTag sc = soundCatList.m_128728_(i);
                this.soundCategoryCounts.put(sc.m_128461_("key"), sc.m_128451_("count"));
            }
        }

        // Ability Evolutions
        this.abilityEvolutionTiers.clear();
        if (tag.m_128441_("ability_evolution_tiers")) {
            net.minecraft.nbt.ListTag evoList = tag.m_128437_("ability_evolution_tiers", 10);
            for (int i = 0; i < evoList.size(); i++) {
                CompoundTag ev = evoList.m_128728_(i);
                this.abilityEvolutionTiers.put(ev.m_128461_("key"), ev.m_128451_("tier"));
            }
        }

        // Discovered Mobs
        this.discoveredMobSounds.clear();
        if (tag.m_128441_("discovered_mob_sounds")) {
            net.minecraft.nbt.ListTag dmList = tag.m_128437_("discovered_mob_sounds", 8);
            for (int i = 0; i < dmList.size(); i++) {
                this.discoveredMobSounds.add(dmList.m_128778_(i));
            }
        }

        // Materials
        this.absorbedMaterial = tag.m_128461_("absorbed_material");
        this.materialBuffTicks = tag.m_128451_("material_buff_ticks");
        this.totalMaterialsAbsorbed = tag.m_128451_("total_materials_absorbed");
        this.materialAdaptationCounts.clear();
        if (tag.m_128441_("material_adaptation_counts")) {
            net.minecraft.nbt.ListTag matAdaptList = tag.m_128437_("material_adaptation_counts", 10);
            for (int i = 0; i < matAdaptList.size(); i++) {
                CompoundTag ma = matAdaptList.m_128728_(i);
                this.materialAdaptationCounts.put(ma.m_128461_("key"), ma.m_128451_("count"));
            }
        }

        // restore barrier HP
        this.currentMaterialHp    = tag.m_128457_("current_material_hp");
        this.currentMaterialMaxHp = tag.m_128457_("current_material_max_hp");

        // Numb bending palette and doubled stats
        this.secondaryMaterial       = tag.m_128461_("numb_secondary_material");
        this.numbLoadoutMaterials[0] = tag.m_128461_("numb_loadout_material_0");
        this.numbLoadoutMaterials[1] = tag.m_128461_("numb_loadout_material_1");
        this.numbActiveMaterial      = tag.m_128451_("numb_active_material");
        this.numbDoubledStats.clear();
        if (tag.m_128441_("numb_doubled_stats")) {
            net.minecraft.nbt.ListTag l = tag.m_128437_("numb_doubled_stats", 8);
            for (int i = 0; i < l.size(); i++) this.numbDoubledStats.add(l.m_128778_(i));
        }
        this.numbShieldSurcharge     = tag.m_128457_("numb_shield_surcharge");

        // Restore per-material wear-time map. Saves without it seed the wear ticks
        // from the adaptation counts.
        this.materialWearTicks.clear();
        // Saves that carry the wear list also carry its stored total; saves without it fall to the
        // seeding branch.
        if (tag.m_128441_("material_wear_ticks")) {
            net.minecraft.nbt.ListTag matWearList = tag.m_128437_("material_wear_ticks", 10);
            for (int i = 0; i < matWearList.size(); i++) {
                CompoundTag mw = matWearList.m_128728_(i);
                this.materialWearTicks.put(mw.m_128461_("key"), mw.m_128454_("ticks"));
            }
            this.totalMaterialWearTicks = tag.m_128454_("total_material_wear_ticks");
        } else {
            long total = 0L;
            for (Map.Entry<String, Integer> e : materialAdaptationCounts.entrySet()) {
                // A block with 5 adaptations is seeded with 5 × 3600 = 18000 ticks, and the total
                // is the sum over all blocks. This uses materialAdaptationCounts as loaded above,
                // so this block must stay after that one.
                long seeded = (long) e.getValue() * 3600L; // 3 min per old step
                this.materialWearTicks.put(e.getKey(), seeded);
                total += seeded;
            }
            this.totalMaterialWearTicks = total;
        }

        // Harpist track — essence economy
        this.essencesConsumed  = tag.m_128451_("essences_consumed");
        this.bonusEssenceSlots = tag.m_128451_("bonus_essence_slots");
        this.essenceDiscoveryLog.clear();
        if (tag.m_128441_("essence_discovery_log")) {
            net.minecraft.nbt.ListTag discoveryList = tag.m_128437_("essence_discovery_log", 10);
            for (int i = 0; i < discoveryList.size(); i++) {
                CompoundTag   entry = discoveryList.m_128728_(i);
                String        name  = entry.m_128461_("mob_name");
                // Records without a name are dropped. A later record with the same name replaces
                // the earlier one, unlike recordEssenceDiscovery, which keeps the first.
                if (!name.isEmpty()) essenceDiscoveryLog.put(name, entry);
            }
        }

        // limit-break restore
        this.masteryByMob.clear();
        // Compound-form maps: each key of the sub-compound becomes a map key with its stored
        // value.
        if (tag.m_128441_("unfed_mastery")) {
            net.minecraft.nbt.CompoundTag m = tag.m_128469_("unfed_mastery");
            for (String k : m.m_128431_()) this.masteryByMob.put(k, m.m_128451_(k));
        }
        this.permanentSteals.clear();
        if (tag.m_128441_("unfed_permanent_steals")) {
            net.minecraft.nbt.CompoundTag m = tag.m_128469_("unfed_permanent_steals");
            for (String k : m.m_128431_()) this.permanentSteals.put(k, m.m_128457_(k));
        }
        this.mobStealCounts.clear();
        if (tag.m_128441_("unfed_steal_counts")) {
            net.minecraft.nbt.CompoundTag m = tag.m_128469_("unfed_steal_counts");
            for (String k : m.m_128431_()) this.mobStealCounts.put(k, m.m_128451_(k));
        }
        this.stolenAttrKeys.clear();
        if (tag.m_128441_("unfed_stolen_attrs")) {
            net.minecraft.nbt.ListTag l = tag.m_128437_("unfed_stolen_attrs", 8);
            for (int i = 0; i < l.size(); i++) this.stolenAttrKeys.add(l.m_128778_(i));
        }
        this.activeStatMob     = tag.m_128461_("unfed_active_stat");
        this.activePassiveMob  = tag.m_128461_("unfed_active_passive");
        this.activePassiveAbility = tag.m_128461_("unfed_active_passive_ability");
        this.activeStatMob2    = tag.m_128461_("unfed_active_stat2");
        this.activePassiveMob2 = tag.m_128461_("unfed_active_passive2");
        this.activePassiveAbility2 = tag.m_128461_("unfed_active_passive_ability2");
        this.activeGorgeMob    = tag.m_128461_("unfed_active_gorge");
        this.activeGorgeMobId  = tag.m_128461_("unfed_active_gorge_id");
        this.bossGorgeTicks    = tag.m_128451_("unfed_boss_gorge_ticks");

        // eye state restore
        this.eyeCountByMob.clear();
        if (tag.m_128441_("blinded_eye_count")) {
            net.minecraft.nbt.CompoundTag m = tag.m_128469_("blinded_eye_count");
            for (String k : m.m_128431_()) this.eyeCountByMob.put(k, m.m_128451_(k));
        } else if (tag.m_128441_("blinded_eye_pairs")) {
            // Migration: older saves stored pairs — two eyes per pair
            net.minecraft.nbt.CompoundTag m = tag.m_128469_("blinded_eye_pairs");
            // Old pair counts are doubled into eye counts, so 3 pairs become 6 eyes. The pair key
            // is read only when no eye-count compound exists.
            for (String k : m.m_128431_()) this.eyeCountByMob.put(k, m.m_128451_(k) * 2);
        }
        this.eyeCooldowns.clear();
        if (tag.m_128441_("blinded_eye_cooldowns")) {
            net.minecraft.nbt.CompoundTag m = tag.m_128469_("blinded_eye_cooldowns");
            for (String k : m.m_128431_()) this.eyeCooldowns.put(k, m.m_128451_(k));
        }
        this.tornEyes.clear();
        if (tag.m_128441_("blinded_torn_eyes")) {
            net.minecraft.nbt.CompoundTag m = tag.m_128469_("blinded_torn_eyes");
            for (String k : m.m_128431_()) this.tornEyes.put(k, m.m_128451_(k));
        }
        // Arrays are reset before reading, so slots missing from a shorter saved list stay empty
        // and entries past the array length are ignored.
        java.util.Arrays.fill(this.eyeSockets, "");
        java.util.Arrays.fill(this.eyeSocketTicks, 0);
        if (tag.m_128441_("blinded_eye_sockets")) {
            net.minecraft.nbt.ListTag l = tag.m_128437_("blinded_eye_sockets", 8);
            for (int i = 0; i < l.size() && i < this.eyeSockets.length; i++)
                this.eyeSockets[i] = l.m_128778_(i);
            // Socket ticks are read only inside the socket-list branch, and negative values are
            // raised to 0.
            int[] ticks = tag.m_128465_("blinded_eye_socket_ticks");
            for (int i = 0; i < ticks.length && i < this.eyeSocketTicks.length; i++)
                this.eyeSocketTicks[i] = Math.max(0, ticks[i]);
        }
        java.util.Arrays.fill(this.permanentEyes, "");
        java.util.Arrays.fill(this.permanentRoots, 0);
        if (tag.m_128441_("blinded_permanent_eyes")) {
            net.minecraft.nbt.ListTag l = tag.m_128437_("blinded_permanent_eyes", 8);
            for (int i = 0; i < l.size() && i < this.permanentEyes.length; i++)
                this.permanentEyes[i] = l.m_128778_(i);
            int[] roots = tag.m_128465_("blinded_permanent_roots");
            for (int i = 0; i < roots.length && i < this.permanentRoots.length; i++)
                this.permanentRoots[i] = Math.max(0, roots[i]);
        }
        java.util.Arrays.fill(this.eyeWheelSlots, "");
        if (tag.m_128441_("blinded_eye_wheel")) {
            net.minecraft.nbt.ListTag l = tag.m_128437_("blinded_eye_wheel", 8);
            for (int i = 0; i < l.size() && i < this.eyeWheelSlots.length; i++)
                this.eyeWheelSlots[i] = l.m_128778_(i);
        }
        this.wornEyes.clear();
        if (tag.m_128441_("blinded_eyes_worn")) {
            net.minecraft.nbt.ListTag l = tag.m_128437_("blinded_eyes_worn", 8);
            for (int i = 0; i < l.size(); i++) this.wornEyes.add(l.m_128778_(i));
        }

        // Deafened track restore
        net.minecraft.nbt.CompoundTag caseTag = tag.m_128469_("deafened_instruments");
        // Each role is loaded from the sub-compound named by its id; the case tag has no presence
        // check here.
        for (InstrumentRole role : InstrumentRole.values()) {
            this.instruments[role.ordinal()].load(caseTag.m_128469_(role.id()));
        }
        this.resonance.load(tag.m_128469_("deafened_resonance"));
        this.ownedGlyphs.clear();
        if (tag.m_128441_("deafened_glyphs")) {
            net.minecraft.nbt.ListTag l = tag.m_128437_("deafened_glyphs", 8);
            for (int i = 0; i < l.size(); i++) this.ownedGlyphs.add(l.m_128778_(i));
        }

        // The Apex track restore
        this.unlockedMutations.clear();
        if (tag.m_128441_("apex_unlocked_mutations")) {
            net.minecraft.nbt.ListTag l = tag.m_128437_("apex_unlocked_mutations", 8);
            for (int i = 0; i < l.size(); i++) this.unlockedMutations.add(l.m_128778_(i));
        }
        java.util.Arrays.fill(this.liveMutations, "");
        if (tag.m_128441_("apex_live_mutations")) {
            net.minecraft.nbt.ListTag l = tag.m_128437_("apex_live_mutations", 8);
            for (int i = 0; i < l.size() && i < this.liveMutations.length; i++)
                this.liveMutations[i] = l.m_128778_(i);
        }
        this.twinLiveMutation = tag.m_128461_("apex_twin_live");
        this.apexAdaptation = tag.m_128457_("apex_adaptation");
        // Glut and dominion fall back to 55 and 6 when their keys are missing, matching the field
        // defaults.
        this.apexGlut = tag.m_128441_("apex_glut") ? tag.m_128457_("apex_glut") : 55f;
        this.tastedSpecies.clear();
        if (tag.m_128441_("apex_tasted_species")) {
            net.minecraft.nbt.ListTag l = tag.m_128437_("apex_tasted_species", 8);
            for (int i = 0; i < l.size(); i++) this.tastedSpecies.add(l.m_128778_(i));
        }
        this.instinctMode = tag.m_128471_("apex_instinct_mode");
        this.activeTrialId = tag.m_128461_("apex_trial_id");
        this.trialDeadline = tag.m_128454_("apex_trial_deadline");
        this.trialProgress = tag.m_128451_("apex_trial_progress");
        this.trialsCompleted = tag.m_128451_("apex_trials_completed");
        this.lifetimeFed = tag.m_128457_("apex_lifetime_fed");
        this.apexPartsMask = tag.m_128451_("apex_parts_mask");

        // The Necro track restore
        this.dominion = tag.m_128441_("necro_dominion") ? tag.m_128457_("necro_dominion") : 6f;
        this.ritesCompleted = tag.m_128451_("necro_rites_completed");

        //  Debuff survivals
        this.debuffSurvivalCounts.clear();
        if (tag.m_128441_("debuff_survivals")) {
            net.minecraft.nbt.ListTag debuffList = tag.m_128437_("debuff_survivals", 10);
            for (int i = 0; i < debuffList.size(); i++) {
                CompoundTag debuffTag = debuffList.m_128728_(i);
                this.debuffSurvivalCounts.put(debuffTag.m_128461_("key"), debuffTag.m_128451_("count"));
            }
        }

        // Buff usages
        this.buffUsageCounts.clear();
        if (tag.m_128441_("buff_usages")) {
            net.minecraft.nbt.ListTag buffList = tag.m_128437_("buff_usages", 10);
            for (int i = 0; i < buffList.size(); i++) {
                CompoundTag buffTag = buffList.m_128728_(i);
                this.buffUsageCounts.put(buffTag.m_128461_("key"), buffTag.m_128451_("count"));
            }
        }

        // Active slots
        this.activeTrackedSlots.clear();
        if (tag.m_128441_("active_tracked_slots")) {
            net.minecraft.nbt.ListTag slotList = tag.m_128437_("active_tracked_slots", 8);
            for (int i = 0; i < slotList.size(); i++) {
                this.activeTrackedSlots.add(slotList.m_128778_(i));
            }
        }

        // Reshaped Scar/Gift store restore
        this.scarSlots.clear();
        if (tag.m_128441_("scar_slots")) {
            net.minecraft.nbt.ListTag scarList = tag.m_128437_("scar_slots", 8);
            for (int i = 0; i < scarList.size(); i++) this.scarSlots.add(scarList.m_128778_(i));
        }
        // The selected index is loaded as stored, without the non-negative floor that
        // setSelectedScarIndex applies.
        this.selectedScarIndex = tag.m_128451_("scar_selected");
        this.adaptFraction.clear();
        if (tag.m_128441_("scar_adapt_frac")) {
            net.minecraft.nbt.CompoundTag t = tag.m_128469_("scar_adapt_frac");
            for (String k : t.m_128431_()) this.adaptFraction.put(k, t.m_128457_(k));
        }
        this.scarSaturation.clear();
        if (tag.m_128441_("scar_saturation")) {
            net.minecraft.nbt.CompoundTag t = tag.m_128469_("scar_saturation");
            for (String k : t.m_128431_()) this.scarSaturation.put(k, t.m_128457_(k));
        }
        this.scarSatStamp.clear();
        if (tag.m_128441_("scar_sat_stamp")) {
            net.minecraft.nbt.CompoundTag t = tag.m_128469_("scar_sat_stamp");
            for (String k : t.m_128431_()) this.scarSatStamp.put(k, t.m_128454_(k));
        }
        this.mixPotency.clear();
        if (tag.m_128441_("scar_mix_potency")) {
            net.minecraft.nbt.CompoundTag t = tag.m_128469_("scar_mix_potency");
            // Raw keys are gathered in tag order into a LinkedHashMap, and the map returned by
            // foldPotency is what gets stored, so the live map holds the folded keys rather than
            // the raw ones.
            java.util.Map<String, Float> raw = new java.util.LinkedHashMap<>();
            for (String k : t.m_128431_()) raw.put(k, t.m_128457_(k));
            // Stored keys are folded through BadMixes.foldPotency on load.
            this.mixPotency.putAll(net.drarerix.sensoryabyss.classes.anosmiac.BadMixes.foldPotency(raw));
        }
        this.cleanseLockout.clear();
        if (tag.m_128441_("scar_cleanse_lockout")) {
            net.minecraft.nbt.CompoundTag t = tag.m_128469_("scar_cleanse_lockout");
            for (String k : t.m_128431_()) this.cleanseLockout.put(k, t.m_128454_(k));
        }

        // Miasma / Anosmiac
        java.util.Arrays.fill(miasmaBelt, net.minecraft.world.item.ItemStack.f_41583_);
        // The belt is read without a presence check. At most twelve entries are used, and any
        // extra saved entries are ignored.
        net.minecraft.nbt.ListTag beltList = tag.m_128437_("miasma_belt", 10);
        for (int i = 0; i < Math.min(beltList.size(), miasmaBelt.length); i++) {
            CompoundTag c = beltList.m_128728_(i);
            net.minecraft.world.item.ItemStack s = net.minecraft.world.item.ItemStack.m_41712_(c);
            // BeltCount, when present on a non-empty stack, replaces the count read from the
            // stack, undoing the Count 1 written on save.
            if (!s.m_41619_() && c.m_128441_("BeltCount")) s.m_41764_(c.m_128451_("BeltCount"));
            miasmaBelt[i] = s;
        }
        miasmaBeltSelection = tag.m_128451_("miasma_belt_sel");
        miasmaBottleTarget = tag.m_128461_("miasma_bottle_target");
        miasmaCondenseTicks = tag.m_128451_("miasma_condense_ticks");
        miasmaBrews = tag.m_128437_("miasma_brews", 10).m_6426_();
        discoveredReactions.clear();
        net.minecraft.nbt.ListTag reactList = tag.m_128437_("miasma_reactions", 8);
        for (int i = 0; i < reactList.size(); i++) discoveredReactions.add(reactList.m_128778_(i));
        sporeweaverVenom = tag.m_128461_("sporeweaver_venom");
        sporeweaverTrapSpecies = tag.m_128451_("sporeweaver_trap_species");
        java.util.Arrays.fill(sporeFocusSpells, "");
        net.minecraft.nbt.ListTag sporeSpells = tag.m_128437_("spore_focus_spells", 8);
        for (int i = 0; i < Math.min(sporeSpells.size(), SPORE_SLOTS); i++) {
            sporeFocusSpells[i] = sporeSpells.m_128778_(i);
        }
        // Selection and verdure are assigned directly, skipping the clamps in their setters.
        sporeSelectedSlot = tag.m_128451_("spore_selected_slot");
        sporeVerdure = tag.m_128457_("spore_verdure");

        // Level Meta
        this.classLevel    = Math.max(1, tag.m_128451_("class_level"));
        // The level read just above is floored at 1, so a missing key cannot leave level 0. XP is
        // read as a long.
        this.classXP       = tag.m_128454_("class_xp");
        // Load choices bitmask
        this.choicesMadeMask = tag.m_128451_("choices_made_mask");
        
        this.dataVersion          = tag.m_128451_("data_version");
        this.respecTokenAvailable = tag.m_128471_("respec_token");
        this.respecGrantStamp     = tag.m_128451_("respec_stamp");

        // Kayn timers
        this.kaynTimer       = tag.m_128451_("kayn_timer");
        // A missing key restores -1 rather than 0, matching the field's no-pool value.
        this.kaynForcedPool  = tag.m_128441_("kayn_forced_pool") ? tag.m_128451_("kayn_forced_pool") : -1;

        // Numb Absorb cooldown
        this.numbAbsorbCooldown = tag.m_128451_("numb_absorb_cooldown");

        // Chalk crafting bits
        this.chalkCraftedBits = tag.m_128451_("chalk_crafted_bits");

        

//Level Choices

        try { this.combatStyle       = net.drarerix.sensoryabyss.progression.CombatStyle.valueOf(tag.m_128461_("combat_style")); } catch(Exception ignored) { this.combatStyle = net.drarerix.sensoryabyss.progression.CombatStyle.NONE; }
        // Enum names are parsed with valueOf; an unknown or empty name throws and falls back to
        // NONE, as for the combat style above.
        try { this.corruptionPath    = net.drarerix.sensoryabyss.progression.CorruptionPath.valueOf(tag.m_128461_("corruption_path")); } catch(Exception ignored) { this.corruptionPath = net.drarerix.sensoryabyss.progression.CorruptionPath.NONE; }
        this.corruptionTier          = tag.m_128451_("corruption_tier");
        if (tag.m_128441_("mutation_variant")) {
            try { this.mutationVariant = net.drarerix.sensoryabyss.progression.MutationVariant.valueOf(tag.m_128461_("mutation_variant")); } catch(Exception ignored) { this.mutationVariant = null; }
        } else { this.mutationVariant = null; }
        // Each choice index is -1 when its key is missing, so older saves read as no choice rather
        // than choice 0.
        this.subclassPassiveChoice   = tag.m_128441_("subclass_passive")   ? tag.m_128451_("subclass_passive")   : -1;
        this.abilityModifierChoice   = tag.m_128441_("ability_modifier")   ? tag.m_128451_("ability_modifier")   : -1;
        this.specPathChoice          = tag.m_128441_("spec_path")          ? tag.m_128451_("spec_path")          : -1;
        this.masteryChoice           = tag.m_128441_("mastery_choice")     ? tag.m_128451_("mastery_choice")     : -1;
        this.transcendenceChoice     = tag.m_128441_("transcendence_choice") ? tag.m_128451_("transcendence_choice") : -1;
        this.ultimateUnlocked        = tag.m_128471_("ultimate_unlocked");
        java.util.Arrays.fill(this.statChoices, null);
        this.statChoiceCount = 0;
        if (tag.m_128441_("stat_choices")) {
            net.minecraft.nbt.ListTag statList = tag.m_128437_("stat_choices", 8);
            // The saved count is taken as stored, not worked out from the non-empty entries.
            // Unreadable stat names leave their slot null.
            this.statChoiceCount = tag.m_128451_("stat_choice_count");
            for (int i = 0; i < Math.min(statList.size(), 4); i++) {
                String s = statList.m_128778_(i);
                if (!s.isEmpty()) {
                    try { this.statChoices[i] = net.drarerix.sensoryabyss.progression.StatBonus.valueOf(s); } catch(Exception ignored){}
                }
            }
        }
        java.util.Arrays.fill(this.augmentSlots, null);
        this.augmentCount = 0;
        // Augments follow the same pattern: the saved count is taken as stored, and empty strings
        // leave slots null.
        if (tag.m_128441_("augment_slots")) {
            net.minecraft.nbt.ListTag augList = tag.m_128437_("augment_slots", 8);
            this.augmentCount = tag.m_128451_("augment_count");
            for (int i = 0; i < Math.min(augList.size(), 4); i++) {
                String s = augList.m_128778_(i);
                if (!s.isEmpty()) this.augmentSlots[i] = s;
            }
        }
        this.draftedAbilities.clear();
        // Empty strings are skipped; duplicates are not filtered here, unlike addDraftedAbility.
        if (tag.m_128441_("shattered_draft")) {
            net.minecraft.nbt.ListTag draftList = tag.m_128437_("shattered_draft", 8);
            for (int i = 0; i < draftList.size(); i++) {
                String s = draftList.m_128778_(i);
                if (!s.isEmpty()) this.draftedAbilities.add(s);
            }
        }
        java.util.Arrays.fill(this.loadout, null);
        if (tag.m_128441_("shattered_loadout")) {
            net.minecraft.nbt.ListTag loadoutList = tag.m_128437_("shattered_loadout", 8);
            // Position i of the saved loadout goes back to slot i, with "" turned into null, which
            // restores the slot order written on save.
            for (int i = 0; i < Math.min(loadoutList.size(), this.loadout.length); i++) {
                String s = loadoutList.m_128778_(i);
                if (!s.isEmpty()) this.loadout[i] = s;
            }
        }
    }
}
