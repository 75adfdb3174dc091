/*
 * Plays phase-dependent ambient and horror sounds to each online player, as sound packets sent
 * through that player rather than as sounds played into the level. Once every 20 server ticks,
 * onServerTick walks the player list and tickPlayer does three things for each player: it reads
 * the threat phase from HorrorDirector and two multipliers from DirectorOverrides, counts down
 * that player's cooldowns, and hands off to one phase handler. Each handler rolls against the
 * level's random source, then either picks from a fixed sound pool through playFromPool or plays
 * at the player through playCentered, and finally sets a cooldown. Per-player state is kept in a
 * static map keyed by UUID.
 */
package net.drarerix.sensoryabyss.horror.pacing;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.horror.discovery.HorrorTiming;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class DirectorSoundHandler {

    /**
     * Sets how often the handlers run and also how much each cooldown shrinks per check, so
     * cooldowns are counted in server ticks. A cooldown of 1200, for example, expires after 60
     * checks.
     */
    private static final int TICK_INTERVAL = 20;
    /**
     * Counts END-phase ticks since the class was loaded, separately from the server's own tick
     * count, and is shared by all players.
     */
    private static int tickCounter = 0;

    /** Y-level below which a player is considered to be deep underground. */
    private static final int DEEP_CAVE_Y_THRESHOLD = 45;

    /**
     * Entries are created lazily on a player's first check and stay until removePlayer is given
     * that UUID. Nothing in this class calls removePlayer, so a returning UUID resumes its old
     * cooldowns.
     */
    private static final Map<UUID, SoundState> playerStates = new HashMap<>();

    /**
     * Every cooldown is in ticks, and zero means ready. ambienceCooldown is shared by REPRIEVE,
     * UNEASE and AFTERMATH, so a sound in one of those phases also delays the first sound after a
     * switch to another. cooldownTicks is used only by SURGE and stingerCooldown only by DREAD.
     */
    static class SoundState {
        int cooldownTicks = 0;
        int ambienceCooldown = 0;
        int stingerCooldown = 0;
        int suspenseCooldown = 0;
        boolean jumpScareUsedThisSurge = false;
        /**
         * Starting at REPRIEVE means a player whose first check is in REPRIEVE sees no phase
         * change.
         */
        ThreatPhase lastPhase = ThreatPhase.REPRIEVE;
    }

    /**
     * In playFromPool, pitch is drawn uniformly between pitchMin and pitchMax and distance between
     * minDist and maxDist. An entry with undergroundOnly set is skipped unless the deep-cave test
     * passes.
     */
    record SoundDef(RegistryObject<SoundEvent> sound,
                    float volume,
                    float pitchMin, float pitchMax,
                    float minDist, float maxDist,
                    SoundSource source,
                    boolean undergroundOnly) {
        SoundDef(RegistryObject<SoundEvent> sound, float volume,
                 float minDist, float maxDist) {
            // Defaults to a pitch range of 0.9 to 1.1, AMBIENT, and not underground-only.
            this(sound, volume, 0.9f, 1.1f, minDist, maxDist, SoundSource.AMBIENT, false);
        }

        SoundDef(RegistryObject<SoundEvent> sound, float volume,
                 float minDist, float maxDist, boolean undergroundOnly) {
            this(sound, volume, 0.9f, 1.1f, minDist, maxDist, SoundSource.AMBIENT, undergroundOnly);
        }

        SoundDef(RegistryObject<SoundEvent> sound, float volume,
                 float pitchMin, float pitchMax,
                 float minDist, float maxDist, SoundSource source) {
            // The dread and surge pools use this form, so none of their entries are
            // underground-only.
            this(sound, volume, pitchMin, pitchMax, minDist, maxDist, source, false);
        }
    }

    // --- Sound pools (weighted equally among eligible entries) ---

    private static final SoundDef[] REPRIEVE_SOUNDS = {
        new SoundDef(ModSoundEvents.ATMOSPHERIC_WATERDROP, 0.08f, 3f, 12f, true),
        new SoundDef(ModSoundEvents.ATMOSPHERIC_BROADCASTER, 0.05f, 15f, 30f),
    };

    private static final SoundDef[] UNEASE_SOUNDS = {
        new SoundDef(ModSoundEvents.ATMOSPHERIC_WATERDROP, 0.12f, 2f, 10f, true),
        new SoundDef(ModSoundEvents.ATMOSPHERIC_BROADCASTER, 0.08f, 10f, 30f),
        new SoundDef(ModSoundEvents.ATMOSPHERIC_FEMALE_CHOIR, 0.06f, 20f, 40f),
    };

    /**
     * With no underground-only entries, this pool always has something eligible. The heartbeat's
     * minDist of 0 lets it sound at the player's own position.
     */
    private static final SoundDef[] DREAD_HORROR = {
        new SoundDef(ModSoundEvents.HORROR_WHISPER, 0.25f, 0.7f, 1.0f, 1f, 5f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_DISTANT_SCREAM, 0.20f, 0.8f, 1.2f, 15f, 40f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.ATMOSPHERIC_HEARTBEAT, 0.35f, 0.9f, 1.1f, 0f, 2f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_CHILD_GIGGLE, 0.15f, 0.8f, 1.1f, 5f, 15f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_KNOCK, 0.30f, 0.9f, 1.1f, 3f, 10f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_CREEPY_EVENT, 0.20f, 0.8f, 1.0f, 8f, 25f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_HUMMING, 0.20f, 0.9f, 1.1f, 5f, 20f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_CHAIN_RATTLING, 0.25f, 0.9f, 1.1f, 3f, 15f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_CREAK, 0.20f, 0.9f, 1.1f, 3f, 12f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_WALL_SCRATCHES, 0.20f, 0.9f, 1.1f, 2f, 10f, SoundSource.AMBIENT),
    };

    private static final SoundDef[] SURGE_SOUNDS = {
        new SoundDef(ModSoundEvents.ATMOSPHERIC_HEAVY_BREATHING, 0.50f, 0.8f, 1.2f, 0f, 3f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_CRYING_BABY, 0.35f, 0.9f, 1.1f, 5f, 20f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_DISTANT_SCREAM, 0.40f, 0.7f, 1.3f, 8f, 30f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_KNOCK, 0.50f, 0.8f, 1.2f, 1f, 5f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_CHILD_GIGGLE, 0.30f, 0.6f, 0.9f, 2f, 8f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_CHAIN_RATTLING, 0.40f, 0.8f, 1.0f, 2f, 10f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_WHISPER, 0.40f, 0.5f, 0.8f, 0f, 3f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_WALL_SCRATCHES, 0.40f, 0.7f, 1.0f, 1f, 6f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_CREAK, 0.35f, 0.6f, 0.9f, 2f, 8f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.HORROR_HUMMING, 0.30f, 0.5f, 0.8f, 3f, 15f, SoundSource.AMBIENT),
        new SoundDef(ModSoundEvents.ATMOSPHERIC_FEMALE_CHOIR, 0.25f, 0.7f, 0.9f, 10f, 35f, SoundSource.AMBIENT),
    };

    /**
     * The only entry is underground-only, so AFTERMATH is silent unless the player is in a deep
     * cave. tickAftermath still sets its cooldown after a successful roll that played nothing.
     */
    private static final SoundDef[] AFTERMATH_SOUNDS = {
        new SoundDef(ModSoundEvents.ATMOSPHERIC_WATERDROP, 0.05f, 5f, 20f, true),
    };

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Reacting to only one phase makes the counter advance once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;
        // The counter runs 19, 20, 21, so only the call that reaches 20 goes on; the work then
        // happens every 20th tick.
        if (tickCounter % TICK_INTERVAL != 0) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            tickPlayer(player);
        }
    }

    private static void tickPlayer(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        float paranoiaMult = DirectorOverrides.getParanoiaMultiplier(player);
        float cooldownMult = DirectorOverrides.getCooldownMultiplier(player);
        ServerLevel level = player.m_284548_();
        // Keyed by the player's UUID, so state is per player and not per entity instance.
        SoundState state = playerStates.computeIfAbsent(player.m_20148_(), k -> new SoundState());

        // Reset jump scare flag on surge start
        if (state.lastPhase != phase) {
            // The flag is cleared only on entering SURGE, so each separate surge allows one jump
            // scare.
            if (phase == ThreatPhase.SURGE) {
                state.jumpScareUsedThisSurge = false;
            }
            state.lastPhase = phase;
        }

        // Decrement cooldowns by the ticks elapsed since the last check
        state.cooldownTicks = Math.max(0, state.cooldownTicks - TICK_INTERVAL);
        // Values are floored at zero. All four counters run down in every phase before dispatch,
        // so a cooldown set in one phase can expire while another phase is active.
        state.ambienceCooldown = Math.max(0, state.ambienceCooldown - TICK_INTERVAL);
        state.stingerCooldown = Math.max(0, state.stingerCooldown - TICK_INTERVAL);
        state.suspenseCooldown = Math.max(0, state.suspenseCooldown - TICK_INTERVAL);

        // A phase not listed here plays nothing, but its cooldowns still count down.
        switch (phase) {
            case REPRIEVE -> tickReprieve(level, player, state, paranoiaMult, cooldownMult);
            case UNEASE -> tickUnease(level, player, state, paranoiaMult, cooldownMult);
            case DREAD -> tickDread(level, player, state, paranoiaMult, cooldownMult);
            case SURGE -> tickSurge(level, player, state, paranoiaMult, cooldownMult);
            case AFTERMATH -> tickAftermath(level, player, state, paranoiaMult, cooldownMult);
        }
    }

    // --- Phase handlers ---

    private static void tickReprieve(ServerLevel level, ServerPlayer player,
                                      SoundState state, float paranoiaMult, float cooldownMult) {
        if (state.ambienceCooldown > 0) return;

        // Rolled once per check, so with a multiplier of 1 a sound comes about every 67 checks on
        // average once the cooldown is clear.
        float chance = 0.015f * paranoiaMult;
        if (level.f_46441_.m_188501_() < chance) {
            playFromPool(level, player, REPRIEVE_SOUNDS, paranoiaMult);
            long delay = HorrorTiming.biasedDelay(level.f_46441_, 1600, 4800);
            // The delay is scaled by cooldownMult and truncated. A drawn delay of 2000 with a
            // multiplier of 0.5, for example, gives 1000 ticks.
            state.ambienceCooldown = (int) (delay * cooldownMult);
        }
    }

    private static void tickUnease(ServerLevel level, ServerPlayer player,
                                    SoundState state, float paranoiaMult, float cooldownMult) {
        if (state.ambienceCooldown > 0) return;

        float chance = 0.04f * paranoiaMult;
        if (level.f_46441_.m_188501_() < chance) {
            playFromPool(level, player, UNEASE_SOUNDS, paranoiaMult);
            long delay = HorrorTiming.biasedDelay(level.f_46441_, 1000, 3200);
            state.ambienceCooldown = (int) (delay * cooldownMult);
        }
    }

    private static void tickDread(ServerLevel level, ServerPlayer player,
                                   SoundState state, float paranoiaMult, float cooldownMult) {
        // Horror stingers drive the dread phase
        if (state.stingerCooldown <= 0) {
            float chance = 0.10f * paranoiaMult;
            if (level.f_46441_.m_188501_() < chance) {
                playFromPool(level, player, DREAD_HORROR, paranoiaMult);
                // With a multiplier of 1 the stinger gap is 200 ticks plus 0 to 299 ticks, that is
                // 200 to 499 ticks.
                state.stingerCooldown = (int) (200 * cooldownMult) + level.f_46441_.m_188503_(300);
            }
        }

        // Occasional suspense music - builds dread without SURGE trigger
        if (state.suspenseCooldown <= 0 && level.f_46441_.m_188501_() < 0.02f) {
            // Volume is scaled by paranoia with no cap here, unlike playFromPool. The 2400-tick
            // cooldown is fixed and ignores cooldownMult.
            playCentered(level, player, ModSoundEvents.SUSPENSE_MUSIC, 0.15f * paranoiaMult);
            state.suspenseCooldown = 2400;
        }
    }

    private static void tickSurge(ServerLevel level, ServerPlayer player,
                                   SoundState state, float paranoiaMult, float cooldownMult) {
        // Intense ambience - short cooldown
        if (state.cooldownTicks <= 0) {
            float chance = 0.25f * paranoiaMult;
            if (level.f_46441_.m_188501_() < chance) {
                playFromPool(level, player, SURGE_SOUNDS, paranoiaMult);
                // With a multiplier of 1 the gap is 40 to 119 ticks, making this the shortest
                // cooldown of any phase.
                state.cooldownTicks = (int) (40 * cooldownMult) + level.f_46441_.m_188503_(80);
            }
        }

        // Jump scare - once per surge, in the middle
        if (!state.jumpScareUsedThisSurge) {
            int elapsed = HorrorDirector.getPhaseElapsed(player);
            // Both bounds are exclusive and the roll is only 3% per check, so if the window passes
            // without a hit there is no jump scare in this surge.
            if (elapsed > 20 && elapsed < 100) {
                if (level.f_46441_.m_188501_() < 0.03f) {
                    playCentered(level, player, ModSoundEvents.HORROR_JUMP_SCARE, 1.0f);
                    state.jumpScareUsedThisSurge = true;
                }
            }
        }

        // Suspense during surge is more frequent
        if (state.suspenseCooldown <= 0) {
            // There is no chance roll here, so if the suspense cooldown is already clear on
            // entering SURGE the music starts at once and then repeats every 1200 ticks.
            playCentered(level, player, ModSoundEvents.SUSPENSE_MUSIC, 0.25f * paranoiaMult);
            state.suspenseCooldown = 1200;
        }
    }

    private static void tickAftermath(ServerLevel level, ServerPlayer player,
                                       SoundState state, float paranoiaMult, float cooldownMult) {
        // Residual atmospheric sounds only.
        if (state.ambienceCooldown > 0) return;

        // This roll ignores both paranoia and cooldownMult, and the delay is not scaled.
        if (level.f_46441_.m_188501_() < 0.008f) {
            playFromPool(level, player, AFTERMATH_SOUNDS, 1.0f);
            long delay = HorrorTiming.biasedDelay(level.f_46441_, 1800, 6000);
            state.ambienceCooldown = (int) delay;
        }
    }

    // --- Sound playback helpers ---

    private static void playFromPool(ServerLevel level, ServerPlayer player,
                                      SoundDef[] pool, float volumeMult) {
        // Without this guard, an empty array would still reach the bounded draw, and that draw
        // needs a positive bound.
        if (pool.length == 0) return;

        // Filter to only eligible sounds based on whether the player is currently underground.
        // "Underground" = in the overworld, no sky visible, AND at or below the deep Y level.
        boolean deepCave = level.m_46472_() == Level.f_46428_
                && !level.m_45527_(player.m_20183_())
                && player.m_20183_().m_123342_() <= DEEP_CAVE_Y_THRESHOLD;

        // Build index of eligible sounds
        int[] eligible = new int[pool.length];
        // Eligible pool indices are packed at the front of the eligible array, and eligibleCount
        // marks how many are valid. Each eligible entry therefore has an equal chance.
        int eligibleCount = 0;
        for (int i = 0; i < pool.length; i++) {
            if (!pool[i].undergroundOnly() || deepCave) {
                eligible[eligibleCount++] = i;
            }
        }
        // Returns silently when every entry is underground-only and the player is not deep. The
        // callers have already won their roll by then and still set their cooldown.
        if (eligibleCount == 0) return;

        // The bounded draw picks one slot among the valid eligible indices.
        SoundDef chosen = pool[eligible[level.f_46441_.m_188503_(eligibleCount)]];
        SoundEvent sound = chosen.sound().get();

        Vec3 pos = getOffsetPosition(player, level.f_46441_, chosen.minDist(), chosen.maxDist());
        float pitch = chosen.pitchMin() + level.f_46441_.m_188501_()
            * (chosen.pitchMax() - chosen.pitchMin());
        // Capping the multiplier at 2 means higher paranoia still raises the chance of a sound but
        // not its volume. Surge breathing at paranoia 3, for example, plays at 0.5 × 2 = 1.0.
        float volume = chosen.volume() * Math.min(volumeMult, 2.0f);

        playTo(level, player, sound, chosen.source(), pos, volume, pitch);
    }

    private static void playCentered(ServerLevel level, ServerPlayer player,
                                      RegistryObject<SoundEvent> sound,
                                      float volume) {
        // Plays at the player's own position at pitch 1, so distance and direction never vary.
        Vec3 pos = player.m_20182_();
        playTo(level, player, sound.get(), SoundSource.AMBIENT, pos, volume, 1.0f);
    }

    private static void playTo(ServerLevel level, ServerPlayer player, SoundEvent sound,
                               SoundSource source, Vec3 pos, float volume, float pitch) {
        // A fresh seed from the level random is sent with each packet.
        player.f_8906_.m_9829_(new ClientboundSoundPacket(Holder.m_205709_(sound), source,
            pos.f_82479_, pos.f_82480_, pos.f_82481_, volume, pitch, level.f_46441_.m_188505_()));
    }

    private static Vec3 getOffsetPosition(ServerPlayer player, RandomSource random,
                                           float minDist, float maxDist) {
        Vec3 playerPos = player.m_20182_();
        // Only the X and Z of this normalized 3D vector are used, so the horizontal spread shrinks
        // as the player looks up or down. Looking 60 degrees down, for example, halves the
        // distance.
        Vec3 lookDir = player.m_20154_().m_82541_();

        // Random angle offset from the player's look direction
        double angle = Math.PI * (0.4 + random.m_188500_() * 1.2); // ~72-288 degrees off-center
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);

        // Rotate look direction around Y axis
        double dirX = lookDir.f_82479_ * cos - lookDir.f_82481_ * sin;
        // This rotates the horizontal look vector about the Y axis by the chosen angle.
        double dirZ = lookDir.f_82479_ * sin + lookDir.f_82481_ * cos;

        double distance = minDist + random.m_188500_() * (maxDist - minDist);
        // The vertical offset is up to 2 blocks up or down and does not depend on the chosen
        // distance.
        double vertOffset = (random.m_188500_() - 0.5) * 4.0;

        return new Vec3(
            playerPos.f_82479_ + dirX * distance,
            playerPos.f_82480_ + vertOffset,
            playerPos.f_82481_ + dirZ * distance
        );
    }

    /**
     * Removing the entry drops the player's cooldowns, so a later check for this UUID starts again
     * from a new SoundState.
     */
    public static void removePlayer(UUID uuid) {
        playerStates.remove(uuid);
    }
}
