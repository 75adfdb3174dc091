/*
 * Draws the hotbar at a given anchor, either with the vanilla-style skin or through CarvedHotbar,
 * depending on HudLayoutManager. It also supplies a fill fraction and a text readout for each
 * sense (CLASSXP, SANITY, SMELL, FUEL), built from player capabilities, ClientCache and
 * TorchItemFuelTracker. The fuel fill predicts the drain between synced values. That prediction
 * keeps its anchor in static fields shared by every call, so results depend on the order and
 * timing of calls.
 */
package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.hud.chrome.CarvedHotbar;
import net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class HotbarHudOverlay {

    public static final int BASE_W = 344;
    public static final int BASE_H = 116;

    private static final int HOTBAR_COUNT = 9;
    /**
     * The assumed fuel drain per player tick while a lit light is held, used to extrapolate
     * between synced values; 20 ticks drain 120.
     */
    private static final int HELD_DRAIN_PER_TICK = 6;

    /**
     * These three fields form the prediction anchor: the last synced fuel, the tick it was first
     * seen, and the identity hash of the held item's type. A value of -1 in lastFuelNbtSeen means
     * there is no anchor.
     */
    private static int lastFuelNbtSeen = -1;
    private static int lastFuelNbtTick = -1;
    private static int lastFuelItemHash = 0;

    private HotbarHudOverlay() {}

    /**
     * Blending is switched on only around the carved hotbar and switched off afterward; the
     * vanilla path returns before that.
     */
    public static void renderAt(GuiGraphics g, int anchorX, int anchorY) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        if (HudLayoutManager.isVanilla()) {
            renderVanillaAt(g, mc, player, anchorX, anchorY);
            return;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        CarvedHotbar.render(g, player, anchorX, anchorY);

        RenderSystem.disableBlend();
    }

    /**
     * Slots are 20 px apart with the item inset by 3 px, so slot 4 draws at anchorX + 83; empty
     * slots are skipped.
     */
    private static void renderVanillaAt(GuiGraphics g, Minecraft mc, LocalPlayer player, int anchorX, int anchorY) {
        Font font = mc.f_91062_;
        Inventory inv = player.m_150109_();
        VanillaHudSkin.drawHotbarFrame(g, anchorX, anchorY, inv.f_35977_);
        for (int i = 0; i < HOTBAR_COUNT; i++) {
            ItemStack st = inv.f_35974_.get(i);
            if (st.m_41619_()) continue;
            int sx = anchorX + 3 + i * 20, sy = anchorY + 3;
            g.m_280480_(st, sx, sy);
            g.m_280370_(font, st, sx, sy);
        }
        // Resets the shader color to opaque white so no tint left by the draws above carries into
        // later rendering.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    public static float senseFill(LocalPlayer player, SenseGemSelection.Sense s) {
        return computeSenseFill(player, s);
    }

    /**
     * The default branch covers FUEL and shows the fill as a rounded percentage; for example,
     * 0.456 becomes "46%".
     */
    public static String senseReadout(LocalPlayer player, SenseGemSelection.Sense s) {
        return switch (s) {
            case CLASSXP -> classXpReadout(player);
            case SANITY -> sanityReadout(player);
            case SMELL -> smellReadout();
            default -> Math.round(computeSenseFill(player, s) * 100) + "%";
        };
    }

    /**
     * Shows XP gained within the current level over XP needed for the next one. If the thresholds
     * are 100 and 250 and the XP is 130, it shows "30/150". At level 20 or above it shows "MAX",
     * and with no capability or no class it shows a dash.
     */
    private static String classXpReadout(LocalPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(data -> {
            if (!data.hasClass()) return "—";
            int level = data.getClassLevel();
            if (level >= 20) return "MAX";
            long base = PlayerClassData.getRequiredXPForLevel(level);
            long baseNext = PlayerClassData.getRequiredXPForLevel(level + 1);
            long inLevel = Math.max(0, data.getClassXP() - base);
            long needed = Math.max(1, baseNext - base);
            return inLevel + "/" + needed;
        }).orElse("—");
    }

    private static String sanityReadout(LocalPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).map(data -> data.getSanity() + "/" + data.getMaxSanity()).orElse("—");
    }

    private static String smellReadout() {
        // Integer division turns cooldown ticks into whole seconds, so 59 ticks shows "2s"; §2 is
        // a Minecraft formatting code applied to the masked suffix.
        String base = Math.round(ClientCache.scent) + "/100";
        if (ClientCache.isScentMasked()) {
            base += " §2» masked " + (ClientCache.scentMaskCooldownTicks / 20) + "s";
        }
        return base;
    }

    /**
     * This switch expression has no default, so it must cover every Sense constant, and a new
     * constant will not compile until it gets a branch here.
     */
    private static float computeSenseFill(LocalPlayer player, SenseGemSelection.Sense s) {
        return switch (s) {
            case CLASSXP -> classXpFill(player);
            case SANITY -> sanityFill(player);
            case SMELL -> smellFill();
            case FUEL -> fuelFill(player);
        };
    }

    /**
     * Gives the fraction form of classXpReadout: 0 with no capability or no class, 1 at level 20
     * or above, otherwise clamped XP within the level over XP needed.
     */
    private static float classXpFill(LocalPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(data -> {
            if (!data.hasClass()) return 0f;
            int level = data.getClassLevel();
            if (level >= 20) return 1f;
            long base = PlayerClassData.getRequiredXPForLevel(level);
            long baseNext = PlayerClassData.getRequiredXPForLevel(level + 1);
            long xpInLevel = Math.max(0, data.getClassXP() - base);
            long xpNeeded = Math.max(1, baseNext - base);
            return clamp01((float) xpInLevel / (float) xpNeeded);
        }).orElse(0f);
    }

    private static float fuelFill(LocalPlayer player) {
        ItemStack lit = findLitLight(player);
        // With no lit light the bar shows full, and the anchor is cleared so the next lit item
        // starts a fresh prediction.
        if (lit == null) {
            lastFuelNbtSeen = -1;
            return 1f;
        }

        int nbtFuel = TorchItemFuelTracker.getFuel(lit);
        int max = TorchItemFuelTracker.getMaxFuel(lit);
        // A non-positive maximum gives an empty bar instead of dividing by zero.
        if (max <= 0) return 0f;

        // Re-anchor the prediction whenever the synced fuel value or the held item changes.
        int tick = player.f_19797_;
        int itemHash = System.identityHashCode(lit.m_41720_());
        // An item change is detected by the identity of the item type, not the stack. A tick
        // earlier than the anchor also re-anchors, which keeps elapsed from being measured against
        // a stale tick.
        if (lastFuelNbtSeen < 0
                || itemHash != lastFuelItemHash
                || nbtFuel != lastFuelNbtSeen
                || tick < lastFuelNbtTick) {
            lastFuelNbtSeen = nbtFuel;
            lastFuelNbtTick = tick;
            lastFuelItemHash = itemHash;
        }

        // Example: fuel 600 synced at tick 100, now tick 110, gives 600 - 10 * 6 = 540, so with a
        // maximum of 1000 the fill is 0.54. The result never drops below zero.
        int elapsed = Math.max(0, tick - lastFuelNbtTick);
        int predicted = Math.max(0, lastFuelNbtSeen - (elapsed * HELD_DRAIN_PER_TICK));
        return clamp01((float) predicted / (float) max);
    }

    private static float sanityFill(LocalPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).map(data -> {
            int max = data.getMaxSanity();
            // A non-positive maximum gives 0, while a missing capability gives a full bar.
            return max > 0 ? clamp01((float) data.getSanity() / (float) max) : 0f;
        }).orElse(1f);
    }

    private static float smellFill() {
        // The fixed cap of 100 matches the "/100" shown by smellReadout.
        float cap = 100f;
        return cap > 0 ? clamp01(ClientCache.scent / cap) : 0f;
    }

    /**
     * The main hand is checked first, so it wins when both hands hold a lit light; null means
     * neither does.
     */
    private static ItemStack findLitLight(LocalPlayer player) {
        ItemStack main = player.m_21205_();
        if (!main.m_41619_() && TorchItemFuelTracker.isLit(main)) return main;
        ItemStack off = player.m_21206_();
        if (!off.m_41619_() && TorchItemFuelTracker.isLit(off)) return off;
        return null;
    }

    private static float clamp01(float v) {
        return v < 0f ? 0f : v > 1f ? 1f : v;
    }

    /**
     * Moves current a fraction of the way toward target, snapping to target once within 0.001;
     * current 0, target 1 and factor 0.25 give 0.25.
     */
    private static float ease(float current, float target, float factor) {
        float next = current + (target - current) * factor;
        return Math.abs(next - target) < 0.001f ? target : next;
    }
}
