package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.sense.ScentManager;
import net.drarerix.sensoryabyss.sense.SmellTier;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-tick handler implementing the Smell-driven mob reactions:
 *
 * <ul>
 *   <li><strong>Witches</strong> target players at {@link SmellTier#RANCID}
 *       or higher. Implementation: every 40 server ticks, scan witches
 *       and set them to attack the nearest qualifying player within
 *       14 blocks that they have line of sight to.</li>
 *   <li><strong>Phantoms</strong> may spawn near a rancid player at night.
 *       Implementation: every 1200 server ticks, check each rancid+
 *       overworld player under open sky; with a slight chance, and while
 *       fewer than 2 phantoms are nearby, spawn a phantom 20–30 blocks
 *       above them and target the player.</li>
 * </ul>
 *
 * <p>Only runs when both the "Mob AI overrides" and the smell mob reaction
 * toggles are on. Off-state leaves vanilla mob AI untouched.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SmellMobReactionHandler {

    private static final int WITCH_CHECK_INTERVAL_TICKS = 40;
    private static final int PHANTOM_CHECK_INTERVAL_TICKS = 1200;   // 1 min
    private static final double WITCH_AGGRO_RANGE = 14.0;
    private static final int PHANTOM_NEARBY_CAP = 2;
    private static final double PHANTOM_NEARBY_RADIUS = 50.0;
    private static final float PHANTOM_SPAWN_CHANCE = 0.12f;

    private SmellMobReactionHandler() {}

    private static long tickCounter = 0L;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!Config.COMMON.enableMobAiOverrides.get()) return;
        if (!Config.COMMON.enableSmellMobReactions.get()) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;
        // The counter only advances while both toggles are on, so the intervals pause rather than
        // reset when the feature is off. It is shared by all levels.
        tickCounter++;
        // 40 ticks is about two seconds at the normal 20 ticks per second.
        if (tickCounter % WITCH_CHECK_INTERVAL_TICKS == 0L) {
            tickWitches(server);
        }
        if (tickCounter % PHANTOM_CHECK_INTERVAL_TICKS == 0L) {
            tickPhantomSpawnBias(server);
        }
    }

    // ══════════════════════════════════════════════════════════════
    // Witches — target rancid+ players in sight
    // ══════════════════════════════════════════════════════════════

    private static void tickWitches(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            // Levels with no players are skipped, because no witch there could find a target.
            if (level.m_6907_().isEmpty()) continue;
            // Walk loaded entity list once.
            for (Entity entity : level.m_142646_().m_142273_()) {
                if (!(entity instanceof Witch witch)) continue;
                handleWitch(level, witch);
            }
        }
    }

    private static void handleWitch(ServerLevel level, Witch witch) {
        if (witch == null || !witch.m_6084_() || witch.m_213877_()) return;
        Player target = null;
        // Distances are compared squared, so the starting bound is 14² = 196. A player at exactly
        // 14 blocks still qualifies, and each accepted player narrows the bound.
        double bestDistSq = WITCH_AGGRO_RANGE * WITCH_AGGRO_RANGE;
        for (Player p : level.m_6907_()) {
            if (p.m_7500_() || p.m_5833_()) continue;
            SmellTier tier = ScentManager.getSmellTier(p);
            if (!tier.atLeastAsSevereAs(SmellTier.RANCID)) continue;
            double d = witch.m_20280_(p);
            if (d > bestDistSq) continue;
            // Only players the witch can see are considered.
            if (!witch.m_21574_().m_148306_(p)) continue;
            bestDistSq = d;
            target = p;
        }
        if (target == null) return;
        // The target is not set again when the witch already holds this player.
        if (witch.m_5448_() == target) return;
        witch.m_6710_(target);
    }

    // ══════════════════════════════════════════════════════════════
    // Phantoms — bias spawning near rancid+ players
    // ══════════════════════════════════════════════════════════════

    private static void tickPhantomSpawnBias(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            // Only the level equal to Level.f_46428_ is considered; the others are skipped.
            if (level.m_46472_() != Level.f_46428_) continue;
            if (!isNight(level)) continue;
            for (ServerPlayer player : level.m_6907_()) {
                if (player.m_7500_() || player.m_5833_()) continue;
                SmellTier tier = ScentManager.getSmellTier(player);
                if (!tier.atLeastAsSevereAs(SmellTier.RANCID)) continue;
                if (!level.m_45527_(player.m_20183_())) continue;
                // The random roll comes before the entity query, so roughly 88% of checks avoid
                // the phantom search. On average a qualifying player passes about 12% of the time,
                // once per minute.
                if (level.f_46441_.m_188501_() > PHANTOM_SPAWN_CHANCE) continue;
                // Phantoms are counted in the player's box grown by 50 blocks. Two or more already
                // nearby block a new spawn.
                if (phantomsNear(level, player) >= PHANTOM_NEARBY_CAP) continue;

                spawnPhantomFor(level, player);
            }
        }
    }

    private static boolean isNight(ServerLevel level) {
        long time = level.m_46468_() % 24000L;
        // Night window used for the spawn bias.
        return time >= 13000L && time <= 23000L;
    }

    private static int phantomsNear(ServerLevel level, ServerPlayer player) {
        return level.m_6443_(Phantom.class, player.m_20191_().m_82400_(PHANTOM_NEARBY_RADIUS),
                p -> p.m_6084_() && !p.m_213877_()).size();
    }

    private static void spawnPhantomFor(ServerLevel level, ServerPlayer target) {
        // Pick a position 20–30 blocks above the player, offset horizontally
        // around them.
        double ox = (level.f_46441_.m_188500_() - 0.5) * 36.0;
        double oz = (level.f_46441_.m_188500_() - 0.5) * 36.0;
        // Bias away from the player's own column so phantom doesn't spawn
        // inside them.
        if (Math.abs(ox) < 8) ox = Math.copySign(8.0 + level.f_46441_.m_188500_() * 10.0, ox);
        if (Math.abs(oz) < 8) oz = Math.copySign(8.0 + level.f_46441_.m_188500_() * 10.0, oz);
        // nextInt(11) adds 0–10, so the height ends up 20–30 blocks above the player.
        double spawnY = target.m_20186_() + 20.0 + level.f_46441_.m_188503_(11);
        BlockPos pos = BlockPos.m_274561_(target.m_20185_() + ox, spawnY, target.m_20189_() + oz);
        Phantom phantom = EntityType.f_20509_.m_20615_(level);
        // If no phantom could be created, nothing spawns.
        if (phantom == null) return;
        phantom.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0f, 0.0f);
        // The phantom is set up for spawning and given its target before it is added to the level.
        phantom.m_6518_(level, level.m_6436_(pos), MobSpawnType.NATURAL, null, null);
        phantom.m_6710_(target);
        level.m_7967_(phantom);
    }
}
