/*
 * Registers three client-side GUI overlays on the mod event bus: one HUD panel above the hotbar
 * for each Anosmiac subclass, and a centred channel progress bar above the crosshair. Each panel
 * lambda returns early when there is no local player, when the options flag it checks is set, when
 * HudLayoutManager hides the element, or when the player's class capability holds another
 * subclass. Otherwise it resolves the anchor from HudLayoutManager and renders inside a scale and
 * rotate bracket. The renderers read live values cached in ClientCache. They draw either a themed
 * plate through HudTheme or a text-only version through VanillaHudSkin, depending on
 * HudLayoutManager.isVanilla().
 */
package net.drarerix.sensoryabyss.client.hud;

import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.AnosmiacClass;
import net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Holds only static constants and the registration hook, and the private constructor blocks
 * instantiation. The subscriber annotation makes registerOverlays run on the mod bus, on the
 * client side only.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AnosmiacSubclassHudOverlay {

    /** Sporeweaver seed fill colour. */
    private static final int SW_SEED_FILL    = 0xFF6FB852;
    /** Sporeweaver Verdure (low-pressure threshold). */
    private static final int SW_VERDURE_LOW  = 0xFF9C6B3A;

    /** Miasma Walker green. */
    private static final int MW_GREEN        = 0xFF6FB852;
    /**
     * Base plate sizes in GUI pixels. The Sporeweaver plate keeps this fixed size, while the
     * Miasma Walker width is only a minimum that grows with the belt.
     */
    private static final int SW_BASE_W       = 100;
    private static final int SW_BASE_H       = 80;
    private static final int MW_BASE_W       = 175;
    private static final int MW_BASE_H       = 56;

    private AnosmiacSubclassHudOverlay() {}

    /**
     * Both panels are layered above the hotbar and the channel bar above the crosshair. The
     * lambdas read fresh state on every render call, so nothing is cached between frames here.
     */
    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "sporeweaver_hud",
                (gui, g, partialTick, screenW, screenH) -> {
            Minecraft mc    = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            if (player == null || mc.f_91066_.f_92062_) return;
            if (!HudLayoutManager.isVisible(HudElement.SPOREWEAVER_HUD)) return;
            IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            // A missing capability maps to null through orElse, which suppresses drawing just like
            // a non-matching subclass.
            if (data == null || data.getSubclass() != IPlayerClassData.Subclass.SPOREWEAVER) return;

            int x = HudLayoutManager.resolveX(HudElement.SPOREWEAVER_HUD, screenW);
            int y = HudLayoutManager.resolveY(HudElement.SPOREWEAVER_HUD, screenH);
            // The scale/rotate call and endScale bracket the drawing on the same pose stack, and x
            // and y are the anchor the transform is built around.
            HudLayoutManager.beginScaleAndRotate(g.m_280168_(), HudElement.SPOREWEAVER_HUD, x, y);
            g.m_286007_(() -> renderSporeweaver(g, mc.f_91062_, player, x, y));
            HudLayoutManager.endScale(g.m_280168_());
        });

        event.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), "sporeweaver_channel",
                (gui, g, partialTick, screenW, screenH) -> {
            Minecraft mc   = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
            // Unlike the panels, this bar ignores subclass and layout visibility and appears
            // whenever the cached channel progress is above zero.
            float prog = ClientCache.sporeweaverChannelProgress;
            if (prog <= 0.0f) return;

            int barW = 120, barH = 5;
            // The bar is centred horizontally and sits 20 px below screen centre: with screenW
            // 320, bx is 100 and the bar spans 100 to 220.
            int bx   = (screenW - barW) / 2;
            int by   = screenH / 2 + 20;
            // Border, track and fill are painted in that order because each later fill covers the
            // earlier one.
            g.m_280509_(bx - 1, by - 1, bx + barW + 1, by + barH + 1, 0xCC000000);
            g.m_280509_(bx, by, bx + barW, by + barH, 0xFF1A130D);
            // Progress above 1 is capped so the fill never overruns the track: 0.5 gives 60 px and
            // 1.3 gives 120.
            int fw = Math.round(barW * Math.min(1.0f, prog));
            g.m_280509_(bx, by, bx + fw, by + barH, SW_SEED_FILL);
            g.m_280137_(mc.f_91062_, "Infusing the land…",
                    screenW / 2, by - 11, 0xFFCBB9A0);
        });

        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "miasma_walker_hud",
                (gui, g, partialTick, screenW, screenH) -> {
            Minecraft mc    = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            if (player == null || mc.f_91066_.f_92062_) return;
            if (!HudLayoutManager.isVisible(HudElement.MIASMA_WALKER_HUD)) return;
            IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            if (data == null || data.getSubclass() != IPlayerClassData.Subclass.MIASMA_WALKER) return;

            int x = HudLayoutManager.resolveX(HudElement.MIASMA_WALKER_HUD, screenW);
            int y = HudLayoutManager.resolveY(HudElement.MIASMA_WALKER_HUD, screenH);
            HudLayoutManager.beginScaleAndRotate(g.m_280168_(), HudElement.MIASMA_WALKER_HUD, x, y);
            g.m_286007_(() -> renderMiasmaWalker(g, mc.f_91062_, x, y));
            HudLayoutManager.endScale(g.m_280168_());
        });
    }

    /** Display name for a canonical venom key. */
    static String venomLabel(String canonicalKey) {
        return AnosmiacClass.venomDisplayName(canonicalKey);
    }

    // ── Sporeweaver ────────────────────────────────────────────────────────

    private static void renderSporeweaver(GuiGraphics g, net.minecraft.client.gui.Font font,
                                          LocalPlayer player, int x, int y) {
        // Verdure, patch count, rooted flag, channel progress and spell selection come from
        // ClientCache. Only the maximum is read from the capability, and it falls back to 100 when
        // the capability is missing.
        float verdure   = ClientCache.sporeweaverVerdure;
        float verdureMax = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(SporeweaverSpells::effectiveVerdureMax).orElse(100.0F);
        int   patches   = ClientCache.sporeweaverPatchCount;
        boolean rooted  = ClientCache.sporeweaverOnOwnGround;
        float channel   = ClientCache.sporeweaverChannelProgress;
        // A selected slot past the end of the focus list yields an empty spell key. When
        // behaviorOf returns null, the name becomes a dash and the range stays empty.
        String spell    = ClientCache.sporeweaverSelectedSlot < ClientCache.sporeweaverFocusSpells.size()
                ? ClientCache.sporeweaverFocusSpells.get(ClientCache.sporeweaverSelectedSlot) : "";
        SporeweaverSpells.Behavior behavior = SporeweaverSpells.behaviorOf(spell);
        String spellName = behavior != null ? behavior.displayName : "—";
        String venom     = venomLabel(SporeweaverSpells.venomOf(spell));
        String range     = behavior != null ? SporeweaverSpells.rangeOf(spell).displayName : "";

        // Vanilla mode reuses the values gathered above and skips the themed plate entirely.
        if (HudLayoutManager.isVanilla()) {
            renderVanillaSporeweaver(g, font, verdure, verdureMax, patches, spellName, venom, range, rooted, channel, x, y);
            return;
        }

        HudTheme.drawParchmentPlate(g, x, y, SW_BASE_W, SW_BASE_H, 0xFF8E1C14, false);

        // Verdure reservoir well with green fill
        int wellX = x + 10, wellY = y + 16, wellW = 20, wellH = 52;
        HudTheme.drawRecessedWell(g, wellX, wellY, wellW, wellH);
        // The fill fraction is clamped to 0..1. With verdure 30 of 100, frac is 0.3, the seed
        // colour is used and fillH is round(50 * 0.3) = 15. Below 0.25 the low colour is chosen
        // instead.
        float frac   = Math.max(0f, Math.min(1f, verdure / verdureMax));
        int   fillCol = frac < 0.25f ? SW_VERDURE_LOW : SW_SEED_FILL;
        int   fillH  = Math.round((wellH - 2) * frac);
        if (fillH > 0) {
            // The fill grows upward from the well's inner bottom edge: for fillH 15, fy is wellY +
            // 36. A lightened one-pixel line then marks the top of the fill.
            int fy = wellY + (wellH - 1) - fillH;
            g.m_280509_(wellX + 1, fy, wellX + wellW - 1, wellY + wellH - 1, fillCol);
            g.m_280509_(wellX + 1, fy, wellX + wellW - 1, fy + 1, HudTheme.lighten(fillCol, 50));
        }
        HudTheme.drawTextCentered(g, font, String.valueOf(Math.round(verdure)),
                wellX + wellW / 2, wellY + wellH / 2 - 4, 0xFFCFCFCF);

        // Patch pips + rooted sigil
        int pipX = wellX + wellW + 6;
        // At least one and at most eight pips are drawn, and unfilled ones are grey. Zero patches
        // shows one grey pip, three shows three green pips, and twelve shows eight green pips plus
        // a ×12 label beneath them.
        int pips = Math.min(Math.max(patches, 1), 8);
        for (int i = 0; i < pips; i++) {
            HudTheme.drawIronStud(g, pipX, wellY + i * 7, i < patches ? SW_SEED_FILL : HudTheme.alpha(0xFF4A4A4A, 0xC0));
        }
        if (patches > 8) HudTheme.drawTextCentered(g, font, "×" + patches, pipX + 3, wellY + 8 * 7 + 2, 0xFFCFCFCF);
        if (rooted) HudTheme.drawTextRight(g, font, "✿", x + SW_BASE_W - 8, y + 4, SW_SEED_FILL);

        // Spell info
        HudTheme.drawTextRight(g, font, spellName, x + SW_BASE_W - 8, y + 16, 0xFFCFCFCF);
        // The § prefixes are Minecraft formatting codes for italic and dark grey text.
        HudTheme.drawTextRight(g, font, "§o" + venom, x + SW_BASE_W - 8, y + 27, 0xFFA0A0A0);
        HudTheme.drawTextRight(g, font, "§8" + range, x + SW_BASE_W - 8, y + 38, 0xFFA0A0A0);

        // Channel bar
        if (channel > 0) {
            // The channel bar runs along the plate's bottom edge, left-aligned with the well. A
            // channel value of 0.5 fills 39 px of the 78 px interior.
            int barX = wellX, barY = y + SW_BASE_H - 10, barW = 80, barH = 4;
            HudTheme.drawRecessedWell(g, barX, barY, barW, barH);
            int fw = Math.round((barW - 2) * Math.min(1f, channel));
            if (fw > 0) g.m_280509_(barX + 1, barY + 1, barX + 1 + fw, barY + barH - 1, SW_SEED_FILL);
        }
    }

    // ── Miasma Walker ──────────────────────────────────────────────────────

    private static void renderMiasmaWalker(GuiGraphics g, net.minecraft.client.gui.Font font, int x, int y) {
        List<ItemStack> belt = ClientCache.miasmaBelt;
        int selection    = ClientCache.miasmaBeltSelection;
        int brews        = ClientCache.miasmaBrewCount;
        int brewSoonest  = ClientCache.miasmaBrewSoonest;
        int condense     = ClientCache.miasmaCondenseTicks;
        // An empty bottle target is shown as a dash instead of a venom label.
        String target    = venomLabel(ClientCache.miasmaBottleTarget.isEmpty() ? "" : ClientCache.miasmaBottleTarget);
        if (ClientCache.miasmaBottleTarget.isEmpty()) target = "—";

        if (HudLayoutManager.isVanilla()) {
            renderVanillaMiasma(g, font, belt, selection, brews, brewSoonest, condense, target, x, y);
            return;
        }

        // The plate widens for long belts: nine slots make a 162 px strip, so plateW is max(175,
        // 178) = 178 and the strip starts 8 px in. An empty belt still draws one empty slot.
        int slots = Math.max(1, belt.size());
        int cell  = 18;
        int stripW = slots * cell;
        int plateW = Math.max(MW_BASE_W, stripW + 16);
        HudTheme.drawParchmentPlate(g, x, y, plateW, MW_BASE_H, 0xFF8E1C14, false);

        int stripX = x + (plateW - stripW) / 2;
        int stripY = y + 8;
        for (int i = 0; i < slots; i++) {
            int cx = stripX + i * cell;
            HudTheme.drawRecessedWell(g, cx, stripY, cell - 2, cell - 2);
            // Slots past the belt's size use the empty stack, which draws nothing. A count label
            // is drawn only for stacks of more than one item.
            ItemStack stack = i < belt.size() ? belt.get(i) : ItemStack.f_41583_;
            if (!stack.m_41619_()) {
                g.m_280480_(stack, cx, stripY);
                if (stack.m_41613_() > 1)
                    g.m_280302_(net.minecraft.client.Minecraft.m_91087_().f_91062_, stack, cx, stripY, String.valueOf(stack.m_41613_()));
            }
            // The selected cell is marked by green lines across its top and bottom edges. A
            // selection outside 0..slots-1 marks no cell.
            if (i == selection) {
                g.m_280509_(cx - 1, stripY - 1, cx + cell - 2, stripY,         MW_GREEN);
                g.m_280509_(cx - 1, stripY + cell - 3, cx + cell - 2, stripY + cell - 2, MW_GREEN);
            }
        }

        StringBuilder line = new StringBuilder();
        if (brews > 0) {
            // Ticks become seconds at 20 per second, rounded down but never shown below 1: 50
            // ticks reads 2s and 10 ticks reads 1s. The count suffix appears only when more than
            // one brew is running.
            line.append("⚗ ").append(Math.max(1, brewSoonest / 20)).append("s");
            if (brews > 1) line.append(" ×").append(brews);
        } else {
            line.append("⚗ idle");
        }
        line.append("   vial ").append(formatMmSs(condense));
        HudTheme.drawTextCentered(g, font, line.toString(), x + plateW / 2, y + MW_BASE_H - 24, 0xFFA0A0A0);
        HudTheme.drawTextCentered(g, font, "§oBottle: " + target, x + plateW / 2, y + MW_BASE_H - 12, 0xFFA0A0A0);
    }

    /**
     * Converts ticks to m:ss at 20 ticks per second, clamping negative values to zero: 1500 ticks
     * gives 75 s, shown as 1:15.
     */
    private static String formatMmSs(int ticks) {
        int totalSec = Math.max(0, ticks / 20);
        return (totalSec / 60) + ":" + String.format("%02d", totalSec % 60);
    }

    // ── Vanilla mode: washed-down Anosmiac subclass HUDs ────────────────────────

    private static void renderVanillaSporeweaver(GuiGraphics g, net.minecraft.client.gui.Font font,
                                                 float verdure, float verdureMax, int patches,
                                                 String spellName, String venom, String range,
                                                 boolean rooted, float channel, int x, int y) {
        // This layout is text-only and centred on the same plate width. The percentage line
        // appears only while channelling, so 0.42 prints 42%.
        VanillaHudSkin.textCentered(g, font,
                "Nature " + Math.round(verdure) + "/" + Math.round(verdureMax) + (rooted ? " ✿" : ""),
                x + SW_BASE_W / 2, y + 2, 0xFF55FF55);
        VanillaHudSkin.textCentered(g, font, spellName + "  ·  Claims " + patches,
                x + SW_BASE_W / 2, y + 14, 0xFFFFFFFF);
        VanillaHudSkin.textCentered(g, font, venom + " · " + range,
                x + SW_BASE_W / 2, y + 26, 0xFFAAAAAA);
        if (channel > 0)
            VanillaHudSkin.textCentered(g, font, "Infusing "
                    + Math.round(channel * 100) + "%", x + SW_BASE_W / 2, y + 38, 0xFF55FF55);
    }

    /**
     * Uses the same slot geometry as the themed layout. The selected slot gets a green-tinted
     * backdrop instead of edge lines, and no stack counts are drawn.
     */
    private static void renderVanillaMiasma(GuiGraphics g, net.minecraft.client.gui.Font font,
                                            List<ItemStack> belt, int selection, int brews, int brewSoonest,
                                            int condense, String target, int x, int y) {
        int slots = Math.max(1, belt.size());
        int cell  = 18;
        int plateW = Math.max(MW_BASE_W, slots * cell + 16);
        int stripX = x + (plateW - slots * cell) / 2;
        for (int i = 0; i < slots; i++) {
            int cx = stripX + i * cell;
            g.m_280509_(cx - 1, y + 7, cx + cell - 2, y + 25,
                    i == selection ? 0xAA6FB852 : 0x66000000);
            ItemStack stack = i < belt.size() ? belt.get(i) : ItemStack.f_41583_;
            if (!stack.m_41619_()) g.m_280480_(stack, cx, y + 8);
        }
        String still = brews > 0 ? "Brewing " + Math.max(1, brewSoonest / 20) + "s" : "Still idle";
        VanillaHudSkin.textCentered(g, font, still
                + "  ·  vial " + formatMmSs(condense), x + plateW / 2, y + 30, 0xFFFFFFFF);
        VanillaHudSkin.textCentered(g, font, "Bottle: " + target,
                x + plateW / 2, y + MW_BASE_H - 12, 0xFFAAAAAA);
    }
}
