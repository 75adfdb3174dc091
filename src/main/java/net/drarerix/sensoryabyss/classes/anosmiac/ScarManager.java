package net.drarerix.sensoryabyss.classes.anosmiac;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.AnosmiacClass;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.drarerix.sensoryabyss.init.ModEffects;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-side Anosmiac scar ledger: equipping, removing, cycling and
 * activating scars, plus the Cleanse action.
 *
 * <p>Equipped entries are either adaptable canonical debuff keys or combo
 * entries (see {@link BadMixes}). Breadth of immunity across all eligible
 * keys scales the duration and amplifier of a mastered scar's buff.</p>
 */
public final class ScarManager {

    private ScarManager() {}

    /** Combined (Bad Mix) scar entries are this prefix plus the two halves joined by '|'. */
    public static final String COMBO_PREFIX = "combo:";

    /** Persistent-data keys for the active-scar timers. */
    public static final String NBT_SCAR_CD = "AN_ScarCd";
    public static final String NBT_CLEANSE_CD = "AN_CleanseCd";
    public static final String NBT_COMBO_CD = "AN_ComboCd";

    /** Scar slots owned: 2 base, +1 for each of the class thresholds at tiers
     *  0, 2 and 4 that the player's total debuff instances have reached. */
    public static int maxScarSlots(IPlayerClassData data, Level level) {
        int n = data.getTotalDebuffInstances();
        int slots = 2;
        for (int tier : new int[] {0, 2, 4}) {
            // Only thresholds at indices 0, 2 and 4 grant slots, so the result ranges from 2 to 5.
            // Reaching the first two scaled thresholds, for example, gives 4. A null level uses
            // the raw thresholds without difficulty scaling.
            int threshold = AnosmiacClass.THRESHOLDS[tier];
            if (level != null) threshold = DifficultyScaling.scaleClassThreshold(level, threshold);
            if (n >= threshold) slots++;
        }
        return slots;
    }

    /** Breadth multiplier for vented-buff magnitude, derived from how many
     *  eligible keys the player is currently immune to. */
    public static float breadthMultiplier(IPlayerClassData data, Level level) {
        int immune = 0;
        for (String key : ScarClassification.eligibleKeys()) {
            if (ScarAdaptation.isImmune(data, key, level)) immune++;
        }
        // Linear in immune keys, then capped. With a per-immune step of 0.05 and a cap of 0.5,
        // five immune keys give 0.25 and twelve give 0.5.
        return (float) Math.min(
                Config.COMMON.scarBreadthCap.get(),
                (double) immune * Config.COMMON.scarBreadthPerImmune.get());
    }

    /** Equip an eligible scar (adaptable or combo). Returns true if added. */
    public static boolean equipScar(ServerPlayer player, PlayerClassData pd, String entry) {
        if (entry == null || entry.isEmpty()) return false;
        if (pd.isScarred(entry)) return false;
        // The slot check runs before any eligibility check, so a full ledger reports "no free
        // slot" even for an entry that would be refused anyway.
        if (pd.getScarSlots().size() >= maxScarSlots(pd, player.m_9236_())) {
            player.m_5661_(Component.m_237113_("§7No free Scar slot."), true);
            return false;
        }
        if (entry.startsWith(COMBO_PREFIX)) {
            // split takes a regex, so the pipe must be escaped; a bare "|" would split between
            // every character.
            String[] halves = entry.substring(COMBO_PREFIX.length()).split("\\|");
            // Entries without exactly two halves are refused with the same message as a missing
            // immunity.
            if (halves.length != 2
                    || !ScarAdaptation.isImmune(pd, halves[0], player.m_9236_())
                    || !ScarAdaptation.isImmune(pd, halves[1], player.m_9236_())) {
                player.m_5661_(
                        Component.m_237113_("§7A Combo-Scar demands immunity to both halves."), true);
                return false;
            }
            // a Mix may only be carried once
            BadMixes.MixDef mix = BadMixes.resolve(halves[0], halves[1]);
            // An unknown pair (null mix) is not blocked here. Passing entry as skipEntry is
            // harmless because isScarred already ruled it out of the slots.
            if (mix != null && equippedComboMix(pd, mix.id, entry)) {
                player.m_5661_(Component.m_237113_(
                        "§7You already carry " + mix.display + " — one scar, one meter."), true);
                return false;
            }
        } else if (!ScarClassification.isEligible(entry)) {
            return false;
        }
        pd.addScar(entry);
        player.m_5661_(Component.m_237113_("§5✦ Scarred: §f")
                .m_7220_(displayNameOf(entry)), true);
        return true;
    }

