package net.drarerix.sensoryabyss.event;

import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.entity.StuffedAnimalBlockEntity;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.event.dream.PostSleepEvent;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.util.ModTags;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Stuffed Animal residue accumulator. After each dark night's sleep,
 * increments the residue counter on a within-range Stuffed Animal owned
 * by the sleeping player. Once {@link StuffedAnimalBlockEntity#shouldConvert()}
 * reports true, the Stuffed Animal is replaced by a Cursed Doll.
 *
 * <p>"Dark night" is decided from {@link PostSleepEvent#getQuality()}
 * <em>or</em> the player's sanity data (low sanity or high sleep debt).
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class StuffedAnimalResidueHandler {

    /** Range used to scan for Stuffed Animals owned by the sleeping player. */
    private static final int SCAN_RADIUS = 3;

    /** Sleep quality below this counts as a dark night. */
    private static final float DARK_QUALITY_THRESHOLD = 0.55f;

    /** Alternative: sanity at sleep below this counts as dark night. */
    private static final int DARK_SANITY_THRESHOLD = 50;

    /** Or accumulated sleep debt above this counts as dark night. */
    private static final int DARK_DEBT_THRESHOLD = 30;

    private StuffedAnimalResidueHandler() {}

    @SubscribeEvent
    public static void onPostSleep(PostSleepEvent event) {
        ServerPlayer player = event.getPlayer();
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        // The bed position comes from the sanity capability. With no capability or no recorded
        // bed, nothing happens.
        BlockPos bedPos = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .resolve().map(d -> d.getLastBedPos())
                .orElse(null);
        if (bedPos == null) return;

        // Dark-night check: quality below threshold, or low sanity / high sleep debt.
        boolean darkNight = event.getQuality() < DARK_QUALITY_THRESHOLD
                || player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                   .map(data -> isDarkSanity(data))
                   .orElse(false);
        if (!darkNight) return;

        // Find a Stuffed Animal within radius owned by this player.
        BlockPos animalPos = findOwnedStuffedAnimal(level, bedPos, player.m_20148_());
        if (animalPos == null) return;

        if (level.m_7702_(animalPos) instanceof StuffedAnimalBlockEntity be) {
            // Residue is only added to the animal whose placer matches this player.
            int newResidue = be.incrementResidue(player.m_20148_());
            SensoryAbyss.LOGGER.debug("Stuffed Animal at {} accumulated residue → {} for {}",
                    animalPos, newResidue, player.m_36316_().getName());

            // The conversion test runs right after each increment, so the block changes on the
            // sleep that reaches the threshold.
            if (be.shouldConvert()) {
                level.m_46597_(animalPos,
                        ModBlocks.CURSED_DOLL.get().m_49966_());
                level.m_5594_(null, animalPos,
                        SoundEvents.f_12554_,
                        SoundSource.BLOCKS, 0.5f, 1.4f);
            }
        }
    }

    /**
     * Scans a {@link #SCAN_RADIUS}-block cube around the bed for a
     * Stuffed Animal owned by {@code ownerId}.
     */
    private static BlockPos findOwnedStuffedAnimal(ServerLevel level, BlockPos bedPos, UUID ownerId) {
        // Scans a 7x7x7 cube. The first match in dx, then dy, then dz order wins, so only one
        // animal gains residue per sleep.
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dy = -SCAN_RADIUS; dy <= SCAN_RADIUS; dy++) {
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                    scratch.m_122154_(bedPos, dx, dy, dz);
                    BlockState state = level.m_8055_(scratch);
                    // The cheap tag test filters blocks before any block entity lookup.
                    if (!state.m_204336_(ModTags.Blocks.SAT_ON_BED_SUPPRESSOR)) continue;
                    if (level.m_7702_(scratch) instanceof StuffedAnimalBlockEntity be
                            && ownerId.equals(be.getPlacer())) {
                        // A copy is returned because scratch keeps being reused by this scan.
                        return scratch.m_7949_();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns Boolean so it fits the capability map, and an absent capability falls back to false.
     */
    private static Boolean isDarkSanity(IPlayerSanityData d) {
        return d.getSanity() < DARK_SANITY_THRESHOLD || d.getSleepDebt() > DARK_DEBT_THRESHOLD;
    }
}
