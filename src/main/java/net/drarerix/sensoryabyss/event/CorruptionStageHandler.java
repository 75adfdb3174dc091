/*
 * Each server tick for every player, the corruption stage is compared with the last stage stored
 * in the player's persistent tag, and stage-driven effects and per-sense decay are run from that.
 * All timers and timestamps live in that tag rather than in fields, so the class itself keeps no
 * state. onPlayerHurt stamps the level time of the last hit, which isSafe later reads to pick the
 * faster decay rate. fireStageTransition also rewrites the heartbeat countdown, so it runs before
 * the ambient block in the same tick.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.network.packet.CorruptionPulsePacket;
import net.drarerix.sensoryabyss.network.packet.SyncCorruptionDataPacket;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side handler that ticks the multi-stage corruption system.
 *
 * Stage ambient effects (NBT-throttled countdowns):
 *   Stage 3+: periodic heartbeat pulse sent to the client
 *   Stage 4:  additional ambient sound at a randomized interval
 *
 * Stage transitions fire alert pulses (flash+shake on the client) and an action-bar message.
 *
 * Decay:
 *   Once per second each corrupted sense decays, unless it was fed within the last
 *   SAFE_HURT_WINDOW ticks (CORR_LastFed_<sense>). Decay runs at 3× the base rate while the
 *   player is safe: not hurt within SAFE_HURT_WINDOW ticks and standing in light level 8 or more.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class CorruptionStageHandler {

    private CorruptionStageHandler() {}

    /**
     * These keys sit in the player's persistent tag; the per-sense CORR_LastFed_ keys read in the
     * decay loop are only read in this class.
     */
    private static final String NBT_LAST_STAGE       = "CORR_LastStage";
    private static final String NBT_HEARTBEAT        = "CORR_HeartbeatT";
    private static final String NBT_WHISPER          = "CORR_WhisperT";
    private static final String NBT_LAST_HURT        = "CORR_LastHurt";
    private static final int    HEARTBEAT_PERIOD_TICKS = 80;
    private static final int    WHISPER_PERIOD_MIN     = 180;
    /**
     * nextInt(120) yields 0 to 119, so whisper gaps range from 180 to 299 ticks.
     */
    private static final int    WHISPER_PERIOD_RANGE   = 120;
    /**
     * The 600 ticks serve as both the hurt cooldown in isSafe and the feeding window in the decay
     * loop.
     */
    private static final int    SAFE_HURT_WINDOW       = 600;

    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Client levels are skipped, so the stored time is always the server level's time,
        // matching the clock read in onPlayerTick.
        if (sp.m_9236_().m_5776_()) return;
        sp.getPersistentData().m_128356_(NBT_LAST_HURT, sp.m_9236_().m_46467_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The tick event fires in both phases; filtering to END makes each countdown drop once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;

        sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(corr -> {
            CompoundTag pd = sp.getPersistentData();
            int currentStage = corr.getCorruptionStage();
            // -1 marks a missing key, so the first tick only records the stage and fires no alert.
            int lastStage    = pd.m_128441_(NBT_LAST_STAGE) ? pd.m_128451_(NBT_LAST_STAGE) : -1;

            // Stage transitions — alert pulse + action-bar message
            if (lastStage < 0) {
                pd.m_128405_(NBT_LAST_STAGE, currentStage);
            } else if (currentStage != lastStage) {
                int direction = currentStage > lastStage ? 1 : -1;
                fireStageTransition(sp, lastStage, currentStage, direction);
                pd.m_128405_(NBT_LAST_STAGE, currentStage);
            }

            // Sustained ambient effects by stage
            if (currentStage >= 3) {
                // A missing key reads as 0, so the first tick at stage 3 gives -1 and fires at
                // once, then waits 80 ticks. Below stage 3 the value is left untouched.
                int hbT = pd.m_128451_(NBT_HEARTBEAT) - 1;
                if (hbT <= 0) {
                    net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                            CorruptionPulsePacket.heartbeat(currentStage), sp);
                    hbT = HEARTBEAT_PERIOD_TICKS;
                }
                pd.m_128405_(NBT_HEARTBEAT, hbT);
            }
            if (currentStage >= 4) {
                int whT = pd.m_128451_(NBT_WHISPER) - 1;
                if (whT <= 0) {
                    sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                            SoundEvents.f_215775_, SoundSource.AMBIENT, 0.3f, 0.55f);
                    // The next delay is randomised after each whisper, so the sounds do not fall
                    // into a fixed rhythm.
                    whT = WHISPER_PERIOD_MIN + sp.m_217043_().m_188503_(WHISPER_PERIOD_RANGE);
                }
                pd.m_128405_(NBT_WHISPER, whT);
            }

            // ---- Per-sense decay tied to recent feeding ----
            if (sp.f_19797_ % 20 == 0 && corr.hasAnyCorruption()) {
                long now = sp.m_9236_().m_46467_();
                boolean safe = isSafe(sp, now);
                float perSecond = 0.02f * (safe ? 3.0f : 1.0f);
                boolean changed = false;

                for (SenseType sense : SenseType.values()) {
                    float value = corr.getCorruption(sense);
                    if (value <= 0f) continue;
                    long lastFed = pd.m_128454_("CORR_LastFed_" + sense.name());
                    // A sense with no LastFed key reads 0, so now minus 0 exceeds the window and
                    // it decays.
                    if (now - lastFed < SAFE_HURT_WINDOW) continue; // actively fed → no decay
                    corr.removeCorruption(sense, perSecond);
                    changed = true;
                }
                // A sync is sent only when some sense actually dropped, not every second.
                if (changed) {
                    net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                            SyncCorruptionDataPacket.fromCap(corr), sp);
                }
            }
        });
    }

    private static boolean isSafe(ServerPlayer sp, long now) {
        long lastHurt = sp.getPersistentData().m_128454_(NBT_LAST_HURT);
        // A stored time of 0 counts as never hurt. Otherwise a hit within 600 ticks blocks safety
        // before light is checked.
        if (lastHurt > 0 && now - lastHurt < SAFE_HURT_WINDOW) return false;
        return sp.m_9236_().m_46803_(sp.m_20183_()) >= 8;
    }

    private static void fireStageTransition(ServerPlayer sp, int fromStage, int toStage, int direction) {
        // The higher stage sets the intensity, so 2→3 and 3→2 both use 3 and differ only in
        // direction.
        int loud = Math.max(fromStage, toStage);

        // Strong flash + heavy shake (one-shot alert)
        net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                CorruptionPulsePacket.flash(loud, direction), sp);
        net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                CorruptionPulsePacket.shake(loud, direction), sp);

        Component msg = transitionMessage(fromStage, toStage, direction);
        // The heartbeat countdown is then set to 80. The same tick's ambient block lowers it to
        // 79, so no heartbeat fires with the flash.
        sp.m_5661_(msg, true);

        // Reset the heartbeat countdown
        sp.getPersistentData().m_128405_(NBT_HEARTBEAT, HEARTBEAT_PERIOD_TICKS);
    }

    /**
     * Direction picks the rising or falling set of lines and the new stage picks the line; a stage
     * outside these cases, such as a rise to 5, gets the default text.
     */
    private static Component transitionMessage(int from, int to, int direction) {
        if (direction > 0) {
            return switch (to) {
                case 1 -> Component.m_237113_("§5The corruption stirs.");
                case 2 -> Component.m_237113_("§dYou feel it spreading...");
                case 3 -> Component.m_237113_("§cYour senses ache. Something is changing.");
                case 4 -> Component.m_237113_("§4☠ SATURATED ☠");
                default -> Component.m_237113_("§7Corruption shifts.");
            };
        }
        // Stage 0 appears only here, since it can be reached only by falling.
        return switch (to) {
            case 0 -> Component.m_237113_("§bThe corruption recedes — for now.");
            case 1 -> Component.m_237113_("§7You feel it loosen its grip.");
            case 2 -> Component.m_237113_("§7The pulse softens.");
            case 3 -> Component.m_237113_("§7The saturation fades.");
            default -> Component.m_237113_("§7Corruption recedes.");
        };
    }
}
