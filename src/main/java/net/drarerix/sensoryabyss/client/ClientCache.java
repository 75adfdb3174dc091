package net.drarerix.sensoryabyss.client;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.EntityPreviewCache;
import net.drarerix.sensoryabyss.client.renderer.layer.MutationVisualCache;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.network.packet.OpenGuiPacket;
import net.drarerix.sensoryabyss.network.packet.SyncAbilityCooldownsPacket;
import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side cache of the player's class, HUD and ability state.
 *
 * Updated by packet handlers when the server sends sync packets.
 *
 * Reset on disconnection (LoggingOut event).
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ClientCache {

    /**
     * Only static state and static methods live here, so the class is never instantiated.
     */
    private ClientCache() {}

    // ── Class data ────────────────────────────────────────────────────────

    public static IPlayerClassData.AfflictionClass afflictionClass = IPlayerClassData.AfflictionClass.NONE;
    public static IPlayerClassData.Subclass        subclass        = IPlayerClassData.Subclass.NONE;
    public static int  classLevel         = 1;
    public static long classXP            = 0L;

    public static final Map<Integer, Integer> heldInstruments = new java.util.HashMap<>();

    /**
     * Pending class-choice GUI data waiting to be shown.
     * Structured result containing GUI type and level.
     */
    public record PendingLevelUp(OpenGuiPacket.GuiType guiType, int level, java.util.List<String> augmentChoices) {
        /**
         * Entries built without augments get an empty immutable list, so readers never see a null
         * augmentChoices.
         */
        public PendingLevelUp(OpenGuiPacket.GuiType guiType, int level) {
            this(guiType, level, java.util.List.of());
        }
    }
    public static final java.util.ArrayDeque<PendingLevelUp> pendingLevelUps = new java.util.ArrayDeque<>();

    /**
     * Returns the head without removing it, or null when nothing is queued. popLevelUp() removes
     * that same head and also gives null on an empty queue.
     */
    public static PendingLevelUp pendingLevelUp() { return pendingLevelUps.peek(); }
    /**
     * This is a FIFO queue. The dedup looks at level only, so a second entry for a queued level is
     * dropped even if its guiType or augment choices differ, and the first one queued wins.
     */
    public static void queueLevelUp(PendingLevelUp p) {
        for (PendingLevelUp existing : pendingLevelUps) if (existing.level() == p.level()) return; // dedup — prevent re-popup for already-queued class level
        pendingLevelUps.offer(p);
    }
    public static PendingLevelUp popLevelUp()   { return pendingLevelUps.poll(); }
    public static int  pendingCount()           { return pendingLevelUps.size(); }

    public static long blocksTraveled   = 0;
    public static int  bountiesClaimed  = 0;

    // ── Sanity ────────────────────────────────────────────────────────────

    /** Current sanity value. */
    public static float sanity = 100f;

    // Applied malady levels synced from server
    public static final EnumMap<Malady, Integer> maladies = new EnumMap<>(Malady.class);

    // ── Interface 2: Mana ─────────────────────────────────────────────────

    public static float mana    = 0f;
    public static float maxMana = 100f;

    // ── Interface 2: Scent ────────────────────────────────────────────────

    public static float scent = 0f;

    // ── Sleep / Dream System ──────────────────────────────────────────────

    public static int  sleepDebt             = 0;
    public static int  sleepsThisDay         = 0;
    public static int  consecutiveExtensions = 0;
    public static int  dreamsSeenCount       = 0;
    public static final java.util.Set<ResourceLocation> unlockedPoems =
            java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** GameTime tick until which lucid dreaming can be extended. -1 = inactive. */
    public static long extendPromptExpiry = -1L;

    // ── Interface 2: Mana unlock + ambient regen ──────────────────────────

    public static boolean manaUnlocked   = false;
    /** True when mana was regenerating last tick — drives ambient particles. */
    public static boolean manaRegenActive = false;

    // ── Interface 2: Chalk ────────────────────────────────────────────────

    public static int chalkCraftedBits = 0;

    // ── Interface 2: Numb ────────────────────────────────────────────────

    public static String  numbAbsorbedMaterial     = "";
    /** Ticks remaining on the active material absorption buff. 0 = no buff active. */
    public static int     numbMaterialBuffTicks    = 0;
    /** Tier of the active material. 0 = no buff. */
    public static int     numbMaterialTier         = 0;
    /** Current adaptation stage for the active material. */
    public static int     numbAdaptationStage      = 0;
    /** Total materials absorbed all-time (for progression HUD). */
    public static int     numbTotalAbsorbed        = 0;
    /** Highest material tier unlocked (unlock counter). */
    public static int     numbUnlockedTier         = 0;
    /** True when Numb is in the channel-to-absorb state. */
    public static boolean numbIsChanneling         = false;
    /** Progress of the absorb channel. */
    public static float   numbChannelProgress      = 0f;
    /** Per-material adaptation stages: material_id → stage. */
    public static Map<String, Integer> numbMaterialAdaptMap = new HashMap<>();
    /** Client-side absorb cooldown ticks remaining. */
    public static int numbAbsorbCooldownTicks = 0;
    /** Monolith seismic stance ticks remaining. 0 = no stance. */
    public static int seismicStanceTicks = 0;

    // ── Numb: Shardborn ──────────────────────────────────────────────────

    /** Shard shape ordinal each entity holds: entity id → shape. No entry = no shard. */
    public static final Map<Integer, Integer> shardHeld = new HashMap<>();
    /** Slot layout as four shape ordinals; empty until the first sync (the loadout's default then applies). */
    public static int[]   shardLayout     = new int[0];
    public static int     shardActiveSlot = 0;
    public static boolean shardInStance   = false;
    /** Ability cooldown ticks per shape ordinal. */
    public static int[]   shardCooldowns  = new int[0];

    public static void setShardCooldowns(int[] cooldowns) {
        shardCooldowns = cooldowns;
    }

    // ── State updates from server syncs ──────────────────────────────────

    public static void updateClassData(IPlayerClassData.AfflictionClass cls, IPlayerClassData.Subclass sub,
                                       int level, long xp, int bounties, long blocks) {
        afflictionClass = cls;
        subclass        = sub;
        classLevel      = level;
        classXP         = xp;
        bountiesClaimed = bounties;
        blocksTraveled  = blocks;
    }

    public static void updateSanity(float value) {
        sanity = value;
    }

    public static void updateSleepState(int debt, int sleepsToday, int extensions, int dreamsSeen) {
        sleepDebt             = debt;
        sleepsThisDay         = sleepsToday;
        consecutiveExtensions = extensions;
        dreamsSeenCount       = dreamsSeen;
    }

    public static void updateMaladies(Map<Malady, Integer> map) {
        // The map is cleared before it is filled, so a malady missing from the new map is removed
        // rather than left at its old level. Entries are copied into this EnumMap, not aliased.
        maladies.clear();
        maladies.putAll(map);
    }

    public static void setExtendPromptExpiry(long tick) {
        extendPromptExpiry = tick;
    }

    public static void updateScent(float value) {
        scent = value;
    }

    public static void updateMana(float value, float max) {
        mana    = value;
        maxMana = max;
    }

    public static void updateNumbState(String material, int buffTicks, int tier, int adaptStage,
                                       int totalAbsorbed, int unlockedTier, boolean channeling,
                                       float channelProgress) {
        // A null material is stored as "" so HUD code can compare it without a null check.
        numbAbsorbedMaterial  = material != null ? material : "";
        numbMaterialBuffTicks = buffTicks;
        numbMaterialTier      = tier;
        numbAdaptationStage   = adaptStage;
        numbTotalAbsorbed     = totalAbsorbed;
        numbUnlockedTier      = unlockedTier;
        numbIsChanneling      = channeling;
        numbChannelProgress   = channelProgress;
    }

    public static void updateNumbMaterialMap(Map<String, Integer> materialMap) {
        // The map is stored by reference, not copied.
        numbMaterialAdaptMap = materialMap;
    }

    // ── WHEEL-NARROWING: The Anosmiac ────────────────────────────────────

    /**
     * Number of inventory slots currently active — never hardcode this as 9.
     * Changes as the Anosmiac absorbs new item instances.
     */
    public static int anosmiacActiveSlotCount = 0;
    public static int anosmiacTotalInstances  = 0;
    public static boolean anosmiacHasActiveDebuff = false;
    /** material_id → confusion stage for currently-active materials. */
    public static Map<String, Integer> anosmiacDebuffMap = new HashMap<>();

    // ── The Sporeweaver ───────────────────────────────────────────────────

    public static String sporeweaverVenom = "";
    public static int  sporeweaverTrapSpecies = 0;
    public static int  sporeweaverPatchCount = 0;
    public static int  sporeweaverPatchCap = 0;
    public static boolean sporeweaverOnOwnGround = false;
    public static float sporeweaverVerdure = 0f;
    public static int  sporeweaverSelectedSlot = 0;
    public static java.util.List<String> sporeweaverFocusSpells = new java.util.ArrayList<>();
    public static java.util.List<String> sporeweaverReactions = new java.util.ArrayList<>();
    /** Channel fill while the cast beam is held. */
    public static float sporeweaverChannelProgress = 0f;
    
    // ── The Miasma Walker ────────────────────────────────────────────────

    /** Ordered belt of bottle stacks, mirrored from the server. */
    public static java.util.List<net.minecraft.world.item.ItemStack> miasmaBelt
            = new java.util.ArrayList<>();
    /** Active belt slot. */
    public static int miasmaBeltSelection = 0;
    public static int miasmaBrewCount = 0;
    public static int miasmaBrewSoonest = 0;
    /** Condense-channel progress in ticks. */
    public static int miasmaCondenseTicks = 0;
    public static String miasmaBottleTarget = "";
    /** Reaction rows for the miasma HUD. */
    public static java.util.List<String> miasmaReactions = new java.util.ArrayList<>();

    /**
     * Sync Anosmiac state fields from the server.
     *
     * @param totalInstances  current instance count
     * @param hasActiveDebuff true if at least one confused item is in the bag
     * @param activeSlotCount number of active inventory slots
     * @param debuffMap       material_id → confusion stage
     */
    public static void updateAnosmiacState(int totalInstances, boolean hasActiveDebuff,
                                            int activeSlotCount, Map<String, Integer> debuffMap) {
        anosmiacTotalInstances  = totalInstances;
        anosmiacHasActiveDebuff = hasActiveDebuff;
        anosmiacActiveSlotCount = activeSlotCount;
        // The debuff map is stored by reference, not copied.
        anosmiacDebuffMap       = debuffMap;
    }

    /** Patch the Sporeweaver HUD fields. */
    public static void updateSporeweaver(String venomKey, int trapSpecies, int patchCount, int patchCap,
                                          boolean onOwnGround, float verdure, int selectedSlot,
                                          java.util.List<String> focusSpells,
                                          java.util.List<String> reactions) {
        sporeweaverVenom       = venomKey == null ? "" : venomKey;
        sporeweaverTrapSpecies = trapSpecies;
        sporeweaverPatchCount  = patchCount;
        // Negative caps are stored as 0.
        sporeweaverPatchCap    = Math.max(0, patchCap);
        sporeweaverOnOwnGround = onOwnGround;
        sporeweaverVerdure     = verdure;
        sporeweaverSelectedSlot = selectedSlot;
        // Both lists are copied into new ArrayLists, so later changes to the caller's lists do not
        // reach the cache. Null becomes an empty list.
        sporeweaverFocusSpells  = focusSpells == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(focusSpells);
        sporeweaverReactions    = reactions   == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(reactions);
    }

    /** Patch the miasma HUD fields. */
    public static void updateMiasmaWalker(java.util.List<net.minecraft.world.item.ItemStack> belt,
                                           int selection, int brewCount, int brewSoonest,
                                           int condenseTicks, String bottleTarget,
                                           java.util.List<String> reactions) {
        // Unlike the Sporeweaver update, the belt and reactions lists are stored by reference.
        // Null becomes a new empty list.
        miasmaBelt           = belt        != null ? belt        : new java.util.ArrayList<>();
        miasmaBeltSelection  = selection;
        miasmaBrewCount      = brewCount;
        miasmaBrewSoonest    = brewSoonest;
        miasmaCondenseTicks  = condenseTicks;
        miasmaBottleTarget   = bottleTarget == null ? "" : bottleTarget;
        miasmaReactions      = reactions    != null ? reactions    : new java.util.ArrayList<>();
    }

    // ── The Scar ──────────────────────────────────────────────────────────

    /** Ordered keys of the active mixes, mirrored from the server. */
    public static java.util.List<String> scarSlots = new java.util.ArrayList<>();
    /** Chosen active mix slot. */
    public static int scarSelected = 0;
    /** Number of supported mix slots (at least 1). */
    public static int scarMaxSlots = 2;
    /** Banked Breadth points (display). */
    public static float scarBreadth = 0f;
    public static String scarActiveMix = "";
    public static String scarActiveMixKey = "";
    /** Ticks left on the active mix (display). */
    public static int scarActiveMixTicks = 0;
    /** Whether the active mix is Mastered. */
    public static boolean scarActiveMixMastered = false;
    /** Mix pool entries for the radial wheel. */
    public static java.util.List<net.drarerix.sensoryabyss.network.packet.SyncScarStatePacket.PoolEntry>
            scarPool = new java.util.ArrayList<>();
    /** Potency per species key. */
    public static Map<String, Float> scarPotency = new java.util.HashMap<>();

    public static void updateScarState(java.util.List<String> slots, int selected, int maxSlots,
                                        float breadth, String activeMix, String activeMixKey,
                                        int activeMixTicks, boolean activeMixMastered,
                                        java.util.List<net.drarerix.sensoryabyss.network.packet
                                            .SyncScarStatePacket.PoolEntry> pool,
                                        Map<String, Float> potency) {
        // The slots, pool and potency collections are stored as given, with no null replacement
        // and no copy.
        scarSlots           = slots;
        scarSelected        = selected;
        // This enforces the "at least 1" rule in the field's comment. For example, 0 or -3 is
        // stored as 1.
        scarMaxSlots        = Math.max(1, maxSlots);
        scarBreadth         = breadth;
        // A null mix name or key is stored as "".
        scarActiveMix       = activeMix    == null ? "" : activeMix;
        scarActiveMixKey    = activeMixKey == null ? "" : activeMixKey;
        scarActiveMixTicks  = activeMixTicks;
        scarActiveMixMastered = activeMixMastered;
        scarPool            = pool;
        scarPotency         = potency;
    }

    // ── The Scentless ────────────────────────────────────────────────────

    /** Ticks remaining on the Scentless mask cooldown. 0 = mask is ready. */
    public static int scentMaskCooldownTicks = 0;
    /** True while the mask cooldown is running. */
    public static boolean isScentMasked() { return scentMaskCooldownTicks > 0; }

    /**
     * Scentless mask state synced from the server.
     *
     * scentSmokeTicks   — remaining duration of the smoke mask (0 = inactive)
     * scentFlowerTicks  — remaining duration of the flower mask (0 = inactive)
     * scentActiveMaskType — type of the active mask
     */
    public static int     scentSmokeTicks      = 0;
    public static int     scentFlowerTicks     = 0;
    public static String  scentActiveMaskType  = "";

    /**
     * Apply a scent-mask state sync from the server.
     *
     * @param cooldown  remaining mask cooldown ticks
     * @param smokeTimer  remaining smoke-mask ticks
     * @param flowerTimer remaining flower-mask ticks
     * @param maskType  type of the active mask
     */
    public static void updateScentMaskState(int cooldown, int smokeTimer, int flowerTimer, String maskType) {
        scentMaskCooldownTicks = cooldown;
        scentSmokeTicks        = smokeTimer;
        scentFlowerTicks       = flowerTimer;
        // The mask type is stored as given, so a null here stays null.
        scentActiveMaskType    = maskType;
    }

    // ── Ultimate ability state ────────────────────────────────────────────

    public static int     ultCooldownTicks    = 0;   // remaining ticks (0 = ready)
    public static int     ultMaxCooldownTicks = 0;
    public static int     ultActiveTicks      = 0;   // remaining active ticks (0 = inactive)
    public static int     ultMaxActiveTicks   = 0;
    public static String  ultName             = "";
    /** True when the player has unlocked their ultimate. */
    public static boolean ultUnlocked         = false;

    public static void updateUltimateState(int cooldown, int maxCooldown, int active, int maxActive,
                                           String name, boolean unlocked) {
        ultCooldownTicks    = cooldown;
        ultMaxCooldownTicks = maxCooldown;
        ultActiveTicks      = active;
        ultMaxActiveTicks   = maxActive;
        // A null name is stored as "".
        ultName             = name != null ? name : "";
        ultUnlocked         = unlocked;
    }

    // ── Convenience helpers ───────────────────────────────────────────────

    /** True for Deafened and Shattered. */
    public static boolean isDeafened() {
        return afflictionClass == IPlayerClassData.AfflictionClass.THE_DEAFENED
            || afflictionClass == IPlayerClassData.AfflictionClass.THE_SHATTERED;
    }

    /** True for Blind and Shattered. */
    public static boolean isBlinded() {
        return afflictionClass == IPlayerClassData.AfflictionClass.THE_BLINDED
            || afflictionClass == IPlayerClassData.AfflictionClass.THE_SHATTERED;
    }

    public static boolean isNumb() {
        // True for Numb and Shattered. Shattered passes every affliction check in this group.
        return afflictionClass == IPlayerClassData.AfflictionClass.THE_NUMB
            || afflictionClass == IPlayerClassData.AfflictionClass.THE_SHATTERED;
    }

    public static boolean isAnosmiac() {
        // True for Anosmiac and Shattered.
        return afflictionClass == IPlayerClassData.AfflictionClass.THE_ANOSMIAC
            || afflictionClass == IPlayerClassData.AfflictionClass.THE_SHATTERED;
    }

    public static boolean isUnfed() {
        // True for Unfed and Shattered.
        return afflictionClass == IPlayerClassData.AfflictionClass.THE_UNFED
            || afflictionClass == IPlayerClassData.AfflictionClass.THE_SHATTERED;
    }

    public static boolean isShattered() {
        return afflictionClass == IPlayerClassData.AfflictionClass.THE_SHATTERED;
    }

    public static boolean hasClass() {
        // Shattered counts as having a class. Only NONE is classless.
        return afflictionClass != IPlayerClassData.AfflictionClass.NONE;
    }

    // ── Unfed ─────────────────────────────────────────────────────────────
    /** Stored essence count (server-confirmed). */
    public static int     unfedStoredCount         = 0;
    /** Active-state slots used. */
    public static int     unfedActiveCount         = 0;
    /** Remaining active ticks (0 = inactive). */
    public static int     unfedActiveRemainingTicks = 0;
    /** Essences consumed (for the UI counter). */
    public static int     unfedEssencesConsumed    = 0;
    /** Mob type names for UI tooltips (ordered, mirrors stored slots). */
    public static List<String> unfedSlotMobNames   = new ArrayList<>();
    /** Player hotbar slot hosting each of the three Unfed essences. -1 = none on the bar. */
    public static int[]   unfedHotbarSlots = {-1, -1, -1};
    /** Indices of the stored essences that are currently active. */
    public static List<Integer> unfedActiveIndices = new ArrayList<>();
    /** Remaining flight budget in ticks. -1 = none. */
    public static int     unfedFlightBudgetTicks = -1;
    /** Remaining blink charges. -1 = none. */
    public static int     unfedBlinkCharges      = -1;
    /** Full NBT of each stored essence. */
    public static List<CompoundTag> unfedEssenceNbtList = new ArrayList<>();
    /** First-encounter discovery log (full NBT entries). */
    public static List<CompoundTag> unfedDiscoveryLog = new ArrayList<>();
    /** Player uuid → Gorge display name. */
    // ConcurrentHashMap: may be read and written from different threads.
    public static final java.util.Map<UUID, String> gorgeByPlayer =
            new java.util.concurrent.ConcurrentHashMap<>();
    // Id of the Gorge's last attack.
    public static String  lastGorgeAttackId = "";

    // Client world tick at which each Gorge attack is next ready (absent = ready), keyed by attack id.
    public static final java.util.Map<String, Long> gorgeAttackReadyAt =
            new java.util.HashMap<>();

    /** Start (or restart) a Gorge attack's cooldown, measured from the current client world time. */
    public static void startGorgeCooldown(String attackId, int durationTicks) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // The deadline is absolute: the current f_91073_ tick plus the duration. If f_91073_ is
        // null the clock counts as 0. For example, a 60-tick start at tick 1000 stores 1060.
        long now = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
        gorgeAttackReadyAt.put(attackId, now + durationTicks);
    }

    /** Ticks remaining before an attack is ready, or 0 if usable. */
    public static int gorgeCooldownRemaining(String attackId) {
        // Absent ids count as ready. Entries are never removed here once they expire, only cleared
        // by reset().
        Long readyAt = gorgeAttackReadyAt.get(attackId);
        if (readyAt == null) return 0;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        long now = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
        // This is clamped so an expired deadline reads 0 rather than going negative. With readyAt
        // 1060 it gives 30 at tick 1030 and 0 from tick 1060 on. When f_91073_ is null, now is 0,
        // so this returns the stored tick itself.
        return (int) Math.max(0L, readyAt - now);
    }

    // ── Apex ──────────────────────────────────────────────────────────────
    public static float                apexGlut         = 55f;
    public static float                apexAdaptation   = 0f;
    public static int                  apexMaxCharges   = 2;
    /** Up to 6 live mutation names, by index. */
    public static final String[] apexLive = new String[6];
    public static String               apexTwinLive     = "";
    public static java.util.Set<String> apexUnlocked    = java.util.Set.of();
    public static String               apexTrialId      = "";
    public static int                  apexTrialProgress = 0;
    public static int                  apexTrialTicksLeft = 0;
    public static boolean              apexInstinct     = false;
    /** Entity id of the rival, or -1. */
    public static int                  apexRivalEntityId = -1;
    public static int                  apexPartsMask    = 0;

    // ── Necro ─────────────────────────────────────────────────────────────
    public static boolean              necroVialPresent   = false;
    public static boolean              necroVialFilled    = false;
    public static int                  necroReplenishLeft = 0;
    public static float                necroDominion      = 0f;
    public static int                  necroTotalWeight   = 0;
    public static float                necroOverDominion  = 0f;

    public static void updateNecroState(net.drarerix.sensoryabyss.network.packet.SyncNecroStatePacket p) {
        necroVialPresent    = p.vialPresent;
        necroVialFilled     = p.vialFilled;
        necroReplenishLeft  = p.replenishTicksLeft;
        necroDominion       = p.dominion;
        necroTotalWeight    = p.totalWeight;
        necroOverDominion   = p.overDominion;
    }

    // ── Corpse Eater / Necromancer snapshot ──────────────────────────────
    /** The last full snapshot the server sent, or null before the first sync. */
    public static net.drarerix.sensoryabyss.network.packet.SyncTasteSubclassStatePacket tasteSubclassState = null;

    public static void updateTasteSubclassState(net.drarerix.sensoryabyss.network.packet.SyncTasteSubclassStatePacket p) {
        tasteSubclassState = p;
    }

    public static void updateApexState(net.drarerix.sensoryabyss.network.packet.SyncApexStatePacket p) {
        apexGlut           = p.glut;
        apexAdaptation     = p.adaptation;
        apexMaxCharges     = p.maxCharges;
        // Every slot is blanked first, so mutations dropped since the last sync leave "" rather
        // than stale names. If four are sent, indices 4 and 5 become "". Anything past the sixth
        // entry is ignored.
        java.util.Arrays.fill(apexLive, "");
        for (int i = 0; i < p.liveMutations.size() && i < apexLive.length; i++)
            apexLive[i] = p.liveMutations.get(i);
        apexTwinLive       = p.twinLive;
        // This is a fresh HashSet, so the cached set no longer shares the packet's collection and
        // is not the immutable Set.of() used as the initial value.
        apexUnlocked       = new java.util.HashSet<>(p.unlocked);
        apexTrialId        = p.trialId;
        apexTrialProgress  = p.trialProgress;
        apexTrialTicksLeft = p.trialTicksLeft;
        apexInstinct       = p.instinct;
        apexRivalEntityId  = p.rivalEntityId;
        apexPartsMask      = p.partsMask;
    
    }

    /**
     * Apply an Unfed state sync from the server.
     *
     * @param stored          stored essence count
     * @param active          active slot count
     * @param remainingTicks  active ticks left, or 0
     * @param consumed        essences consumed
     * @param names           mob type names for UI tooltips
     * @param essenceNbtList  full NBT of each stored essence
     * @param discoveryLog    discovery log entries
     * @param hotbarSlots     player hotbar slot of each essence, or -1
     * @param activeIndices   indices of the active stored essences
     */
    public static void updateUnfedState(int stored, int active, int remainingTicks,
                                         int consumed, List<String> names,
                                         List<CompoundTag> essenceNbtList,
                                         List<CompoundTag> discoveryLog,
                                         int[] hotbarSlots,
                                         List<Integer> activeIndices) {
        unfedStoredCount          = stored;
        unfedActiveCount          = active;
        unfedActiveRemainingTicks = remainingTicks;
        unfedEssencesConsumed     = consumed;
        // These lists are stored by reference, not copied, and null becomes a new empty list so
        // the HUD can iterate without null checks.
        unfedSlotMobNames         = names           != null ? names           : new ArrayList<>();
        unfedEssenceNbtList       = essenceNbtList  != null ? essenceNbtList  : new ArrayList<>();
        unfedDiscoveryLog         = discoveryLog    != null ? discoveryLog    : new ArrayList<>();
        // Any non-null array with at least one element is kept as given, even if it is shorter
        // than three. Null or an empty array becomes three -1 slots, which means none are on the
        // hotbar.
        unfedHotbarSlots          = (hotbarSlots != null && hotbarSlots.length >= 1) ? hotbarSlots : new int[]{-1,-1,-1};
        unfedActiveIndices        = activeIndices   != null ? activeIndices    : new ArrayList<>();
    }

    /**
     * Overload for callers that don't send activeIndices.
     * Delegates with null, which is stored as an empty list.
     */
    public static void updateUnfedState(int stored, int active, int remainingTicks,
                                         int consumed, List<String> names,
                                         List<CompoundTag> essenceNbtList,
                                         List<CompoundTag> discoveryLog,
                                         int[] hotbarSlots) {
        // activeIndices is passed as null, so the full overload stores an empty list.
        updateUnfedState(stored, active, remainingTicks, consumed, names,
                         essenceNbtList, discoveryLog, hotbarSlots, null);
    }

    /** Overload without activeIndices or hotbarSlots. */
    public static void updateUnfedState(int stored, int active, int remainingTicks,
                                         int consumed, List<String> names,
                                         List<CompoundTag> essenceNbtList,
                                         List<CompoundTag> discoveryLog) {
        // hotbarSlots is passed as null, so the full overload stores {-1, -1, -1}.
        updateUnfedState(stored, active, remainingTicks, consumed, names,
                         essenceNbtList, discoveryLog, null);
    }

    /** Overload with only counts and names; NBT list and discovery log are empty. */
    public static void updateUnfedState(int stored, int active, int remainingTicks,
                                         int consumed, List<String> names) {
        // The NBT list and discovery log get fresh empty lists. This chain passes through the 7-
        // and 8-argument overloads, so activeIndices and hotbarSlots also end at their empty
        // defaults.
        updateUnfedState(stored, active, remainingTicks, consumed, names,
                         new java.util.ArrayList<>(), new java.util.ArrayList<>());
    }

    /**
     * Overload for callers that don't send discoveryLog.
     * Delegates with an empty list.
     */
    public static void updateUnfedState(int stored, int active, int remainingTicks,
                                         int consumed, List<String> names,
                                         List<CompoundTag> essenceNbtList) {
        updateUnfedState(stored, active, remainingTicks, consumed, names,
                         essenceNbtList, new java.util.ArrayList<>());
    }

    /** True when the player has no class or is in creative/spectator mode. */
    public static boolean isExemptRPGClass() {
        // No class selected → no class abilities to scale
        if (afflictionClass == IPlayerClassData.AfflictionClass.NONE) return true;
        // Creative / spectator → never apply class scaling
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // When f_91074_ is null, only the class check applies and the result is false.
        if (mc.f_91074_ != null
                && (mc.f_91074_.m_7500_() || mc.f_91074_.m_5833_()))
            return true;
        return false;
    }

    // ── Silence Zone ──────────────────────────────────────────────────────
    /** True while the local client player is inside an active Silence Zone. */
    public static boolean inSilenceZone = false;
    /** Ambient-filter muffle intensity. */
    public static float   silenceMuffleIntensity = 0f;

    // ── Ambience / Weather HUD ───────────────────────────────────────────

    /** Wind direction angle. */
    public static float windAngle = 0f;
    /** Wind strength. */
    public static float windStrength = 0.6f;
    /** True during an active wind gust. */
    public static boolean windGustActive = false;

    /** Name of the current weather/wind state for the HUD indicator. */
    public static String weatherStateName = "CALM";

    public static float envScentMod = 1.0f;
    public static float envSoundMod = 1.0f;
    /** Name of the current biome for the HUD indicator. */
    public static String envBiomeName = "";

    /** Up to 4 nearby mobs as angles and intensities. */
    public static float[] mobProximityAngles    = new float[4];
    public static float[] mobProximityIntensities = new float[4];
    public static int     mobProximityCount     = 0;

    /** Set wind state. */
    public static void updateWindState(float angle, float strength, boolean gust) {
        windAngle      = angle;
        windStrength   = strength;
        windGustActive = gust;
    }

    /** Set environment modifiers. */
    public static void updateEnvironmentState(float scentMod, float soundMod, String biomeName) {
        envScentMod = scentMod;
        envSoundMod = soundMod;
        envBiomeName = biomeName;
    }

    /** Set nearby mob proximity; slots past {@code count} are zeroed. */
    public static void updateMobProximity(int count, float[] angles, float[] intensities) {
        // The count is capped at the four fixed slots. A count of 6 stores 4 and copies only
        // angles[0..3] and intensities[0..3].
        mobProximityCount = Math.min(count, 4);
        // Values are copied into the existing arrays, so the caller's arrays are not kept. Slots
        // at or past count are zeroed; with a count of 2, slots 2 and 3 become 0.
        for (int i = 0; i < 4; i++) {
            mobProximityAngles[i]      = (i < count) ? angles[i]      : 0f;
            mobProximityIntensities[i] = (i < count) ? intensities[i] : 0f;
        }
    }

    // ── Reset ─────────────────────────────────────────────────────────────

    /**
     * Force-reset all client-side cache state.
     * Called on disconnection so stale data does not persist between sessions.
     */
    public static void reset() {
        // The defaults assigned here mirror the field initialisers, so the state after a reset
        // matches a fresh client start.
        afflictionClass          = IPlayerClassData.AfflictionClass.NONE;
        tasteSubclassState       = null;
        subclass                 = IPlayerClassData.Subclass.NONE;
        classLevel               = 1;
        classXP                  = 0L;
        // The queue is final, so it is cleared in place rather than replaced.
        pendingLevelUps.clear();
        blocksTraveled           = 0;
        bountiesClaimed          = 0;
        sanity                   = 100f;
        maladies.clear();
        mana                     = 0f;
        maxMana                  = 100f;
        scent                    = 0f;
        manaUnlocked             = false;
        manaRegenActive          = false;
        chalkCraftedBits         = 0;
        numbAbsorbedMaterial     = "";
        numbMaterialBuffTicks             = 0;
        numbMaterialTier                  = 0;
        numbAdaptationStage               = 0;
        numbTotalAbsorbed                 = 0;
        numbUnlockedTier                  = 0;
        numbIsChanneling                  = false;
        numbChannelProgress               = 0f;
        // Non-final collections get new instances instead of being cleared, so any collection
        // still held from the last sync is left untouched.
        numbMaterialAdaptMap              = new HashMap<>();
        numbAbsorbCooldownTicks           = 0;
        seismicStanceTicks                = 0;
        shardHeld.clear();
        shardLayout                       = new int[0];
        shardActiveSlot                   = 0;
        shardInStance                     = false;
        shardCooldowns                    = new int[0];
        anosmiacActiveSlotCount  = 0;
        anosmiacTotalInstances   = 0;
        anosmiacHasActiveDebuff  = false;
        anosmiacDebuffMap        = new HashMap<>();
        scarSlots                = new ArrayList<>();
        scarSelected             = 0;
        scarMaxSlots             = 2;
        scarBreadth              = 0f;
        scarActiveMix            = "";
        scarActiveMixKey         = "";
        scarActiveMixTicks       = 0;
        scarActiveMixMastered    = false;
        scarPool                 = new ArrayList<>();
        scarPotency              = new HashMap<>();
        sporeweaverVenom              = "";
        sporeweaverTrapSpecies        = 0;
        sporeweaverPatchCount         = 0;
        sporeweaverPatchCap           = 0;
        sporeweaverOnOwnGround        = false;
        sporeweaverVerdure            = 0f;
        sporeweaverSelectedSlot       = 0;
        sporeweaverFocusSpells        = new ArrayList<>();
        sporeweaverReactions          = new ArrayList<>();
        miasmaBelt                    = new ArrayList<>();
        miasmaBeltSelection           = 0;
        miasmaBrewCount               = 0;
        miasmaBrewSoonest             = 0;
        miasmaCondenseTicks           = 0;
        miasmaBottleTarget             = "";
        miasmaReactions               = new ArrayList<>();
        scentMaskCooldownTicks   = 0;
        scentSmokeTicks          = 0;
        scentFlowerTicks         = 0;
        scentActiveMaskType      = "";
        ultCooldownTicks         = 0;
        ultMaxCooldownTicks      = 0;
        ultActiveTicks           = 0;
        ultMaxActiveTicks        = 0;
        ultName                  = "";
        ultUnlocked              = false;
        unfedStoredCount         = 0;
        unfedActiveCount         = 0;
        unfedActiveRemainingTicks = 0;
        unfedEssencesConsumed    = 0;
        unfedSlotMobNames        = new ArrayList<>();
        unfedHotbarSlots         = new int[]{-1, -1, -1};
        unfedActiveIndices       = new ArrayList<>();
        unfedFlightBudgetTicks   = -1;
        unfedBlinkCharges        = -1;
        unfedEssenceNbtList      = new ArrayList<>();
        unfedDiscoveryLog        = new ArrayList<>();
        lastGorgeAttackId       = "";
        // Final maps can only be cleared in place.
        gorgeAttackReadyAt.clear();
        gorgeByPlayer.clear();
        inSilenceZone = false;
        windAngle        = 0f;
        windStrength     = 0.6f;
        windGustActive   = false;
        weatherStateName = "CALM";
        envScentMod      = 1.0f;
        envSoundMod      = 1.0f;
        envBiomeName     = "";
        // This zeroes all four slots, the same result as updateMobProximity with a count of 0.
        for (int i = 0; i < 4; i++) { mobProximityAngles[i] = 0f; mobProximityIntensities[i] = 0f; }
        mobProximityCount = 0;

        // Clear ability cooldown arrays so slots show as ready on the next session
        java.util.Arrays.fill(SyncAbilityCooldownsPacket.clientCooldownTicks,    0);
        java.util.Arrays.fill(SyncAbilityCooldownsPacket.clientMaxCooldownTicks, 0);
        java.util.Arrays.fill(SyncAbilityCooldownsPacket.clientActiveTicks,      0);
        java.util.Arrays.fill(SyncAbilityCooldownsPacket.clientMaxActiveTicks,   0);
        // A slot count of 0 goes with the zeroed arrays.
        SyncAbilityCooldownsPacket.clientSlotCount = 0;

        // Caches owned by other client classes are reset here too, so nothing from the previous
        // session survives into the next connection.
        BlindedVisionShader.resetClientState();
        EntityPreviewCache.clear();
        MutationVisualCache.clear();
        heldInstruments.clear();
    }

    /** Reset all cached data when the player disconnects from a server. */
    @SubscribeEvent
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        // This handler runs through the class-level EventBusSubscriber registration, which applies
        // on the client dist only.
        reset();
    }
}
