package net.drarerix.sensoryabyss.fuel;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.entity.horror.HorrorEntityBase;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncSanityDataPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies the aux-effect tags of every lit fuel source a non-creative, non-spectator player
 * is within range of, once per second. {@link #IGNITE_BURST} instead restores a flat
 * {@link #IGNITE_BURST_SANITY} on ignite for players near the ignition point.
 *
 * <p>Gated on the lighting system and candle fuel system config switches. Tags and
 * multipliers are read live from the reload registries.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class FuelAuxEffectHandler {

    private FuelAuxEffectHandler() {}

    /** Aux effects are reapplied every second. */
    private static final int TICK_INTERVAL = 20;

    /** Scan radius for lit sources around a player. */
    private static final int SCAN_RADIUS = 32;

    /** Effect duration: refreshed at 1 Hz, so it lapses soon after leaving range. */
    private static final int EFFECT_DURATION = 2 * TICK_INTERVAL;

    /** Aux-effect slot tags (fuel data {@code aux_effects}). */
    public static final ResourceLocation REVEAL_HORRORS  = SensoryAbyss.id("reveal_horrors");
    public static final ResourceLocation AGILITY         = SensoryAbyss.id("agility");
    public static final ResourceLocation DANGER_RADAR    = SensoryAbyss.id("danger_radar");
    public static final ResourceLocation AMBIENT_CALM    = SensoryAbyss.id("ambient_calm");
    public static final ResourceLocation IGNITE_BURST    = SensoryAbyss.id("ignite_burst");
    // Additional aux-effect tags.
    public static final ResourceLocation MUTE_WHISPERS   = SensoryAbyss.id("mute_whispers");
    public static final ResourceLocation AUDIO_SHIELD    = SensoryAbyss.id("audio_shield");
    public static final ResourceLocation ANTI_HALLUCINATION = SensoryAbyss.id("anti_hallucination");
    public static final ResourceLocation CLEAR_FOG       = SensoryAbyss.id("clear_fog");
    /** Sanity restored by an ignite burst. */
    private static final int IGNITE_BURST_SANITY = 5;

    /**
     * One-shot ignite burst: restores {@link #IGNITE_BURST_SANITY} to every player (creative
     * included) within the fuel's radius of the ignition point, and syncs each affected
     * player right away. No-op unless the fuel carries {@link #IGNITE_BURST}.
     */
    public static void onFuelIgnite(ServerLevel level, BlockPos pos, FuelType fuel) {
        // A null fuel or one without the tag does nothing.
        if (fuel == null || !fuel.hasTag(IGNITE_BURST)) return;
        // Floored at 1 block, so a zero or negative fuel radius still reaches the ignition block.
        double radius = Math.max(1, fuel.effectRadiusBlocks());
        AABB box = new AABB(pos).m_82400_(radius);
        double r2 = radius * radius;
        for (ServerPlayer sp : level.m_45976_(ServerPlayer.class, box)) {
            // The box query is a cube; this squared-distance test trims it to a sphere, e.g.
            // radius 4 keeps players within 16.
            if (sp.m_20183_().m_123331_(pos) > r2) continue;
            // Players without the sanity capability are skipped; each affected player is synced
            // straight away.
            sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(cap -> {
                cap.addSanity(IGNITE_BURST_SANITY);
                ModNetworking.sendToPlayer(new SyncSanityDataPacket(cap), sp);
            });
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.LevelTickEvent event) {
        // Runs once per level tick, only in the END phase and only on the server.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.side.isClient()) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (!Config.COMMON.enableLightingSystem.get()) return;
        if (!Config.COMMON.enableCandleFuelSystem.get()) return;
        // Keyed on level time, so every player in the level is processed in the same tick, once
        // per 20 ticks.
        if (level.m_46467_() % TICK_INTERVAL != 0) return;

        for (Player p : level.m_6907_()) {
            if (!(p instanceof ServerPlayer sp)) continue;
            // Creative and spectator players get no aux effects here, though the ignite burst does
            // reach creative players.
            if (sp.m_7500_() || sp.m_5833_()) continue;

            // Fold every nearby fuel's aux tags into one radius per slot (largest wins).
            double reveal = 0, agility = 0, radar = 0, calm = 0;
            // The scan radius bounds the candidates, so a fuel's effective radius beyond 32 blocks
            // is only felt within 32.
            for (LitFuelSource src : LitFuelSourceCache.near(level, sp.m_20183_(), SCAN_RADIUS)) {
                FuelType fuel = FuelRegistry.get(src.fuelTypeId()).orElse(null);
                LightSourceTier tier = LightSourceRegistry.get(src.lightSourceTierId()).orElse(null);
                // A source whose fuel or tier does not resolve contributes nothing.
                if (fuel == null || tier == null) continue;
                // E.g. a 8-block fuel radius at a 1.5 tier multiplier gives 12, so the player must
                // be within squared distance 144.
                double eff = fuel.effectRadiusBlocks() * tier.effectRadiusMultiplier();
                if (src.pos().m_123331_(sp.m_20183_()) > eff * eff) continue;
                // Taking the max means overlapping sources with the same tag never stack their
                // radii.
                if (fuel.hasTag(REVEAL_HORRORS)) reveal = Math.max(reveal, eff);
                if (fuel.hasTag(AGILITY))        agility = Math.max(agility, eff);
                if (fuel.hasTag(DANGER_RADAR))   radar = Math.max(radar, eff);
                if (fuel.hasTag(AMBIENT_CALM))   calm = Math.max(calm, eff);
            }

            // Most effects apply only under open sky; ambient calm only when sheltered.
            boolean outdoors = level.m_45527_(sp.m_20183_());
            if (outdoors && reveal > 0) revealHorrors(level, sp, reveal);
            // A 40-tick effect refreshed every 20 ticks stays continuous in range and lapses
            // within two seconds after leaving.
            if (outdoors && agility > 0) sp.m_7292_(new MobEffectInstance(MobEffects.f_19596_, EFFECT_DURATION, 0, true, false, false));
            if (outdoors && radar > 0) dangerRadar(level, sp, radar);
            if (!outdoors && calm > 0) ambientCalm(level, sp);
        }
    }

    /** reveal_horrors: makes horror mobs within the radius glow. */
    private static void revealHorrors(ServerLevel level, ServerPlayer sp, double radius) {
        AABB box = sp.m_20191_().m_82400_(radius);
        double r2 = radius * radius;
        for (HorrorEntityBase horror : level.m_45976_(HorrorEntityBase.class, box)) {
            if (horror.m_20280_(sp) > r2) continue;
            // The glow uses the same 40-tick duration, so horrors stop glowing soon after leaving
            // the radius.
            horror.m_7292_(new MobEffectInstance(MobEffects.f_19619_, EFFECT_DURATION, 0, false, false, false));
        }
    }

    /**
     * danger_radar: every two seconds, plays a cue to the player if a horror or hostile mob
     * is within the radius.
     */
    private static void dangerRadar(ServerLevel level, ServerPlayer sp, double radius) {
        // Called only on 20-tick boundaries, so this thins the cue to every 40 ticks.
        if (level.m_46467_() % (2 * TICK_INTERVAL) != 0) return;
        AABB box = sp.m_20191_().m_82400_(radius);
        double r2 = radius * radius;
        boolean anyMob = false;
        for (HorrorEntityBase h : level.m_45976_(HorrorEntityBase.class, box)) {
            if (h.m_20280_(sp) <= r2) { anyMob = true; break; }
        }
        // The hostile-mob scan runs only when no horror was found in range.
        if (!anyMob) {
            for (Mob m : level.m_6443_(Mob.class, box, e -> e instanceof Enemy)) {
                if (m.m_20280_(sp) <= r2) { anyMob = true; break; }
            }
        }
        if (anyMob) {
            level.m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), SoundEvents.f_215762_,
                    SoundSource.PLAYERS, 0.5f, 1.4f);
        }
    }

    /** ambient_calm: a quiet ambient sound every 10 seconds while near a lit calm source. */
    private static void ambientCalm(ServerLevel level, ServerPlayer sp) {
        // 200 is a multiple of 20, so this passes on every tenth handler pass.
        if (level.m_46467_() % (10 * 20) != 0) return;
        level.m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), SoundEvents.f_11737_,
                SoundSource.AMBIENT, 0.35f, 1.3f);
    }
}
