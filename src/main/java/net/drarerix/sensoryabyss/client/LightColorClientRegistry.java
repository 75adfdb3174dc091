/*
 * Registers client tint handlers on the mod bus: a block color for the wall and hanging candle
 * holders, taken from the candle dye stored in the holder's block entity, and an item color for
 * the flashlight, taken from its sa_color tag. Both handlers return packed 0xRRGGBB ints and fall
 * back to white 0xFFFFFF whenever the data they need is absent. Block handlers go through a helper
 * that skips registry entries that are null or not present.
 */
package net.drarerix.sensoryabyss.client;

import net.drarerix.sensoryabyss.block.entity.WallCandleHolderBlockEntity;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.world.light.LightColor;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * Client-side color handlers for the light color system.
 *
 * Registered on the mod event bus via RegisterColorHandlersEvent.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class LightColorClientRegistry {

    // ── Block colors ──────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRegisterBlockColors(RegisterColorHandlersEvent.Block event) {
        // Generic color block — reads the COLOR blockstate property
        BlockColor lightBlockColor = (state, level, pos, tintIndex) -> {
            if (tintIndex != 0) return 0xFFFFFF;
            if (state.m_61138_(LightColor.COLOR)) {
                return LightColor.fromId(state.m_61143_(LightColor.COLOR)).getLightRGB();
            }
            return 0xFFFFFF;
        };

        // Wall and hanging candle holders — tint based solely on candle wax color.
        // Untinted wax returns pure white.
        BlockColor candleHolderColor = (state, level, pos, tintIndex) -> {
            // Without a level or a position there is no block entity to look up, so the holder
            // renders untinted.
            if (level == null || pos == null) return 0xFFFFFF;
            BlockEntity be = level.m_7702_(pos);
            if (!(be instanceof WallCandleHolderBlockEntity holder))
                return 0xFFFFFF;
            // The tint index is handed straight to getCandleColor, which picks the dye for that
            // part of the model.
            DyeColor dye = holder.getCandleColor(tintIndex);
            if (dye == null) return 0xFFFFFF;
            // The dye gives float components, each scaled to 0..255 and capped at 255 before
            // packing; for example 1.0, 0.5, 0.0 gives r=255, g=(int)127.5=127, b=0, packed as
            // 0xFF7F00.
            float[] rgb = dye.m_41068_();
            int r = Math.min(255, (int)(rgb[0] * 255)) & 0xFF;
            int g = Math.min(255, (int)(rgb[1] * 255)) & 0xFF;
            int b = Math.min(255, (int)(rgb[2] * 255)) & 0xFF;
            return (r << 16) | (g << 8) | b;
        };
        registerBlockColor(event, candleHolderColor, ModBlocks.WALL_CANDLE_HOLDER);
        registerBlockColor(event, candleHolderColor, ModBlocks.HANGING_CANDLE_HOLDER);
    }

    // ── Item colors ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRegisterItemColors(RegisterColorHandlersEvent.Item event) {
        // Generic color item — reads sa_color tag for tint layer 0
        ItemColor lightItemColor = (stack, tintIndex) -> {
            // Only tint layer 0 is colored; any other layer of the flashlight model stays white.
            if (tintIndex != 0) return 0xFFFFFF;
            CompoundTag tag = stack.m_41783_();
            // With no tag or no sa_color entry the flashlight stays white; otherwise the stored id
            // goes through LightColor.fromId and its blended tint color is used.
            if (tag != null && tag.m_128441_("sa_color")) {
                return LightColor.fromId(tag.m_128451_("sa_color")).getBlendedTintRGB();
            }
            return 0xFFFFFF;
        };

        // Only the flashlight gets this item handler, and it is registered directly with get()
        // rather than through a helper.
        event.register(lightItemColor, ModItems.FLASHLIGHT.get());
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static void registerBlockColor(RegisterColorHandlersEvent.Block event,
                                            BlockColor color,
                                            RegistryObject<? extends Block> blockReg) {
        // An absent registry entry is skipped instead of calling get() on it, so that block simply
        // gets no tint handler.
        if (blockReg != null && blockReg.isPresent()) {
            event.register(color, blockReg.get());
        }
    }

    private static void registerItemColor(RegisterColorHandlersEvent.Item event,
                                           ItemColor color,
                                           RegistryObject<? extends Item> itemReg) {
        if (itemReg != null && itemReg.isPresent()) {
            event.register(color, itemReg.get());
        }
    }
}
