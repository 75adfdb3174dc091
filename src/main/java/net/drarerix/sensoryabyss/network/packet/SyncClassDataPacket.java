/*
 * Carries a player's whole class and progression state from the server capability to the client in
 * one packet. The public constructor snapshots an IPlayerClassData, turning enums into ordinals
 * with -1 for an absent choice, null strings into empty ones, and the per-level choice flags into
 * a bitmask. encode and decode then move every field in one fixed order. On the client, handle
 * writes each value back into the local player's PLAYER_CLASS_DATA capability, range-checking
 * ordinals, and then refreshes ClientCache. The four stat slots, four augment slots and the level
 * range 2–20 are hard-coded in several places and must stay in step.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.progression.CombatStyle;
import net.drarerix.sensoryabyss.progression.CorruptionPath;
import net.drarerix.sensoryabyss.progression.MutationVariant;
import net.drarerix.sensoryabyss.progression.StatBonus;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: full class data sync.
 *
 * Updates Minecraft.getInstance().player's capability on the client thread
 * and refreshes {@link ClientCache}.
 */
public class SyncClassDataPacket {

    /**
     * Ordinal of IPlayerClassData.AfflictionClass; the client ignores it if it falls outside the
     * enum's range.
     */
    private final int    classOrdinal;
    private final int    subclassOrdinal;
    private final int    classLevel;
    private final long   classXP;
    /**
     * Copied verbatim into the client's light bar; no range check is applied on either side.
     */
    private final float  lightBar;
    private final float  darkBar;
    private final int    lightUpgradeCount;
    private final int    darkUpgradeCount;
    /**
     * Overall total, set directly on the client, separately from the five per-category counts
     * below.
     */
    private final int    totalSoundsAbsorbed;
    /**
     * The five category counts are captured by string key here and must use the same keys as
     * applySoundCategory in handle.
     */
    private final int    soundAggression;
    private final int    soundPredator;
    private final int    soundPercussion;
    private final int    soundAnguish;
    private final int    soundAmbient;
    /** Absorbed mob sound IDs. */
    private final String[] discoveredMobSounds;
    private final int    totalMaterialsAbsorbed;
    /** The absorbed material name; sent as "" when null. */
    private final String absorbedMaterial;
    /**
     * Material fields are copied straight across; only absorbedMaterial gets a null-to-empty
     * substitution, in encode.
     */
    private final int    materialBuffTicks;
    private final long   totalMaterialWearTicks;
    private final float  currentMaterialHp;
    private final float  currentMaterialMaxHp;
    /** Total essences consumed. */
    private final int              essencesConsumed;
    /** Chalk-crafted class bitmask; bits 0–4 are applied on the client. */
    private final int    chalkCraftedBits;
    private final int[]              statChoiceOrdinals;  // StatBonus ordinal per slot; -1 = not chosen
    private final int                combatStyleOrdinal;  // CombatStyle ordinal; -1 = none
    private final int                corruptionPathOrdinal;
    private final int                corruptionTier;
    private final int                mutationVariantOrdinal; // MutationVariant ordinal; -1 = none
    /**
     * These five choice values are raw ints and are set on the client without any range check.
     */
    private final int                subclassPassive;
    private final int                abilityModifier;
    private final int                specPath;
    private final int                masteryChoice;
    private final int                transcendenceChoice;
    private final String[]           augmentSlots;        // 4 entries; "" = empty
    private final int                choicesMadeMask;     // bit (level-2) set when choice at that level made
    private final boolean            ultimateUnlocked;
    /**
     * The server constructor fills this with a new HashMap built from the capability's map.
     */
    private final Map<String, Float> accumulatedStats;

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /** From server capability. */
    public SyncClassDataPacket(IPlayerClassData data) {
        // Enum ordinals are taken here; a later reorder of AfflictionClass or Subclass constants
        // changes what the client resolves.
        this.classOrdinal               = data.getAfflictionClass().ordinal();
        this.subclassOrdinal            = data.getSubclass().ordinal();
        this.classLevel                 = data.getClassLevel();
        this.classXP                    = data.getClassXP();
        this.lightBar                   = data.getLightBar();
        this.darkBar                    = data.getDarkBar();
        this.lightUpgradeCount          = data.getLightUpgradeCount();
        this.darkUpgradeCount           = data.getDarkUpgradeCount();
        this.totalSoundsAbsorbed        = data.getTotalSoundsAbsorbed();
        this.soundAggression            = data.getSoundCategoryCount("aggression");
        this.soundPredator              = data.getSoundCategoryCount("predator");
        this.soundPercussion            = data.getSoundCategoryCount("percussion");
        this.soundAnguish               = data.getSoundCategoryCount("anguish");
        this.soundAmbient               = data.getSoundCategoryCount("ambient");
        // Turns the capability's discovered-sound collection into an array; the handler later
        // rebuilds a LinkedHashSet from it in the same order.
        this.discoveredMobSounds        = data.getDiscoveredMobSounds().toArray(new String[0]);
        this.totalMaterialsAbsorbed     = data.getTotalMaterialsAbsorbed();
        this.absorbedMaterial           = data.getAbsorbedMaterial();
        this.materialBuffTicks          = data.getMaterialBuffTicks();
        this.totalMaterialWearTicks     = data.getTotalMaterialWearTicks();
        this.currentMaterialHp          = data.getCurrentMaterialHp();
        this.currentMaterialMaxHp       = data.getCurrentMaterialMaxHp();
        this.essencesConsumed           = data.getEssencesConsumed();
        // Exactly four slots are read; encode and decode also assume length 4 with no count
        // prefix.
        this.statChoiceOrdinals         = new int[4];
        for (int i = 0; i < 4; i++) {
            StatBonus sb = data.getStatChoice(i);
            // A null choice becomes -1, which the handler treats as clearing that slot.
            this.statChoiceOrdinals[i]  = sb != null ? sb.ordinal() : -1;
        }
        CombatStyle cs = data.getCombatStyle();
        // Both null and NONE are sent as -1. The handler sets NONE for -1.
        this.combatStyleOrdinal         = (cs != null && cs != CombatStyle.NONE) ? cs.ordinal() : -1;
        this.corruptionPathOrdinal      = data.getCorruptionPath().ordinal();
        this.corruptionTier             = data.getCorruptionTier();
        MutationVariant mv              = data.getMutationVariant();
        // Unlike the combat style, there is no NONE case here: only null maps to -1, and the
        // handler turns -1 back into null.
        this.mutationVariantOrdinal     = (mv != null) ? mv.ordinal() : -1;
        this.subclassPassive            = data.getSubclassPassiveChoice();
        this.abilityModifier            = data.getAbilityModifierChoice();
        this.specPath                   = data.getSpecPathChoice();
        this.masteryChoice              = data.getMasteryChoice();
        this.transcendenceChoice        = data.getTranscendenceChoice();
        this.augmentSlots               = new String[4];
        for (int i = 0; i < 4; i++) {
            String aug = data.getAugment(i);
            // A null augment becomes "", because encode writes each slot as a string and the
            // handler reads "" as an empty slot.
            this.augmentSlots[i]        = aug != null ? aug : "";
        }
        // Packs the per-level choice flags into one int; see readChoicesMask.
        this.choicesMadeMask            = readChoicesMask(data);
        this.ultimateUnlocked           = data.isUltimateUnlocked();
        this.chalkCraftedBits           = data.getChalkCraftedBits();
        this.accumulatedStats           = new HashMap<>(data.getAccumulatedStats());
    }

