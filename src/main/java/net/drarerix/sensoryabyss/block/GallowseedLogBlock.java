package net.drarerix.sensoryabyss.block;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.entity.horror.hunter.GallowseedEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Gallowseed log — an ambush tree.
 *
 * A normal log on the outside. If the player breaks it while their sanity is
 * low (and the horror system and this hunter are enabled), a Gallowseed wakes
 * at that spot and pursues the player. Otherwise this is just a log.
 */
public class GallowseedLogBlock extends RotatedPillarBlock {

    public GallowseedLogBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // A Gallowseed wakes only on the server, with a server player. On the client this does
        // nothing.
        if (!level.m_5776_() && level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            if (shouldWake(sp)) {
                wakeAt(sl, pos, sp);
            }
        }
        // Normal breaking always continues, so the log breaks and drops whether or not a
        // Gallowseed wakes.
        super.m_5707_(level, pos, state, player);
    }

    /** Low sanity → the tree is a Gallowseed. */
    private static boolean shouldWake(ServerPlayer sp) {
        // Honor the pack's gates: the horror system and this hunter.
        if (!Config.COMMON.enableHorrorSystem.get()) return false;
        // The horror system gate and both hunter gates must all be on. If any one is off, the log
        // never wakes.
        if (!Config.COMMON.enablePhase10Hunters.get()) return false;
        if (!Config.COMMON.enableHunterGallowseed.get()) return false;

        // The sanity value is scaled by 100 before comparing. For example, 0.55 gives 55, which is
        // below 60 and wakes the tree, while 0.60 does not. A player without the capability never
        // wakes it.
        final float wakeSanityPercent = 60f;
        return sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(d -> d.getSanityPercent() * 100f < wakeSanityPercent)
                .orElse(false);
    }

    /** Spawn a Gallowseed where the log stood, already pursuing the player. */
    public static void wakeAt(ServerLevel sl, BlockPos pos, ServerPlayer target) {
        GallowseedEntity tree = new GallowseedEntity(ModEntities.GALLOWSEED.get(), sl);
        // The entity is centered on the block's x and z, standing at the block's y.
        tree.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        tree.setPursuit(target);
        // The pursuit target is set and spawn finalization runs before the entity is added to the
        // level.
        tree.m_6518_(sl, sl.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
        sl.m_7967_(tree);
    }
}
