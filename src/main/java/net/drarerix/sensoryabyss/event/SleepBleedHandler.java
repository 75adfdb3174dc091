/*
 * After a dream, starts a "bleed" on the player if fragrant-herb blocks surround their last bed,
 * and keeps that state in the player's persistent data. onPostSleep writes two expiry times, the
 * dream id and the next drip time. onPlayerTick clears expired entries and, for dream ids ending
 * in "/calm", adds 1 sanity every 200 ticks while the bleed lasts. hasActiveHallucinationBoost
 * reads the longer hallucination window. Expired times are stored as -1 and every check needs a
 * positive value, so a key that was never written counts as inactive.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.drarerix.sensoryabyss.event.dream.PostSleepEvent;
import net.drarerix.sensoryabyss.util.ModTags;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SleepBleedHandler {

    /**
     * Keys in the player's persistent data; they are public so other code can read the same
     * entries.
     */
    public static final String BLEED_EXPIRY_KEY = "SA_BleedExpiry";
    public static final String BLEED_DREAM_KEY = "SA_BleedDream";
    public static final String HALLUCINATION_BOOST_EXPIRY_KEY = "SA_BleedHallExpiry";
    public static final String NEXT_DRIP_TICK_KEY = "SA_BleedNextDrip";

    /**
     * Bleed lasts 1,200 ticks, the hallucination boost 6,000, and the drip interval is 200; at 20
     * ticks a second that is one minute, five minutes and ten seconds.
     */
    private static final long BLEED_DURATION_TICKS = 1_200L;
    private static final long HALLUCINATION_DURATION_TICKS = 6_000L;
    private static final long CALM_DRIP_INTERVAL_TICKS = 200L;

    /**
     * Half-size of the cube around the bed, so at most 7x7x7 = 343 blocks are checked.
     */
    private static final int HERBS_SCAN_RADIUS = 3;

    private SleepBleedHandler() {}

    @SubscribeEvent
    public static void onPostSleep(PostSleepEvent event) {
        // All three config switches must be on and the event must carry a dream.
        if (!Config.COMMON.enableHorrorSystem.get()) return;
        if (!Config.COMMON.enablePhase4DreamSystem.get()) return;
        if (!Config.COMMON.enableSleepBleed.get()) return;

        DreamEvent dream = event.getDream();
        if (dream == null) return;

        ServerPlayer player = event.getPlayer();

        // The bed comes from the sanity capability. If the capability is absent or stores no bed,
        // no bleed starts.
        BlockPos bedPos = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .resolve()
                .map(IPlayerSanityData::getLastBedPos)
                .orElse(null);

        if (bedPos == null) return;
        if (!hasFragrantHerbs(player.m_9236_(), bedPos)) return;

        // All four keys are written together, so a new qualifying dream replaces the stored dream
        // id and restarts every timer from now.
        long now = player.m_9236_().m_46467_();
        player.getPersistentData().m_128356_(BLEED_EXPIRY_KEY, now + BLEED_DURATION_TICKS);
        player.getPersistentData().m_128359_(BLEED_DREAM_KEY, dream.id().toString());
        player.getPersistentData().m_128356_(HALLUCINATION_BOOST_EXPIRY_KEY, now + HALLUCINATION_DURATION_TICKS);
        player.getPersistentData().m_128356_(NEXT_DRIP_TICK_KEY, now + CALM_DRIP_INTERVAL_TICKS);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        long now = player.m_9236_().m_46467_();

        var persistentData = player.getPersistentData();
        long bleedExpiry = persistentData.m_128454_(BLEED_EXPIRY_KEY);
        // On expiry, the dream id and drip time are cleared together, so the calm drip cannot
        // outlast the bleed.
        if (bleedExpiry > 0) {
            if (now >= bleedExpiry) {
                persistentData.m_128356_(BLEED_EXPIRY_KEY, -1L);
                persistentData.m_128473_(BLEED_DREAM_KEY);
                persistentData.m_128356_(NEXT_DRIP_TICK_KEY, -1L);
            } else {
                String dreamId = persistentData.m_128461_(BLEED_DREAM_KEY);
                // Example: a calm bleed started at tick 1000 expires at 2200 and drips at 1200,
                // 1400, 1600, 1800 and 2000, giving 5 sanity in total.
                if (dreamId != null && dreamId.endsWith("/calm")) {
                    long nextDrip = persistentData.m_128454_(NEXT_DRIP_TICK_KEY);
                    if (nextDrip > 0 && now >= nextDrip) {
                        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                                .ifPresent(given -> given.addSanity(1));
                        persistentData.m_128356_(NEXT_DRIP_TICK_KEY, now + CALM_DRIP_INTERVAL_TICKS);
                    }
                }
            }
        }

        // This is handled outside the bleed branch because the hallucination window outlasts the
        // bleed.
        long hallExpiry = persistentData.m_128454_(HALLUCINATION_BOOST_EXPIRY_KEY);
        if (hallExpiry > 0 && now >= hallExpiry) {
            persistentData.m_128356_(HALLUCINATION_BOOST_EXPIRY_KEY, -1L);
        }
    }

    /**
     * True only while the stored expiry is positive and still ahead of the level's game time.
     */
    public static boolean hasActiveHallucinationBoost(Player player) {
        long now = player.m_9236_().m_46467_();
        long expiry = player.getPersistentData().m_128454_(HALLUCINATION_BOOST_EXPIRY_KEY);
        return expiry > 0 && now < expiry;
    }

    private static boolean hasFragrantHerbs(Level level, BlockPos bedPos) {
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        for (int dx = -HERBS_SCAN_RADIUS; dx <= HERBS_SCAN_RADIUS; dx++) {
            for (int dy = -HERBS_SCAN_RADIUS; dy <= HERBS_SCAN_RADIUS; dy++) {
                for (int dz = -HERBS_SCAN_RADIUS; dz <= HERBS_SCAN_RADIUS; dz++) {
                    // One mutable position is reused for every offset, and the scan stops at the
                    // first tagged block.
                    scratch.m_122154_(bedPos, dx, dy, dz);
                    BlockState state = level.m_8055_(scratch);
                    if (state.m_204336_(ModTags.Blocks.FRAGRANT_HERBS)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