    /** From decoding. */
    private SyncClassDataPacket(int classOrdinal, int subclassOrdinal, int classLevel, long classXP,
                                 float lightBar, float darkBar,
                                 int lightUpgradeCount, int darkUpgradeCount,
                                 int totalSoundsAbsorbed,
                                 int soundAggression, int soundPredator,
                                 int soundPercussion, int soundAnguish, int soundAmbient,
                                 String[] discoveredMobSounds,
                                 int totalMaterialsAbsorbed, String absorbedMaterial,
                                 int materialBuffTicks, long totalMaterialWearTicks,
                                 float currentMaterialHp, float currentMaterialMaxHp,
                                 int essencesConsumed,
                                 int[] statChoiceOrdinals, int combatStyleOrdinal,
                                 int corruptionPathOrdinal, int corruptionTier,
                                 int mutationVariantOrdinal, int subclassPassive, int abilityModifier,
                                 int specPath, int masteryChoice, int transcendenceChoice,
                                 String[] augmentSlots, int choicesMadeMask, boolean ultimateUnlocked,
                                 int chalkCraftedBits,
                                 Map<String, Float> accumulatedStats) {
        this.classOrdinal               = classOrdinal;
        this.subclassOrdinal            = subclassOrdinal;
        this.classLevel                 = classLevel;
        this.classXP                    = classXP;
        this.lightBar                   = lightBar;
        this.darkBar                    = darkBar;
        this.lightUpgradeCount          = lightUpgradeCount;
        this.darkUpgradeCount           = darkUpgradeCount;
        this.totalSoundsAbsorbed        = totalSoundsAbsorbed;
        this.soundAggression            = soundAggression;
        this.soundPredator              = soundPredator;
        this.soundPercussion            = soundPercussion;
        this.soundAnguish               = soundAnguish;
        this.soundAmbient               = soundAmbient;
        // decode always passes a real array, so this fallback only guards direct calls with null.
        this.discoveredMobSounds        = discoveredMobSounds != null ? discoveredMobSounds : new String[0];
        this.totalMaterialsAbsorbed     = totalMaterialsAbsorbed;
        this.absorbedMaterial           = absorbedMaterial;
        this.materialBuffTicks          = materialBuffTicks;
        this.totalMaterialWearTicks     = totalMaterialWearTicks;
        this.currentMaterialHp          = currentMaterialHp;
        this.currentMaterialMaxHp       = currentMaterialMaxHp;
        this.essencesConsumed           = essencesConsumed;
        this.statChoiceOrdinals         = statChoiceOrdinals;
        this.combatStyleOrdinal         = combatStyleOrdinal;
        this.corruptionPathOrdinal      = corruptionPathOrdinal;
        this.corruptionTier             = corruptionTier;
        this.mutationVariantOrdinal     = mutationVariantOrdinal;
        this.subclassPassive            = subclassPassive;
        this.abilityModifier            = abilityModifier;
        this.specPath                   = specPath;
        this.masteryChoice              = masteryChoice;
        this.transcendenceChoice        = transcendenceChoice;
        this.augmentSlots               = augmentSlots;
        this.choicesMadeMask            = choicesMadeMask;
        this.ultimateUnlocked           = ultimateUnlocked;
        this.chalkCraftedBits           = chalkCraftedBits;
        // Same null guard as for the sound array; decode always supplies a map.
        this.accumulatedStats           = accumulatedStats != null ? accumulatedStats : new HashMap<>();
    }