    /** True if another equipped combo scar (never {@code skipEntry}) resolves
     *  to the Bad Mix {@code mixId}. */
    private static boolean equippedComboMix(PlayerClassData pd, String mixId, String skipEntry) {
        for (String e : pd.getScarSlots()) {
            // The skipped entry is never counted against itself, and malformed combos are ignored.
            if (e.equals(skipEntry) || !e.startsWith(COMBO_PREFIX)) continue;
            String[] h = e.substring(COMBO_PREFIX.length()).split("\\|");
            if (h.length != 2) continue;
            BadMixes.MixDef m = BadMixes.resolve(h[0], h[1]);
            if (m != null && m.id.equals(mixId)) return true;
        }
        return false;
    }

    /** Un-scar an entry. An adaptable scar costs a fraction of its standing
     *  adaptation progress; combos have no mastery to lose. */
    public static boolean removeScar(ServerPlayer player, PlayerClassData pd, String entry) {
        // Nothing is charged or announced when the entry was not equipped.
        if (!pd.removeScarEntry(entry)) return false;
        if (!entry.startsWith(COMBO_PREFIX)) {
            int instances = ScarAdaptation.getProgress(pd, entry);
            // Math.round rounds half up: 10 instances at a fraction of 0.25 cost 3. A zero cost
            // leaves both progress and fraction untouched.
            int cost = Math.round(instances * Config.COMMON.scarSwapCostFraction.get().floatValue());
            if (cost > 0) {
                pd.removeAdaptationInstances(entry, cost);
                pd.setAdaptFraction(entry, 0f); // re-derive: losing an instance can unseat immunity
            }
        }
        player.m_5661_(Component.m_237113_("§8Scar torn away: §7")
                .m_7220_(displayNameOf(entry)), true);
        return true;
    }

    // ====== Scar ledger → hotbar wiring ======

    /** Advance the selected scar and announce it with its mastery state. */
    public static void cycleSelected(ServerPlayer player, PlayerClassData pd) {
        List<String> slots = pd.getScarSlots();
        if (slots.isEmpty()) {
            player.m_5661_(Component.m_237113_(
                    "§7No Scars equipped — open the Scar ledger from the Ability Wheel."), true);
            return;
        }
        // Wraps to 0 after the last slot. The modulo also keeps an index left over from a longer
        // ledger in range.
        int next = (pd.getSelectedScarIndex() + 1) % slots.size();
        pd.setSelectedScarIndex(next);
        String entry = slots.get(next);
        boolean mastered = isEntryMastered(pd, entry, player.m_9236_());
        scarVfx(player, VfxEffects.ANOS_SCAR_CYCLE);
        player.m_5661_(Component.m_237113_("§5Scar: §f")
                .m_7220_(displayNameOf(entry))
                .m_7220_(Component.m_237113_(mastered ? " §7(mastered)" : " §7(grinding)")), true);
    }

    /** Play a scar VFX one block above the player, facing their look direction. */
    static void scarVfx(ServerPlayer player, ResourceLocation id) {
        if (player.m_9236_() instanceof ServerLevel sl) {
            VfxTrigger.play(sl, id, player.m_20182_().m_82520_(0.0, 1.0, 0.0), player.m_20154_(), player, 48.0);
        }
    }

