/*
 * Runs the server side of the subclass abilities. Each trigger method first checks the player's
 * subclass or affliction, a cooldown counter and any Resonance, seed or vial cost. It then does
 * the work or hands it to a subclass handler, stamps its counters in the player's persistent NBT,
 * plays a visual through AbilityVisualHelper and sends a sync packet so the HUD matches.
 * onPlayerTick is the clock: at the end of each server tick it lowers every COUNTDOWN_KEYS counter
 * by one, resends the wheel cooldowns every fifth tick, and then runs the one tick routine that
 * belongs to the player's subclass. clearAllSubclassTransientState removes all of these keys at
 * once.
 */
package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.DeafenedClass;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.ShatteredSenseMode;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarAdaptation;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarClassification;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarManager;
import net.drarerix.sensoryabyss.classes.anosmiac.mix.FieldStillLogic;
import net.drarerix.sensoryabyss.classes.anosmiac.mix.MixData;
import net.drarerix.sensoryabyss.classes.apex.ApexAbilityExecutor;
import net.drarerix.sensoryabyss.classes.apex.ApexEventHandlers;
import net.drarerix.sensoryabyss.classes.blinded.GougeExecuteHandler;
import net.drarerix.sensoryabyss.classes.blinded.MotecraftHandler;
import net.drarerix.sensoryabyss.classes.blinded.QuietTakingManager;
import net.drarerix.sensoryabyss.classes.blinded.ShadowcraftHandler;
import net.drarerix.sensoryabyss.classes.necro.NecroRiteHandler;
import net.drarerix.sensoryabyss.classes.numb.MonolithRaise;
import net.drarerix.sensoryabyss.classes.numb.ShardbornArsenal;
import net.drarerix.sensoryabyss.classes.subclasses.smell.MiasmaWalkerSubclass;
import net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells;
import net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSubclass;
import net.drarerix.sensoryabyss.classes.subclasses.sound.FrequencyRiderSubclass;
import net.drarerix.sensoryabyss.classes.subclasses.sound.HarmonicSubclass;
import net.drarerix.sensoryabyss.client.hud.SubclassAbilityRegistry;
import net.drarerix.sensoryabyss.entity.MinionZombie;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.entity.plant.PlantSpecies;
import net.drarerix.sensoryabyss.entity.plant.ToxicPlantEntity;
import net.drarerix.sensoryabyss.entity.projectile.EchoShotEntity;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncAbilityCooldownsPacket;
import net.drarerix.sensoryabyss.network.packet.SyncResonancePacket;
import net.drarerix.sensoryabyss.network.packet.SyncSmellSubclassPacket;
import net.drarerix.sensoryabyss.network.packet.SyncTasteSubclassStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncUltimateStatePacket;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The one door between the subclass keys and packets and each subclass's own kit. Every entry
 * point checks the subclass, the cost and the cooldown, then hands the work to the subclass's
 * handler where one exists (motes, shadows, rites, the arsenal, the still, the focus) and does it
 * here where none does (the Deafened verbs, the songs, the rider's shot and dash, the vial belt).
 *
 * <p>The cooldowns and windows it stamps live on the player's persistent data under the keys the
 * HUD reads, and the player tick below counts them down.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SubclassEventBridge {

    /**
     * Only holds static handlers and is never created; the EventBusSubscriber annotation registers
     * the static onPlayerTick with Forge.
     */
    private SubclassEventBridge() {}

    // ── Persistent keys ──────────────────────────────────────────────────────
    private static final String NBT_ULT_CD = "ULT_Cooldown";
    /**
     * The four Deafened verb cooldowns; syncResonance reads each one back for the Resonance HUD.
     */
    private static final String NBT_CONE_CD = "Deaf_ConeCd";
    private static final String NBT_PULSE_CD = "Deaf_PulseCd";
    private static final String NBT_SLAM_CD = "Deaf_SlamCd";
    private static final String NBT_BURST_CD = "Deaf_BurstCd";
    private static final String NBT_SW_INFUSE_CD = "SW_InfuseCD";
    private static final String NBT_SW_ULT_CD = "SW_UltCD";
    /**
     * SW_Channel holds the channel kind (0 none, 1 infusion, 2 reclaim). SW_ChannelTicks is
     * counted down by tickChannel rather than by the generic countdown, and SW_ChannelAim holds
     * the infusion target as a packed block position.
     */
    private static final String NBT_SW_CHANNEL = "SW_Channel";
    private static final String NBT_SW_CHANNEL_TICKS = "SW_ChannelTicks";
    private static final String NBT_SW_CHANNEL_AIM = "SW_ChannelAim";
    private static final String NBT_MW_BOTTLE_CD = "MW_BottleCD";
    private static final String NBT_MW_DRINK_CD = "MW_DrinkCD";
    private static final String NBT_MW_THROW_CD = "MW_ThrowCD";
    private static final String NBT_MW_ULT_CD = "MW_UltCD";
    private static final String NBT_SHARD_SHRAPNEL_CD = "Shard_ShrapnelCd";
    /**
     * Zone, encrust and petrify are active windows, not cooldowns. They are stamped next to their
     * cooldowns and run out through the same per-tick countdown.
     */
    private static final String NBT_SHARD_ZONE = "Shard_ZoneTicks";
    private static final String NBT_MONO_ENCRUST_CD = "Mono_EncrustCd";
    private static final String NBT_MONO_ENCRUST = "Mono_EncrustTicks";
    private static final String NBT_MONO_PETRIFY = "Mono_PetrifyTicks";
    /**
     * HarmonicSong holds the ordinal of the song that is playing, with 0 meaning silence.
     * HarmonicSongSelected keeps the chosen song while nothing plays.
     */
    private static final String NBT_HARM_SONG = "HarmonicSong";
    private static final String NBT_HARM_SELECTED = "HarmonicSongSelected";
    private static final String NBT_HARM_BARRIER = "HarmonicBarrierTicks";
    /**
     * Rider_Freq is a stack count, not a countdown. In this class only the dash raises it, capped
     * by getRiderMaxFrequency.
     */
    private static final String NBT_RIDER_FREQ = "Rider_Freq";
    private static final String NBT_RIDER_DASH_CD = "Rider_DashCd";
    private static final String NBT_RIDER_SHOT_CD = "Rider_ShotCd";
    private static final String NBT_RIDER_PULSE_CD = "Rider_PulseCd";
    private static final String NBT_RIDER_IFRAMES = "Rider_Iframes";
    /**
     * Shots still owed the dash's extra bounce; each echo shot that uses one lowers it by one.
     */
    private static final String NBT_RIDER_DASH_SHOTS = "Rider_DashShots";
    private static final String NBT_RIDER_OVERCHARGE = "Rider_OverchargeTicks";
    private static final String NBT_RIDER_OVERCHARGE_CD = "Rider_OverchargeCd";
    /**
     * A byte index into STANCE_NAMES, written by setStance.
     */
    private static final String NBT_CE_STANCE = "CE_Stance";
    private static final String NBT_CE_STANCE_CD = "CE_StanceSwitchCd";
    /**
     * A byte index into MINION_TYPE_NAMES, advanced with wrap-around by
     * cycleNecromancerMinionType.
     */
    private static final String NBT_NE_SELECTED_TYPE = "NE_SelectedMinionType";
    /**
     * True only while the slam's damage loop runs, so other damage code can tell slam hits apart.
     */
    private static final String NBT_SLAM_FLAG = "SA_IsSlam";
    /**
     * cancelMaterialAbsorption sets this to false; a reset removes it.
     */
    private static final String NBT_NUMB_ABSORBING = "NumbAbsorbing";

    /** Counters this bridge stamps; each drops by one per server tick until it reaches zero. */
    private static final String[] COUNTDOWN_KEYS = {
            NBT_ULT_CD, NBT_CONE_CD, NBT_PULSE_CD, NBT_SLAM_CD, NBT_BURST_CD,
            NBT_SW_INFUSE_CD, NBT_SW_ULT_CD, NBT_MW_BOTTLE_CD, NBT_MW_DRINK_CD, NBT_MW_THROW_CD,
            NBT_MW_ULT_CD, NBT_SHARD_SHRAPNEL_CD, NBT_SHARD_ZONE, NBT_MONO_ENCRUST_CD,
            NBT_MONO_ENCRUST, NBT_MONO_PETRIFY, NBT_HARM_BARRIER, NBT_RIDER_DASH_CD,
            NBT_RIDER_SHOT_CD, NBT_RIDER_PULSE_CD, NBT_RIDER_IFRAMES, NBT_RIDER_OVERCHARGE,
            NBT_RIDER_OVERCHARGE_CD, NBT_CE_STANCE_CD
    };

    /** Every transient key a class reset clears, the counters above included. */
    private static final String[] TRANSIENT_KEYS = {
            NBT_SW_CHANNEL, NBT_SW_CHANNEL_TICKS, NBT_SW_CHANNEL_AIM, NBT_HARM_SONG,
            NBT_HARM_SELECTED, NBT_RIDER_FREQ, "Rider_FreqLast", NBT_RIDER_DASH_SHOTS,
            NBT_CE_STANCE, NBT_NE_SELECTED_TYPE, NBT_SLAM_FLAG, NBT_NUMB_ABSORBING,
            DeafenedClass.NBT_DRAINING, DeafenedClass.NBT_RESONANCE, "DeafDrainResonanceBuffer"
    };

    /** Corpse Eater stances, by byte. */
    private static final String[] STANCE_NAMES = {"Stalker", "Brute", "Glutton"};
    /** Necromancer minion types, by MinionZombie TYPE_ byte. */
    private static final String[] MINION_TYPE_NAMES = {"Skeleton", "Zombie", "Wraith", "Bone Knight"};

    /** Ascend lasts ten seconds; Ascendant kills stretch it up to twelve from the kill. */
    private static final long ASCEND_TICKS = 200L;
    /** The Deafened verbs spend Resonance the HUD shows; a dash moves the rider this hard. */
    private static final double DASH_PUSH = 1.6;

    // ══════════════════════════════════════════════════════════════
    //  Tick — counters, channels, songs
    // ══════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Forge fires the player tick in both a START and an END phase. Without this check every
        // counter would drop twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Counting runs only on the server player, whose persistent data the triggers stamp.
        if (!(event.player instanceof ServerPlayer sp)) return;
        CompoundTag pd = sp.getPersistentData();
        // A key that was never stamped reads as 0 and is skipped, so no empty keys get written.
        // For example, a counter stamped at 4800 reaches zero 4800 ticks, or four minutes, later.
        for (String key : COUNTDOWN_KEYS) {
            int v = pd.m_128451_(key);
            if (v > 0) pd.m_128405_(key, v - 1);
        }
        // The counters have already dropped by this point, so they run out even for a player whose
        // class capability is missing.
        IPlayerClassData data = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        // The ability bar and wheel read the slots' counters from this sync, four times a second.
        if (data != null && sp.f_19797_ % 5 == 0) syncAbilityCooldowns(sp, data);
        // The subclass tick routines below need a subclass; the counter countdown above does not.
        if (data == null || !data.hasSubclass()) return;
        // Exactly one subclass routine runs per tick. For the Miasma Walker the brews advance
        // before the vial condensing.
        switch (data.getSubclass()) {
            case SPOREWEAVER -> tickChannel(sp, data);
            case MIASMA_WALKER -> {
                FieldStillLogic.tickBrews(sp, data);
                tickCondense(sp, data);
            }
            case HARMONIC -> tickSong(sp, data);
            case RADIANT -> MotecraftHandler.tick(sp, data);
            case SHADE -> ShadowcraftHandler.tick(sp, data);
            case NECROMANCER -> NecroRiteHandler.tickRites(sp, data);
            case CORPSE_EATER -> ApexEventHandlers.tickPredator(sp, data);
            case MONOLITH -> MonolithRaise.tickCooldowns(sp);
            case SHARDBORN -> ShardbornArsenal.tickCooldowns(sp);
            default -> { }
        }
    }

    /** Sends each wheel slot's cooldown and active window, read from the keys the slot names. */
    private static void syncAbilityCooldowns(ServerPlayer sp, IPlayerClassData data) {
        // Which slots exist, and which NBT keys they name, depends on the player's class data.
        List<SubclassAbilityRegistry.Slot> slots = SubclassAbilityRegistry.getSlots(data);
        // Slots past the packet's MAX_SLOTS are left out, so the four arrays never grow larger
        // than the packet allows.
        int n = Math.min(slots.size(), SyncAbilityCooldownsPacket.MAX_SLOTS);
        int[] cd = new int[n], maxCd = new int[n], active = new int[n], maxActive = new int[n];
        CompoundTag pd = sp.getPersistentData();
        for (int i = 0; i < n; i++) {
            SubclassAbilityRegistry.Slot s = slots.get(i);
            // A slot with no cooldown key keeps the array's default 0, which the HUD shows as
            // ready; the same holds for a missing active key.
            if (s.cooldownNbt != null) cd[i] = pd.m_128451_(s.cooldownNbt);
            if (s.activeNbt != null) active[i] = pd.m_128451_(s.activeNbt);
            // The maxima travel with the counters so the client can draw a fraction, for example
            // 1200 left of 2400 as half full.
            maxCd[i] = s.maxCooldownTicks;
            maxActive[i] = s.maxActiveTicks;
        }
        ModNetworking.sendToPlayer(new SyncAbilityCooldownsPacket(cd, maxCd, active, maxActive, n), sp);
    }

    // ══════════════════════════════════════════════════════════════
    //  Generic keys: activate (V), ultimate (U), secondary (C)
    // ══════════════════════════════════════════════════════════════

    /** The subclass's primary verb. */
    public static void triggerSubclassActivate(ServerPlayer player) {
        // Without the class capability nothing happens. Of the subclasses, only Radiant and Shade
        // answer the primary key here.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasSubclass()) return;
            switch (data.getSubclass()) {
                case RADIANT -> MotecraftHandler.onPrimary(player, data);
                case SHADE -> ShadowcraftHandler.onPrimary(player, data);
                default -> { }
            }
        });
    }

    /** The subclass's ultimate, behind its unlock and its cooldown. */
    public static void tryActivateSubclassUltimate(ServerPlayer player, IPlayerClassData data) {
        if (!data.hasSubclass()) return;
        // The unlock check comes before any cooldown check, so a locked ultimate is reported as
        // locked rather than as cooling down.
        if (!data.isUltimateUnlocked()) {
            msg(player, "\u00A78Your ultimate has not woken yet.");
            return;
        }
        CompoundTag pd = player.getPersistentData();
        if (!(player.m_9236_() instanceof ServerLevel sl)) return;
        // Each case checks its own cooldown key. A return from onCooldown also skips syncUltimate,
        // since nothing changed.
        switch (data.getSubclass()) {
            // Radiant and Shade time their own forms; they carry no shared cooldown.
            case RADIANT -> MotecraftHandler.castFalseSun(player, data);
            case SHADE -> ShadowcraftHandler.castMurder(player, data);
            case NECROMANCER -> {
                if (onCooldown(player, NBT_ULT_CD)) return;
                // The 4800-tick (four-minute) cooldown is stamped only when deadMarch reports a
                // positive count, so a march that raises nothing costs nothing.
                if (NecroRiteHandler.deadMarch(player, data) > 0) {
                    pd.m_128405_(NBT_ULT_CD, 4800);
                    AbilityVisualHelper.ultArmyOfTheDead(sl, player);
                }
            }
            case SPOREWEAVER -> {
                if (onCooldown(player, NBT_SW_ULT_CD)) return;
                // The cooldown is stamped only when the cast reports success.
                if (SporeweaverSpells.castLandAnswers(sl, player, data)) {
                    pd.m_128405_(NBT_SW_ULT_CD, SporeweaverSubclass.landWakesCdTicks());
                    AbilityVisualHelper.ultVerdantCataclysm(sl, player);
                }
            }
            case MIASMA_WALKER -> {
                if (onCooldown(player, NBT_MW_ULT_CD)) return;
                // catastrophicReaction returns false when the belt holds no mix, and then no
                // cooldown is stamped.
                if (catastrophicReaction(sl, player, data)) {
                    pd.m_128405_(NBT_MW_ULT_CD, MiasmaWalkerSubclass.catastrophicCdTicks());
                }
            }
            case SHARDBORN -> {
                if (onCooldown(player, NBT_ULT_CD)) return;
                // Shardborn always succeeds once off cooldown. It stamps 4800 ticks of cooldown
                // and a 120-tick (six-second) zone window.
                ShardbornArsenal.shardstorm(player, data);
                pd.m_128405_(NBT_ULT_CD, 4800);
                pd.m_128405_(NBT_SHARD_ZONE, 120);
                AbilityVisualHelper.ultCataclysm(sl, player, 6.0);
            }
            case MONOLITH -> {
                if (onCooldown(player, NBT_ULT_CD)) return;
                MonolithRaise.raiseMonolith(player, data);
                // Monolith uses the shorter 2400-tick cooldown, which syncUltimate must report as
                // the same maximum. The petrify window and the effect given to the player both
                // last 300 ticks.
                pd.m_128405_(NBT_ULT_CD, 2400);
                pd.m_128405_(NBT_MONO_PETRIFY, 300);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 300, 2, false, true));
                AbilityVisualHelper.ultColossus(sl, player);
            }
            case CORPSE_EATER -> {
                if (onCooldown(player, NBT_ULT_CD)) return;
                // Ascendant is kept as an absolute game-time deadline rather than a countdown,
                // which is why it is not in COUNTDOWN_KEYS. For example, now = 10000 gives until =
                // 10200, and syncTaste turns this back into ticks left.
                long now = sl.m_46467_();
                pd.m_128356_(ApexAbilityExecutor.NBT_ASCENDANT_UNTIL, now + ASCEND_TICKS);
                // The total is stored next to the deadline so a reader can tell how far the window
                // has run.
                pd.m_128356_(ApexAbilityExecutor.NBT_ASCENDANT_TOTAL, ASCEND_TICKS);
                pd.m_128405_(NBT_ULT_CD, 4800);
                AbilityVisualHelper.ultFeast(sl, player);
                msg(player, "\u00A7c\u2694 Ascendant \u2014 every part is yours.");
            }
            // Subclasses with no ultimate get a message and return before syncUltimate, so no
            // packet is sent.
            default -> {
                msg(player, "\u00A78Nothing answers.");
                return;
            }
        }
        // Also reached when a case's inner cast fails, so the HUD is refreshed even when no
        // cooldown was stamped.
        syncUltimate(player, data);
    }

    /** The subclass's second verb (C, or Take on the Shattered wheel). */
    public static void triggerSubclassSecondary(ServerPlayer player, IPlayerClassData data) {
        // The affliction routes come before the subclass check, so a Shattered or Blinded player
        // never reaches the subclass secondaries below.
        if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
            // The Shattered's wheel sends Take here while seeing.
            if (ShatteredSenseMode.getServerMode(player) == ShatteredSenseMode.SIGHT) {
                // Outside SIGHT mode the Shattered secondary does nothing.
                QuietTakingManager.toggleOrStart(player, data);
            }
            return;
        }
        if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_BLINDED) {
            // The Blinded's tap of [C] is Take: the Gouge on a bled victim in its execute window,
            // else the Quiet Taking, else the reason neither was there to take.
            if (!GougeExecuteHandler.tryGouge(player, data) && !QuietTakingManager.toggleOrStart(player, data)) {
                GougeExecuteHandler.explainMiss(player, data);
            }
            return;
        }
        // Both a subclass and a server level are needed for the shell abilities below.
        if (!data.hasSubclass() || !(player.m_9236_() instanceof ServerLevel sl)) return;
        CompoundTag pd = player.getPersistentData();
        switch (data.getSubclass()) {
            case SHARDBORN -> {
                if (onCooldown(player, NBT_SHARD_SHRAPNEL_CD)) return;
                // Shrapnel: a ring of splinters of whatever the shell is made of.
                ShardbornArsenal.splinterBurst(player, data, data.getAbsorbedMaterial(), 12, 1.0f);
                // The Shrapnel cooldown is 500 ticks, or 25 seconds.
                pd.m_128405_(NBT_SHARD_SHRAPNEL_CD, 500);
                AbilityVisualHelper.shrapnelBurst(sl, player, 4.0);
            }
            case MONOLITH -> {
                if (onCooldown(player, NBT_MONO_ENCRUST_CD)) return;
                // Encrust: the shell closes over the skin for twelve seconds.
                pd.m_128405_(NBT_MONO_ENCRUST, 240);
                // The 700-tick cooldown starts when the shell closes, so it is still running 460
                // ticks (23 seconds) after the 240-tick encrust window ends. The effect given to
                // the player lasts the same 240 ticks.
                pd.m_128405_(NBT_MONO_ENCRUST_CD, 700);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 240, 1, false, true));
                AbilityVisualHelper.encrustActivate(sl, player);
            }
            default -> { }
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  The Deafened verbs: cone, pulse, slam, burst
    // ══════════════════════════════════════════════════════════════

    public static void triggerShockwaveCone(ServerPlayer player, IPlayerClassData data) {
        // Each of the four verbs follows the same steps: the canUseVerb gate, the effect,
        // spendVerb to pay and stamp the cooldown, then the visual. Resonance is spent only after
        // the hits land.
        if (!canUseVerb(player, data, NBT_CONE_CD, DeafenedClass.CONE_COST)) return;
        ServerLevel sl = player.m_284548_();
        // The evolution tier is read from a fresh DeafenedClass each call; tier 1 or above unlocks
        // the evolved bonuses.
        int tier = new DeafenedClass().getAbilityEvolutionTier(data, DeafenedClass.ABILITY_CONE, sl);
        float damage = DeafenedClass.CONE_BASE_DAMAGE + (tier >= 1 ? DeafenedClass.CONE_EVOLVED_BONUS_DAMAGE : 0f);
        // A target is inside the cone when the dot product of the look vector and its unit
        // direction is at least cos(half angle). For example, a 90° cone gives cos 45° ≈ 0.707, so
        // a target 60° off the look line (cos ≈ 0.5) is skipped.
        double cosHalf = Math.cos(Math.toRadians(DeafenedClass.CONE_ANGLE_DEG / 2.0));
        Vec3 look = player.m_20154_();
        for (LivingEntity e : hostilesAround(player, DeafenedClass.CONE_RANGE)) {
            Vec3 to = e.m_20182_().m_82546_(player.m_20182_());
            // A target almost exactly on the player's position has no usable direction. The length
            // check skips the cone test for it, so it is always hit instead of normalizing a
            // near-zero vector.
            if (to.m_82553_() > 0.001 && look.m_82526_(to.m_82541_()) < cosHalf) continue;
            // The damage source names the player as the attacker.
            e.m_6469_(player.m_269291_().m_269075_(player), damage);
            if (tier >= 1) e.m_7292_(new MobEffectInstance(MobEffects.f_19613_,
                    DeafenedClass.CONE_EVOLVED_WEAKNESS_TICKS, 0));
        }
        spendVerb(player, data, NBT_CONE_CD, DeafenedClass.CONE_COST, DeafenedClass.CONE_COOLDOWN_TICKS);
        AbilityVisualHelper.shockwaveCone(sl, player, DeafenedClass.CONE_RANGE);
    }

    public static void triggerSonicPulse(ServerPlayer player, IPlayerClassData data) {
        if (!canUseVerb(player, data, NBT_PULSE_CD, DeafenedClass.PULSE_COST)) return;
        ServerLevel sl = player.m_284548_();
        int tier = new DeafenedClass().getAbilityEvolutionTier(data, DeafenedClass.ABILITY_PULSE, sl);
        // Evolution widens both the radius and how long the marked hostiles stay shown.
        int radius = tier >= 1 ? DeafenedClass.PULSE_EVOLVED_RADIUS : DeafenedClass.PULSE_BASE_RADIUS;
        int glow = tier >= 1 ? DeafenedClass.PULSE_EVOLVED_GLOW_TICKS : DeafenedClass.PULSE_GLOW_TICKS;
        // Everything hostile that still makes a sound shows through the walls.
        for (LivingEntity e : hostilesAround(player, radius)) {
            // The effect is applied with its particles hidden.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, glow, 0, false, false));
        }
        spendVerb(player, data, NBT_PULSE_CD, DeafenedClass.PULSE_COST, DeafenedClass.PULSE_COOLDOWN_TICKS);
        AbilityVisualHelper.sonicPulse(sl, player, radius);
    }

    public static void triggerGroundSlam(ServerPlayer player, IPlayerClassData data) {
        if (!canUseVerb(player, data, NBT_SLAM_CD, DeafenedClass.SLAM_COST)) return;
        ServerLevel sl = player.m_284548_();
        int tier = new DeafenedClass().getAbilityEvolutionTier(data, DeafenedClass.ABILITY_SLAM_WAVE, sl);
        int radius = DeafenedClass.SLAM_RADIUS + (tier >= 1 ? DeafenedClass.SLAM_EVOLVED_RADIUS_BONUS : 0);
        CompoundTag pd = player.getPersistentData();
        // The flag marks these hits as slam damage for the passive handler while they land.
        pd.m_128379_(NBT_SLAM_FLAG, true);
        try {
            for (LivingEntity e : hostilesAround(player, radius)) {
                e.m_6469_(player.m_269291_().m_269075_(player), DeafenedClass.SLAM_BASE_DAMAGE);
            }
        } finally {
            pd.m_128379_(NBT_SLAM_FLAG, false);
        }
        // At evolved tier the slam also gives the player a defensive effect.
        if (tier >= 1) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                    DeafenedClass.SLAM_EVOLVED_RESISTANCE_TICKS, 0, false, true));
        }
        spendVerb(player, data, NBT_SLAM_CD, DeafenedClass.SLAM_COST, DeafenedClass.SLAM_COOLDOWN_TICKS);
        AbilityVisualHelper.groundSlam(sl, player, radius);
    }

    public static void triggerResonanceBurst(ServerPlayer player, IPlayerClassData data) {
        if (!canUseVerb(player, data, NBT_BURST_CD, DeafenedClass.BURST_COST)) return;
        ServerLevel sl = player.m_284548_();
        int tier = new DeafenedClass().getAbilityEvolutionTier(data, DeafenedClass.ABILITY_BURST_BARRIER, sl);
        int radius = DeafenedClass.BURST_RADIUS + (tier >= 1 ? DeafenedClass.BURST_EVOLVED_RADIUS_BONUS : 0);
        float damage = DeafenedClass.BURST_BASE_DAMAGE + (tier >= 1 ? DeafenedClass.BURST_EVOLVED_BONUS_DAMAGE : 0f);
        // Every hostile in range takes the damage and the confusion effect; the extra effect comes
        // only at tier 1 or above.
        for (LivingEntity e : hostilesAround(player, radius)) {
            e.m_6469_(player.m_269291_().m_269075_(player), damage);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, DeafenedClass.BURST_CONFUSION_TICKS, 0));
            if (tier >= 1) e.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                    DeafenedClass.BURST_EVOLVED_FEAR_TICKS, 1));
        }
        spendVerb(player, data, NBT_BURST_CD, DeafenedClass.BURST_COST, DeafenedClass.BURST_COOLDOWN_TICKS);
        AbilityVisualHelper.resonanceBurst(sl, player, radius);
    }

    // ══════════════════════════════════════════════════════════════
    //  Harmonic — the song auras
    // ══════════════════════════════════════════════════════════════

    /** Moves the selection to the next song; a song already playing switches with it. */
    public static void triggerHarmonicSongCycle(ServerPlayer player, IPlayerClassData data) {
        // The song keys are ignored for any other subclass.
        if (data.getSubclass() != IPlayerClassData.Subclass.HARMONIC) return;
        CompoundTag pd = player.getPersistentData();
        // The next song is counted from the selection, not from the song playing, so cycling while
        // silent only changes what will play.
        HarmonicSubclass.HarmonicSong next = selectedSong(pd).next();
        pd.m_128405_(NBT_HARM_SELECTED, next.ordinal());
        // A song that is already playing switches to the new selection at once, without a new
        // Resonance check.
        if (pd.m_128451_(NBT_HARM_SONG) != 0) pd.m_128405_(NBT_HARM_SONG, next.ordinal());
        msg(player, "\u00A7d\u266A " + next.displayName());
        syncResonance(player, data);
    }

    /** Starts the selected song, or stops the one playing. */
    public static void triggerHarmonicSongToggle(ServerPlayer player, IPlayerClassData data) {
        if (data.getSubclass() != IPlayerClassData.Subclass.HARMONIC) return;
        CompoundTag pd = player.getPersistentData();
        // Stopping is free. Starting needs at least one second's drain in hand, the same amount
        // tickSong checks before each pulse.
        if (pd.m_128451_(NBT_HARM_SONG) != 0) {
            pd.m_128405_(NBT_HARM_SONG, 0);
            msg(player, "\u00A78The song falls silent.");
        } else if (DeafenedClass.getResonance(player) < HarmonicSubclass.HARM_SONG_DRAIN_PER_SEC) {
            msg(player, "\u00A78Not enough Resonance to sing.");
        } else {
            HarmonicSubclass.HarmonicSong song = selectedSong(pd);
            pd.m_128405_(NBT_HARM_SONG, song.ordinal());
            msg(player, "\u00A7d\u266A " + song.displayName() + " rises.");
        }
        syncResonance(player, data);
    }

    private static HarmonicSubclass.HarmonicSong selectedSong(CompoundTag pd) {
        // An unset selection starts on Valor.
        int ord = pd.m_128441_(NBT_HARM_SELECTED) ? pd.m_128451_(NBT_HARM_SELECTED) : 1;
        HarmonicSubclass.HarmonicSong[] songs = HarmonicSubclass.HarmonicSong.values();
        // A stored 0, a negative number or an ordinal past the last song all fall back to VALOR.
        // For example, with four songs a stored 7 gives VALOR.
        return ord > 0 && ord < songs.length ? songs[ord] : HarmonicSubclass.HarmonicSong.VALOR;
    }

    /** Once a second a playing song drains Resonance and touches everyone in its aura. */
    private static void tickSong(ServerPlayer sp, IPlayerClassData data) {
        CompoundTag pd = sp.getPersistentData();
        int ord = pd.m_128451_(NBT_HARM_SONG);
        // Nothing happens while silent, and otherwise only on ticks that are a multiple of the
        // aura interval. For example, with an interval of 20 the song pulses once per second.
        if (ord == 0 || sp.f_19797_ % HarmonicSubclass.HARM_AURA_TICK_INTERVAL_TICKS != 0) return;
        // The balance is checked before spending. A song that cannot pay stops, sets the key to 0
        // and syncs, so the HUD shows it silent.
        if (DeafenedClass.getResonance(sp) < HarmonicSubclass.HARM_SONG_DRAIN_PER_SEC) {
            pd.m_128405_(NBT_HARM_SONG, 0);
            msg(sp, "\u00A78The song runs out of breath.");
            syncResonance(sp, data);
            return;
        }
        DeafenedClass.spendResonance(sp, HarmonicSubclass.HARM_SONG_DRAIN_PER_SEC);
        // The stored ordinal picks the effect. A song outside these three still drains Resonance
        // and shows its aura, but gives no effect.
        MobEffect effect = switch (HarmonicSubclass.HarmonicSong.values()[ord]) {
            case VALOR -> MobEffects.f_19600_;
            case SOLACE -> MobEffects.f_19605_;
            case TEMPO -> MobEffects.f_19596_;
            default -> null;
        };
        if (effect != null) {
            // The box includes the singer, since the player is inside their own bounding box.
            for (Player ally : sp.m_9236_().m_45976_(Player.class,
                    sp.m_20191_().m_82400_(HarmonicSubclass.HARM_AURA_RADIUS))) {
                // Each pulse renews a 40-tick effect with its particles hidden.
                ally.m_7292_(new MobEffectInstance(effect, 40, 0, true, false));
            }
        }
        AbilityVisualHelper.harmonicSongAura(sp.m_284548_(), sp, ord, 0);
        syncResonance(sp, data);
    }

    // ══════════════════════════════════════════════════════════════
    //  Frequency Rider — echo shot and resonant dash
    // ══════════════════════════════════════════════════════════════

    /** The rider's Frequency cap: ten stacks, twelve with Over-Frequency. */
    public static int getRiderMaxFrequency(IPlayerClassData data) {
        // The same cap limits the dash's Frequency gain and is sent to the HUD by syncResonance.
        return FrequencyRiderSubclass.FREQ_MAX_STACKS
                + (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.RIDER_OVERFREQUENCY) ? 2 : 0);
    }

    public static void triggerEchoShot(ServerPlayer player, IPlayerClassData data) {
        if (data.getSubclass() != IPlayerClassData.Subclass.FREQUENCY_RIDER) return;
        CompoundTag pd = player.getPersistentData();
        // The shot cooldown returns without a message, unlike onCooldown, because shots are fired
        // in quick succession.
        if (pd.m_128451_(NBT_RIDER_SHOT_CD) > 0) return;
        boolean overcharged = pd.m_128451_(NBT_RIDER_OVERCHARGE) > 0;
        // The cost is the base minus one with Quick Resonator, then scaled by the overcharge
        // multiplier and rounded, and never below 1. For example, base 3 with the augment gives 2,
        // and a 1.5 multiplier makes that 3.
        int cost = FrequencyRiderSubclass.SHOT_RESONANCE_COST
                - (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.RIDER_QUICK_RESONATOR) ? 1 : 0);
        if (overcharged) cost = Math.round(cost * FrequencyRiderSubclass.OVERCHARGE_COST_MULT);
        cost = Math.max(1, cost);
        if (DeafenedClass.getResonance(player) < cost) {
            msg(player, "\u00A78Not enough Resonance.");
            return;
        }
        int freq = pd.m_128451_(NBT_RIDER_FREQ);
        // Damage grows in a straight line with Frequency. For example, base 4 with 0.05 per stack
        // at 10 stacks gives 4 × 1.5 = 6; Sonic Edge adds 0.5 to the base before the scaling.
        float damage = (FrequencyRiderSubclass.SHOT_BASE_DAMAGE
                + (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.RIDER_SONIC_EDGE) ? 0.5f : 0f))
                * (1f + FrequencyRiderSubclass.FREQ_DAMAGE_PER_STACK * freq);
        // Bounces add up from the base, Ricochet and overcharge, and the dash adds one more below.
        int bounces = FrequencyRiderSubclass.SHOT_BASE_BOUNCES
                + (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.RIDER_RICOCHET) ? 1 : 0)
                + (overcharged ? FrequencyRiderSubclass.OVERCHARGE_BONUS_BOUNCES : 0);
        // Shots left from a dash carry one more bounce each.
        int dashShots = pd.m_128451_(NBT_RIDER_DASH_SHOTS);
        if (dashShots > 0) {
            bounces++;
            pd.m_128405_(NBT_RIDER_DASH_SHOTS, dashShots - 1);
        }
        EchoShotEntity shot = new EchoShotEntity(player.m_9236_(), player, damage, bounces);
        // Aims the shot along the player's current pitch and yaw at the subclass's projectile
        // speed.
        shot.m_37251_(player, player.m_146909_(), player.m_146908_(), 0f,
                FrequencyRiderSubclass.SHOT_PROJECTILE_SPEED, 1.0f);
        player.m_9236_().m_7967_(shot);
        // Resonance is taken only after the shot has been added to the level.
        DeafenedClass.spendResonance(player, cost);
        // Each Frequency stack fires faster, down to the floor interval.
        int interval = Math.max(FrequencyRiderSubclass.SHOT_MAX_FIRE_INTERVAL_TICKS,
                Math.round(FrequencyRiderSubclass.SHOT_BASE_INTERVAL_TICKS
                        * (1f - FrequencyRiderSubclass.FREQ_FIRE_RATE_PER_STACK * freq)
                        / (overcharged ? FrequencyRiderSubclass.OVERCHARGE_FIRE_RATE_MULT : 1f)));
        pd.m_128405_(NBT_RIDER_SHOT_CD, interval);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12253_, SoundSource.PLAYERS, 0.6f, 1.6f);
        syncResonance(player, data);
    }

    public static void triggerResonantDash(ServerPlayer player, IPlayerClassData data) {
        if (data.getSubclass() != IPlayerClassData.Subclass.FREQUENCY_RIDER) return;
        CompoundTag pd = player.getPersistentData();
        // The dash cooldown also returns without a message.
        if (pd.m_128451_(NBT_RIDER_DASH_CD) > 0) return;
        if (DeafenedClass.getResonance(player) < FrequencyRiderSubclass.DASH_COST) {
            msg(player, "\u00A78Not enough Resonance.");
            return;
        }
        Vec3 look = player.m_20154_();
        // The look vector is flattened so looking up or down does not launch the rider into the
        // air.
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
        // Looking almost straight up or down leaves no horizontal direction. The dash is then
        // refused before any Resonance is spent.
        if (flat.m_82556_() < 1.0E-4) return;
        // A push of this size carries the rider about DASH_DISTANCE_BLOCKS along the ground.
        Vec3 push = flat.m_82541_().m_82490_(DASH_PUSH * FrequencyRiderSubclass.DASH_DISTANCE_BLOCKS / 5.0);
        // The small upward 0.2 lifts the rider off the ground so the push is not lost to ground
        // friction at once.
        player.m_20256_(new Vec3(push.f_82479_, 0.2, push.f_82481_));
        // Marks the changed motion to be sent to the player's client; otherwise the push set on
        // the server would not reach the moving player.
        player.f_19864_ = true;
        DeafenedClass.spendResonance(player, FrequencyRiderSubclass.DASH_COST);
        // Overcharge is read again here because it chooses which dash cooldown gets stamped.
        boolean overcharged = pd.m_128451_(NBT_RIDER_OVERCHARGE) > 0;
        pd.m_128405_(NBT_RIDER_DASH_CD, overcharged
                ? FrequencyRiderSubclass.OVERCHARGE_DASH_COOLDOWN_TICKS
                : FrequencyRiderSubclass.DASH_BASE_COOLDOWN_TICKS);
        // The dash opens an invulnerability window, gives buffed shots and adds Frequency, capped
        // at getRiderMaxFrequency.
        pd.m_128405_(NBT_RIDER_IFRAMES, FrequencyRiderSubclass.DASH_IFRAME_TICKS);
        pd.m_128405_(NBT_RIDER_DASH_SHOTS, FrequencyRiderSubclass.DASH_BOUNCE_BUFF_SHOTS);
        pd.m_128405_(NBT_RIDER_FREQ, Math.min(getRiderMaxFrequency(data),
                pd.m_128451_(NBT_RIDER_FREQ) + FrequencyRiderSubclass.DASH_FREQ_GAIN));
        // Records the game time of the latest Frequency gain as a long; it is a timestamp, so it
        // sits with the transient keys rather than the countdown keys.
        pd.m_128356_("Rider_FreqLast", player.m_9236_().m_46467_());
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS, 0.5f, 1.5f);
        syncResonance(player, data);
    }

    /** Sends the Resonance bar, the Deafened cooldowns, the song and the rider state. */
    public static void syncResonance(ServerPlayer player, IPlayerClassData data) {
        CompoundTag pd = player.getPersistentData();
        // A fresh DeafenedClass is made only to compute the absorption tier.
        DeafenedClass dc = new DeafenedClass();
        HarmonicSubclass.HarmonicSong selected = selectedSong(pd);
        // Sends the whole Resonance HUD state in one packet; the fields this class does not track
        // go out as 0.
        ModNetworking.sendToPlayer(new SyncResonancePacket(
                DeafenedClass.getResonance(player), DeafenedClass.getMaxResonance(player, data),
                pd.m_128471_(DeafenedClass.NBT_DRAINING),
                pd.m_128451_(NBT_CONE_CD), pd.m_128451_(NBT_PULSE_CD),
                pd.m_128451_(NBT_SLAM_CD), pd.m_128451_(NBT_BURST_CD),
                data.getTotalSoundsAbsorbed(), dc.getTotalAbsorptionTier(data),
                data.getSoundCategoryCount(DeafenedClass.CAT_AGGRESSION),
                data.getSoundCategoryCount(DeafenedClass.CAT_PREDATOR),
                data.getSoundCategoryCount(DeafenedClass.CAT_PERCUSSION),
                data.getSoundCategoryCount(DeafenedClass.CAT_ANGUISH),
                data.getSoundCategoryCount(DeafenedClass.CAT_AMBIENT),
                pd.m_128451_(NBT_HARM_SONG), selected.ordinal(), 0,
                0, 0, 0, 0, 0, 0, 0, pd.m_128451_(NBT_HARM_BARRIER),
                pd.m_128451_(NBT_RIDER_FREQ), getRiderMaxFrequency(data),
                pd.m_128451_(NBT_RIDER_OVERCHARGE), pd.m_128451_(NBT_RIDER_OVERCHARGE_CD),
                pd.m_128451_(NBT_RIDER_DASH_CD), pd.m_128451_(NBT_RIDER_PULSE_CD),
                pd.m_128451_(NBT_RIDER_SHOT_CD), pd.m_128451_(NBT_RIDER_IFRAMES),
                pd.m_128451_(NBT_RIDER_DASH_SHOTS)), player);
    }

    // ══════════════════════════════════════════════════════════════
    //  Radiant, the Numb, the Corpse Eater, the Necromancer
    // ══════════════════════════════════════════════════════════════

    /** Radiant: flips the wide spread of the motes' light on and off. */
    public static void triggerRadiantWideToggleOrPulse(ServerPlayer player, IPlayerClassData data) {
        if (data.getSubclass() != IPlayerClassData.Subclass.RADIANT) return;
        CompoundTag pd = player.getPersistentData();
        // A key that was never set reads as false, so the first press turns the wide spread on.
        boolean wide = !pd.m_128471_("Radiant_Wide");
        pd.m_128379_("Radiant_Wide", wide);
        msg(player, wide ? "\u00A7e\u2600 Your light spreads wide." : "\u00A7e\u2600 Your light narrows.");
    }

    /** Stops a Numb absorption in progress (the absorb key was let go). */
    public static void cancelMaterialAbsorption(ServerPlayer player, IPlayerClassData data) {
        // Players without the Numb affliction are ignored.
        if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;
        player.getPersistentData().m_128379_(NBT_NUMB_ABSORBING, false);
    }

    /** Corpse Eater: takes the given stance, once its switch cooldown allows. */
    public static void setStance(ServerPlayer player, byte stance, IPlayerClassData data) {
        CompoundTag pd = player.getPersistentData();
        // Choosing the stance already held does nothing and does not start the switch cooldown.
        if (pd.m_128445_(NBT_CE_STANCE) == stance) return;
        if (onCooldown(player, NBT_CE_STANCE_CD)) return;
        pd.m_128344_(NBT_CE_STANCE, stance);
        // Switching is locked for 40 ticks, two seconds, after each change.
        pd.m_128405_(NBT_CE_STANCE_CD, 40);
        if (player.m_9236_() instanceof ServerLevel sl) AbilityVisualHelper.apexStanceSwitch(sl, player, stance);
        // An out-of-range stance byte is still stored and synced, but gets no message.
        if (stance >= 0 && stance < STANCE_NAMES.length) msg(player, "\u00A7c" + STANCE_NAMES[stance] + " stance.");
        syncTaste(player);
    }

    /** Necromancer: the next minion type a rite raises. */
    public static void cycleNecromancerMinionType(ServerPlayer player, IPlayerClassData data) {
        CompoundTag pd = player.getPersistentData();
        // The value wraps around the four names. A missing key reads as 0, so the first press
        // picks index 1, and index 3 wraps to 0.
        byte next = (byte) ((pd.m_128445_(NBT_NE_SELECTED_TYPE) + 1) % MINION_TYPE_NAMES.length);
        pd.m_128344_(NBT_NE_SELECTED_TYPE, next);
        if (player.m_9236_() instanceof ServerLevel sl) AbilityVisualHelper.necroTypeCycle(sl, player);
        msg(player, "\u00A75Raising: " + MINION_TYPE_NAMES[next]);
        syncTaste(player);
    }

    private static void syncTaste(ServerPlayer player) {
        CompoundTag pd = player.getPersistentData();
        long until = pd.m_128454_(ApexAbilityExecutor.NBT_ASCENDANT_UNTIL);
        // Ticks left in the Ascendant window, clamped to 0 once the deadline has passed or was
        // never set.
        int form = (int) Math.max(0L, until - player.m_9236_().m_46467_());
        int minions = 0;
        // Only owned minions inside a 64-block box around the player are counted for the HUD.
        for (MinionZombie m : player.m_284548_().m_45976_(MinionZombie.class,
                player.m_20191_().m_82400_(64.0))) {
            if (player.m_20148_().equals(m.getOwnerUUID())) minions++;
        }
        ModNetworking.sendToPlayer(new SyncTasteSubclassStatePacket(
                pd.m_128445_(NBT_CE_STANCE), pd.m_128451_(NBT_CE_STANCE_CD), form,
                0, 0, 0, 0, 0, 0,
                0, 0, pd.m_128445_(NBT_NE_SELECTED_TYPE), (byte) 0,
                0, 0, minions, 0), player);
    }

    private static void syncUltimate(ServerPlayer player, IPlayerClassData data) {
        CompoundTag pd = player.getPersistentData();
        // The cooldown key must match the one each ultimate stamps in tryActivateSubclassUltimate.
        String cdKey = switch (data.getSubclass()) {
            case SPOREWEAVER -> NBT_SW_ULT_CD;
            case MIASMA_WALKER -> NBT_MW_ULT_CD;
            default -> NBT_ULT_CD;
        };
        // The maxima mirror the stamped cooldowns: 2400 for Monolith, 0 for Radiant and Shade
        // since they carry no shared cooldown, and 4800 for the rest.
        int max = switch (data.getSubclass()) {
            case SPOREWEAVER -> SporeweaverSubclass.landWakesCdTicks();
            case MIASMA_WALKER -> MiasmaWalkerSubclass.catastrophicCdTicks();
            case MONOLITH -> 2400;
            case RADIANT, SHADE -> 0;
            default -> 4800;
        };
        ModNetworking.sendToPlayer(new SyncUltimateStatePacket(pd.m_128451_(cdKey), max, 0, 0,
                data.getSubclass().getName(), data.isUltimateUnlocked()), player);
    }

    // ══════════════════════════════════════════════════════════════
    //  Sporeweaver — sow, infuse, reclaim
    // ══════════════════════════════════════════════════════════════

    /** Sows the selected trap plant where the player aims, paid in seeds. */
    public static void triggerSow(ServerPlayer sp, IPlayerClassData data, Vec3 target) {
        if (!(sp.m_9236_() instanceof ServerLevel sl)) return;
        int owned = 0;
        // Only plants inside a 64-block box around the player count toward the cap, so plants
        // farther away are not counted.
        for (ToxicPlantEntity p : sl.m_45976_(ToxicPlantEntity.class, sp.m_20191_().m_82400_(64.0))) {
            if (sp.m_20148_().equals(p.getOwnerUUID())) owned++;
        }
        // Trapper (spec path 0) holds a bigger field and arms faster.
        boolean trapper = data.getSpecPathChoice() == 0;
        int cap = trapper ? SporeweaverSubclass.trapCapFieldTrapper() : SporeweaverSubclass.trapCapField();
        // The cap is checked before paying, so a full field costs no seeds.
        if (owned >= cap) {
            msg(sp, "\u00A77Your field holds all it can (" + cap + ").");
            return;
        }
        int cost = SporeweaverSubclass.trapCostSeeds();
        // Creative-mode players sow for free; everyone else pays through takeSeeds, which removes
        // nothing if they are short.
        if (!sp.m_7500_() && !takeSeeds(sp, cost)) {
            msg(sp, "\u00A77Sowing takes " + cost + " seeds.");
            return;
        }
        PlantSpecies[] all = PlantSpecies.values();
        // floorMod keeps any stored index inside the species list. For example, -1 with five
        // species picks index 4, and 7 picks index 2.
        PlantSpecies species = all[Math.floorMod(data.getSporeweaverTrapSpecies(), all.length)];
        ToxicPlantEntity plant = new ToxicPlantEntity(ModEntities.TOXIC_PLANT.get(), sl);
        plant.m_7678_(target.f_82479_, target.f_82480_, target.f_82481_, sp.m_146908_(), 0);
        // The plant takes the player's carried venom and its bonus, and the Trapper arming time
        // when that spec path is chosen.
        plant.setup(species, sp.m_20148_(), data.getSporeweaverVenom(), SporeweaverSpells.venomAmpBonus(data),
                1.0f, trapper ? SporeweaverSubclass.trapArmTicksTrapper() : SporeweaverSubclass.trapArmTicks(),
                SporeweaverSubclass.trapLifetimeTicks(), 1);
        sl.m_7967_(plant);
        AbilityVisualHelper.sporeweaverBloom(sl, sp);
    }

    /** Begins the infusion rite on the ground the player aims at. */
    public static void startInfuseChannel(ServerPlayer sp, IPlayerClassData data) {
        // The cooldown is stamped only when the channel completes in tickChannel, so this check
        // blocks only after a finished infusion. Starting again mid-channel restarts it.
        if (onCooldown(sp, NBT_SW_INFUSE_CD)) return;
        Vec3 aim = AnosmiacInteractHandler.pickGroundTarget(sp, SporeweaverSubclass.sowMaxRange());
        CompoundTag pd = sp.getPersistentData();
        // Landkeeper (spec path 1) channels in half the time.
        int ticks = data.getSpecPathChoice() == 1
                ? SporeweaverSubclass.infuseChannelTicksLandkeeper() : SporeweaverSubclass.infuseChannelTicks();
        pd.m_128405_(NBT_SW_CHANNEL, 1);
        pd.m_128405_(NBT_SW_CHANNEL_TICKS, ticks);
        // The aim is stored as a packed block-position long and unpacked when the channel ends.
        pd.m_128356_(NBT_SW_CHANNEL_AIM, BlockPos.m_274446_(aim).m_121878_());
        msg(sp, "\u00A72\u273F The rite begins...");
    }

    /** Begins drawing the player's infusions back out of the ground around them. */
    public static void startReclaimChannel(ServerPlayer sp, IPlayerClassData data) {
        // Reclaim has no cooldown and overwrites any channel in progress, an infusion included.
        CompoundTag pd = sp.getPersistentData();
        pd.m_128405_(NBT_SW_CHANNEL, 2);
        pd.m_128405_(NBT_SW_CHANNEL_TICKS, SporeweaverSubclass.reclaimChannelTicks());
        msg(sp, "\u00A72\u273F You call the green back...");
    }

    private static void tickChannel(ServerPlayer sp, IPlayerClassData data) {
        CompoundTag pd = sp.getPersistentData();
        int kind = pd.m_128451_(NBT_SW_CHANNEL);
        if (kind == 0) return;
        // For example, a channel stamped with 60 ticks is stored as 59, 58 … 1 and completes on
        // its 60th tick.
        int left = pd.m_128451_(NBT_SW_CHANNEL_TICKS) - 1;
        if (left > 0) {
            pd.m_128405_(NBT_SW_CHANNEL_TICKS, left);
            return;
        }
        // The keys are removed before casting, so the kind reads 0 afterwards and the same channel
        // cannot fire twice.
        pd.m_128473_(NBT_SW_CHANNEL);
        pd.m_128473_(NBT_SW_CHANNEL_TICKS);
        ServerLevel sl = sp.m_284548_();
        if (kind == 1) {
            BlockPos aim = BlockPos.m_122022_(pd.m_128454_(NBT_SW_CHANNEL_AIM));
            pd.m_128473_(NBT_SW_CHANNEL_AIM);
            SporeweaverSpells.infuseCast(sl, sp, data, aim);
            // Landkeeper's cooldown settles a quarter sooner.
            int cd = SporeweaverSubclass.infuseCdTicks();
            // For example, an infusion cooldown of 600 ticks becomes 450 for Landkeeper.
            pd.m_128405_(NBT_SW_INFUSE_CD, data.getSpecPathChoice() == 1 ? Math.round(cd * 0.75f) : cd);
        } else {
            int r = SporeweaverSubclass.patchRadius();
            BlockPos c = sp.m_20183_();
            // Visits every block in a box patchRadius wide around the player and two blocks above
            // and below. Each position is copied before being handed on, because the iteration
            // reuses one mutable position.
            for (BlockPos pos : BlockPos.m_121940_(c.m_7918_(-r, -2, -r), c.m_7918_(r, 2, r))) {
                SporeweaverSpells.drainBlock(sl, sp, data, pos.m_7949_());
            }
        }
    }

    /** Removes {@code count} seeds from the inventory, or nothing if there are fewer. */
    private static boolean takeSeeds(ServerPlayer sp, int count) {
        // The first pass only counts, so nothing is removed unless the full amount is there.
        int have = 0;
        for (int i = 0; i < sp.m_150109_().m_6643_(); i++) {
            ItemStack s = sp.m_150109_().m_8020_(i);
            if (SporeweaverSpells.isSeedVessel(s)) have += s.m_41613_();
        }
        if (have < count) return false;
        int need = count;
        // Takes from the slots in inventory order, shrinking each seed stack until the count is
        // met; a count of 0 returns true without removing anything.
        for (int i = 0; i < sp.m_150109_().m_6643_() && need > 0; i++) {
            ItemStack s = sp.m_150109_().m_8020_(i);
            if (!SporeweaverSpells.isSeedVessel(s)) continue;
            int take = Math.min(need, s.m_41613_());
            s.m_41774_(take);
            need -= take;
        }
        return true;
    }

    // ══════════════════════════════════════════════════════════════
    //  Miasma Walker — bottle, drink, throw, catastrophic
    // ══════════════════════════════════════════════════════════════

    /** Bottles the chosen sickness, known by heart, into an empty vial. */
    public static void triggerBottle(ServerPlayer sp, IPlayerClassData data) {
        if (onCooldown(sp, NBT_MW_BOTTLE_CD)) return;
        String target = data.getMiasmaBottleTarget();
        // A target that is empty or not yet immune is refused before any vial is used up.
        if (target.isEmpty() || !ScarAdaptation.isImmune(data, target, sp.m_9236_())) {
            msg(sp, "\u00A77Choose a sickness you know by heart (sneak+V).");
            return;
        }
        // The empty vial is taken only after the target check has passed.
        if (!FieldStillLogic.consumeEmptyVial(sp, data)) {
            msg(sp, "\u00A7cNo empty vial.");
            return;
        }
        MixData mix = new MixData();
        mix.base = target;
        mix.potency = 1.0f;
        mix.duration = MiasmaWalkerSubclass.rawMixDurationTicks();
        // The age stamp uses wall-clock milliseconds, not game time.
        mix.ageStamp = System.currentTimeMillis();
        ItemStack vial = new ItemStack(ModItems.MIX_VIAL.get());
        mix.applyTo(vial);
        FieldStillLogic.deliverVial(sp, data, vial);
        // The cooldown is stamped only once the vial has been delivered.
        sp.getPersistentData().m_128405_(NBT_MW_BOTTLE_CD, MiasmaWalkerSubclass.bottleCdTicks());
        sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_11772_, SoundSource.PLAYERS, 0.7f, 1.2f);
        syncMiasmaState(sp, data);
    }

    /** Drinks the selected belt vial: what once sickened now strengthens. */
    public static void triggerDrink(ServerPlayer sp, IPlayerClassData data) {
        if (onCooldown(sp, NBT_MW_DRINK_CD)) return;
        // Gives null for an empty slot or a slot holding anything other than a mix vial, and the
        // check below catches both cases.
        ItemStack vial = selectedVial(data);
        MixData mix = vial == null ? null : MixData.of(vial);
        if (mix == null) {
            msg(sp, "\u00A77The selected belt slot holds no mix.");
            return;
        }
        int amp = potencyAmp(mix.potency);
        // A mix can carry two bases; an empty second base is skipped.
        for (String base : List.of(mix.base, mix.base2)) {
            if (base.isEmpty()) continue;
            MobEffect buff = ScarManager.activeBuffFor(base);
            // Only bases that have a known active buff grant anything; the duration is the mix's
            // own.
            if (buff != null) ScarManager.grantScarEffect(sp, new MobEffectInstance(buff, mix.duration, amp));
        }
        // One vial is used up, even if no base granted a buff.
        vial.m_41774_(1);
        // Iron Gut (passive choice 0) drinks faster.
        sp.getPersistentData().m_128405_(NBT_MW_DRINK_CD, data.getSubclassPassiveChoice() == 0
                ? MiasmaWalkerSubclass.drinkCdTicksIronGut() : MiasmaWalkerSubclass.drinkCdTicks());
        if (sp.m_9236_() instanceof ServerLevel sl) AbilityVisualHelper.miasmaInhale(sl, sp);
        syncMiasmaState(sp, data);
    }

    /** Throws the selected belt vial: it bursts and its sickness takes everything near it. */
    public static void triggerThrowMix(ServerPlayer sp, IPlayerClassData data, Vec3 target) {
        if (onCooldown(sp, NBT_MW_THROW_CD)) return;
        ItemStack vial = selectedVial(data);
        MixData mix = vial == null ? null : MixData.of(vial);
        if (mix == null) {
            msg(sp, "\u00A77The selected belt slot holds no mix.");
            return;
        }
        // Splash Chemist (passive choice 2) splashes wider.
        double radius = MiasmaWalkerSubclass.splashRadius()
                * (data.getSubclassPassiveChoice() == 2 ? MiasmaWalkerSubclass.SPLASH_CHEMIST_MULT : 1f);
        splash(sp, List.of(mix), target, radius, 1.0f);
        vial.m_41774_(1);
        sp.getPersistentData().m_128405_(NBT_MW_THROW_CD, MiasmaWalkerSubclass.throwCdTicks());
        if (sp.m_9236_() instanceof ServerLevel sl) AbilityVisualHelper.miasmaExhale(sl, sp, target);
        syncMiasmaState(sp, data);
    }

    /** Catastrophic Reaction: every mix on the belt goes off at once around the player. */
    private static boolean catastrophicReaction(ServerLevel sl, ServerPlayer sp, IPlayerClassData data) {
        List<MixData> mixes = new ArrayList<>();
        int size = MiasmaWalkerSubclass.beltSize(data);
        // Reads the belt slot by slot until the vial cap is reached.
        for (int i = 0; i < size && mixes.size() < MiasmaWalkerSubclass.CATASTROPHIC_VIAL_CAP; i++) {
            ItemStack s = data.getMiasmaBeltStack(i);
            MixData mix = MixData.of(s);
            // Each vial in a stack counts on its own. For example, with a cap of 6, a slot holding
            // 4 of one mix adds that mix 4 times and leaves room for 2 from later slots.
            while (mix != null && !s.m_41619_() && mixes.size() < MiasmaWalkerSubclass.CATASTROPHIC_VIAL_CAP) {
                mixes.add(mix);
                s.m_41774_(1);
            }
            // Slots that were emptied are set to the empty stack, so none is left with a zero
            // count.
            if (s.m_41619_()) data.setMiasmaBeltStack(i, ItemStack.f_41583_);
        }
        if (mixes.isEmpty()) {
            msg(sp, "\u00A77The belt holds nothing to set off.");
            return false;
        }
        // The radius grows with each vial set off. For example, base 4 plus 0.5 per vial with 6
        // vials gives 7.
        double radius = MiasmaWalkerSubclass.catastrophicBaseRadius()
                + MiasmaWalkerSubclass.catastrophicRadiusPerVial() * mixes.size();
        // The burst is centred on the player and all mixes share the ultimate's potency
        // multiplier.
        splash(sp, mixes, sp.m_20182_(), radius, MiasmaWalkerSubclass.catastrophicPotencyMult());
        AbilityVisualHelper.ultMiasmaticCollapse(sl, sp);
        syncMiasmaState(sp, data);
        return true;
    }

    /** Lays each mix's sicknesses, and a little damage per mix, on every hostile in the radius. */
    private static void splash(ServerPlayer sp, List<MixData> mixes, Vec3 center, double radius, float mult) {
        // Only living Monster entities that are not allied with the player's minions, and not the
        // player, are caught.
        for (LivingEntity e : sp.m_9236_().m_6443_(LivingEntity.class,
                new AABB(center, center).m_82400_(radius),
                e -> e != sp && e.m_6084_() && e instanceof Monster && !MinionZombie.isAlliedCreature(e))) {
            // The query box reaches past the radius at its corners, so this distance check keeps
            // the area a true sphere.
            if (e.m_20182_().m_82554_(center) > radius) continue;
            for (MixData mix : mixes) {
                // For example, potency 1.0 with a multiplier of 2 gives amplifier 2.
                int amp = potencyAmp(mix.potency * mult);
                for (String base : List.of(mix.base, mix.base2)) {
                    MobEffect sick = base.isEmpty() ? null : ScarManager.effectByDescriptionId(base);
                    if (sick != null) e.m_7292_(new MobEffectInstance(sick, mix.duration, amp));
                }
            }
            // The damage is dealt once per hostile, however many mixes were set off.
            e.m_6469_(sp.m_269291_().m_269075_(sp), MiasmaWalkerSubclass.SPLASH_BASE_DAMAGE * mult);
        }
    }

    /** Every few minutes the air condenses one more empty vial onto the belt. */
    private static void tickCondense(ServerPlayer sp, IPlayerClassData data) {
        // Deep Cellar (spec path 0) condenses faster.
        int period = data.getSpecPathChoice() == 0
                ? MiasmaWalkerSubclass.condenseTicksDeepCellar() : MiasmaWalkerSubclass.condenseTicksBase();
        int left = data.getMiasmaCondenseTicks();
        // An unset counter, or one larger than the current period (for example after a spec change
        // shortens it), restarts at the period.
        if (left <= 0 || left > period) {
            data.setMiasmaCondenseTicks(period);
            return;
        }
        // Counts down to 1. For example, from a reset to 2400 the vial arrives 2400 ticks later.
        if (left > 1) {
            data.setMiasmaCondenseTicks(left - 1);
            return;
        }
        data.setMiasmaCondenseTicks(period);
        // The period restarts before the vial is delivered, so the next cycle begins on the same
        // tick.
        FieldStillLogic.deliverVial(sp, data, new ItemStack(ModItems.EMPTY_VIAL.get()));
        syncMiasmaState(sp, data);
    }

    private static ItemStack selectedVial(IPlayerClassData data) {
        ItemStack s = data.getMiasmaBeltStack(data.getMiasmaBeltSelection());
        // Empty slots and items other than mix vials both give null.
        return s.m_41619_() || !s.m_150930_(ModItems.MIX_VIAL.get()) ? null : s;
    }

    /** Amplifier 0 below full potency, 1 at full, 2 at double. */
    private static int potencyAmp(float potency) {
        // The potency is floored and clamped to 0..2. For example, 0.7 gives 0, 1.9 gives 1, 2.0
        // gives 2, 3.5 gives 2, and a negative value gives 0.
        return Math.max(0, Math.min(2, (int) Math.floor(potency)));
    }

    /** Sends the belt, the brews and the bottle target to the Miasma Walker's client. */
    public static void syncMiasmaState(ServerPlayer sp, IPlayerClassData data) {
        int size = MiasmaWalkerSubclass.beltSize(data);
        List<ItemStack> belt = new ArrayList<>();
        // The packet gets copies of the belt stacks.
        for (int i = 0; i < size; i++) belt.add(data.getMiasmaBeltStack(i).m_41777_());
        int brewCount = data.getMiasmaBrews().size();
        int soonest = 0;
        // Finds the fewest ticks left among the brews; with no brews it stays 0.
        for (int i = 0; i < brewCount; i++) {
            int left = data.getMiasmaBrews().m_128728_(i).m_128451_(FieldStillLogic.BREW_REMAINING);
            if (i == 0 || left < soonest) soonest = left;
        }
        ModNetworking.sendToPlayer(SyncSmellSubclassPacket.miasma(belt, data.getMiasmaBeltSelection(),
                brewCount, soonest, data.getMiasmaCondenseTicks(), data.getMiasmaBottleTarget(),
                new ArrayList<>(data.getDiscoveredReactions())), sp);
    }

    // ══════════════════════════════════════════════════════════════
    //  Sneak+V — the smell subclasses' choice
    // ══════════════════════════════════════════════════════════════

    /** Sporeweaver: the next carried venom. Miasma Walker: the next sickness to bottle. */
    public static void triggerSmellShiftCycle(ServerPlayer player, IPlayerClassData data) {
        if (!data.hasSubclass()) return;
        IPlayerClassData.Subclass sub = data.getSubclass();
        if (sub != IPlayerClassData.Subclass.SPOREWEAVER && sub != IPlayerClassData.Subclass.MIASMA_WALKER) return;
        // Only sicknesses the body knows by heart can be carried or bottled.
        List<String> known = new ArrayList<>();
        // Only sicknesses the player is immune to can be chosen.
        for (String key : ScarClassification.eligibleKeys()) {
            if (ScarAdaptation.isImmune(data, key, player.m_9236_())) known.add(key);
        }
        if (known.isEmpty()) {
            msg(player, "\u00A77You know no sickness by heart yet.");
            return;
        }
        // Sorted so the cycle order is the same on every press.
        known.sort(String::compareTo);
        String current = sub == IPlayerClassData.Subclass.SPOREWEAVER
                ? data.getSporeweaverVenom() : data.getMiasmaBottleTarget();
        // A current choice that is missing from the list gives indexOf -1, so the cycle starts at
        // index 0. The last entry wraps to the first, for example index 2 of 3 goes to 0.
        String next = known.get((known.indexOf(current) + 1) % known.size());
        if (sub == IPlayerClassData.Subclass.SPOREWEAVER) {
            data.setSporeweaverVenom(next);
            player.m_5661_(Component.m_237113_("\u00A72\u273F Carried venom: ")
                    .m_7220_(ScarAdaptation.displayName(next)), true);
        } else {
            data.setMiasmaBottleTarget(next);
            player.m_5661_(Component.m_237113_("\u00A72\u2697 Bottling: ")
                    .m_7220_(ScarAdaptation.displayName(next)), true);
            syncMiasmaState(player, data);
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  Reset
    // ══════════════════════════════════════════════════════════════

    /** Clears every counter, channel, song and stance this bridge keeps on the player. */
    public static void clearAllSubclassTransientState(ServerPlayer player) {
        CompoundTag pd = player.getPersistentData();
        // Clears the counters and then the other keys; removing a key that is absent does nothing.
        for (String key : COUNTDOWN_KEYS) pd.m_128473_(key);
        for (String key : TRANSIENT_KEYS) pd.m_128473_(key);
    }

    // ══════════════════════════════════════════════════════════════
    //  Helpers
    // ══════════════════════════════════════════════════════════════

    /** The Deafened gate: Deafened (or Shattered hearing), off cooldown, enough Resonance. */
    private static boolean canUseVerb(ServerPlayer player, IPlayerClassData data, String cdKey, int cost) {
        // Players without Deafened are refused silently, with no message.
        if (!ForsakenHelper.hasDeafened(data.getAfflictionClass())) return false;
        if (onCooldown(player, cdKey)) return false;
        if (DeafenedClass.getResonance(player) < cost) {
            msg(player, "\u00A78Not enough Resonance (" + cost + ").");
            return false;
        }
        return true;
    }

    private static void spendVerb(ServerPlayer player, IPlayerClassData data, String cdKey, int cost, int cooldown) {
        // Pays, stamps the cooldown and then syncs, so the HUD shows the new balance and counter
        // together.
        DeafenedClass.spendResonance(player, cost);
        player.getPersistentData().m_128405_(cdKey, cooldown);
        syncResonance(player, data);
    }

    /** True (and tells the player) while the counter under {@code key} is still running. */
    private static boolean onCooldown(ServerPlayer player, String key) {
        // A missing key reads as 0, which counts as ready.
        int cd = player.getPersistentData().m_128451_(key);
        if (cd <= 0) return false;
        // Whole seconds, rounded down: 39 ticks shows "1s" and 19 ticks shows "0s".
        msg(player, "\u00A78Not yet \u2014 " + (cd / 20) + "s.");
        return true;
    }

    private static List<LivingEntity> hostilesAround(ServerPlayer player, double range) {
        // The box query is narrowed by the squared-distance check to a sphere of the given range.
        // It leaves out the player, dead entities, anything that is not a Monster, and creatures
        // allied with the player's minions.
        return player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(range),
                e -> e != player && e.m_6084_() && e instanceof Monster
                        && !MinionZombie.isAlliedCreature(e)
                        && e.m_20280_(player) <= range * range);
    }

    private static void msg(ServerPlayer p, String text) {
        // The text goes to the action bar above the hotbar rather than into chat.
        p.m_5661_(Component.m_237113_(text), true);
    }
}