    // -------------------------------------------------------------------------
    // Codec
    // -------------------------------------------------------------------------

    public static void encode(SyncClassDataPacket p, FriendlyByteBuf buf) {
        // Field order from here down is the wire format: decode reads each value in exactly this
        // sequence, so any insertion or reorder must be mirrored there.
        buf.writeInt(p.classOrdinal);
        buf.writeInt(p.subclassOrdinal);
        buf.writeInt(p.classLevel);
        buf.writeLong(p.classXP);
        buf.writeFloat(p.lightBar);
        buf.writeFloat(p.darkBar);
        buf.writeInt(p.lightUpgradeCount);
        buf.writeInt(p.darkUpgradeCount);
        buf.writeInt(p.totalSoundsAbsorbed);
        buf.writeInt(p.soundAggression);
        buf.writeInt(p.soundPredator);
        buf.writeInt(p.soundPercussion);
        buf.writeInt(p.soundAnguish);
        buf.writeInt(p.soundAmbient);
        // The sound list is length-prefixed, e.g. two IDs become the count 2 followed by two
        // strings.
        buf.writeInt(p.discoveredMobSounds.length);
        for (String mobId : p.discoveredMobSounds) buf.m_130070_(mobId);
        buf.writeInt(p.totalMaterialsAbsorbed);
        // A null material is sent as "", so after decoding the client sees "" rather than null.
        buf.m_130070_(p.absorbedMaterial != null ? p.absorbedMaterial : "");
        buf.writeInt(p.materialBuffTicks);
        buf.writeLong(p.totalMaterialWearTicks);
        buf.writeFloat(p.currentMaterialHp);
        buf.writeFloat(p.currentMaterialMaxHp);
        buf.writeInt(p.essencesConsumed);
        // Fixed four ints without a length prefix; the array must hold at least four entries or
        // this throws.
        for (int i = 0; i < 4; i++) buf.writeInt(p.statChoiceOrdinals[i]);
        buf.writeInt(p.combatStyleOrdinal);
        buf.writeInt(p.corruptionPathOrdinal);
        buf.writeInt(p.corruptionTier);
        buf.writeInt(p.mutationVariantOrdinal);
        buf.writeInt(p.subclassPassive);
        buf.writeInt(p.abilityModifier);
        buf.writeInt(p.specPath);
        buf.writeInt(p.masteryChoice);
        buf.writeInt(p.transcendenceChoice);
        // Four augment strings follow with no count, matching the four reads in decode.
        for (int i = 0; i < 4; i++) buf.m_130070_(p.augmentSlots[i]);
        buf.writeInt(p.choicesMadeMask);
        buf.writeBoolean(p.ultimateUnlocked);
        buf.writeInt(p.chalkCraftedBits);
        // Map entries are written as a count followed by key/float pairs; HashMap iteration order
        // does not matter since decode rebuilds a map.
        buf.writeInt(p.accumulatedStats.size());
        for (Map.Entry<String, Float> e : p.accumulatedStats.entrySet()) {
            buf.m_130070_(e.getKey());
            buf.writeFloat(e.getValue());
        }
    }

