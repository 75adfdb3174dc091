package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.dimension.labyrinth.LabyrinthDimensionType;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncSanityDataPacket;
import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.drarerix.sensoryabyss.sense.mind.MaladyFamily;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Couples the senses to sanity and maladies.
 *
 * <h3>Drains (on a 20-tick gate)</h3>
 * <ul>
 *   <li>{@link SanityLossSource#CURSE} — {@link SenseCorruption#aggregateFraction} between
 *       0.5 and 0.9, scaled by {@code sanityDrainPerCorruptedSense} and capped, plus the
 *       size of {@link IPlayerCorruptionData#getCursedBindings}.
 *   <li>{@link SanityLossSource#SLEEPLESSNESS} — {@link IPlayerSanityData#getSleepDebt} at
 *       or past {@link #SLEEP_DEBT_TIER_1}.
 * </ul>
 * Both drains are 1.5× stronger on a thundering night under open sky.
 *
 * <h3>Collapse</h3>
 * Once {@link IPlayerSanityData#getSanity()} hits 0 the player <em>collapses</em>: they are
 * teleported to their respawn point (or world spawn), given brief darkness and slowness,
 * restored to full sanity and granted a Malady. A {@link #COLLAPSE_COOLDOWN_TICKS} cooldown,
 * stored on the capability, stops a player from collapsing every second.
 *
 * <p>In the Labyrinth, sanity is clamped to 30. Creative, spectator and sleeping players
 * and a disabled sanity system are skipped.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SanitySenseCouplingHandler {

    /** Sleep debt at or above which sleeplessness starts draining sanity. */
    public static final int SLEEP_DEBT_TIER_1 = 20;

    /**
     * Minimum ticks between two collapses (10 minutes) — stored on the capability.
     */
    public static final int COLLAPSE_COOLDOWN_TICKS = 12000;

    /**
     * Holds only static event handlers and is never instantiated.
     */
    private SanitySenseCouplingHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer sp)) return;                 // collapse relocation needs a ServerPlayer
        // Drains run once every 20 ticks, so every amount below is a per-second amount.
        if (player.f_19797_ % 20 != 0) return;                            // 1/sec gate
        if (player.m_5833_() || player.m_7500_()) return;
        if (player.m_5803_()) return;
        if (!Config.COMMON.enableSanitySystem.get()) return;

        // The Labyrinth is no place for a mind to recover: clamp the existing value down
        // so sanity built up elsewhere doesn't follow the player in.
        if (LabyrinthDimensionType.is(player.m_9236_())) {
            // The clamp runs before the drains, and a sync is sent only when the value actually
            // changed.
            player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(cap -> {
                int limit = 30;
                if (cap.getSanity() > limit) {
                    cap.setSanity(limit);
                    ModNetworking.sendToPlayer(new SyncSanityDataPacket(cap), sp);
                }
            });
        }

        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(cap -> {
            // Already at zero: collapse (subject to the cooldown) instead of draining further.
            if (cap.getSanity() <= 0) { tryCollapse(sp, cap); return; }

            float curseLoss = 0f;
            float sleepLoss = 0f;

            // ── Perception drain ──
            float corruptionFrac = SenseCorruption.aggregateFraction(player);
            // Both bounds are exclusive. At exactly 0.5, or at 0.9 and above, this source adds no
            // drain.
            if (corruptionFrac > 0.5f && corruptionFrac < 0.9f) {
                float overflow = corruptionFrac - 0.5f;
                float perTenPct = Config.COMMON.sanityDrainPerCorruptedSense.get().floatValue();
                // Example: fraction 0.7 and config 1.0 give overflow 0.2 and a rate of 2/min, so
                // 0.0333 is drained per run. The cap of 3/min limits a single run to 0.05.
                float rate = Math.min(3.0f, (overflow / 0.1f) * perTenPct); // per minute, capped
                curseLoss += rate / 60f;
            }
            if (cap.getSleepDebt() >= SLEEP_DEBT_TIER_1) {
                // This is a flat 0.5 sanity per minute once the debt reaches tier 1. The amount
                // does not grow with more debt.
                sleepLoss += 1f / 120f;
            }
            int curses = sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                    .map(corruption -> corruption.getCursedBindings().size())
                    .orElse(0); // no capability → no bindings
            // Each cursed binding adds 0.25 per minute. For example, 4 bindings drain 1/min, about
            // 0.0167 per run.
            if (curses > 0) curseLoss += (0.25f * curses) / 60f;

            // A thundering night under open sky makes every drain half again as strong.
            if ((curseLoss > 0f || sleepLoss > 0f) && isStormyNightOutdoors(player)) {
                curseLoss *= 1.5f;
                sleepLoss *= 1.5f;
            }

            if (curseLoss > 0f) SanityLoss.remove(sp, SanityLossSource.CURSE, curseLoss);
            if (sleepLoss > 0f) SanityLoss.remove(sp, SanityLossSource.SLEEPLESSNESS, sleepLoss);

            // Sanity is checked again after the drains, so a player driven to zero collapses in
            // the same run.
            if (cap.getSanity() <= 0) tryCollapse(sp, cap);
        });
    }

    private static void tryCollapse(ServerPlayer sp, IPlayerSanityData sanityData) {
        long now = sp.m_9236_().m_46467_();
        long lastCollapse = sanityData.getLastCollapseTick();
        // A negative last tick means the player has never collapsed. Example: after a collapse at
        // 1000, the next one can happen at 13000 or later.
        if (lastCollapse >= 0 && now - lastCollapse < COLLAPSE_COOLDOWN_TICKS) {
            return; // still on cooldown
        }
        // The timestamp is written before the relocation, so the cooldown applies from this point
        // on.
        sanityData.setLastCollapseTick(now);

        // ── The relocation leg: back to the respawn point ──
        BlockPos respawnPos = sp.m_8961_();
        // The respawn dimension is only looked up when a respawn position exists.
        ServerLevel bedLevel = respawnPos != null
                ? sp.f_8924_.m_129880_(sp.m_8963_()) : null;
        ServerLevel targetLevel = null;
        Vec3 target = null;
        if (bedLevel != null) {
            target = Player.m_36130_(
                    bedLevel, respawnPos, sp.m_8962_(), sp.m_8964_(), true).orElse(null);
            // A respawn position that yields no target falls through to world spawn, just like a
            // missing one.
            if (target != null) targetLevel = bedLevel;
        }
        if (target == null) {
            // No respawn point (or it is no longer valid): fall back to world spawn.
            targetLevel = sp.f_8924_.m_129783_();
            BlockPos spawn = targetLevel.m_220360_();
            targetLevel.m_46745_(spawn);
            // The spawn position is lifted to the heightmap surface, which ignores leaves, so the
            // player lands on top rather than inside terrain.
            BlockPos safePos = targetLevel.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn);
            target = Vec3.m_82539_(safePos);
        }

        sp.m_8999_(targetLevel, target.m_7096_(), target.m_7098_(), target.m_7094_(), sp.m_146908_(), sp.m_146909_());
        sp.f_19789_ = 0f;

        // Brief darkness and slowness on arrival.
        sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false));
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1, false, false)); // 5 s
        // Sanity is refilled before the Malady leg. The run tally is cleared only after the grant,
        // because the Malady family comes from the tally's dominant source.
        sanityData.setSanity(sanityData.getMaxSanity());

        // ── The Malady leg ──
        grantCollapseMalady(sp, sanityData);

        // Start a fresh loss tally after the collapse.
        sanityData.resetRunTally();

        // This single sync is sent after the sanity, Malady, cooldown and tally changes are all
        // made, so it reflects every one of them.
        ModNetworking.sendToPlayer(new SyncSanityDataPacket(sanityData), sp);
        sp.m_5661_(Component.m_237113_("§8§oSomething in you gave way.")
                .m_130940_(ChatFormatting.DARK_GRAY), false);
    }

    /**
     * Grants a Malady from the family of the dominant sanity-loss source (desolation if
     * none). A Malady the player lacks is preferred (set to tier 1); otherwise one below
     * tier 3 is deepened by one tier. Maladies disabled in config are never picked.
     * Returns the Malady granted, or null if none was.
     */
    private static Malady grantCollapseMalady(ServerPlayer sp, IPlayerSanityData data) {
        if (!Config.COMMON.enableSanitySystem.get()) return null;
        if (!Config.COMMON.enableMaladies.get()) return null;
        // Once total severity reaches 6, a collapse grants no Malady at all.
        if (data.getTotalMaladySeverity() >= 6) return null;

        SanityLossSource dominant = data.getDominantLossSource();
        MaladyFamily family = (dominant != null ? dominant : SanityLossSource.DESOLATION).getFamily();

        List<? extends String> disabled = Config.COMMON.disabledMaladies.get();
        List<Malady> roster = new ArrayList<>();
        for (Malady m : Malady.ofFamily(family)) {
            // Disabled Maladies are matched by config id. If every Malady in the family is
            // disabled, nothing is granted.
            if (!disabled.contains(m.configId())) roster.add(m);
        }
        if (roster.isEmpty()) return null;

        List<Malady> missing = new ArrayList<>();
        for (Malady m : roster) if (data.getMaladyTier(m) == 0) missing.add(m);
        if (!missing.isEmpty()) {
            // The pick is uniform among the family's Maladies the player lacks. Tier 0 counts as
            // lacking.
            Malady pick = missing.get(sp.m_217043_().m_188503_(missing.size()));
            data.setMaladyTier(pick, 1);
            return pick;
        }

        List<Malady> deepenable = new ArrayList<>();
        for (Malady m : roster) {
            int tier = data.getMaladyTier(m);
            // Tier 3 is the ceiling. Maladies already at 3 are not deepened further.
            if (tier > 0 && tier < 3) deepenable.add(m);
        }
        if (!deepenable.isEmpty()) {
            Malady pick = deepenable.get(sp.m_217043_().m_188503_(deepenable.size()));
            data.setMaladyTier(pick, data.getMaladyTier(pick) + 1);
            return pick;
        }
        return null; // family fully saturated
    }

    /** Thundering night with the player under open sky. */
    private static boolean isStormyNightOutdoors(Player player) {
        Level level = player.m_9236_();
        // All three conditions must hold: thunder, night and open sky at the player's block
        // position.
        if (!level.m_46470_()) return false;
        if (!level.m_46462_()) return false;
        return level.m_45527_(player.m_20183_());
    }
}
