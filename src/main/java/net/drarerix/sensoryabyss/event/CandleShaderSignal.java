package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker;
import net.drarerix.sensoryabyss.world.light.VanillaCandleHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Pushes the vanilla far-plane fog distance out to {@value #LIT_SIGNAL} whenever the
 * player is holding a lit vanilla candle in either hand, as long as the camera is not
 * inside a fluid or other fog and the player is not blinded.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CandleShaderSignal {

    /** Far-plane distance pushed when a lit candle is held. */
    public static final float LIT_SIGNAL = 7777f;

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        // Only the no-fog case is changed; inside any other fog type the event keeps its own
        // far-plane distance.
        if (event.getCamera().m_167685_() != FogType.NONE) return;

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // Blindness overrides the candle, so the far plane stays as it is while blinded.
        if (ClientCache.isBlinded()) return;

        if (isLitCandle(player.m_21205_()) || isLitCandle(player.m_21206_())) {
            event.setFarPlaneDistance(LIT_SIGNAL);
            // Forge applies a changed far-plane distance from RenderFog only when the event is
            // canceled.
            event.setCanceled(true);
        }
    }

    private static boolean isLitCandle(ItemStack stack) {
        // Both checks must hold, so an unlit candle or another lit item sends no signal.
        return VanillaCandleHelper.isCandle(stack) && TorchItemFuelTracker.isLit(stack);
    }
}