    /**
     * Reads fields in the same order encode wrote them; a mismatch shifts every later read and
     * corrupts the rest of the packet.
     */
    public static SyncClassDataPacket decode(FriendlyByteBuf buf) {
        int  classOrdinal               = buf.readInt();
        int  subclassOrdinal            = buf.readInt();
        int  classLevel                 = buf.readInt();
        long classXP                    = buf.readLong();
        float lightBar                  = buf.readFloat();
        float darkBar                   = buf.readFloat();
        int   lightUpgradeCount         = buf.readInt();
        int   darkUpgradeCount          = buf.readInt();
        int   totalSoundsAbsorbed       = buf.readInt();
        int   soundAggression           = buf.readInt();
        int   soundPredator             = buf.readInt();
        int   soundPercussion           = buf.readInt();
        int   soundAnguish              = buf.readInt();
        int   soundAmbient              = buf.readInt();
        // This count comes from the buffer and sizes the array directly.
        int discoveredCount             = buf.readInt();
        String[] discoveredMobSounds    = new String[discoveredCount];
        for (int i = 0; i < discoveredCount; i++) discoveredMobSounds[i] = buf.m_130277_();
        int   totalMaterialsAbsorbed    = buf.readInt();
        // Comes back as "" when the server had no material, never null.
        String absorbedMaterial         = buf.m_130277_();
        int   materialBuffTicks         = buf.readInt();
        long  totalMaterialWearTicks    = buf.readLong();
        float currentMaterialHp         = buf.readFloat();
        float currentMaterialMaxHp      = buf.readFloat();
        int   essencesConsumed          = buf.readInt();
        int[] statOrdinals              = new int[4];
        // Always reads four stat ordinals, matching the fixed four-slot write.
        for (int i = 0; i < 4; i++) statOrdinals[i] = buf.readInt();
        int combatStyleOrdinal          = buf.readInt();
        int corruptionPathOrdinal       = buf.readInt();
        int corruptionTier              = buf.readInt();
        int mutationVariantOrdinal      = buf.readInt();
        int subclassPassive             = buf.readInt();
        int abilityModifier             = buf.readInt();
        int specPath                    = buf.readInt();
        int masteryChoice               = buf.readInt();
        int transcendenceChoice         = buf.readInt();
        String[] augmentSlots           = new String[4];
        // Empty strings here mean empty augment slots.
        for (int i = 0; i < 4; i++) augmentSlots[i] = buf.m_130277_();
        int choicesMadeMask             = buf.readInt();
        boolean ultimateUnlocked        = buf.readBoolean();
        int chalkCraftedBits            = buf.readInt();
        int statCount                   = buf.readInt();
        // The map is presized to the count just read, then filled with that many key/value pairs.
        Map<String, Float> accumulatedStats = new HashMap<>(statCount);
        for (int i = 0; i < statCount; i++) {
            String key = buf.m_130277_();
            float val  = buf.readFloat();
            accumulatedStats.put(key, val);
        }
        return new SyncClassDataPacket(classOrdinal, subclassOrdinal, classLevel, classXP,
                lightBar, darkBar, lightUpgradeCount, darkUpgradeCount, totalSoundsAbsorbed,
                soundAggression, soundPredator, soundPercussion, soundAnguish, soundAmbient,
                discoveredMobSounds,
                totalMaterialsAbsorbed, absorbedMaterial, materialBuffTicks,
                totalMaterialWearTicks, currentMaterialHp, currentMaterialMaxHp,
                essencesConsumed,
                statOrdinals, combatStyleOrdinal, corruptionPathOrdinal, corruptionTier,
                mutationVariantOrdinal, subclassPassive, abilityModifier, specPath,
                masteryChoice, transcendenceChoice, augmentSlots, choicesMadeMask,
                ultimateUnlocked, chalkCraftedBits, accumulatedStats);
    }

