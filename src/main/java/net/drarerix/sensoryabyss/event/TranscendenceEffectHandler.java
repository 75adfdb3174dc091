/*
 * Keeps a player's transcendence state in persistent data and in the class capability: a toggle
 * stored under TAG_TRANSCENDENCE_ACTIVE, a ritual flag, and a set of TC_ keys. On each server
 * player tick, onTick acts only for a player who has unlocked transcendence, has it switched on
 * and is of class THE_SHATTERED. For that player it rewrites three TC_ keys every tick and, every
 * 20 ticks, adds a multiply-total modifier under one UUID to three attributes. toggle flips the
 * stored state; switching off strips those keys and modifiers at once, while switching on waits
 * for the next tick to restore them. clearAllTranscendenceFlags removes every key in the TC_ list.
 */
package net.drarerix.sensoryabyss.event;

import java.util.Optional;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles the Transcendence toggle, passive effects, and cleanup.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class TranscendenceEffectHandler {

    /**
     * This key is absent from a new player's data, and isActive treats that absence as on.
     */
    private static final String TAG_TRANSCENDENCE_ACTIVE = "SA_TranscendenceActive";
    /**
     * TranscendenceRitualHandler writes this same literal key when the altar ritual or
     * debugTrigger succeeds.
     */
    private static final String TAG_RITUAL_DONE = "TranscendenceRitualDone";

    // ══════════════════════════════════════════════════════════════════
    //  PUBLIC API
    // ══════════════════════════════════════════════════════════════════

    /** Whether the player has completed the Transcendence Ritual. */
    public static boolean ritualCompleted(ServerPlayer player) {
        // A player who never did the ritual has no such key, so this returns false.
        return player.getPersistentData().m_128471_(TAG_RITUAL_DONE);
    }

    /** Whether the player has ever completed the L20 transcendence choice. */
    public static boolean hasTranscended(ServerPlayer player) {
        // A negative transcendence choice means none was made, and an absent capability gives
        // false.
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(d -> d.hasClass() && d.getTranscendenceChoice() >= 0)
                .orElse(false);
    }

    /** Toggle transcendence effects on/off. Returns new state. */
    public static boolean toggle(ServerPlayer player) {
        Optional<IPlayerClassData> capOpt = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
        // This repeats the unlock test from hasTranscended on the resolved capability so a failure
        // can be reported to the player; nothing is written in that case.
        if (capOpt.isEmpty() || !capOpt.get().hasClass() || capOpt.get().getTranscendenceChoice() < 0) {
            player.m_5661_(
                    Component.m_237113_("§7✦ Transcendence not yet unlocked."), true);
            return false;
        }

        CompoundTag pd = player.getPersistentData();
        // The new state comes from isActive, so the first toggle on a player with no stored state
        // turns effects off.
        boolean newState = !isActive(player);
        pd.m_128379_(TAG_TRANSCENDENCE_ACTIVE, newState);
        if (!newState) {
            // Only the flags the tick below writes; it writes them again once toggled back on.
            pd.m_128473_("TC_Convergence");
            pd.m_128473_("TC_OverloadCooldownReduction");
            pd.m_128473_("TC_AbyssAttunement");
            // The tick only ever adds these modifiers, so without this call the stat bonus would
            // stay while transcendence is off.
            removeConvergenceStatBuff(player);
        }

        player.m_5661_(Component.m_237113_(
                "§d✦ Transcendence " + (newState ? "§aactivated" : "§cdeactivated")), true);
        return newState;
    }

    public static boolean isActive(ServerPlayer player) {
        CompoundTag pd = player.getPersistentData();
        // A missing key counts as active: a new player gets true, and after one toggle the stored
        // false makes this false.
        return !pd.m_128441_(TAG_TRANSCENDENCE_ACTIVE) || pd.m_128471_(TAG_TRANSCENDENCE_ACTIVE);
    }

    // ══════════════════════════════════════════════════════════════════
    //  PASSIVE TICK — re-apply transcendence flags every tick
    // ══════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires in both phases each tick; keeping only END limits the writes to
        // one per tick, and the ServerPlayer check skips client-side players.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasClass() || data.getTranscendenceChoice() < 0) return;
            // The checks run in order (unlocked, switched on, then class), so a deactivated or
            // non-Shattered player gets no writes at all.
            if (!isActive(sp)) return;

            // The Shattered APOTH effects
            if (data.getAfflictionClass() != IPlayerClassData.AfflictionClass.THE_SHATTERED) return;

            // Refresh the flags every tick
            CompoundTag pd = sp.getPersistentData();
            pd.m_128379_("TC_Convergence", true);

            // Re-apply convergence stat multipliers if missing, once per second.
            if (sp.f_19797_ % 20 == 0) {
                // Because of the tick-count modulo, modifiers removed by toggle come back within
                // 20 ticks of reactivation.
                applyConvergenceStatBuff(sp);
            }

            // Refresh overload flags
            pd.m_128405_("TC_OverloadCooldownReduction", 1200);
            pd.m_128379_("TC_AbyssAttunement", true);
        });
    }

    /**
     * One UUID serves all three attributes; modifiers are held per attribute instance, so the
     * shared UUID does not collide, and removing by it clears all three.
     */
    private static final UUID CONVERGENCE_UUID = UUID.fromString("c3a7e5f1-4b92-4d8a-9e6f-1a2b3c4d5e6f");

    private static void removeConvergenceStatBuff(ServerPlayer sp) {
        // These are the same three attributes that applyConvergenceStatBuff adds to; an attribute
        // instance the player lacks comes back null and is skipped.
        for (Attribute attribute : new Attribute[]{Attributes.f_22279_, Attributes.f_22281_, Attributes.f_22276_}) {
            AttributeInstance instance = sp.m_21051_(attribute);
            if (instance != null) instance.m_22120_(CONVERGENCE_UUID);
        }
    }

    /**
     * Each call goes through applyOrRefreshModifier, so running this every 20 ticks never stacks
     * the bonus.
     */
    private static void applyConvergenceStatBuff(ServerPlayer sp) {
        // +15% speed
        applyOrRefreshModifier(sp, Attributes.f_22279_,
                CONVERGENCE_UUID, "Convergence Speed", 0.15);
        // +15% attack damage
        applyOrRefreshModifier(sp, Attributes.f_22281_,
                CONVERGENCE_UUID, "Convergence Damage", 0.15);
        // +15% max health
        applyOrRefreshModifier(sp, Attributes.f_22276_,
                CONVERGENCE_UUID, "Convergence Health", 0.15);
    }

    /**
     * A modifier is added only when none with this UUID exists; an existing one is kept as is,
     * even if its amount or name differs. With MULTIPLY_TOTAL the final value is scaled by 1 +
     * amount, so a max health of 20 becomes 20 × 1.15 = 23.
     */
    private static void applyOrRefreshModifier(ServerPlayer sp,
                                                Attribute attribute,
                                                UUID uuid, String name, double amount) {
        AttributeInstance instance = sp.m_21051_(attribute);
        if (instance == null) return;
        if (instance.m_22111_(uuid) == null) {
            instance.m_22118_(new AttributeModifier(
                    uuid, name, amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    // ══════════════════════════════════════════════════════════════════
    //  CLEANUP — remove all TC_ flags
    // ══════════════════════════════════════════════════════════════════

    public static void clearAllTranscendenceFlags(ServerPlayer player) {
        // Only data keys are removed; the toggle tag, the ritual flag and any convergence
        // attribute modifiers stay in place.
        CompoundTag pd = player.getPersistentData();

        // Remove all TC_ flags
        for (String key : TC_FLAG_KEYS) {
            pd.m_128473_(key);
        }
    }

    /**
     * The list includes the three keys the tick writes, so for an active Shattered player the next
     * tick puts them back after a clear.
     */
    private static final String[] TC_FLAG_KEYS = {
            "TC_Omnisight", "TC_OmnisightRange", "TC_DualConvergence",
            "TC_RadiantEclipse", "TC_ResonanceSingularity",
            "TC_ResonanceCapMultiplier", "TC_ResonanceGenMultiplier",
            "TC_ResonanceOverflow", "TC_ResonanceDamageBonus", "TC_ResonanceCostReduction",
            "TC_PerfectFrequency", "TC_CacophonicAura", "TC_UndyingCore",
            "TC_PainGod", "TC_LivingQuarry", "TC_AdaptationMultiplier",
            "TC_DurationMultiplier", "TC_EternalHunger", "TC_Convergence",
            "TC_OverloadCooldownReduction", "TC_AbyssAttunement",
            "TC_Radiant_SolarCrown", "TC_Radiant_SolarCrownWide", "TC_Radiant_Eternal", "TC_Radiant_SunbeamStrike",
            "TC_Shade_EternalHunt", "TC_Shade_UmbralVeil", "TC_Shade_Voidwalker",
            "TC_FR_MaxFrequency", "TC_FR_ResonantStorm", "TC_FR_KineticSingularity",
            "TC_Harm_EternalSong", "TC_Harm_PerfectHarmony", "TC_Harm_Conductor",
            "TC_Mono_Bedrock", "TC_Mono_EternalBulwark", "TC_Mono_MountainHeart",
            "TC_Shard_EternalEdge", "TC_Shard_LivingCataclysm", "TC_Shard_ShrapnelStorm",
            "TC_Apex_Eternal", "TC_Apex_CrimsonSurge", "TC_Apex_Lifeblood",
            "TC_Necro_Lord", "TC_Necro_EternalServ", "TC_Necro_SoulHarvest"
    };
}
