/*
 * Puts one StandDecoyBakedModel in place of the baked model of every block state of
 * ModBlocks.STAND_DECOY once the client has baked its models, by overwriting each state's entry in
 * the baked-model map.
 */
package net.drarerix.sensoryabyss.client.model;

import java.util.Map;

import net.drarerix.sensoryabyss.init.ModBlocks;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the mod event bus and only on the client, where model baking happens.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class StandDecoyModelHooks {

    private StandDecoyModelHooks() {}

    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // One instance serves all states, so its quad cache is built only once.
        StandDecoyBakedModel model = new StandDecoyBakedModel();
        Map<ResourceLocation, BakedModel> models = event.getModels();
        for (BlockState state : ModBlocks.STAND_DECOY.get().m_49965_().m_61056_()) {
            // Derives the location the block renderer looks up for this state; put replaces
            // whatever model was baked there.
            ModelResourceLocation mrl = BlockModelShaper.m_110895_(state);
            models.put(mrl, model);
        }
    }
}
