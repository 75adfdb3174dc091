package net.drarerix.sensoryabyss.event.horror;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.entity.horror.hunter.LungmouthEntity;
import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lungmouth sleep ambush.
 *
 * <p>Listens to {@link PlayerSleepInBedEvent} and, when:
 * <ul>
 *   <li>The player's sleep debt ≥ 50</li>
 *   <li>The player's sanity &lt; 30%</li>
 *   <li>No {@code stuffed_animal} or {@code ward_totem} near the bed</li>
 *   <li>Cooldown has elapsed (36 000 ticks)</li>
 * </ul>
 * spawns a {@link LungmouthEntity} next to the bed and plays a private
 * jump-scare sound.
 *
 * <p>On waking from an ambushed sleep, 1% chance to drop a Lungmouth tooth at the bed position.
 *
 * <p>Requires {@code enableHorrorSystem} + {@code enablePhase10Hunters} + {@code enableHunterLungmouth}.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class LungmouthSleepHandler {

    private LungmouthSleepHandler() {}

    private static final long  COOLDOWN_TICKS   = 36000L; // 30 min
    private static final int   SLEEP_DEBT_THRESHOLD = 50;
    private static final float SANITY_THRESHOLD_PCT = 30f;

    /** Per-player next-allowed-sleep tick for the ambush. */
    private static final Map<UUID, Long> nextEligibleTick = new HashMap<>();

    /** Whether the current sleep session was an ambush (for wake event). */
    private static final Map<UUID, Boolean> wasAmbushedThisSleep = new HashMap<>();

    /**
     * The cooldown and the ambush flag are kept only in the static maps above, keyed by UUID.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onSleepInBed(PlayerSleepInBedEvent event) {
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        wasAmbushedThisSleep.remove(sp.m_20148_());
        if (event.getResultStatus() != null) return;
        if (!(sp.m_9236_() instanceof ServerLevel sl)) return;
        if (!Config.COMMON.enableHorrorSystem.get()) return;
        if (!Config.COMMON.enablePhase10Hunters.get()) return;
        if (!Config.COMMON.enableHunterLungmouth.get()) return;

        long now = sl.m_46467_();

        // Cooldown check
        Long next = nextEligibleTick.get(sp.m_20148_());
        // A missing entry means the player has never been ambushed. The cooldown starts only after
        // an ambush.
        if (next != null && now < next) return;

        // Sanity and sleep debt gate
        IPlayerSanityData data = sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        if (data == null) return;
        // The sanity fraction is scaled by 100 to match SANITY_THRESHOLD_PCT, so 0.29 gives 29 and
        // passes, while 0.30 does not.
        float pct = data.getSanityPercent() * 100f;
        if (pct >= SANITY_THRESHOLD_PCT) return;
        if (data.getSleepDebt() < SLEEP_DEBT_THRESHOLD) return;

        BlockPos bedPos = event.getOptionalPos().orElse(null);
        // Without a position from the event the ambush is skipped and nothing is stored.
        if (bedPos == null) return;
        if (!ForgeEventFactory.fireSleepingTimeCheck(sp, event.getOptionalPos())) return;

        // Protection check: stuffed_animal or ward_totem near the bed
        if (isBedProtected(sl, bedPos)) return;

        // Spawn Lungmouth two blocks from the bed
        spawnLungmouth(sl, sp, bedPos);

        // Ease sleeplessness sanity loss
        SanityLoss.remove(sp, SanityLossSource.SLEEPLESSNESS, 8f);

        // Set cooldown
        nextEligibleTick.put(sp.m_20148_(), now + COOLDOWN_TICKS);
        // Both entries are written only after a spawn, so a failed gate never starts the cooldown.
        // onWakeUp removes this flag, which allows one tooth roll per ambush.
        wasAmbushedThisSleep.put(sp.m_20148_(), true);
    }

    /** On waking from an ambushed sleep, 1% chance to drop a Lungmouth tooth at the bed position. */
    @SubscribeEvent
    public static void onWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // remove both reads and clears the flag, so a later wake-up without an ambush finds
        // nothing.
        if (!Boolean.TRUE.equals(wasAmbushedThisSleep.remove(sp.m_20148_()))) return;

        IPlayerSanityData data = sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        if (data == null) return;
        // The tooth spot comes from the capability's last bed position, not from the sleep event's
        // position.
        BlockPos bed = data.getLastBedPos();
        if (bed == null) return;

        // Only rolls under 0.01 drop the tooth. Any other roll still uses up the flag.
        if (sp.m_217043_().m_188501_() < 0.01f) {
            if (sp.m_9236_() instanceof ServerLevel sl) {
                // The 0.5 offsets center the item on the block, and 0.1 lifts it slightly above
                // the block's base.
                var tooth = new ItemEntity(sl,
                        bed.m_123341_() + 0.5, bed.m_123342_() + 0.1, bed.m_123343_() + 0.5,
                        new ItemStack(ModItems.LUNGMOUTH_TOOTH.get()));
                sl.m_7967_(tooth);
            }
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static boolean isBedProtected(ServerLevel sl, BlockPos bedPos) {
        // The box spans -8..8 on x and z and -2..4 on y, which is 17 × 7 × 17 = 2023 positions
        // read per check. The first match returns.
        for (BlockPos p : BlockPos.m_121940_(
                bedPos.m_7918_(-8, -2, -8), bedPos.m_7918_(8, 4, 8))) {
            var block = sl.m_8055_(p).m_60734_();
            if (block == ModBlocks.STUFFED_ANIMAL.get()
                    || block == ModBlocks.WARD_TOTEM.get()) {
                return true;
            }
        }
        return false;
    }

    private static void spawnLungmouth(ServerLevel sl, ServerPlayer sp, BlockPos bedPos) {
        // d comes from one of four values, and spawnPos is two steps along it from the bed.
        Direction d = Direction.m_122407_(sl.f_46441_.m_188503_(4));
        BlockPos spawnPos = bedPos.m_5484_(d, 2);

        LungmouthEntity ent = new LungmouthEntity(ModEntities.LUNGMOUTH.get(), sl);
        // x and z are offset by 0.5 to center on the block, and y is used as is.
        ent.m_6027_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
        ent.setPursuit(sp);
        ent.m_6518_(sl, sl.m_6436_(spawnPos), MobSpawnType.MOB_SUMMONED, null, null);
        sl.m_7967_(ent);

        // Private jump-scare sound for the sleeper
        HorrorPrivateAudio.playFor(sp, ModSoundEvents.HORROR_JUMP_SCARE.get(), 1.0f, 0.55f);
    }

    // ── Cleanup ──────────────────────────────────────────────────────────────

    public static void removePlayer(UUID id) {
        // Call this when the player leaves, otherwise both maps keep the entry, including an
        // ambush flag that was never read.
        nextEligibleTick.remove(id);
        wasAmbushedThisSleep.remove(id);
    }
}
