package net.drarerix.sensoryabyss.client.render;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderBlockScreenEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Cancels vanilla's underwater screen overlay while the underwater relight is active,
// unless a shader pack is loaded.
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class UnderwaterOverlayHandler {
    private UnderwaterOverlayHandler() {}

    @SubscribeEvent
    public static void onBlockScreenEffect(RenderBlockScreenEffectEvent event) {
        // Only the water overlay is considered; other overlay types pass through unchanged.
        if (event.getOverlayType() != RenderBlockScreenEffectEvent.OverlayType.WATER) return;
		if (Config.nativeLightingOverhaulOn() && Config.underwaterRelightOn()) {
			// The shader check runs only when both toggles are on. With a shader pack active,
			// vanilla's overlay is kept.
			if (ShaderDetector.isShaderActive()) return; // yield to the shader pack: don't cancel
			event.setCanceled(true);
		}
	}
}
