/*
 * Gives players two server-side ways to lower Scent, each gated by the shared counterplay switch
 * and its own config switch. Right-clicking an empty cauldron with an empty main hand sets Scent
 * to a floor of 2, turns the block into a water cauldron and stores a cooldown end time in the
 * player's persistent data. An end-of-tick player handler keeps the last X and Z in persistent
 * data to detect horizontal movement. While the player moves inside the flower forest biome, it
 * reduces Scent by a small fixed amount each tick through ScentManager.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.sense.ScentManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Runtime counterplay for Scent buildup.
 *
 * <p>Current supported loops:
 * <ol>
 *   <li><b>Cauldron carrier scrub</b> — right-clicking an empty cauldron with an empty hand while
 *       Scent is above the floor lowers Scent to that floor and fills the cauldron with water,
 *       then goes on cooldown.</li>
 *   <li><b>Flower-forest carrier shed</b> — moving through FLOWER_FOREST naturally sheds
 *       Scent buildup over time.</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SmellCounterplayHandler {

    private SmellCounterplayHandler() {}

    /**
     * Holds the absolute game time at which the scrub becomes usable again, not a remaining count.
     */
    public static final String NBT_SUBMERGE_COOLDOWN = "ScentSubmergeCooldown";
    public static final int SUBMERGE_COOLDOWN_TICKS = 600; // 30 s
    /**
     * Scent is set to this value, not reduced by it.
     */
    public static final float SUBMERGE_FLOOR = 2.0f;
    /**
     * Applied on every tick the player moves; at 20 ticks per second that is 0.5 Scent per second
     * of movement.
     */
    public static final float FLOWER_FOREST_REDUCTION_PER_TICK = 0.025f;
    /**
     * The position from the previous tick, used only to tell whether the player moved
     * horizontally.
     */
    private static final String NBT_FLOWER_LAST_X = "FlowerScrubLastX";
    private static final String NBT_FLOWER_LAST_Z = "FlowerScrubLastZ";

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Returns on the client, so the scrub and its cooldown are handled only on the server.
        if (event.getLevel().m_5776_()) return;
        if (!Config.COMMON.enableCounterplaySystems.get()) return;
        if (!Config.COMMON.enableCauldronScentScrub.get()) return;

        Player player = event.getEntity();
        BlockPos pos = event.getPos();
        Level level = event.getLevel();
        BlockState state = level.m_8055_(pos);
        if (!state.m_60713_(Blocks.f_152476_)) return;
        // Off-hand clicks and clicks while holding any item are ignored.
        if (event.getHand() != InteractionHand.MAIN_HAND || !event.getItemStack().m_41619_()) return;

        long now = level.m_46467_();
        // A missing key reads as 0, so a player who has never scrubbed is off cooldown.
        long cdEnd = player.getPersistentData().m_128454_(NBT_SUBMERGE_COOLDOWN);
        if (now < cdEnd) return;

        float current = ScentManager.getScentLevel(player);
        // Scent must be above 2.5. At 2.4, nothing changes and no cooldown starts; at 3.0, Scent
        // drops to 2.0.
        if (current <= SUBMERGE_FLOOR + 0.5f) return;

        ScentManager.setScentLevel(player, SUBMERGE_FLOOR);
        // For example, a scrub at game time 1000 is usable again from 1600.
        player.getPersistentData().m_128356_(NBT_SUBMERGE_COOLDOWN, now + SUBMERGE_COOLDOWN_TICKS);

        // Replaces the cauldron with the default water cauldron state.
        level.m_46597_(pos, Blocks.f_50256_.m_49966_());
        level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 0.9f, 1.0f);
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123769_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.7, pos.m_123343_() + 0.5,
                    18, 0.25, 0.25, 0.25, 0.05);
        }

        // Cancelling with SUCCESS stops the normal right-click handling of the cauldron.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acting only in the END phase makes this run once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (!Config.COMMON.enableCounterplaySystems.get()) return;
        if (!Config.COMMON.enableFlowerForestScrub.get()) return;

        CompoundTag pd = player.getPersistentData();
        double curX = player.m_20185_();
        double curZ = player.m_20189_();
        // On the first tick the keys are missing, so the last position equals the current one and
        // no Scent is shed.
        double lastX = pd.m_128441_(NBT_FLOWER_LAST_X) ? pd.m_128459_(NBT_FLOWER_LAST_X) : curX;
        double lastZ = pd.m_128441_(NBT_FLOWER_LAST_Z) ? pd.m_128459_(NBT_FLOWER_LAST_Z) : curZ;
        // Stored before the movement and biome checks, so each tick compares against the previous
        // tick even when it returns early.
        pd.m_128347_(NBT_FLOWER_LAST_X, curX);
        pd.m_128347_(NBT_FLOWER_LAST_Z, curZ);

        double dx = curX - lastX;
        double dz = curZ - lastZ;
        // The threshold means a horizontal move of more than 0.01 blocks in one tick; vertical
        // movement alone does not count.
        boolean moving = (dx * dx + dz * dz) > 1.0e-4;
        if (!moving) return;

        // The biome is sampled at the player's block position.
        Holder<Biome> biome = player.m_9236_().m_204166_(player.m_20183_());
        if (!biome.m_203565_(Biomes.f_48179_)) return;
        ScentManager.reduceScent(player, FLOWER_FOREST_REDUCTION_PER_TICK);
    }
}