    /** Fire the selected scar's active use: combos go to the Bad Mix engine,
     *  mastered scars grant their buff, unmastered ones self-dose on a cooldown. */
    public static void activateSelected(ServerPlayer player, PlayerClassData pd) {
        if (!ForsakenHelper.hasAnosmiac(pd.getAfflictionClass())) return;
        List<String> slots = pd.getScarSlots();
        if (slots.isEmpty()) {
            player.m_5661_(Component.m_237113_(
                    "§7No Scars equipped — open the Scar ledger from the Ability Wheel."), true);
            return;
        }
        // Clamps a stale index after slots were removed and writes it back, so later cycling
        // starts from a valid slot.
        int idx = Math.min(pd.getSelectedScarIndex(), slots.size() - 1);
        pd.setSelectedScarIndex(idx);
        String entry = slots.get(idx);

        // Combo scars skip the breadth, immunity and cooldown logic below; BadMixEngine handles
        // them entirely.
        if (entry.startsWith(COMBO_PREFIX)) {
            BadMixEngine.activateComboScar(player, pd, entry);
            return;
        }
        var level = player.m_9236_();
        float breadth = breadthMultiplier(pd, level);
        if (ScarAdaptation.isImmune(pd, entry, level)) {
            // mastered — the scar answers on demand, no cooldown, breadth-scaled
            var buff = activeBuffFor(entry);
            // With no buff there is no VFX or message, and no cooldown is spent.
            if (buff == null) return;
            // The amplifier is 1, or 2 once breadth reaches 0.25.
            int baseAmp = 1 + (breadth >= 0.25f ? 1 : 0);
            // Breadth lengthens the buff: a 200-tick base at breadth 0.5 lasts 300 ticks.
            int duration = Math.round(Config.COMMON.scarImmuneBuffDurationTicks.get() * (1f + breadth));
            grantScarEffect(player, new MobEffectInstance(buff, duration, baseAmp, false, true, true));
            scarVfx(player, VfxEffects.ANOS_SCAR_VENT);
            player.m_5661_(Component.m_237113_("§5✦ ")
                    .m_7220_(displayNameOf(entry))
                    .m_7220_(Component.m_237113_(" §7answers at full strength.")), true);
            return;
        }
        // grinding — a cooldown-gated brief vent while it learns
        CompoundTag nbt = player.getPersistentData();
        // A missing tag reads as 0, so the first use is always allowed. The shown seconds
        // truncate: 39 ticks displays "1s".
        int cd = nbt.m_128451_(NBT_SCAR_CD);
        if (cd > 0) {
            player.m_5661_(Component.m_237113_("§8Scar cooldown: " + (cd / 20) + "s"), true);
            return;
        }
        // The cooldown is written before dosing, so it holds even if selfDose throws.
        nbt.m_128405_(NBT_SCAR_CD, Config.COMMON.scarActiveCdTicks.get());
        scarVfx(player, VfxEffects.ANOS_SCAR_VENT);
        selfDose(player, entry);
        var buff = activeBuffFor(entry);
        if (buff != null) {
            grantScarEffect(player, new MobEffectInstance(buff,
                    Config.COMMON.scarEarlyBuffDurationTicks.get(), 0, false, true, true));
        }
    }

    /** Brief genuine exposure to the selected scar's element. Environmental
     *  keys get a simulated hazard plus damage; any other key applies its
     *  effect for the configured duration. */
    private static void selfDose(ServerPlayer player, String canonicalKey) {
        CompoundTag nbt = player.getPersistentData();
        int sec = Config.COMMON.scarSelfDoseDurationTicks.get();
        // Listeners reached during the calls below can read this flag. finally clears it even when
        // a call throws.
        nbt.m_128379_("AN_SelfDosing", true); // marks the exposure as self-inflicted while it applies
        try {
            switch (canonicalKey) {
                case "sensoryabyss:env_fire" -> {   // set ablaze
                    // sec / 40 with a floor of 2: 200 ticks give 5, while 60 ticks give 1, raised
                    // to 2.
                    player.m_20254_(Math.max(2, sec / 40));
                    player.m_6469_(player.m_269291_().m_269387_(), 1f);
                }
                case "sensoryabyss:env_lava" -> {
                    player.m_20254_(Math.max(2, sec / 40));
                    player.m_6469_(player.m_269291_().m_269233_(), 2f);
                }
                case "sensoryabyss:env_drown" -> {  // empty the lungs
                    // Math.min with 0 yields 0 unless the current value is already negative.
                    player.m_20301_(Math.min(player.m_20146_(), 0));
                    player.m_6469_(player.m_269291_().m_269063_(), 2f);
                }
                case "sensoryabyss:env_freeze" -> { // well past freezing
                    // The value is the self-dose duration plus 140, so it scales with the config.
                    player.m_146917_(sec + 140);
                    player.m_6469_(player.m_269291_().m_269109_(), 1f);
                }
                case "sensoryabyss:env_hunger" -> { // famish
                    player.m_36399_(12f);
                    player.m_6469_(player.m_269291_().m_269064_(), 1f);
                }
                default -> {
                    // generic debuff: a personal timed dose
                    var debuff = effectByDescriptionId(canonicalKey);
                    if (debuff != null) {
                        // Keys that match no registered effect apply nothing.
                        player.m_7292_(new MobEffectInstance(debuff, sec, 0, false, true, true));
                    }
                }
            }
        } finally {
            nbt.m_128379_("AN_SelfDosing", false);
        }
    }