    // -------------------------------------------------------------------------
    // Handler — applies to client capability and refreshes the client cache
    // -------------------------------------------------------------------------

    public static void handle(SyncClassDataPacket p, Supplier<NetworkEvent.Context> ctx) {
        // All capability and cache updates run inside enqueueWork, on the main game thread rather
        // than the network thread.
        ctx.get().enqueueWork(() -> {
            // Without a local player there is no capability to update, so the whole packet is
            // dropped.
            if (Minecraft.m_91087_().f_91074_ == null) return;
            // If the player lacks the capability, ifPresent skips everything, including the
            // ClientCache refresh.
            Minecraft.m_91087_().f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                // Out-of-range class or subclass ordinals leave the client's current value
                // unchanged.
                safeSetClass(data, p.classOrdinal);
                safeSetSubclass(data, p.subclassOrdinal);
                data.setClassLevel(p.classLevel);
                data.setClassXP(p.classXP);
                data.setLightBar(p.lightBar);
                data.setDarkBar(p.darkBar);
                data.setLightUpgradeCount(p.lightUpgradeCount);
                data.setDarkUpgradeCount(p.darkUpgradeCount);
                data.setTotalSoundsAbsorbed(p.totalSoundsAbsorbed);
                // Restore per-category counts via deltas.
                applySoundCategory(data, "aggression",  p.soundAggression);
                // Each category is moved to the server value via a delta; see applySoundCategory.
                applySoundCategory(data, "predator",    p.soundPredator);
                applySoundCategory(data, "percussion",  p.soundPercussion);
                applySoundCategory(data, "anguish",     p.soundAnguish);
                applySoundCategory(data, "ambient",     p.soundAmbient);
                // A fresh LinkedHashSet keeps the server's ordering and removes any duplicate IDs.
                data.setDiscoveredMobSounds(new LinkedHashSet<>(Arrays.asList(p.discoveredMobSounds)));
                data.setTotalMaterialsAbsorbed(p.totalMaterialsAbsorbed);
                data.setAbsorbedMaterial(p.absorbedMaterial);
                data.setMaterialBuffTicks(p.materialBuffTicks);
                data.setTotalMaterialWearTicks(p.totalMaterialWearTicks);
                data.setCurrentMaterialHp(p.currentMaterialHp);
                data.setCurrentMaterialMaxHp(p.currentMaterialMaxHp);
                data.setEssencesConsumed(p.essencesConsumed);
                // For each of the four slots: ordinal 2 with at least three StatBonus values sets
                // that bonus, while -1 or an ordinal past the end clears the slot, but only if it
                // currently holds something.
                StatBonus[] allStats = StatBonus.values();
                for (int i = 0; i < 4; i++) {
                    int ord = p.statChoiceOrdinals[i];
                    // A -1 or unknown ordinal clears that client slot if it holds a choice.
                    if (ord >= 0 && ord < allStats.length) data.setStatChoice(i, allStats[ord]);
                    else if (data.getStatChoice(i) != null) data.setStatChoice(i, null);
                }
                // The server sends both null and NONE as -1, so the client ends up with NONE in
                // either case.
                CombatStyle[] styles = CombatStyle.values();
                // A -1 or unknown ordinal resets the client's style to NONE.
                if (p.combatStyleOrdinal >= 0 && p.combatStyleOrdinal < styles.length)
                    data.setCombatStyle(styles[p.combatStyleOrdinal]);
                else
                    data.setCombatStyle(CombatStyle.NONE);
                CorruptionPath[] paths = CorruptionPath.values();
                // An invalid corruption path ordinal is skipped, leaving the client's existing
                // path unchanged, unlike the mutation variant below, which is reset to null.
                if (p.corruptionPathOrdinal >= 0 && p.corruptionPathOrdinal < paths.length)
                    data.setCorruptionPath(paths[p.corruptionPathOrdinal]);
                data.setCorruptionTier(p.corruptionTier);
                MutationVariant[] mvVals = MutationVariant.values();
                // -1 or an out-of-range ordinal sets the variant to null.
                if (p.mutationVariantOrdinal >= 0 && p.mutationVariantOrdinal < mvVals.length)
                    data.setMutationVariant(mvVals[p.mutationVariantOrdinal]);
                else
                    data.setMutationVariant(null);
                data.setSubclassPassiveChoice(p.subclassPassive);
                data.setAbilityModifierChoice(p.abilityModifier);
                data.setSpecPathChoice(p.specPath);
                data.setMasteryChoice(p.masteryChoice);
                data.setTranscendenceChoice(p.transcendenceChoice);
                // An augment slot is set from a non-empty string; an empty string clears the
                // client slot only when getAugment reports it non-empty.
                for (int i = 0; i < 4; i++) {
                    String aug = p.augmentSlots[i];
                    // An empty slot clears the client's slot if it holds an augment.
                    if (aug != null && !aug.isEmpty()) data.setAugment(i, aug);
                    else if (!data.getAugment(i).isEmpty()) data.setAugment(i, null);
                }
                // Replaces the client's choice flags wholesale from the mask; see
                // writeChoicesMask.
                writeChoicesMask(data, p.choicesMadeMask);
                data.setUltimateUnlocked(p.ultimateUnlocked);
                // Hands the decoded map straight to the capability.
                data.setAccumulatedStats(p.accumulatedStats);
                // Restore chalk craft bits.
                for (int i = 0; i < 5; i++) {
                    // Only bits 0–4 are examined; for example 0b10010 (18) calls
                    // setChalkCraftedBit for bits 1 and 4.
                    if ((p.chalkCraftedBits & (1 << i)) != 0) data.setChalkCraftedBit(i);
                }
                // Clear pending level-ups if the class changed.
                if (ClientCache.afflictionClass != data.getAfflictionClass()) {
                    // The comparison uses ClientCache.afflictionClass as it stands before the
                    // updateClassData call below, with the capability already holding the new
                    // class.
                    ClientCache.pendingLevelUps.clear();
                }
                // Refresh client cache.
                ClientCache.updateClassData(
                        data.getAfflictionClass(),
                        data.getSubclass(),
                        p.classLevel,
                        p.classXP,
                        p.lightUpgradeCount + p.darkUpgradeCount,
                        p.totalSoundsAbsorbed
                );
                // The full chalk bitmask is cached here, not only the five bits applied above.
                ClientCache.unfedEssencesConsumed = p.essencesConsumed;
                ClientCache.chalkCraftedBits      = p.chalkCraftedBits;
            });
        });
        // Marks the packet handled immediately; the queued work runs later.
        ctx.get().setPacketHandled(true);
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private static void safeSetClass(IPlayerClassData data, int ordinal) {
        // Range-checks the ordinal against AfflictionClass.values(); -1 or a value past the end
        // leaves the class as it was.
        IPlayerClassData.AfflictionClass[] classes = IPlayerClassData.AfflictionClass.values();
        if (ordinal >= 0 && ordinal < classes.length) data.setAfflictionClass(classes[ordinal]);
    }

    /**
     * Brings the client's sound category count in line with the server value
     * by issuing the appropriate addSoundCategoryCount delta.
     */
    private static void applySoundCategory(IPlayerClassData data, String category, int serverValue) {
        // Works only through addSoundCategoryCount: a current value of 3 and a server value of 7
        // adds 4, while 5 against 2 adds -3.
        int current = data.getSoundCategoryCount(category);
        int delta = serverValue - current;
        // When the counts already match, no call is made.
        if (delta != 0) data.addSoundCategoryCount(category, delta);
    }

    private static void safeSetSubclass(IPlayerClassData data, int ordinal) {
        IPlayerClassData.Subclass[] subs = IPlayerClassData.Subclass.values();
        // Same guard as safeSetClass: an invalid ordinal is silently ignored.
        if (ordinal >= 0 && ordinal < subs.length) data.setSubclass(subs[ordinal]);
    }

    /**
     * Packs which levels {@link IPlayerClassData#hasChoiceForLevel} reports as made into an Int.
     * Bit {@code level - 2} is set when {@code hasChoiceForLevel(level)} is true.
     * Iterates all 19 valid levels (2–20) inclusive.
     */
    private static int readChoicesMask(IPlayerClassData data) {
        int mask = 0;
        for (int level = 2; level <= 20; level++) {
            // Level L maps to bit L-2, so level 2 is bit 0 and level 20 is bit 18; choices at
            // levels 2 and 5 give 0b1001 = 9, which fits easily in an int.
            if (data.hasChoiceForLevel(level)) mask |= (1 << (level - 2));
        }
        return mask;
    }

    /**
     * Clears the client's choices-made set and re-populates it from {@code mask}
     * by iterating all valid levels (2–20) and calling {@link IPlayerClassData#markChoiceMade} for each set bit.
     */
    private static void writeChoicesMask(IPlayerClassData data, int mask) {
        // Clearing first makes the client's set match the mask exactly, instead of merging with
        // stale flags.
        data.clearChoicesMadeMask();
        for (int level = 2; level <= 20; level++) {
            // Inverse of readChoicesMask: mask 9 marks levels 2 and 5, and bits above 18 are never
            // looked at.
            if ((mask & (1 << (level - 2))) != 0) data.markChoiceMade(level);
        }
    }
}
