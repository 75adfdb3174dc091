package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.item.tool.FlashlightItem;
import net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only: signals that the player is holding a lit flashlight by
 * setting the render fog far plane to a marker value.
 * <p>
 * The far plane is set to LIT_SIGNAL while a lit, fuelled flashlight is
 * held in either hand, so a shader can detect it from the fog parameters.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlashlightShaderSignal {

    /** Far-plane distance sent to the GPU when the player's flashlight is on. */
    public static final float LIT_SIGNAL = 7777f;

    /**
     * The fog is only changed when the camera is in no fog medium and the player is not blinded.
     */
    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        // Only applies when the camera is not inside a fluid or similar fog medium.
        if (event.getCamera().m_167685_() != net.minecraft.world.level.material.FogType.NONE)
            return;

        LocalPlayer player = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // Leave the fog alone while the player is blinded.
        if (net.drarerix.sensoryabyss.client.ClientCache.isBlinded()) return;

        // Only trigger when holding a *lit*, fuelled flashlight.
        if (isLit(player.m_21205_()) || isLit(player.m_21206_())) {
            // A shader detects the lit state from this marker distance, so the value must match
            // what the shader checks for.
            event.setFarPlaneDistance(LIT_SIGNAL);
            // Forge applies the changed fog values only when the event is cancelled.
            event.setCanceled(true);
        }
    }

    private static boolean isLit(ItemStack stack) {
        // A flashlight that is lit but has no fuel does not send the signal.
        return !stack.m_41619_()
                && stack.m_41720_() instanceof FlashlightItem
                && TorchItemFuelTracker.isLit(stack)
                && TorchItemFuelTracker.getFuel(stack) > 0;
    }
}