    // ====== Cleanse ======

    /**
     * Remove the longest-lasting visible harmful effect, take ONE instance off
     * its Adaptation and put its key under a cleanse lockout.
     */
    public static void cleanse(ServerPlayer player, PlayerClassData pd) {
        if (!ForsakenHelper.hasAnosmiac(pd.getAfflictionClass())) return;
        CompoundTag nbt = player.getPersistentData();
        int cd = nbt.m_128451_(NBT_CLEANSE_CD);
        if (cd > 0) {
            player.m_5661_(Component.m_237113_("§8Cleanse cooldown: " + (cd / 20) + "s"), true);
            return;
        }
        // pick the non-beneficial, visible effect with the longest remaining duration
        MobEffectInstance worst = null;
        // The comparison is strict, so on equal durations the first effect in iteration order is
        // kept.
        for (MobEffectInstance mei : player.m_21220_()) {
            if (mei.m_19544_().m_19486_()) continue;
            if (!mei.m_19572_() && !mei.m_19575_()) continue;
            if (worst == null || mei.m_19557_() > worst.m_19557_()) {
                worst = mei;
            }
        }
        if (worst == null) {
            player.m_5661_(Component.m_237113_("§7Nothing to cleanse."), true);
            return;
        }
        // The key is read before the effect is removed from the player.
        String key = worst.m_19544_().m_19481_();
        player.m_21195_(worst.m_19544_());
        pd.removeAdaptationInstances(key, 1);
        // The lockout is stored as a wall-clock time in milliseconds, not game ticks: 30 seconds
        // gives now + 30000.
        pd.setCleanseLockout(key, System.currentTimeMillis()
                + Config.COMMON.scarCleanseLockoutSec.get() * 1000L);
        // The cooldown starts only after a successful cleanse; "nothing to cleanse" costs nothing.
        nbt.m_128405_(NBT_CLEANSE_CD, Config.COMMON.scarCleanseCdTicks.get());
        scarVfx(player, VfxEffects.ANOS_SCAR_CLEANSE);
        player.m_5661_(Component.m_237113_("§b✦ Cleansed: §f")
                .m_7220_(ScarAdaptation.displayName(key))
                .m_7220_(Component.m_237113_(" §7— it will teach you nothing for a while.")), true);
    }

    // ====== active-scar helpers ======

    /** The active buff for a canonical scar key: a bespoke mapping if one
     *  exists, otherwise the class's opposite buff (null if there is none). */
    public static MobEffect activeBuffFor(String canonicalKey) {
        // A bespoke mapping overrides the opposite-buff lookup even when one exists.
        Supplier<MobEffect> bespoke = ACTIVE_BUFFS.get(canonicalKey);
        if (bespoke != null) return bespoke.get();
        String oppKey = AnosmiacClass.getOppositeBuff(canonicalKey);
        return oppKey != null ? effectByDescriptionId(oppKey) : null;
    }

