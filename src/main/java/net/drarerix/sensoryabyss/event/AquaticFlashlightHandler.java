package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.item.tool.FlashlightItem;
import net.drarerix.sensoryabyss.util.NightVisionUtil;
import net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-tick aquatic night vision for underwater players holding a flashlight
 * with the Aquatic lens. While the flashlight is lit and still has fuel, night
 * vision is kept topped up together with a silent Conduit Power (no particles,
 * no icon). As soon as that stops, the silent effects are stripped again.
 *
 * <p>A persistent-data flag remembers whether the lens was active, so the
 * effects are only cleared once on the transition.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class AquaticFlashlightHandler {

    private static final String NBT_LENS_ACTIVE = "SaLensNvActive";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both phases; acting only on END runs this logic once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Effects and the flag are handled on the server only, so client-side players are skipped.
        if (!(event.player instanceof ServerPlayer player)) return;

        boolean gate = player.m_5842_()
                && !findLitUpgradedFlashlight(player).m_41619_();
        CompoundTag data = player.getPersistentData();
        // Compared with the gate to catch the on/off transition; the flag is written only when it
        // changes.
        boolean wasActive = data.m_128471_(NBT_LENS_ACTIVE);

        if (gate) {
            // Underwater with the flashlight in hand, lit, and fueled: keep the vision effects topped up.
            NightVisionUtil.refreshContinuous(player);
            refreshSilentConduitPower(player);
            if (!wasActive) {
                data.m_128379_(NBT_LENS_ACTIVE, true);
            }
        } else if (wasActive) {
            // Just stopped — out of water, torch out, fuel spent, lens removed, or no
            // flashlight in hand. Strip the silent effects we were holding (spares other sources).
            clearSilent(player, MobEffects.f_19611_);
            clearSilent(player, MobEffects.f_19592_);
            data.m_128379_(NBT_LENS_ACTIVE, false);
        }
    }

    /**
     * Top up Conduit Power with a silent 60-second refresh whenever the remaining
     * duration drops below 600 ticks.
     */
    private static void refreshSilentConduitPower(ServerPlayer player) {
        MobEffectInstance conduit = player.m_21124_(MobEffects.f_19592_);
        // Re-adding for 1200 ticks (60 s at 20 ticks per second) once under 600 remain means a
        // refresh about every 30 s instead of every tick.
        if (conduit == null || conduit.m_19557_() < 600) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19592_, 1200, 0, false, false, false));
        }
    }

    /** Removes an effect instance only if it is silent (no icon, no particles); spares legit sources. */
    private static void clearSilent(ServerPlayer player, MobEffect effect) {
        MobEffectInstance instance = player.m_21124_(effect);
        if (instance == null) return;
        // A visible icon or particles marks an instance from some other source, and that instance
        // is left in place.
        if (instance.m_19575_() || instance.m_19572_()) return;
        player.m_21195_(effect);
    }

    /** Returns the lit, fueled, upgraded (Aquatic) flashlight in a hand, or EMPTY. */
    private static ItemStack findLitUpgradedFlashlight(ServerPlayer player) {
        ItemStack main = player.m_21205_();
        // The main hand wins when both hands hold a qualifying flashlight.
        if (isLitUpgraded(main)) return main;
        ItemStack off = player.m_21206_();
        if (isLitUpgraded(off)) return off;
        return ItemStack.f_41583_;
    }

    private static boolean isLitUpgraded(ItemStack stack) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof FlashlightItem)) return false;
        if (!FlashlightItem.hasAquaticLens(stack)) return false;
        // A lit flashlight with zero fuel does not count.
        return TorchItemFuelTracker.isLit(stack) && TorchItemFuelTracker.getFuel(stack) > 0;
    }
}
