/*
 * Runs a server-side abyss walk. Entering it records the player's origin in a WalkSession keyed by
 * UUID, applies effects, builds a temporary platform, moves the player onto it and rings echo orbs
 * around them: one orb per stored echo node, plus an optional mystery orb. Picking an orb through
 * selectDestination adds sight corruption, may scatter the landing spot, teleports the player and
 * then calls exitAbyssWalk. exitAbyssWalk discards the session, the orbs, the effects and the
 * platform. ACTIVE_WALKS is the shared state; entry and exit both check it first, so a repeated
 * enter or exit call does nothing. The tick handler forces a return once MAX_WALK_TICKS pass, and
 * logout and death also end the session.
 */
package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerEchoData;
import net.drarerix.sensoryabyss.death.RecallManager;
import net.drarerix.sensoryabyss.entity.EchoOrbEntity;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncEchoDataPacket;
import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class AbyssWalkHandler {

    /**
     * Measured in game ticks; at 20 ticks per second this is 30 seconds. The effects applied on
     * entry last 640 ticks, so they outlast the walk, and exitAbyssWalk removes them explicitly.
     */
    private static final int MAX_WALK_TICKS = 600;

    /**
     * Radius of the orb ring around the player. When platformY is negative, it is also the first
     * radius the inward search tries.
     */
    private static final double ORB_SPAWN_RADIUS = 4.0;

    /**
     * How many blocks findSafeY probes below and above the target height, one step each way per
     * iteration, before it falls back.
     */
    private static final int SAFE_Y_SEARCH_RANGE = 20;

    /**
     * Holds the player's position from before the walk, plus the platform centre and the return
     * flag, which are set later. The constructor runs before any teleport, so the origin fields
     * hold the pre-walk spot.
     */
    public static class WalkSession {
        public final UUID playerUUID;
        public final String originDim;
        public final double originX, originY, originZ;
        public final long startTick;
        /**
         * Every orb created for this walk, mystery orb included. exitAbyssWalk discards any of
         * them that are still present.
         */
        public final List<EchoOrbEntity> spawnedOrbs = new ArrayList<>();


        /**
         * Null until enterAbyssWalk fills it in. exitAbyssWalk skips platform cleanup while it is
         * null.
         */
        public BlockPos platformCenter;
        /**
         * Stays true for timeouts, death, logout and direct exits, so those paths return the
         * player to the origin. selectDestination clears it only when a teleport actually
         * happened.
         */
        public boolean teleportBackToOrigin = true;


        public WalkSession(ServerPlayer player) {
            this.playerUUID = player.m_20148_();
            // Stored as the resource-location string. Later code rebuilds the key with new
            // ResourceLocation and compares dimensions by string equality.
            this.originDim = player.m_9236_().m_46472_().m_135782_().toString();
            this.originX = player.m_20185_();
            this.originY = player.m_20186_();
            this.originZ = player.m_20189_();
            // Game time of the player's level at entry. onPlayerTick and canInteractWithOrbs
            // subtract this value to get elapsed ticks.
            this.startTick = player.m_9236_().m_46467_();
        }
    }

    /**
     * At most one session per player. Being present in this map is what isPlayerInAbyssWalk and
     * every handler treat as being mid-walk.
     */
    private static final Map<UUID, WalkSession> ACTIVE_WALKS = new ConcurrentHashMap<>();

    public static boolean isPlayerInAbyssWalk(UUID playerUUID) {
        return ACTIVE_WALKS.containsKey(playerUUID);
    }

    /**
     * Adds a 30-tick grace period before orbs respond. For example, with startTick 1000 this
     * returns false at tick 1029 and true at tick 1030. It also returns false with no session or
     * no running server.
     */
    public static boolean canInteractWithOrbs(UUID playerUUID) {
        WalkSession session = ACTIVE_WALKS.get(playerUUID);
        if (session == null) return false;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return false;
        long currentTick = server.m_129783_().m_46467_();
        return (currentTick - session.startTick) >= 30;
    }

    /**
     * Returns early if the player is already walking or RecallManager reports a recall in
     * progress, so the two states never overlap.
     */
    public static void enterAbyssWalk(ServerPlayer player) {
        if (ACTIVE_WALKS.containsKey(player.m_20148_())) {
            return;
        }

        if (RecallManager.isRecalling(player.m_20148_())) {
            return;
        }

        // Built and stored before the teleport below, because the constructor reads the player's
        // current position as the origin.
        WalkSession session = new WalkSession(player);
        ACTIVE_WALKS.put(player.m_20148_(), session);

        // Flags the walk and its start tick on the echo capability, then syncs them to the client.
        // exitAbyssWalk resets both values to false and -1.
        player.getCapability(ModCapabilities.PLAYER_ECHO_DATA).ifPresent(cap -> {
            cap.setInAbyssWalk(true);
            cap.setWalkStartTick(player.m_9236_().m_46467_());
            ModNetworking.sendToPlayer(new SyncEchoDataPacket(cap), player);
        });

        // Switched on here and switched back off with false in exitAbyssWalk.
        player.m_20331_(true);
        // Four effects of 640 ticks, created with both boolean flags false; the fourth uses
        // amplifier 4. exitAbyssWalk removes these four, plus f_19597_.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 640, 0, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 640, 0, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 640, 0, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 640, 4, false, false));

        // Drops aggro once on entry; onPlayerTick repeats this every 20 ticks for the rest of the
        // walk.
        clearMobTargets(player);

        // The walk takes place on a temporary platform 30 blocks below the build limit
        ServerLevel level = player.m_284548_();
        // X and Z keep the player's own block column, so the platform sits directly in line with
        // where the walk began.
        int platformY = level.m_151558_() - 30;
        BlockPos platformCenter = new BlockPos(
                player.m_146903_(),
                platformY,
                player.m_146907_()
        );

        session.platformCenter = platformCenter;

        // Built before the teleport so there are solid blocks under the landing point.
        buildAbyssWalkPlatform(level, platformCenter);

        // The +0.5 offsets centre the player on the block, and +1.0 puts their feet on top of the
        // platform layer.
        player.m_6021_(
                platformCenter.m_123341_() + 0.5,
                platformY + 1.0,
                platformCenter.m_123343_() + 0.5
        );

        // Played at the player's position after the teleport, so it sounds on the platform.
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_,
                SoundSource.PLAYERS, 1.0F, 0.3F);

        // Must run after the teleport, because calculateSafeOrbPosition reads the player's current
        // coordinates for the ring centre.
        spawnEchoOrbs(player, session, platformY);

        player.m_5661_(
                Component.m_237113_("§5§l✦ You step between the echoes... ✦")
                        .m_130940_(ChatFormatting.DARK_PURPLE),
                false
        );
    }

    /**
     * Fills a 15 by 15 square (radius 7) at the centre's Y with f_50375_, using flag 3. Any of the
     * three cells above each square that is not m_60795_ is set to f_50016_, so the ring at radius
     * 4 is free.
     */
    private static void buildAbyssWalkPlatform(ServerLevel level, BlockPos center) {
        int radius = 7;

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                BlockPos pos = center.m_7918_(x, 0, z);
                level.m_7731_(pos, Blocks.f_50375_.m_49966_(), 3);

                // Clear headroom above the platform
                for (int y = 1; y <= 3; y++) {
                    BlockPos above = pos.m_6630_(y);
                    if (!level.m_8055_(above).m_60795_()) {
                        level.m_7731_(above, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }
    }

    /**
     * Reverts only cells that still hold f_50375_. Cells changed to something else during the
     * walk, and the cleared headroom, are left as they are.
     */
    private static void cleanAbyssWalkPlatform(ServerLevel level, BlockPos center) {
        int radius = 7;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                BlockPos pos = center.m_7918_(x, 0, z);
                if (level.m_8055_(pos).m_60713_(Blocks.f_50375_)) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
    }

    /**
     * Node orbs take ring slots 0 to count-1 in list order, and the mystery orb takes slot count.
     * totalOrbs counts the mystery orb, so the spacing leaves room for it. For example, 3 nodes
     * plus a mystery give 4 slots, 90 degrees apart.
     */
    private static void spawnEchoOrbs(ServerPlayer player, WalkSession session,
                                      int platformY) {
        ServerLevel level = player.m_284548_();

        player.getCapability(ModCapabilities.PLAYER_ECHO_DATA).ifPresent(cap -> {
            List<IPlayerEchoData.EchoNode> nodes = cap.getNodes();
            int count = nodes.size();
            // A roll from the level's random source that falls below the configured
            // mysteryOrbChance adds one mystery orb to this walk.
            boolean hasMystery = level.f_46441_.m_188501_() < Config.COMMON.mysteryOrbChance.get().floatValue();
            int totalOrbs = count + (hasMystery ? 1 : 0);

            for (int i = 0; i < count; i++) {
                IPlayerEchoData.EchoNode node = nodes.get(i);


                double[] spawnPosArray = calculateSafeOrbPosition(
                        player, level, i, totalOrbs, platformY
                );

                EchoOrbEntity orb = new EchoOrbEntity(ModEntities.ECHO_ORB.get(), level);
                orb.m_6034_(spawnPosArray[0], spawnPosArray[1], spawnPosArray[2]);
                orb.setEchoNode(node);
                orb.setOwnerUUID(player.m_20148_());
                // Set explicitly to false so node orbs are told apart from the mystery orb in
                // selectDestination.
                orb.setMystery(false);
                level.m_7967_(orb);
                session.spawnedOrbs.add(orb);
            }

            if (hasMystery) {
                spawnMysteryOrb(player, session, level, count, totalOrbs, platformY);
            }

        });
    }

    /**
     * Returns {x, y, z}. Slots are spaced evenly by angle. With a non-negative platformY it places
     * the orb directly; otherwise it searches nearby blocks for open space.
     */
    private static double[] calculateSafeOrbPosition(ServerPlayer player, ServerLevel level,
                                                     int index, int totalOrbs, int platformY) {


        // Math.max keeps the divisor at least 1. For example, index 1 of 4 gives π/2: the X offset
        // is 0 and the Z offset is +4.
        double angle = (2 * Math.PI * index) / Math.max(totalOrbs, 1);

        // Takes the fixed ring 1.5 above the platform without checking any blocks. The radius-4
        // ring lies inside the radius-7 area whose headroom buildAbyssWalkPlatform cleared.
        if (platformY >= 0) {


            double spawnY = platformY + 1.5;
            double spawnX = player.m_20185_() + ORB_SPAWN_RADIUS * Math.cos(angle);
            double spawnZ = player.m_20189_() + ORB_SPAWN_RADIUS * Math.sin(angle);

            return new double[]{spawnX, spawnY, spawnZ};
        }

        // The search starts at the player's Y plus 0.8 times m_20192_.
        double spawnY = player.m_20186_() + (player.m_20192_() * 0.8);

        double spawnX = player.m_20185_();
        double spawnZ = player.m_20189_();
        boolean foundAir = false;

        // Walk inwards along the angle until a free spot is found, nudging upwards if blocked
        for (double r = ORB_SPAWN_RADIUS; r >= 1.0; r -= 1.0) {
            double testX = player.m_20185_() + (r * Math.cos(angle));
            double testZ = player.m_20189_() + (r * Math.sin(angle));

            BlockPos testPos = BlockPos.m_274561_(testX, spawnY, testZ);

            // A spot counts as blocked if either the tested cell or the one above it is m_60804_.
            // Radii 4, 3, 2 and 1 are tried in that order.
            if (level.m_8055_(testPos).m_60804_(level, testPos) ||
                    level.m_8055_(testPos.m_7494_()).m_60804_(level, testPos.m_7494_())) {

                // On a blocked radius, it tries 1 to 3 blocks higher, needing both that cell and
                // the one above to be free. If none are free, it moves one block inward.
                for (int nudgeUp = 1; nudgeUp <= 3; nudgeUp++) {
                    BlockPos nudgedPos = testPos.m_6630_(nudgeUp);

                    if (!level.m_8055_(nudgedPos).m_60804_(level, nudgedPos) &&
                            !level.m_8055_(nudgedPos.m_7494_()).m_60804_(level, nudgedPos.m_7494_())) {

                        spawnX = testX;
                        spawnZ = testZ;
                        // Raises the height by the number of nudges and takes X and Z from the
                        // current radius.
                        spawnY += nudgeUp;
                        foundAir = true;
                        break;
                    }
                }
                if (foundAir) break;
            } else {
                spawnX = testX;
                spawnZ = testZ;
                foundAir = true;
                break;
            }
        }

        // No radius worked, so the orb goes in the player's own column at the starting height.
        if (!foundAir) {
            spawnX = player.m_20185_();
            spawnZ = player.m_20189_();
            spawnY = player.m_20186_() + (player.m_20192_() * 0.8);
        }

        // Lower the orb if it would float too high above the ground
        BlockPos belowPos = BlockPos.m_274561_(spawnX, spawnY - 1, spawnZ);
        // Counts consecutive m_60795_ cells downward, starting one block below spawnY, capped at
        // 5. If more than 3 are found, the orb drops by the count minus 2: a count of 5 lowers it
        // 3 blocks, 4 lowers it 2, and 3 or fewer leave it unchanged.
        int airBelow = 0;
        for (int i = 0; i < 5; i++) {
            if (level.m_8055_(belowPos.m_6625_(i)).m_60795_()) {
                airBelow++;
            } else {
                break;
            }
        }

        if (airBelow > 3) {
            spawnY -= (airBelow - 2);
        }

        return new double[]{spawnX, spawnY, spawnZ};
    }

    /**
     * Picks a random direction and distance from the player, works out a Y there, wraps the point
     * in a "???" node in the current level's dimension, and spawns it in ring slot index.
     */
    private static void spawnMysteryOrb(ServerPlayer player, WalkSession session,
                                        ServerLevel level, int index, int totalOrbs,
                                        int platformY) {
        double destAngle = level.f_46441_.m_188500_() * Math.PI * 2;
        int minDist = Config.COMMON.mysteryOrbMinDistance.get();
        int maxDist = Config.COMMON.mysteryOrbMaxDistance.get();
        // Keeps the random bound at least 1 when mysteryOrbMaxDistance is not above
        // mysteryOrbMinDistance.
        int distRange = Math.max(1, maxDist - minDist);
        int destDist = minDist + level.f_46441_.m_188503_(distRange);

        // The int cast truncates toward zero, so the destination is a whole-block coordinate.
        int destX = (int) (player.m_20185_() + destDist * Math.cos(destAngle));
        int destZ = (int) (player.m_20189_() + destDist * Math.sin(destAngle));

        // Shifting right by 4 converts block coordinates to chunk coordinates. The chunk is
        // requested here so the heightmap read below has data.
        level.m_6522_(destX >> 4, destZ >> 4,
                ChunkStatus.f_62326_, true);

        int mysteryY;
        // Where hasCeiling is true, the player's current Y is used; at this point that is the
        // platform height. Otherwise the top of the MOTION_BLOCKING heightmap is used.
        if (hasCeiling(level)) {
            mysteryY = (int) player.m_20186_();
        } else {
            mysteryY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, destX, destZ);
        }

        // A height at or one block above the level's minimum is replaced by a fixed 48 where
        // hasCeiling holds, and by 64 otherwise.
        if (mysteryY <= level.m_141937_() + 1) {
            mysteryY = hasCeiling(level) ? 48 : 64;
        }

        // The Y chosen here is only a hint: selectDestination passes it through findSafeY before
        // landing.
        IPlayerEchoData.EchoNode mysteryNode = new IPlayerEchoData.EchoNode(
                "???",
                level.m_46472_().m_135782_().toString(),
                destX, mysteryY, destZ,
                level.m_46467_()
        );

        // Uses the same ring calculation as the node orbs, so the mystery orb sits in the last
        // slot.
        double[] spawnPos = calculateSafeOrbPosition(player, level, index, totalOrbs, platformY);

        EchoOrbEntity orb = new EchoOrbEntity(ModEntities.ECHO_ORB.get(), level);
        orb.m_6034_(spawnPos[0], spawnPos[1], spawnPos[2]);
        orb.setEchoNode(mysteryNode);
        orb.setOwnerUUID(player.m_20148_());
        orb.setMystery(true);
        level.m_7967_(orb);
        session.spawnedOrbs.add(orb);

    }

    /**
     * Flow: charge corruption, compare stages before and after, apply effects, teleport, then exit
     * without returning to the origin. It does nothing if the player has no session or the orb has
     * no node.
     */
    public static void selectDestination(ServerPlayer player, EchoOrbEntity orb) {
        WalkSession session = ACTIVE_WALKS.get(player.m_20148_());
        if (session == null) return;

        IPlayerEchoData.EchoNode target = orb.getEchoNode();
        if (target == null) return;


        ServerLevel level = player.m_284548_();
        String playerDim = level.m_46472_().m_135782_().toString();
        // The cost is computed against the session origin, not the platform the player now stands
        // on.
        float corruptionCost = IPlayerEchoData.calculateCorruptionCost(
                playerDim, session.originX, session.originY, session.originZ, target
        );

        // A one-element array lets the lambda hand back the stage. It stays 0 if the corruption
        // capability is absent.
        int[] stageBeforeHolder = new int[1];
        player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(cd ->
                stageBeforeHolder[0] = cd.getCorruptionStage()
        );


        // Placed between the two stage reads, so a stage change caused by this cost can be
        // detected.
        SenseCorruption.add(
                player,
                SenseType.SIGHT,
                corruptionCost
        );

        int stageBefore = stageBeforeHolder[0];
        int[] stageAfterHolder = new int[1];
        player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(cd ->
                stageAfterHolder[0] = cd.getCorruptionStage()
        );

        int stageAfter = stageAfterHolder[0];
        // Compares resource-location strings, in the same format as the node's stored dimension.
        boolean crossDim = !playerDim.equals(target.dimension());

        applyInstabilityEffects(player, stageBefore, stageAfter, crossDim, orb.isMystery());
        boolean teleported = false;

        // Reaching corruption stage 3 scatters the landing spot
        int sabotageX = 0;
        int sabotageZ = 0;
        // Fires only on the selection that takes the stage from below 3 to 3 or more. Later
        // selections at stage 3 or above land unscattered.
        if (stageAfter >= 3 && stageBefore < 3) {
            sabotageX = level.f_46441_.m_216332_(-15, 15);
            sabotageZ = level.f_46441_.m_216332_(-15, 15);
        }

        // If the target dimension does not resolve to a loaded level, teleported stays false and
        // exitAbyssWalk sends the player back to the origin.
        if (crossDim) {
            ResourceKey<Level> targetDimKey = ResourceKey.m_135785_(
                    Registries.f_256858_,
                    new ResourceLocation(target.dimension())
            );
            ServerLevel targetLevel = level.m_7654_().m_129880_(targetDimKey);
            if (targetLevel != null) {
                // findSafeY gets the scattered column, so the height is checked where the player
                // actually lands.
                double safeY = findSafeY(targetLevel, target.x() + sabotageX, target.y(), target.z() + sabotageZ);
                player.m_8999_(targetLevel, target.x() + 0.5 + sabotageX, safeY, target.z() + 0.5 + sabotageZ,
                        player.m_146908_(), player.m_146909_());
                teleported = true;
            }
        } else {
            double safeY = findSafeY(level, target.x() + sabotageX,
                    target.y(), target.z() + sabotageZ);
            player.m_6021_(target.x() + 0.5 + sabotageX, safeY,
                    target.z() + 0.5 + sabotageZ);
            teleported = true;
        }

        // Feedback is given only after a move. The mystery orb's message hides the node name.
        if (teleported) {
            player.m_9236_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 0.5F);

            if (orb.isMystery()) {
                player.m_5661_(Component.m_237113_("§5✦ Somewhere unfamiliar... ✦"), true);
            } else {
                player.m_5661_(Component.m_237113_("§d✦ " + target.name() + " ✦"), true);
            }
        }

        // Cleared before exiting when a teleport happened, so exitAbyssWalk does not move the
        // player back to the origin right after the teleport to the chosen orb.
        session.teleportBackToOrigin = !teleported;

        exitAbyssWalk(player);
    }

    /**
     * Does nothing unless the stage rose or the player changed dimension. The tiers add up: for
     * example, a same-dimension move from stage 1 to 2 applies both the stage-1 and stage-2
     * effects. A cross-dimension move at an unchanged stage 3 applies tiers 1 and 2 but not the
     * one-time stage-3 effect.
     */
    private static void applyInstabilityEffects(ServerPlayer player, int stageBefore,
                                                int stageAfter, boolean crossDim,
                                                boolean isMystery) {
        if (stageAfter <= stageBefore && !crossDim) {
            return;
        }

        if (stageAfter >= 1) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0, false, false));
            player.m_5661_(
                    Component.m_237113_("§8The Abyss strains your perception...").m_130940_(ChatFormatting.DARK_GRAY),
                    false
            );
        }

        if (stageAfter >= 2) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            // Reaching stage 2 or higher also costs 10 sanity through the DARKNESS source.
            SanityLoss.remove(
                    player,
                    SanityLossSource.DARKNESS,
                    10.0F
            );
            player.m_5661_(
                    Component.m_237113_("§4Your vision fractures — the Abyss is not meant for mortal eyes.")
                            .m_130940_(ChatFormatting.DARK_RED),
                    false
            );
        }

        // Applied only on the selection that crosses into stage 3, matching the scatter condition
        // in selectDestination.
        if (stageAfter >= 3 && stageBefore < 3) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 200, 0, false, false));
            player.m_5661_(
                    Component.m_237113_("§4§l✦ Something in the Abyss noticed you. ✦")
                            .m_130940_(ChatFormatting.DARK_RED),
                    false
            );
        }
    }

    /**
     * The session is removed first. Callers such as selectDestination and forceExitToOrigin can
     * reach this more than once, and every call after the first finds nothing and returns.
     */
    public static void exitAbyssWalk(ServerPlayer player) {
        WalkSession session = ACTIVE_WALKS.remove(player.m_20148_());
        if (session == null) return;

        for (EchoOrbEntity orb : session.spawnedOrbs) {
            // Only orbs for which m_213877_ is false get m_146870_ called.
            if (!orb.m_213877_()) {
                orb.m_146870_();
            }
        }

        player.getCapability(ModCapabilities.PLAYER_ECHO_DATA).ifPresent(cap -> {
            cap.setInAbyssWalk(false);
            cap.setWalkStartTick(-1L);
            ModNetworking.sendToPlayer(new SyncEchoDataPacket(cap), player);
        });

        // Undoes what enterAbyssWalk set up. f_19597_ is also removed, although entry does not
        // apply it.
        player.m_20331_(false);
        player.m_21195_(MobEffects.f_19609_);
        player.m_21195_(MobEffects.f_19591_);
        player.m_21195_(MobEffects.f_19611_);
        player.m_21195_(MobEffects.f_19606_);
        player.m_21195_(MobEffects.f_19597_);

        // Read after any selection teleport, so this is the level the player is in now.
        ServerLevel level = player.m_284548_();

        // Cleanup runs in the origin dimension, which is the level enterAbyssWalk built the
        // platform in.
        if (session.platformCenter != null) {
            ServerLevel platformLevel = player.f_8924_.m_129880_(ResourceKey.m_135785_(
                    Registries.f_256858_, new ResourceLocation(session.originDim)));
            if (platformLevel != null) {
                cleanAbyssWalkPlatform(platformLevel, session.platformCenter);
            }
        }

        // In the origin dimension, the origin is passed through findSafeY using truncated
        // coordinates. In any other dimension, the raw origin coordinates are applied within the
        // current level.
        if (session.teleportBackToOrigin) {
            String currentDim = level.m_46472_().m_135782_().toString();
            if (currentDim.equals(session.originDim)) {
                double safeY = findSafeY(level, (int) session.originX, (int) session.originY, (int) session.originZ);
                player.m_6021_(session.originX, safeY, session.originZ);
            } else {
                player.m_6021_(session.originX, session.originY, session.originZ);
            }
        }

        level.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8F, 0.5F);

    }

    /**
     * Tries the target height first, then alternates 1 to 20 blocks below and above, checking
     * below first. After that it falls back to a ceiling scan or the heightmap. For example, if 70
     * and 69 fail and 71 is safe, it returns 71.5.
     */
    private static double findSafeY(ServerLevel level, int x, int targetY, int z) {

        level.m_6522_(x >> 4, z >> 4,
                ChunkStatus.f_62326_, true);

        // Candidates are kept between one above the level minimum and two below m_151558_, so the
        // head cell stays in range.
        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - 2;

        if (targetY >= minY && targetY <= maxY && isSafeLanding(level, x, targetY, z)) {
            return targetY + 0.5;
        }

        // Search alternately below and above the target height
        for (int offset = 1; offset <= SAFE_Y_SEARCH_RANGE; offset++) {
            int below = targetY - offset;
            int above = targetY + offset;

            if (below >= minY && isSafeLanding(level, x, below, z)) {
                return below + 0.5;
            }
            if (above <= maxY && isSafeLanding(level, x, above, z)) {
                return above + 0.5;
            }
        }

        if (hasCeiling(level)) {
            // The downward scan starts at targetY clamped to between 40 and 120. If nothing
            // qualifies, it returns a fixed 48.5.
            int startScan = Math.min(Math.max(targetY, 40), 120);
            for (int scanY = startScan; scanY >= minY; scanY--) {
                if (isSafeLanding(level, x, scanY, z)) {
                    return scanY + 0.5;
                }
            }
            return 48.5;
        }

        int surfaceY = level.m_6924_(
                Heightmap.Types.MOTION_BLOCKING, x, z);
        // A heightmap result at or below minY is replaced by 64. The +1.0 puts the feet on top of
        // the surface block.
        if (surfaceY <= minY) surfaceY = 64;
        return surfaceY + 1.0;
    }

    /**
     * y is the feet level: the block below must not be m_60795_, and both the body cell and the
     * head cell must be.
     */
    private static boolean isSafeLanding(ServerLevel level, int x, int y, int z) {
        BlockPos feet = new BlockPos(x, y - 1, z);
        BlockPos body = new BlockPos(x, y, z);
        BlockPos head = new BlockPos(x, y + 1, z);

        return !level.m_8055_(feet).m_60795_()
                && level.m_8055_(body).m_60795_()
                && level.m_8055_(head).m_60795_();
    }

    private static boolean hasCeiling(ServerLevel level) {
        return level.m_6042_().f_63856_();
    }

    /**
     * Searches a box grown by 48 blocks on every side. Only mobs whose m_5448_ is this player have
     * their target set to null.
     */
    private static void clearMobTargets(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        double range = 48.0;

        AABB searchBox = player.m_20191_().m_82400_(range);
        List<Mob> nearbyMobs = level.m_6443_(Mob.class, searchBox,
                mob -> mob.m_5448_() == player);

        for (Mob mob : nearbyMobs) {
            mob.m_6710_(null);
        }
    }

    /**
     * Moves the player to the raw origin and then calls exitAbyssWalk. Because
     * teleportBackToOrigin is still true, that call repositions them again, using findSafeY when
     * in the origin dimension.
     */
    private static void forceExitToOrigin(ServerPlayer player) {
        WalkSession session = ACTIVE_WALKS.get(player.m_20148_());
        if (session == null) return;

        String currentDim = player.m_9236_().m_46472_().m_135782_().toString();
        if (currentDim.equals(session.originDim)) {
            player.m_6021_(session.originX, session.originY, session.originZ);
        } else {
            try {
                ResourceKey<Level> originKey = ResourceKey.m_135785_(
                        Registries.f_256858_,
                        new ResourceLocation(session.originDim)
                );
                ServerLevel originLevel = player.f_8924_.m_129880_(originKey);
                if (originLevel != null) {
                    player.m_8999_(originLevel, session.originX, session.originY, session.originZ,
                            player.m_146908_(), player.m_146909_());
                }
            } catch (Exception e) {
                SensoryAbyss.LOGGER.warn("[SensoryAbyss] Failed cross-dim return for Abyss Walk", e);
            }
        }

        player.m_5661_(
                Component.m_237113_("§8The Abyss releases you — you could not decide in time.")
                        .m_130940_(ChatFormatting.DARK_GRAY),
                false
        );
        exitAbyssWalk(player);

    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only in the END phase and only for server players, so each walk is checked once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        WalkSession session = ACTIVE_WALKS.get(player.m_20148_());
        if (session == null) return;

        long gameTime = player.m_9236_().m_46467_();
        long elapsed = gameTime - session.startTick;

        // Hitting 600 elapsed ticks ends the walk through the timeout path, with its message.
        if (elapsed >= MAX_WALK_TICKS) {
            forceExitToOrigin(player);
            return;
        }

        // Fires on elapsed ticks 0, 20, 40 and so on. The pitch falls between 0.3 and 0.6.
        if (elapsed % 20 == 0) {
            player.m_9236_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_144212_, SoundSource.AMBIENT, 0.15F,
                    0.3F + player.m_9236_().f_46441_.m_188501_() * 0.3F);

            clearMobTargets(player);
        }
    }


    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Ends the walk on disconnect so the UUID does not stay in ACTIVE_WALKS and the player is
        // moved back to the origin.
        if (ACTIVE_WALKS.containsKey(player.m_20148_())) {
            forceExitToOrigin(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (ACTIVE_WALKS.containsKey(player.m_20148_())) {
            // Uses the plain exit with no timeout message; teleportBackToOrigin is still true, so
            // the origin return runs.
            exitAbyssWalk(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The original's capabilities are revived so they can be read, the echo data is copied to
        // the new player, and they are invalidated again. This runs on every clone, not only for
        // players who are walking.
        event.getOriginal().reviveCaps();
        event.getOriginal().getCapability(ModCapabilities.PLAYER_ECHO_DATA).ifPresent(oldData -> {
            event.getEntity().getCapability(ModCapabilities.PLAYER_ECHO_DATA).ifPresent(newData -> {
                newData.copyFrom(oldData);
            });
        });
        event.getOriginal().invalidateCaps();
    }


}