    /**
     * Suppliers delay each get() until activeBuffFor runs, not class load. Keys are effect
     * description ids, except the env_lava scar key, which has no effect of its own.
     */
    private static final java.util.Map<String, Supplier<MobEffect>> ACTIVE_BUFFS =
            new java.util.HashMap<>();
    static {
        // --- mod debuffs → their answering buff ---
        ACTIVE_BUFFS.put("effect.sensoryabyss.necrosis",        ModEffects.CARRION_VIGOR::get);
        ACTIVE_BUFFS.put("effect.sensoryabyss.corrosion",       ModEffects.ACID_TOUCH::get);
        ACTIVE_BUFFS.put("effect.sensoryabyss.fever",           ModEffects.DELIRIUM_RUSH::get);
        ACTIVE_BUFFS.put("effect.sensoryabyss.miasma_lung",     ModEffects.TOXIC_EXHALE::get);
        ACTIVE_BUFFS.put("effect.sensoryabyss.sporebloom",      ModEffects.BLOOMSKIN::get);
        ACTIVE_BUFFS.put("effect.sensoryabyss.blightblood",     ModEffects.VENOMOUS_VEINS::get);
        ACTIVE_BUFFS.put("effect.sensoryabyss.palsy",           ModEffects.STEADY_HANDS::get);
        ACTIVE_BUFFS.put("effect.sensoryabyss.deafened",        ModEffects.SOUND_DAMPENED::get);
        ACTIVE_BUFFS.put("effect.sensoryabyss.scent_marked",    ModEffects.SCENT_MASKED::get);
        ACTIVE_BUFFS.put("effect.sensoryabyss.resonating",        ModEffects.ECHOLOCATION::get);
        ACTIVE_BUFFS.put("effect.sensoryabyss.sensory_blindness", () -> MobEffects.f_19611_);
        ACTIVE_BUFFS.put("effect.sensoryabyss.void_touched",      () -> MobEffects.f_19617_);
        ACTIVE_BUFFS.put("effect.sensoryabyss.bleeding",          () -> MobEffects.f_19605_);
        ACTIVE_BUFFS.put("effect.sensoryabyss.frostbite",         () -> MobEffects.f_19606_);
        // --- vanilla debuffs and the lava scar ---
        ACTIVE_BUFFS.put("effect.minecraft.darkness",           () -> MobEffects.f_19611_);
        ACTIVE_BUFFS.put("effect.minecraft.glowing",            () -> MobEffects.f_19609_);
        ACTIVE_BUFFS.put("effect.minecraft.levitation",         () -> MobEffects.f_19591_);
        ACTIVE_BUFFS.put("effect.minecraft.nausea",             () -> MobEffects.f_19606_);
        ACTIVE_BUFFS.put("sensoryabyss:env_lava",               () -> MobEffects.f_19607_);
    }

    // ====== grant channel ======

    /** Set while a scar buff is being granted, so effect listeners can tell
     *  that ScarManager is the source. */
    private static final ThreadLocal<Boolean> GRANTING = ThreadLocal.withInitial(() -> false);

    public static boolean isGrantingScarEffect() {
        return GRANTING.get();
    }

    /** Grant a scar's buff with the granting flag raised. */
    public static void grantScarEffect(ServerPlayer player, MobEffectInstance mei) {
        // The flag is raised only around the add call, and finally lowers it even if the call
        // throws.
        GRANTING.set(true);
        try {
            player.m_7292_(mei);
        } finally {
            GRANTING.set(false);
        }
    }

    /**
     * Built from the effect registry on the first lookup and reused afterwards.
     */
    private static java.util.Map<String, MobEffect> BY_DESCRIPTION_ID;

    public static MobEffect effectByDescriptionId(String descriptionId) {
        if (BY_DESCRIPTION_ID == null) {
            java.util.Map<String, MobEffect> map = new java.util.HashMap<>();
            for (MobEffect e : ForgeRegistries.MOB_EFFECTS) {
                map.put(e.m_19481_(), e);
            }
            BY_DESCRIPTION_ID = map;
        }
        // Unknown description ids return null.
        return BY_DESCRIPTION_ID.get(descriptionId);
    }

    /** Adaptable scars are mastered by adaptation; combos count as mastered. */
    static boolean isEntryMastered(PlayerClassData pd, String entry, Level level) {
        // Combos report as mastered because they have no adaptation progress of their own.
        if (entry.startsWith(COMBO_PREFIX)) return true;
        return ScarAdaptation.isImmune(pd, entry, level);
    }

    /** Display name for any ledger entry (adaptable scar or combo). */
    public static Component displayNameOf(String entry) {
        if (entry.startsWith(COMBO_PREFIX)) {
            String[] h = entry.substring(COMBO_PREFIX.length()).split("\\|");
            // Malformed entries pass blank halves, and any unresolved pair shows the generic name.
            BadMixes.MixDef mix = BadMixes.resolve(h.length == 2 ? h[0] : "", h.length == 2 ? h[1] : "");
            return Component.m_237113_(mix != null ? mix.display : "Combined Scar");
        }
        return ScarAdaptation.displayName(entry);
    }

    // ====== C2S bridge ======

    /** Server-side action entry: 0 = activate, 1 = cycle, 2 = cleanse. */
    public static void handleAction(ServerPlayer player, int action) {
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // Other IPlayerClassData implementations are ignored.
            if (!(data instanceof PlayerClassData pd)) return;
            if (!ForsakenHelper.hasAnosmiac(pd.getAfflictionClass())) return;
            switch (action) {
                case 0 -> activateSelected(player, pd);
                case 1 -> cycleSelected(player, pd);
                case 2 -> cleanse(player, pd);
                // Unknown action codes do nothing.
                default -> {
                }
            }
        });
    }
}
