package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.item.tool.FlashlightItem;
import net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Clears underwater fog while the player holds a lit, fuelled flashlight
 * with an Aquatic Lens.
 *
 * <p>When the camera is in water and such a flashlight is in the main hand
 * or off hand, the fog planes are pushed far out and the fog event is
 * cancelled. Otherwise the fog is left untouched.</p>
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class AquaticFlashlightFogHandler {

    /** Effective near/far plane when the flashlight is illuminating the water. */
    private static final float UNDERWATER_NEAR_PLANE = -8.0f;
    /**
     * A negative near plane starts the fog behind the camera, so nothing close is hazed; 256
     * blocks sets the far plane.
     */
    private static final float UNDERWATER_FAR_PLANE = 256.0f;

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        // Only care about underwater fog.
        if (event.getCamera().m_167685_() != FogType.WATER) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        // ── Check for a lit flashlight with Aquatic Lens ───────────
        ItemStack flashlight = findLitUpgradedFlashlight(player);
        if (flashlight.m_41619_()) {
            // No qualifying flashlight — leave the fog as it is.
            return;
        }

        // ── Push fog far out ─────────
        event.setNearPlaneDistance(UNDERWATER_NEAR_PLANE);
        event.setFarPlaneDistance(UNDERWATER_FAR_PLANE);
        // Forge applies the changed plane distances only when the event is cancelled; without this
        // the new planes are ignored.
        event.setCanceled(true);
    }

    /**
     * Finds the player's main-hand or off-hand flashlight if it has the
     * Aquatic Lens attachment, is lit ({@link TorchItemFuelTracker#isLit})
     * and has fuel remaining.
     *
     * @return the qualifying stack, or {@code ItemStack.EMPTY}
     */
    private static ItemStack findLitUpgradedFlashlight(LocalPlayer player) {
        ItemStack main = player.m_21205_();
        // The main hand is checked first, so when both hands qualify the main-hand stack is the
        // one returned.
        if (isLitUpgraded(main)) return main;
        ItemStack off = player.m_21206_();
        if (isLitUpgraded(off)) return off;
        return ItemStack.f_41583_;
    }

    /**
     * {@code true} if the stack is a flashlight with the Aquatic Lens
     * attachment, is lit and has fuel.
     */
    private static boolean isLitUpgraded(ItemStack stack) {
        // The type check runs first, so hasAquaticLens only ever sees flashlight stacks.
        if (stack.m_41619_() || !(stack.m_41720_() instanceof FlashlightItem)) return false;
        if (!FlashlightItem.hasAquaticLens(stack)) return false;
        // Both conditions must hold: a lit flashlight with zero fuel does not qualify, and neither
        // does a fuelled one that is off.
        return TorchItemFuelTracker.isLit(stack) && TorchItemFuelTracker.getFuel(stack) > 0;
    }
}
