/*
 * Handles main-hand right clicks on tracked lights on the server: an OUT light can be relit with
 * flint and steel, and a light at stage 1 to 3 can take a fuel item. Each successful use updates
 * the entry and block state, marks the data dirty, may award XP and cancels the click. Clicks on
 * untracked positions, on FULL lights, or with other items pass through.
 */
package net.drarerix.sensoryabyss.world.light;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class LightInteractionHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (level.m_5776_())
            return; // server side only
        if (event.getHand() != InteractionHand.MAIN_HAND)
            return;

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        Player player = event.getEntity();
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);

        ServerLevel serverLevel = (ServerLevel) level;
        FuelledLightData data = FuelledLightData.get(serverLevel);
        FuelledLightData.LightEntry entry = data.getLight(pos);
        // This check comes before the LIGHT_STAGE read, so untracked blocks never have that
        // property read.
        if (entry == null)
            return; // not a tracked fuelled light

        int stage = state.m_61143_(ModLightBlocks.LIGHT_STAGE);

        // ── Flint & Steel at stage 4 (OUT) — relight, damages the flint & steel ──
        if (stage == 4 && held.m_150930_(Items.f_42409_)) {
            // Relit at 25% fuel.
            int refuelAmount = (int)(entry.maxFuel * 0.25f);
            entry.fuel = refuelAmount;
            entry.wasRefueled = true;
            // Example: maxFuel 24000 relights at 6000, a ratio of 0.25, which maps to LOW, so the
            // block is set to stage 2 rather than FULL.
            int newStageInt = stageToInt(entry.getStage());
            level.m_7731_(pos, state.m_61124_(ModLightBlocks.LIGHT_STAGE, newStageInt), 3);
            level.m_5594_(null, pos, SoundEvents.f_11942_, SoundSource.BLOCKS, 1.0f, 1.0f); // flintandsteel sound
            // The callback runs when the item breaks.
            held.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND)); // damage by 1
            data.m_77762_();
            awardCandleXp(player);
            event.setCanceled(true);
            return;
        }

        // ── Fuel items — for dim/low/dying lights ───────────────────────────────
        if (stage > 0 && stage < 4) {
            CandleFuelResult fuelResult = CandleFuelResult.classify(held);
            if (fuelResult != CandleFuelResult.NONE && fuelResult != CandleFuelResult.FLINT_AND_STEEL) {

                // isSoul is always false here. Example for coal with maxFuel 24000: it adds 9600,
                // capped at maxFuel.
                fuelResult.applyEffect(entry, state, pos, level, serverLevel, data, player, false);
                // The stack shrinks by one unless m_7500_ holds for the player.
                if (!player.m_7500_())
                    held.m_41774_(1); // consume 1

                data.m_77762_();
                awardCandleXp(player);

                // Cancel click so player doesn't also place/use the item in the world
                event.setCanceled(true);
            }
        }
    }

    /**
     * XP needs a ServerPlayer, both config toggles on, and a positive configured amount; zero or
     * negative awards nothing.
     */
    private static void awardCandleXp(Player player) {
        if (!(player instanceof ServerPlayer sp))
            return;
        Config.Common cfg = Config.COMMON;
        if (!cfg.enableXpSystem.get() || !cfg.enableCandleRefuelXp.get())
            return;
        long xp = cfg.xpPerCandleRefuel.get();
        if (xp > 0)
            ClassProgressionHandler.awardXP(sp, xp);
    }

    private static int stageToInt(FuelledLightData.LightStage stage) {
        return switch (stage) {
            case FULL -> 0;
            case DIM -> 1;
            case LOW -> 2;
            case DYING -> 3;
            case OUT -> 4;
        };
    }
}
