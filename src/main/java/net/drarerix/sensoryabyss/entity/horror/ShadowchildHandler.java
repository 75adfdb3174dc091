/*
 * Drives the Shadowchild, a per-player attachment that moves through seven stages, 0 to 6, held in
 * the STAGES array. Once per second, each server player's sanity capability is checked. An unbound
 * player may become attached after sustained low sanity, and a bound player advances at most one
 * stage per check, by sanity or by time spent in the stage. Each stage change calls onExit on the
 * old stage and onEnter on the new one, and sends the stage to the client. Other code can attach
 * directly through tryActiveAttach() and end the attachment through detach(), which grants
 * temporary immunity.
 */
package net.drarerix.sensoryabyss.entity.horror;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.entity.horror.stage.ShadowchildStage;
import net.drarerix.sensoryabyss.entity.horror.stage.Stage0Dormant;
import net.drarerix.sensoryabyss.entity.horror.stage.Stage1Unease;
import net.drarerix.sensoryabyss.entity.horror.stage.Stage2Echo;
import net.drarerix.sensoryabyss.entity.horror.stage.Stage3Displacement;
import net.drarerix.sensoryabyss.entity.horror.stage.Stage4Bleedthrough;
import net.drarerix.sensoryabyss.entity.horror.stage.Stage5Fracture;
import net.drarerix.sensoryabyss.entity.horror.stage.Stage6Replacement;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.ShadowchildStagePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus through the annotation, so onPlayerTick and onLogout run
 * without any call to register().
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ShadowchildHandler {
    private ShadowchildHandler() {}

    /**
     * Indexed by the stage number stored in the capability, so stored stages must stay within 0 to
     * 6.
     */
    private static final ShadowchildStage[] STAGES = new ShadowchildStage[] {
            Stage0Dormant.INSTANCE,
            Stage1Unease.INSTANCE,
            Stage2Echo.INSTANCE,
            Stage3Displacement.INSTANCE,
            Stage4Bleedthrough.INSTANCE,
            Stage5Fracture.INSTANCE,
            Stage6Replacement.INSTANCE
    };

    /** Low-sanity sustain duration (ticks, ~5 min) before passive attachment qualifies. */
    private static final long PASSIVE_ATTACH_QUALIFY_TICKS = 6000L;
    /** Per-minute base chance once qualifying. */
    private static final float PASSIVE_ATTACH_BASE_CHANCE_PER_MIN = 0.02F;

    /** Minimum stage durations (ticks). */
    private static final long STAGE_1_TIMEOUT = 12000L;        // 10 min
    /**
     * Stages 1 to 3 also advance after 10 minutes in the stage; stages 3 and 4 advance on time
     * alone.
     */
    private static final long STAGE_2_TIMEOUT = 12000L;        // 10 min
    private static final long STAGE_3_TIMEOUT = 12000L;        // 10 min
    /**
     * Stage 4 lasts at least 20 minutes, since no sanity condition advances it.
     */
    private static final long STAGE_4_TIMEOUT = 24000L;        // 20 min
    /**
     * Stage 5 advances after 30 minutes, or earlier when sanity falls below the floor.
     */
    private static final long STAGE_5_TIMEOUT = 36000L;        // 30 min

    /** Sanity percentage below which Stage 5 advances to Stage 6 early. */
    private static final float STAGE_5_SANITY_FLOOR_PCT = 20.0F;

    /** Tick at which each player's sanity first dropped below the passive attachment threshold. */
    private static final Map<UUID, Long> lowSanitySustainStartTick = new HashMap<>();
    /** Tracks per-player the tick they entered the current stage, for timer transitions. */
    private static final Map<UUID, Long> stageEnteredTick = new HashMap<>();

    /**
     * Nothing needs setting up here; the stages are fixed singletons and event handling comes from
     * the bus annotation.
     */
    public static void register() {
        // No dynamic registration needed; the stages are static singletons.
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles only the END phase on the server side.
        if (event.phase != TickEvent.Phase.END) return;
        Player p = event.player;
        if (!(p instanceof ServerPlayer sp)) return;

        if (!Config.COMMON.enableHorrorSystem.get()) return;
        // Players who are already bound keep running their stage even when either feature flag is
        // off; only new passive attachment stops.
        if (!Config.COMMON.enableShadowchildStages.get() && !isBound(sp)) {
            // Bound players keep ticking even when stages are disabled.
            return;
        }
        if (!Config.COMMON.enablePhase6ShadowchildAttachment.get() && !isBound(sp)) {
            return;
        }

        // Run the stage logic once per second.
        if (sp.f_19797_ % 20 != 0) return;

        long now = sp.m_9236_().m_46467_();
        IPlayerSanityData data = sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        // Players without the sanity capability are skipped.
        if (data == null) return;

        if (!data.isShadowchildBound()) {
            considerPassiveAttachment(sp, data, now);
            return;
        }

        int currentStage = data.getShadowchildStage();
        // Computed from the stored stage, so a large sanity drop moves one stage per second. For
        // example, at 40% sanity in stage 0, the stage becomes 1, then 2 (below 60%), then 3
        // (below 50%) over three checks.
        int targetStage = computeTargetStage(sp, data, now);

        if (targetStage != currentStage) {
            transition(sp, data, currentStage, targetStage, now);
            currentStage = targetStage;
        }

        // The new stage's onEnter has already run before this check; only the stage's per-second
        // tick is skipped. Shade players skip 80% of these ticks in stage 1 and 50% in stage 3.
        if (ShadeAffinity.shouldSuppressTick(sp, currentStage)) return;
        STAGES[currentStage].tick(sp);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the timers on logout means both the sustain timer and the stage timer start
        // again from zero on the next login.
        UUID id = event.getEntity().m_20148_();
        lowSanitySustainStartTick.remove(id);
        stageEnteredTick.remove(id);
    }

    private static void considerPassiveAttachment(ServerPlayer sp, IPlayerSanityData data, long now) {
        // Immunity resets the sustain timer, so the full sustain period must pass again after
        // immunity ends.
        if (now < data.getShadowchildImmunityUntil()) {
            lowSanitySustainStartTick.remove(sp.m_20148_());
            return;
        }
        float sanityPct = data.getSanityPercent() * 100.0F;
        // Sanity at or above 60% resets the timer; the drop must be continuous.
        if (sanityPct >= 60.0F) {
            lowSanitySustainStartTick.remove(sp.m_20148_());
            return;
        }
        Long started = lowSanitySustainStartTick.get(sp.m_20148_());
        if (started == null) {
            // The first low reading only starts the timer.
            lowSanitySustainStartTick.put(sp.m_20148_(), now);
            return;
        }
        // Requires 6000 ticks of unbroken low sanity before any roll.
        if (now - started < PASSIVE_ATTACH_QUALIFY_TICKS) return;

        // Roll for attachment once every 1200 ticks (one minute).
        if (sp.f_19797_ % 1200 != 0) return;
        if (sp.m_9236_().f_46441_.m_188501_() >= PASSIVE_ATTACH_BASE_CHANCE_PER_MIN) return;

        // Passive attachment always begins at Stage 0.
        attach(sp, data, now, 0);
    }

    /**
     * Unlike the tick handler, this also requires the phase-6 entities flag, and being bound does
     * not let it bypass any flag. Only immunity blocks it otherwise, and the requested stage is
     * clamped to 0 to 5 (9 becomes 5, -2 becomes 0).
     */
    public static void tryActiveAttach(ServerPlayer sp, int targetStage) {
        if (!Config.COMMON.enableHorrorSystem.get()) return;
        if (!Config.COMMON.enablePhase6Entities.get()) return;
        if (!Config.COMMON.enableShadowchildStages.get()) return;

        IPlayerSanityData data = sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        if (data == null) return;
        long now = sp.m_9236_().m_46467_();
        if (now < data.getShadowchildImmunityUntil()) return;
        attach(sp, data, now, Math.max(0, Math.min(5, targetStage)));
    }

    /**
     * Restarts the stage timer at now and runs onEnter for the starting stage; the client is told
     * the stage through the packet.
     */
    private static void attach(ServerPlayer sp, IPlayerSanityData data, long now, int initialStage) {
        data.setShadowchildBound(true);
        data.setShadowchildAttachTick(now);
        data.setShadowchildStage(initialStage);
        stageEnteredTick.put(sp.m_20148_(), now);
        STAGES[initialStage].onEnter(sp);
        ModNetworking.sendToPlayer(new ShadowchildStagePacket(initialStage), sp);
    }

    /**
     * onExit runs on the current stage before the binding is cleared. The stored stage value is
     * left as is, and the client receives -1. The low-sanity timer is left in place, and the next
     * passive check clears it because of the new immunity.
     */
    public static void detach(ServerPlayer sp, long immunityTicks) {
        IPlayerSanityData data = sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        if (data == null) return;

        int current = data.getShadowchildStage();
        STAGES[current].onExit(sp);

        data.setShadowchildBound(false);
        long now = sp.m_9236_().m_46467_();
        data.setShadowchildImmunityUntil(now + immunityTicks);
        stageEnteredTick.remove(sp.m_20148_());
        ModNetworking.sendToPlayer(new ShadowchildStagePacket(-1), sp);
    }

    private static int computeTargetStage(ServerPlayer sp, IPlayerSanityData data, long now) {
        int current = data.getShadowchildStage();
        float sanityPct = data.getSanityPercent() * 100.0F;
        // With no entry for the player, the stage timer starts counting from now.
        long inStage = now - stageEnteredTick.computeIfAbsent(sp.m_20148_(), k -> now);

        // Advance on low sanity or once the stage has lasted long enough.
        switch (current) {
            case 0 -> {
                if (sanityPct < 70.0F) return 1;
            }
            case 1 -> {
                if (sanityPct < 60.0F || inStage >= STAGE_1_TIMEOUT) return 2;
            }
            case 2 -> {
                if (sanityPct < 50.0F || inStage >= STAGE_2_TIMEOUT) return 3;
            }
            case 3 -> {
                if (inStage >= STAGE_3_TIMEOUT) return 4;
            }
            case 4 -> {
                if (inStage >= STAGE_4_TIMEOUT) return 5;
            }
            case 5 -> {
                if (inStage >= STAGE_5_TIMEOUT) return 6;
                // Either condition moves stage 5 to 6; stage 6 has no exit in this method.
                if (sanityPct < STAGE_5_SANITY_FLOOR_PCT) return 6;
            }
            default -> {} // already at Replacement
        }
        return current;
    }

    /**
     * The order matters: the old stage exits before the new stage number is stored and the timer
     * restarts, then the new stage enters and the client is updated.
     */
    private static void transition(ServerPlayer sp, IPlayerSanityData data, int from, int to, long now) {
        STAGES[from].onExit(sp);
        data.setShadowchildStage(to);
        stageEnteredTick.put(sp.m_20148_(), now);
        STAGES[to].onEnter(sp);
        ModNetworking.sendToPlayer(new ShadowchildStagePacket(to), sp);
    }

    /**
     * A player without the sanity capability counts as unbound.
     */
    public static boolean isBound(ServerPlayer sp) {
        return sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(cap -> cap.isShadowchildBound())
                .orElse(false);
    }

    /**
     * Reports stage 0 when the capability is missing, the same value as a real stage 0.
     */
    public static int currentStage(ServerPlayer sp) {
        return sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(cap -> cap.getShadowchildStage())
                .orElse(0);
    }
}
