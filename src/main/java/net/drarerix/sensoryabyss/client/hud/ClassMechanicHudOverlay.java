/*
 * Draws the class-mechanic HUD panel for the local player's affliction, plus separate Corpse Eater
 * and Necromancer panels, as three overlays registered above the hotbar. Each overlay reads the
 * player's class capability and gets an anchor and a scale/rotate transform from HudLayoutManager.
 * It then dispatches either to a themed renderer that paints a cached carved plate, or to a plain
 * VanillaHudSkin renderer when HudLayoutManager.isVanilla() is set. The Shattered class reuses the
 * other five renderers, picking one by ShatteredSenseMode.getClientMode() and adding a
 * sense-switch strip. Most values come from the capability or from static ClientCache fields;
 * PLATE_CACHE and the Anosmiac effect list are unsynchronized static state reused across frames.
 */
package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.AnosmiacClass;
import net.drarerix.sensoryabyss.classes.BlindedClass;
import net.drarerix.sensoryabyss.classes.NumbClass;
import net.drarerix.sensoryabyss.classes.ShatteredSenseMode;
import net.drarerix.sensoryabyss.classes.anosmiac.BadMixes;
import net.drarerix.sensoryabyss.classes.apex.ApexMutation;
import net.drarerix.sensoryabyss.classes.blinded.EyeRegistry;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.numb.MaterialStat;
import net.drarerix.sensoryabyss.classes.numb.MaterialStatApplier;
import net.drarerix.sensoryabyss.client.deafened.ClientInstrumentMode;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.visual.MacabreDraw;
import net.drarerix.sensoryabyss.unfed.EssenceAbility;
import net.drarerix.sensoryabyss.unfed.UnfedMastery;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge registers this class on the mod event bus for the client distribution only.
 * registerOverlays therefore runs when RegisterGuiOverlaysEvent is posted, and never on a
 * dedicated server.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClassMechanicHudOverlay {

    /**
     * Themed panel sizes in pixels. currentFramePacked reports one pair per affliction, and the
     * themed renderers size their plates and place text with the same constants, so changing a
     * value moves both the plate and the reported frame. BLINDED_H also sets where the eye strip
     * starts (ay + BLINDED_H + 3).
     */
    private static final int BLINDED_W  = 190, BLINDED_H  = 42;
    private static final int DEAFENED_W = 172, DEAFENED_H = 112;
    private static final int NUMB_W     = 182, NUMB_H     = 67;
    /**
     * ANOSMIAC_H also places the Bad Mix strip, which is drawn at ay + ANOSMIAC_H + 3, just under
     * the plate.
     */
    private static final int ANOSMIAC_W = 165, ANOSMIAC_H = 154;
    private static final int UNFED_W    = 185, UNFED_H    = 158;

    // ── Chrome: one BakedPlate per unique (w,h,accent) combo, cached for the session ──
    private static final java.util.Map<Long, net.drarerix.sensoryabyss.client.hud.chrome.BakedPlate>
            PLATE_CACHE = new java.util.HashMap<>();

    /**
     * The canonical draw-ink, routed through the baked plate. Swap RitualChrome.drawCarvedTile
     * for any other canonical draw-ink function and the whole HUD updates from one change.
     */
    private static void drawClassPlate(GuiGraphics g, int x, int y, int w, int h, int accent) {
        // The cache key packs the low 12 bits of w into bits 52–63, the low 12 bits of h into bits
        // 40–51, and the full accent into bits 0–31. The 0xFFFFFFFFL mask is needed because an
        // opaque accent such as 0xFF8E1C14 is a negative int, and widening it without the mask
        // would sign-extend over the size bits. Example: 190×42 with accent 0xFF8E1C14 gives
        // 0x0BE02A00FF8E1C14. Sizes of 4096 or more would wrap into the same key.
        long key = ((long)(w & 0xFFF) << 52) | ((long)(h & 0xFFF) << 40) | ((long) accent & 0xFFFFFFFFL);
        // The ink callback below captures these copies. The callback is supplied on every call,
        // but a BakedPlate is built only the first time a key is seen.
        final int fw = w, fh = h, fa = accent;
        // The plate is named from the hex key, e.g. "class_plate_be02a00ff8e1c14" for the Blinded
        // plate. The ink lambda carves the tile at 0,0 across the full fw×fh, and the on-screen
        // position comes only from x and y passed to draw. Entries are never removed, so the map
        // grows by one per distinct size/accent pair.
        PLATE_CACHE
                .computeIfAbsent(key, k -> new net.drarerix.sensoryabyss.client.hud.chrome.BakedPlate(
                        "class_plate_" + Long.toHexString(k), fw, fh))
                .draw(g, x, y, 0L, ink -> RitualChrome.drawCarvedTile(ink, 0, 0, fw, fh, fa, false, false));
    }

    // Scratch buffer reused (and cleared) every frame instead of allocating a fresh
    // effect list.
    private static final List<MobEffectInstance> ANOSMIAC_DEBUFF_SCRATCH = new ArrayList<>();

    /**
     * Returns the current panel's width and height packed into one int, or -1 when there is no
     * player or no class. The two public getters below each call this separately, so the
     * capability and sense mode are resolved once per getter call.
     */
    private static int currentFramePacked() {
        Minecraft mc = Minecraft.m_91087_();
        // With no local player, or a player without a class, -1 tells the getters to fall back to
        // the Numb frame size.
        if (mc.f_91074_ == null) return -1;
        Optional<IPlayerClassData> opt = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
        if (opt.isEmpty() || !opt.get().hasClass()) return -1;
        IPlayerClassData.AfflictionClass affliction = opt.get().getAfflictionClass();
        // A Shattered player's frame follows the sense currently selected on the client. For
        // example, SMELL reports the Anosmiac size 165×154, because renderShatteredMechanic draws
        // that class's panel.
        if (affliction == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
            return switch (ShatteredSenseMode.getClientMode()) {
                case SIGHT  -> pack(BLINDED_W,  BLINDED_H);
                case SOUND  -> pack(DEAFENED_W, DEAFENED_H);
                case TOUCH  -> pack(NUMB_W,     NUMB_H);
                case SMELL  -> pack(ANOSMIAC_W, ANOSMIAC_H);
                case TASTE  -> pack(UNFED_W,    UNFED_H);
            };
        }
        // THE_SHATTERED has already returned above, so the default arm covers THE_NUMB and any
        // other value, all sized as the Numb panel.
        return switch (affliction) {
            case THE_BLINDED   -> pack(BLINDED_W,  BLINDED_H);
            case THE_DEAFENED  -> pack(DEAFENED_W, DEAFENED_H);
            case THE_ANOSMIAC  -> pack(ANOSMIAC_W, ANOSMIAC_H);
            case THE_UNFED     -> pack(UNFED_W,    UNFED_H);
            default            -> pack(NUMB_W,     NUMB_H);
        };
    }

    /**
     * Width goes in the high 16 bits and height in the low 16. Example: pack(190, 42) = 190·65536
     * + 42 = 12451882. Every size here is below 32768, so the result is never negative and cannot
     * clash with the -1 sentinel.
     */
    private static int pack(int w, int h) { return (w << 16) | (h & 0xFFFF); }

    /**
     * Unsigned shift recovers the width: 12451882 >>> 16 = 190. The -1 sentinel maps to NUMB_W.
     */
    public static int currentFrameW() {
        int p = currentFramePacked();
        return p < 0 ? NUMB_W : p >>> 16;
    }

    /**
     * Masking the low 16 bits recovers the height: 12451882 & 0xFFFF = 42. The -1 sentinel maps to
     * NUMB_H.
     */
    public static int currentFrameH() {
        int p = currentFramePacked();
        return p < 0 ? NUMB_H : p & 0xFFFF;
    }

    /**
     * Registers three overlays above the vanilla hotbar: the class mechanic panel, the Corpse
     * Eater (apex) panel and the Necromancer panel. Each callback repeats the same guards: player
     * present, element visible in HudLayoutManager, capability present and a class chosen.
     */
    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "class_mechanic", (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            if (player == null) return;
            // A hidden element returns here, before beginScaleAndRotate. Every early exit
            // therefore happens before the transform is pushed, and endScale is never reached
            // without a matching begin.
            if (!HudLayoutManager.isVisible(HudElement.CLASS_MECHANIC)) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                if (!data.hasClass()) return;
                IPlayerClassData.AfflictionClass affliction = data.getAfflictionClass();

                // The anchor is resolved from the current screen size on every frame, so a window
                // resize moves the panel immediately.
                int anchorX = HudLayoutManager.resolveX(HudElement.CLASS_MECHANIC, screenWidth);
                int anchorY = HudLayoutManager.resolveY(HudElement.CLASS_MECHANIC, screenHeight);

                // Everything drawn until endScale is scaled and rotated around the anchor. The
                // renderers draw in unscaled panel coordinates relative to anchorX and anchorY.
                HudLayoutManager.beginScaleAndRotate(guiGraphics.m_280168_(), HudElement.CLASS_MECHANIC, anchorX, anchorY);

                // Blending stays on while the panel's translucent fills and text draw, and is
                // switched off again after the renderer returns.
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                // The vanilla skin reuses the same capability data but sizes itself through
                // currentFrameW/H. Those re-read the class, so for Shattered players its frame
                // matches the selected sense.
                if (HudLayoutManager.isVanilla()) {
                    renderVanillaMechanic(guiGraphics, anchorX, anchorY, data, affliction);
                } else {
                    // Blinded, Deafened and Unfed are drawn inside guiGraphics.m_286007_.
                    // Anosmiac, Numb and Shattered are called directly; Shattered may in turn call
                    // any of the five renderers.
                    switch (affliction) {
                        case THE_BLINDED  -> guiGraphics.m_286007_(() -> renderBlindedMechanic(guiGraphics, anchorX, anchorY, data));
                        case THE_DEAFENED -> guiGraphics.m_286007_(() -> renderDeafenedMechanic(guiGraphics, anchorX, anchorY, data));
                        case THE_ANOSMIAC -> renderAnosmiacMechanic(guiGraphics, anchorX, anchorY, data);
                        case THE_UNFED    -> guiGraphics.m_286007_(() -> renderUnfedMechanic(guiGraphics, anchorX, anchorY, data));
                        case THE_NUMB     -> renderNumbMechanic(guiGraphics, anchorX, anchorY, data);
                        case THE_SHATTERED -> renderShatteredMechanic(guiGraphics, anchorX, anchorY, data);
                    }
                }
                RenderSystem.disableBlend();

                HudLayoutManager.endScale(guiGraphics.m_280168_());
            });
        });

        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "apex_predator_hud", (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            if (player == null) return;
            if (!HudLayoutManager.isVisible(HudElement.APEX_PREDATOR_HUD)) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                if (!data.hasClass()) return;
                // The apex panel appears only for the CORPSE_EATER subclass, whatever the
                // affliction.
                if (data.getSubclass() != IPlayerClassData.Subclass.CORPSE_EATER) return;

                int x = HudLayoutManager.resolveX(HudElement.APEX_PREDATOR_HUD, screenWidth);
                int y = HudLayoutManager.resolveY(HudElement.APEX_PREDATOR_HUD, screenHeight);
                HudLayoutManager.beginScaleAndRotate(guiGraphics.m_280168_(), HudElement.APEX_PREDATOR_HUD, x, y);
                // The same begin/draw/end bracketing as the class panel, positioned by the
                // APEX_PREDATOR_HUD element's own layout.
                guiGraphics.m_286007_(() -> renderApexPredator(guiGraphics, x, y));
                HudLayoutManager.endScale(guiGraphics.m_280168_());
            });
        });

        // === NECROMANCER HUD === — the Death Commander HUD slot.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "death_commander_hud", (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            if (player == null) return;
            if (!HudLayoutManager.isVisible(HudElement.DEATH_COMMANDER_HUD)) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                if (!data.hasClass()) return;
                // The Death Commander slot draws only for the NECROMANCER subclass.
                if (data.getSubclass() != IPlayerClassData.Subclass.NECROMANCER) return;

                int x = HudLayoutManager.resolveX(HudElement.DEATH_COMMANDER_HUD, screenWidth);
                int y = HudLayoutManager.resolveY(HudElement.DEATH_COMMANDER_HUD, screenHeight);
                HudLayoutManager.beginScaleAndRotate(guiGraphics.m_280168_(), HudElement.DEATH_COMMANDER_HUD, x, y);
                guiGraphics.m_286007_(() -> renderNecromancer(guiGraphics, x, y));
                HudLayoutManager.endScale(guiGraphics.m_280168_());
            });
        });
    }

    // === NECROMANCER HUD === — the vial state (present / filled / condensing), the
    // weight-vs-dominion ledger, and a warning line when the host is past dominion.
    private static final int NECRO_W = 200, NECRO_H = 48;

    /**
     * Draws three text rows from ClientCache: the vial state at y+7, the weight/dominion ledger at
     * y+21, and an overage warning at y+34 when over > 0. In the vanilla skin the plate is skipped
     * but the same text is drawn.
     */
    private static void renderNecromancer(GuiGraphics g, int x, int y) {
        Font font = Minecraft.m_91087_().f_91062_;
        if (!HudLayoutManager.isVanilla())
            drawClassPlate(g, x, y, NECRO_W, NECRO_H, 0xFF8E1C14);

        String vial;
        // A filled vial takes precedence over a present one. The condensing countdown shows only
        // when neither flag is set.
        if (net.drarerix.sensoryabyss.client.ClientCache.necroVialFilled) {
            vial = "§d⚗ sealed — throw it last";
        } else if (net.drarerix.sensoryabyss.client.ClientCache.necroVialPresent) {
            vial = "§5⚗ vial ready";
        } else {
            // No vial: show the condensing time left, if any.
            int secs = net.drarerix.sensoryabyss.client.ClientCache.necroReplenishLeft / 20;
            // Formats m:ss, e.g. 1250 ticks → 62 s → "1:02". Anything below 20 ticks rounds to 0
            // seconds and shows "no vial".
            vial = secs > 0 ? "§8⚗ condensing " + (secs / 60) + ":"
                    + String.format("%02d", secs % 60) : "§8⚗ no vial";
        }
        net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(g, font,
                vial, x + 8, y + 7, 0xFFCFCFCF);

        int weight = net.drarerix.sensoryabyss.client.ClientCache.necroTotalWeight;
        // Dominion is a float in the cache, rounded here for display. The ledger's weight turns
        // dark red whenever the overage is positive.
        int dominion = Math.round(net.drarerix.sensoryabyss.client.ClientCache.necroDominion);
        float over = net.drarerix.sensoryabyss.client.ClientCache.necroOverDominion;
        String ledger = (over > 0 ? "§4" : "§7") + "weight " + weight
                + " §8/ dominion " + dominion;
        net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(g, font,
                ledger, x + 8, y + 21, 0xFF6F6F6F);
        // The warning line rounds the overage, so an overage of 0.4 still shows the line but reads
        // "0 past your means".
        if (over > 0)
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(g, font,
                    "§4☠ " + Math.round(over) + " past your means — it keeps charging", x + 8, y + 34, 0xFF8E1C14);
    }

    // === APEX PREDATOR HUD === — the glut meter, the adaptation-charge pips, the rival
    // mark, the live loadout, an active trial with its clock, and the instinct line.
    private static final int APEX_W = 174, APEX_H = 94;

    /**
     * Builds the apex panel top to bottom: band label (y+6), glut bar (y+18), adaptation pips and
     * rival mark (y+28), loadout (y+42), trial chip (y+58) and instinct line (y+74). Only the
     * band, fill width and charge count are computed here; the rest is read directly from
     * ClientCache.
     */
    private static void renderApexPredator(GuiGraphics g, int x, int y) {
        Font font = Minecraft.m_91087_().f_91062_;
        float glut = net.drarerix.sensoryabyss.client.ClientCache.apexGlut;
        // CorpseEaterSubclass.glutBand buckets the raw glut value. Bands 0–2 get names and colors
        // below, and every other value is treated as STARVING.
        int band = net.drarerix.sensoryabyss.classes.subclasses.taste
                .CorpseEaterSubclass.glutBand(glut);
        // Glut is read as a 0–100 scale for the bar; the fraction is clamped below, so values
        // above 100 draw a full bar.
        float glutFrac = glut / 100f;
        if (!HudLayoutManager.isVanilla())
            drawClassPlate(g, x, y, APEX_W, APEX_H, 0xFF8E1C14);

        // Glut meter: band label and a fill colored by band.
        String bandName = switch (band) {
            case 0 -> "§6GORGED";
            case 1 -> "§eFED";
            case 2 -> "§7HUNGRY";
            default -> "§8STARVING";
        };
        net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(g, font,
                bandName, x + 8, y + 6, 0xFFCFCFCF);
        int barW = APEX_W - 16;
        // The bar spans APEX_W − 16 = 158 px. Example: glut 40 → 0.4 × 158 = 63.2 → 63 px filled,
        // while glut 150 clamps to all 158 px.
        int fillW = (int) (barW * Math.max(0f, Math.min(1f, glutFrac)));
        g.m_280509_(x + 8, y + 18, x + 8 + barW, y + 24, 0xA0201010);
        // The dark track is always drawn; the band-colored fill is skipped when it would be zero
        // pixels wide.
        if (fillW > 0)
            g.m_280509_(x + 8, y + 18, x + 8 + fillW, y + 24, switch (band) {
                case 0 -> 0xFFC08030;
                case 1 -> 0xFFA08040;
                case 2 -> 0xFF706050;
                default -> 0xFF454040;
            });

        // Adaptation charges as pips
        int charges = (int) (net.drarerix.sensoryabyss.client.ClientCache.apexAdaptation / 100f);
        int max = net.drarerix.sensoryabyss.client.ClientCache.apexMaxCharges;
        StringBuilder pips = new StringBuilder("§7adapt ");
        for (int i = 0; i < max; i++)
            pips.append(i < charges ? "§6⚡" : "§8⚡");
        net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(g, font,
                pips.toString(), x + 8, y + 28, 0xFF6F6F6F);
        // A rival entity id of 0 or more marks a rival; a negative id hides the mark.
        if (net.drarerix.sensoryabyss.client.ClientCache.apexRivalEntityId >= 0)
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(g, font,
                    "§4☠ rival", x + APEX_W - 48, y + 28, 0xFF8E1C14);

        // Live loadout — six part slots, bright when filled
        String[] live = net.drarerix.sensoryabyss.client.ClientCache.apexLive;
        StringBuilder loadout = new StringBuilder();
        String[] partGlyphs = {"claw", "jaw", "hide", "leg", "gut", "sense"};
        // Walks at most six slots, stopping at the shorter of apexLive and the glyph list. A slot
        // is bright when its id resolves to an ApexMutation and dim when byId returns null.
        for (int i = 0; i < live.length && i < partGlyphs.length; i++) {
            ApexMutation m = ApexMutation.byId(live[i]);
            loadout.append(m != null ? "§f" : "§8").append(partGlyphs[i]).append(" ");
        }
        net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(g, font,
                loadout.toString().trim(), x + 8, y + 42, 0xFF6F6F6F);

        // Active trial with its clock
        String trialId = net.drarerix.sensoryabyss.client.ClientCache.apexTrialId;
        // An empty trial id hides the chip. When the registry has no definition, the chip falls
        // back to the raw id and drops the "/count" target.
        if (!trialId.isEmpty()) {
            var def = net.drarerix.sensoryabyss.classes.apex.ApexTrialRegistry.get(trialId);
            ApexMutation m = def != null ? ApexMutation.byId(def.mutationId()) : null;
            // Ticks left become m:ss, e.g. 3700 ticks → 185 s → "3:05".
            int secs = net.drarerix.sensoryabyss.client.ClientCache.apexTrialTicksLeft / 20;
            String chip = "§6✦ " + (m != null ? m.displayName : trialId)
                    + " §f" + net.drarerix.sensoryabyss.client.ClientCache.apexTrialProgress
                    + (def != null ? "/" + def.count() : "")
                    + " §7" + (secs / 60) + ":" + String.format("%02d", secs % 60);
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(g, font,
                    chip, x + 8, y + 58, 0xFFCFCFCF);
        }
        if (net.drarerix.sensoryabyss.client.ClientCache.apexInstinct)
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(g, font,
                    "§8instinct drives", x + 8, y + 74, 0xFF6F6F6F);

    }

    // === BLINDED HUD ===
    private static void renderBlindedMechanic(GuiGraphics graphics, int ax, int ay, IPlayerClassData data) {
        // Draws the dark and light bars on either side of a central eye, the percentage and cycle
        // labels, the kayn-timer or [K] prompt, and then the eye strip below the plate.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        Font font = mc.f_91062_;

        drawClassPlate(graphics, ax, ay, BLINDED_W, BLINDED_H, 0xFF8E1C14);

        // Both bars share one capacity from BlindedClass.getBarCapacity. Each percentage is capped
        // at 1 but not floored, so it relies on the bars never being negative.
        float cap = BlindedClass.getBarCapacity(mc.f_91073_);
        float lightPct = Math.min(1.0f, data.getLightBar() / cap);
        float darkPct  = Math.min(1.0f, data.getDarkBar()  / cap);
        // The cycle counts as full once light and dark together reach capacity. A tie goes to
        // light, and the dark side is full only when light is not. Example: cap 100, light 60,
        // dark 50 → cycleFull and lightFull, so the light label reads "FULL" although its own bar
        // shows 60%.
        boolean cycleFull   = (data.getLightBar() + data.getDarkBar()) >= cap;
        boolean lightFull   = cycleFull && (data.getLightBar() >= data.getDarkBar());
        boolean darkFull    = cycleFull && !lightFull;

        // cx = ax + 95 is the eye's center and the mirror line for both bars.
        final int cx = ax + (BLINDED_W / 2);

        // Eye in center
        HudTheme.drawEye(graphics, cx, ay + 21, 14,
                0.35f + 0.65f * Math.max(lightPct, darkPct), 0xFF8E1C14);

        // Bars flanking the eye — carved iron tracks.
        int barY = ay + 17, barH = 9;
        // Both tracks come out 73 px wide: dark from ax+8 to ax+81, and light from ax+109 to
        // ax+182, leaving 14 px either side of the eye.
        int dbX = ax + 8, dbW = (cx - 14) - dbX;
        int lbX = cx + 14, lbW = (ax + BLINDED_W - 8) - lbX;

        HudTheme.drawIronTrack(graphics, dbX, barY, dbW, barH);
        // The inner fill width is the track width less 2 px of border, so 71 px. darkPct 0.5 gives
        // round(35.5) = 36 px. The dark fill is anchored at the track's right inner edge, so it
        // grows leftward from the eye.
        int dw = Math.round((dbW - 2) * darkPct);
        if (dw > 0) {
            graphics.m_280509_(dbX + dbW - 1 - dw, barY + 1, dbX + dbW - 1, barY + barH - 1, 0xFF584060);
            graphics.m_280509_(dbX + dbW - 1 - dw, barY + 1, dbX + dbW - 1, barY + 2,         0xFF7A3868);
        }
        HudTheme.drawWoundFrame(graphics, dbX, barY, dbW, barH, darkFull ? 0xFF7A3868 : 0xFF4A4A4A);

        HudTheme.drawIronTrack(graphics, lbX, barY, lbW, barH);
        // The light fill is anchored at the left inner edge, so it grows rightward away from the
        // eye. A 1 px lighter line is drawn along its top.
        int lw = Math.round((lbW - 2) * lightPct);
        if (lw > 0) {
            graphics.m_280509_(lbX + 1, barY + 1, lbX + 1 + lw, barY + barH - 1, 0xFF8E8E8E);
            graphics.m_280509_(lbX + 1, barY + 1, lbX + 1 + lw, barY + 2,         0xFFC0C0C0);
        }
        HudTheme.drawWoundFrame(graphics, lbX, barY, lbW, barH, lightFull ? 0xFFC0C0C0 : 0xFF4A4A4A);

        // Percentage labels
        String darkStr  = "☾ " + (darkFull   ? "FULL" : (int)(darkPct  * 100) + "%");
        // Percentages are truncated, so 0.999 shows "99%". "FULL" replaces the number only by the
        // cycleFull rule above.
        String lightStr = (lightFull  ? "FULL" : (int)(lightPct * 100) + "%") + " ☀";
        HudTheme.drawText(graphics, font,
                darkStr,  ax + 8,                ay + 6, darkFull  ? 0xFF7A3868 : 0xFFCFCFCF);
        HudTheme.drawTextRight(graphics, font,
                lightStr, ax + BLINDED_W - 8,        ay + 6, lightFull ? 0xFFC0C0C0 : 0xFFCFCFCF);

        // Cycle counts (centered)
        HudTheme.drawTextCentered(graphics, font,
                "☾" + data.getDarkUpgradeCount() + " ☀" + data.getLightUpgradeCount(),
                cx, ay + 4, 0xFF6F6F6F);

        // Prompt — the kayn timer countdown, or [K] when a bar is full
        float kaynTimer = data.getAccumulatedStat("kayn_timer");
        String prompt = null;
        int promptCol = 0xFFCFCFCF;
        if (kaynTimer > 0) {
            int forcedPool = (int) data.getAccumulatedStat("kayn_forced_pool");
            int s = Math.max(0, (int)(kaynTimer / 20));
            prompt = (s / 60) + ":" + String.format("%02d", s % 60);
            promptCol = forcedPool == 0 ? 0xFFC02818 : 0xFF7A3868;
        } else if (lightFull || darkFull) {
            prompt = "[K]";
            // [K] alternates between two reds, switching every 8 counts of the player's f_19797_
            // counter.
            promptCol = (mc.f_91074_.f_19797_ / 8) % 2 == 0 ? 0xFFC02818 : 0xFF8E1C14;
        }
        if (prompt != null)
            HudTheme.drawTextCentered(graphics, font, prompt, cx, ay + 32, promptCol);

        // === EYE REWORK STRIP === Sockets, the rite, hosted projections, and the
        // field-level eyes' tells.
        renderEyeReworkStrip(graphics, font, ax, ay, data);
    }

    // === EYE REWORK STRIP ===
    private static void renderEyeReworkStrip(GuiGraphics graphics, Font font, int ax, int ay,
                                             IPlayerClassData data) {
        // Stacks extra 11 px text lines below the Blinded plate, starting at ay + BLINDED_H + 3.
        // Each section advances y only when it draws, so lines pack with no gaps. Order: sockets,
        // rite, projections, bearings, pasture, storm, container peek, census, mimic, and the
        // nearest marked victim last.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        int y = ay + BLINDED_H + 3;

        // — Seated sockets: one line per distinct seated eye.
        java.util.LinkedHashSet<String> shown = new java.util.LinkedHashSet<>();
        // Reads three socket slots. The LinkedHashSet keeps first-seen order and drops repeats, so
        // two sockets holding the same eye print one line. Empty ids and ids without an
        // EyeRegistry channel are skipped.
        for (int i = 0; i < 3; i++) {
            String mobId = data.getEyeSocket(i);
            if (mobId.isEmpty() || !shown.add(mobId)) continue;
            EyeRegistry.EyeChannel channel = EyeRegistry.get(mobId);
            if (channel == null) continue;
            boolean pair = net.drarerix.sensoryabyss.classes.blinded.EyeWear.isPairWorn(data, mobId);
            int left = data.getEyeSocketTicksLeft(i);
            // Remaining time is in whole seconds, truncated; a slot with no time left shows no
            // suffix.
            String time = left > 0 ? " " + (left / 20) + "s" : "";
            HudTheme.drawText(graphics, font,
                    (pair ? "◉ " : "◐ ") + channel.displayName() + time,
                    ax + 8, y, 0xFFCFCFCF);
            y += 11;
        }

        // — The rite: the creature's awareness, its helplessness, and the taking's progress bar.
        if (net.drarerix.sensoryabyss.client.blinded.RiteClientState.hasRead()
                && (mc.f_91074_.m_6047_()
                    || net.drarerix.sensoryabyss.client.blinded.RiteClientState.riteProgress() >= 0f)) {
            float prog = net.drarerix.sensoryabyss.client.blinded.RiteClientState.riteProgress();
            int col = 0xFFCFCFCF;
            String read;
            // Helplessness overrides the awareness text. Awareness 0 and 1 stay pale, and 2 or
            // more turns red.
            if (net.drarerix.sensoryabyss.client.blinded.RiteClientState.helpless()) {
                read = "✧ it cannot move";
                col = 0xFFCFCFCF;
            } else {
                read = switch (net.drarerix.sensoryabyss.client.blinded.RiteClientState.awareness()) {
                    case 0 -> "✧ it has not felt you";
                    case 1 -> "✧ it stirs — be still";
                    case 2 -> "✧ IT SENSES YOU";
                    default -> "✧ IT HUNTS YOU";
                };
                col = net.drarerix.sensoryabyss.client.blinded.RiteClientState.awareness() >= 2
                        ? 0xFFC02818 : 0xFFCFCFCF;
            }
            // Eyes the subject still has.
            int eyes = net.drarerix.sensoryabyss.client.blinded.RiteClientState.eyesRemaining();
            // The eye count is appended when the subject can be taken. When it cannot, the suffix
            // appears only if no eyes remain.
            if (net.drarerix.sensoryabyss.client.blinded.RiteClientState.takeable()) {
                read += eyes == 1 ? " · one eye left" : " · " + eyes + " eyes";
            } else if (eyes == 0) {
                read += " · already eyeless";
            }
            HudTheme.drawText(graphics, font, read, ax + 8, y, col);
            y += 11;
            // A negative progress value means no taking, so the bar is skipped. Its 72 px fill is
            // capped at full, e.g. 0.25 → 18 px.
            if (prog >= 0f) {
                int barW = 72;
                HudTheme.drawText(graphics, font, "the taking", ax + 8, y, 0xFF6F6F6F);
                graphics.m_280509_(ax + 62, y + 2, ax + 62 + barW, y + 6, 0xAA100C0C);
                graphics.m_280509_(ax + 62, y + 2, ax + 62 + (int)(barW * Math.min(1f, prog)), y + 6, 0xDDB8A44C);
                y += 11;
            }
        }

        // — Hosted projections: motes (Radiant) or shadows (Shade), against the hosting cap.
        if (data.getSubclass() == IPlayerClassData.Subclass.RADIANT) {
            int n = net.drarerix.sensoryabyss.client.blinded.ProjectionClientState.motes().size();
            if (n > 0) {
                // The hosting cap is 3, plus 1 when the spec path choice is 0. The count is
                // clamped to it, e.g. 5 motes on path 0 → "4/4".
                int cap = 3 + (data.getSpecPathChoice() == 0 ? 1 : 0);
                HudTheme.drawText(graphics, font, "☀ motes " + Math.min(n, cap) + "/" + cap,
                        ax + 8, y, 0xFFCFCFCF);
                y += 11;
            }
        } else if (data.getSubclass() == IPlayerClassData.Subclass.SHADE) {
            int n = net.drarerix.sensoryabyss.client.blinded.ProjectionClientState.shadows().size();
            if (n > 0) {
                int cap = 3 + (data.getSpecPathChoice() == 0 ? 1 : 0);
                HudTheme.drawText(graphics, font, "☾ shadows " + Math.min(n, cap) + "/" + cap,
                        ax + 8, y, 0xFFCFCFCF);
                y += 11;
            }
        }

        // — Field-level eye tells from ActiveEyeFx, bearings first.
        for (net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx.Bearing b :
                net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx.bearings()) {
            // Horizontal offsets run from the player to the block center, which is why 0.5 is
            // added; height is ignored. The distance is truncated to whole blocks.
            double bdx = b.pos().m_123341_() + 0.5 - mc.f_91074_.m_20185_();
            double bdz = b.pos().m_123343_() + 0.5 - mc.f_91074_.m_20189_();
            int dist = (int) Math.sqrt(bdx * bdx + bdz * bdz);
            String[] dirs = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
            // atan2(dx, −dz) is 0° for a target toward −Z (north) and 90° toward +X (east). Adding
            // 22.5 centers each 45° sector on its direction. Example: dx 10, dz 0 → 90 + 360 +
            // 22.5 = 472.5 → mod 360 = 112.5 → /45 = 2 → "E". dx 0, dz 10 → 180° → 202.5/45 = 4 →
            // "S".
            int idx = (int) Math.floor(((Math.toDegrees(Math.atan2(bdx, -bdz)) + 360.0 + 22.5) % 360.0) / 45.0);
            HudTheme.drawText(graphics, font,
                    "⌖ " + b.label() + " — " + dist + "m " + dirs[idx % 8], ax + 8, y, 0xFF6F6F6F);
            y += 11;
        }
        if (net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx.isActive("calm_pasture")) {
            boolean uneasy = net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx.calmPastureUneasy();
            HudTheme.drawText(graphics, font, uneasy ? "§6✦ the flock stirs — something comes"
                    : "§7✦ the pasture is calm", ax + 8, y, uneasy ? 0xFF8E1C14 : 0xFF6F6F6F);
            y += 11;
        }
        if (net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx.isActive("storm_omen")
                && mc.f_91073_.m_46470_()) {
            HudTheme.drawText(graphics, font, "§e⚡ the sky is charged — strikes are coming",
                    ax + 8, y, 0xFFCFCFCF);
            y += 11;
        }
        String peek = net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx.containerPeek();
        if (!peek.isEmpty()) {
            HudTheme.drawText(graphics, font, "§7▤ " + peek, ax + 8, y, 0xFF6F6F6F);
            y += 11;
        }
        if (net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx.isActive("shoal_count")
                || net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx.isActive("presence_count")) {
            // Counts living, non-player entities within 48 blocks (2304 squared), keyed by their
            // type's display name. The stream sort is stable, so among equal counts the first-seen
            // names win the four slots.
            java.util.Map<String, Integer> census = new java.util.LinkedHashMap<>();
            for (Entity e : mc.f_91073_.m_104735_()) {
                if (e == mc.f_91074_ || !(e instanceof LivingEntity le) || !le.m_6084_()) continue;
                if (mc.f_91074_.m_20280_(le) > 48 * 48) continue;
                census.merge(le.m_6095_().m_20676_().getString(), 1, Integer::sum);
            }
            var top = census.entrySet().stream()
                    .sorted((a, b2) -> b2.getValue() - a.getValue()).limit(4).toList();
            StringBuilder sb = new StringBuilder("§7≋ ");
            for (var e : top) sb.append("§f").append(e.getValue()).append("§8 ").append(e.getKey()).append("  ");
            // With no qualifying entity, the census line reads "nothing near" instead of staying
            // blank.
            if (top.isEmpty()) sb.append("§8nothing near");
            HudTheme.drawText(graphics, font, sb.toString(), ax + 8, y, 0xFF6F6F6F);
            y += 11;
        }
        if (net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx.isActive("mimic_ear")) {
            // Nearest hostile mob — what it's most likely to squawk about.
            net.minecraft.world.entity.Mob nearestHostile = null;
            double bestHostileDist = Double.MAX_VALUE;
            // Finds the nearest live Monster within 64 blocks (4096 when squared). Only the first
            // of three conditions is reported: a loaded crossbow in hand, then m_6117_(), then
            // m_5912_().
            for (Entity e : mc.f_91073_.m_104735_()) {
                if (!(e instanceof net.minecraft.world.entity.monster.Monster m) || !m.m_6084_()) continue;
                double d = mc.f_91074_.m_20280_(m);
                if (d < bestHostileDist && d <= 64 * 64) { bestHostileDist = d; nearestHostile = m; }
            }
            if (nearestHostile != null) {
                String action = "";
                net.minecraft.world.item.ItemStack held = nearestHostile.m_21205_();
                if (held.m_41720_() instanceof net.minecraft.world.item.CrossbowItem
                        && net.minecraft.world.item.CrossbowItem.m_40932_(held)) {
                    action = " §8— \"loaded\"";
                } else if (nearestHostile.m_6117_()) {
                    action = " §8— \"drawing\"";
                } else if (nearestHostile.m_5912_()) {
                    action = " §8— \"angry\"";
                }
                HudTheme.drawText(graphics, font,
                        "§7♪ it squawks: §f" + nearestHostile.m_6095_().m_20676_().getString() + action,
                        ax + 8, y, 0xFFCFCFCF);
            } else {
                HudTheme.drawText(graphics, font, "§8♪ the parrot is quiet.", ax + 8, y, 0xFF6F6F6F);
            }
            y += 11;
        }

        // — Nearest marked victim: name, health, and the gouge prompt inside the execute window.
        LivingEntity nearest = null; float nearestThreshold = 0f; double bestDist = Double.MAX_VALUE;
        for (java.util.Map.Entry<Integer, net.drarerix.sensoryabyss.client.blinded.BlindedClientVictims.Victim> e
                : net.drarerix.sensoryabyss.client.blinded.BlindedClientVictims.victims().entrySet()) {
            if (!(mc.f_91073_.m_6815_(e.getKey()) instanceof LivingEntity le) || !le.m_6084_()) continue;
            double d = mc.f_91074_.m_20280_(le);
            if (d < bestDist) { bestDist = d; nearest = le; nearestThreshold = e.getValue().executeThreshold(); }
        }
        // No surviving victim ends the strip; nothing after this point draws.
        if (nearest == null) return;
        boolean gougeReady = net.drarerix.sensoryabyss.classes.blinded.GougeExecuteHandler
                .inExecuteWindow(mc.f_91074_, data, nearest, nearestThreshold);
        String name = nearest.m_6095_().m_20676_().getString();
        // Health is rounded to one decimal and max health to an integer, e.g. 13.37/20.0 →
        // "13.4/20".
        String line = name + " " + (Math.round(nearest.m_21223_() * 10f) / 10f)
                + "/" + Math.round(nearest.m_21233_());
        net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, font,
                line, ax + 8, y, gougeReady ? 0xFFC02818 : 0xFF6F6F6F);
        if (gougeReady) {
            // The [C] GOUGE tag sits 6 px past the measured end of the name line and flashes on
            // the same 8-count cycle as the [K] prompt.
            boolean flash = (mc.f_91074_.f_19797_ / 8) % 2 == 0;
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, font,
                    "[C] GOUGE", ax + 8 + font.m_92895_(line) + 6, y,
                    flash ? 0xFFC02818 : 0xFF8E1C14);
        }
    }

    // === DEAFENED HUD ===
    private static void renderDeafenedMechanic(GuiGraphics graphics, int ax, int ay, IPlayerClassData data) {
        // Draws one 27 px row per InstrumentRole: a marker, the role name, a mana readout and a
        // carved bar. A footer follows the last slot.
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        drawClassPlate(graphics, ax, ay, DEAFENED_W, DEAFENED_H, 0xFF7A3868);

        // Instrument rows
        boolean modeOn = ClientInstrumentMode.isActive();
        InstrumentRole[] roles = InstrumentRole.values();
        for (int i = 0; i < roles.length; i++) {
            InstrumentRole role = roles[i];
            // A role without state is skipped, but its row position still uses the loop index, so
            // it leaves an empty gap.
            InstrumentState st = data.getInstrument(role);
            if (st == null) continue;

            int rowY = ay + 8 + i * 27;
            // A role counts as selected only while instrument mode is active and it is the mode's
            // selected role; otherwise every row shows the hollow marker.
            boolean selected = modeOn && ClientInstrumentMode.selectedRole() == role;

            // Marker, role name, mana count
            String marker = selected ? "♪" : "○";
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, font, marker,
                    ax + 8, rowY, selected ? 0xFFC0C0C0 : 0xFF6F6F6F);
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, font,
                    role.displayName(),
                    ax + 8 + font.m_92895_(marker) + 3, rowY,
                    selected ? 0xFFC0C0C0 : 0xFFCFCFCF);
            // Current mana is truncated to an int, so 7.9 of 10 reads "7/10".
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawTextRight(graphics, font,
                    (int) st.mana() + "/" + st.manaCap(),
                    ax + DEAFENED_W - 8, rowY, 0xFF6F6F6F);

            // Mana bar
            float manaPct = (st.manaCap() <= 0) ? 0f : st.mana() / st.manaCap();
            MacabreDraw.carvedBar(graphics, ax + 8, rowY + 10, DEAFENED_W - 16, 7, manaPct,
                    0xFF0A0A0A, 0xFF584060, 0xFF7A3868, 0xFF1A0608);
        }

        // Footer
        int footY = ay + 8 + roles.length * 27 + 2;
        String foot = modeOn ? ClientInstrumentMode.hudStatusLine(data)
                             : "[V] raise instruments · [use] on one to compose";
        net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, font, foot,
                ax + 8, footY, modeOn ? 0xFF8E8E8E : 0xFF6F6F6F);
    }

    // === NUMB ADAPTATION HUD ===
    private static void renderNumbMechanic(GuiGraphics graphics, int ax, int ay, IPlayerClassData data) {
        // Draws either an empty state or the absorbed material's icon, name, element/tier,
        // adaptation stage, lead stat and HP bar. The recovery line is drawn in both cases.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        Font font = mc.f_91062_;

        drawClassPlate(graphics, ax, ay, NUMB_W, NUMB_H, 0xFF8E8E8E);

        String material = data.getAbsorbedMaterial();
        int buffTicks = data.getMaterialBuffTicks();
        // A material counts only when all three hold: a non-empty id, buff time left, and HP above
        // zero. Otherwise the empty state is drawn.
        boolean hasMaterial = !material.isEmpty() && buffTicks > 0 && data.getCurrentMaterialHp() > 0;

        if (!hasMaterial) {
            // Empty state: hint + recovery line (recovery always visible)
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, font,
                    "no material absorbed", ax + 8, ay + 10, 0xFF6F6F6F);
            renderNumbRecoveryLine(graphics, mc, ax + 8, ay + 22);
            return;
        }

        // Material icon — a recessed well around the item render
        net.drarerix.sensoryabyss.client.hud.HudTheme.drawRecessedWell(graphics, ax + 8, ay + 8, 24, 24);
        // The icon is drawn 4 px inside the 24 px well, so a 16 px item sits centered. An id that
        // resolves to nothing leaves the well empty.
        ItemStack icon = resolveBlockIcon(material);
        if (!icon.m_41619_()) {
            graphics.m_280203_(icon, ax + 12, ay + 12);
        }

        int tier    = NumbClass.getMaterialTier(material);
        String element = NumbClass.getMaterialElement(material);
        int stage   = NumbClass.getAdaptationStageByWear(data, material, mc.f_91073_);
        String stageNm = NumbClass.getAdaptationName(stage);
        // Unknown elements fall back to the metal grey. The same color drives the element label
        // and the HP bar fill, with a lighter shade for the bar's highlight.
        int elemCol = switch (element) {
            case "fire"    -> 0xFF8E1C14;
            case "frost"   -> 0xFFA8A0A0;
            case "metal"   -> 0xFF8E8E8E;
            case "crystal" -> 0xFF7A3868;
            case "organic" -> 0xFF4E5A40;
            case "void"    -> 0xFF584060;
            case "earth"   -> 0xFF6E4A22;
            default        -> 0xFF8E8E8E;
        };

        Map<MaterialStat, Double> stats = MaterialStatApplier.activeStats(data);

        // Name, element/tier, stage, and the lead stat
        int tx = ax + 40;
        net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, font,
                truncateToWidth(mc, formatNumbMaterialName(material), NUMB_W - 48),
                tx, ay + 8, 0xFFCFCFCF);
        net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, font,
                capitalize(element) + " T" + tier, tx, ay + 18, elemCol);
        // Stage 0 is highlighted red; higher stages draw in muted grey.
        net.drarerix.sensoryabyss.client.hud.HudTheme.drawTextRight(graphics, font,
                stageNm, ax + NUMB_W - 8, ay + 18, stage == 0 ? 0xFF8E1C14 : 0xFF6F6F6F);
        if (!stats.isEmpty()) {
            // The lead stat is whichever entry the map's iterator yields first. The rest are shown
            // as a count, e.g. three stats → "+<magnitude> <name> +2".
            var e = stats.entrySet().iterator().next();
            String mag = MaterialStatApplier.formatMagnitude(e.getKey(), e.getValue());
            String eff = "+" + mag + " " + e.getKey().displayName();
            if (stats.size() > 1) eff += " +" + (stats.size() - 1);
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, font,
                    truncateToWidth(mc, eff, NUMB_W - 48), tx, ay + 28, 0xFF6F6F6F);
        }

        // Material HP bar, label carries the numbers
        float matHp  = data.getCurrentMaterialHp();
        float matMax = data.getCurrentMaterialMaxHp();
        // HP is clamped to 0–1, and a max of zero or less draws an empty bar. The label prints
        // both values rounded to integers.
        float hpPct = matMax > 0 ? Math.max(0f, Math.min(1f, matHp / matMax)) : 0f;
        MacabreDraw.carvedBar(graphics, ax + 8, ay + 41, NUMB_W - 16, 9, hpPct,
                0xFF0A0A0A, elemCol, HudTheme.lighten(elemCol, 35), 0xFF1A0608);
        HudTheme.drawTextCentered(graphics, font, String.format("%.0f / %.0f", matHp, matMax),
                ax + NUMB_W / 2, ay + 42, 0xFFCFCFCF);

        // Recovery line
        renderNumbRecoveryLine(graphics, mc, ax + 8, ay + 55);
    }

    /**
     * Resolves a registry id to a holdable stack for the HUD icon. Tries the item registry
     * first, then the block registry. Returns {@link ItemStack#EMPTY} if neither
     * resolves; callers treat empty as "draw nothing".
     */
    private static ItemStack resolveBlockIcon(String id) {
        // m_135820_ yields null for an id it cannot parse, and that case returns the empty stack
        // straight away.
        net.minecraft.resources.ResourceLocation rl = net.minecraft.resources.ResourceLocation.m_135820_(id);
        if (rl == null) return ItemStack.f_41583_;
        net.minecraft.world.item.Item item =
                net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(rl);
        // An item hit is used unless it is Items.f_41852_; anything else falls through to the
        // block registry.
        if (item != null && item != net.minecraft.world.item.Items.f_41852_) return new ItemStack(item);
        net.minecraft.world.level.block.Block block =
                net.minecraftforge.registries.ForgeRegistries.BLOCKS.getValue(rl);
        if (block != null) {
            ItemStack s = new ItemStack(block);
            if (!s.m_41619_()) return s;
        }
        return ItemStack.f_41583_;
    }

    /** Recovery line: "Recovery: ready" or the remaining absorb cooldown ("Xm YYs" / "Ys"). */
    private static void renderNumbRecoveryLine(GuiGraphics graphics, Minecraft mc, int x, int y) {
        // Cooldown ticks come from ClientCache. The value is placed right after the measured width
        // of "Recovery: ".
        int cooldownTicks = net.drarerix.sensoryabyss.client.ClientCache.numbAbsorbCooldownTicks;
        net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, mc.f_91062_,
                "Recovery: ", x, y, 0xFF6F6F6F);
        int valX = x + mc.f_91062_.m_92895_("Recovery: ");
        if (cooldownTicks > 0) {
            int totalSec = cooldownTicks / 20;
            int mins = totalSec / 60;
            int secs = totalSec % 60;
            // Example: 1500 ticks → 75 s → "1m 15s", and 300 ticks → "15s". Under 20 ticks shows
            // "0s" but is still red because the tick count is above zero.
            String cdStr = mins > 0 ? String.format("%dm %02ds", mins, secs) : String.format("%ds", secs);
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, mc.f_91062_,
                    cdStr, valX, y, 0xFF8E1C14);
        } else {
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, mc.f_91062_,
                    "ready", valX, y, 0xFFC0C0C0);
        }
    }

    /** "iron_ore" → "Iron Ore" (strips namespace, title-cases each word). */
    private static String formatNumbMaterialName(String material) {
        // Only text after the first colon is kept, so "minecraft:deepslate_iron_ore" becomes
        // "Deepslate Iron Ore". Runs of underscores produce empty words, which are skipped, so no
        // double spaces appear.
        String s = material.contains(":") ? material.substring(material.indexOf(':') + 1) : material;
        s = s.replace('_', ' ');
        StringBuilder sb = new StringBuilder();
        for (String word : s.split(" ")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) sb.append(word.substring(1));
        }
        return sb.toString();
    }

    /** First-letter capitalize ("fire" → "Fire"). */
    private static String capitalize(String s) {
        // Null and empty strings are returned as given.
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Truncates {@code s} to fit {@code maxW} pixels with a trailing ellipsis. */
    private static String truncateToWidth(Minecraft mc, String s, int maxW) {
        if (mc.f_91062_.m_92895_(s) <= maxW) return s;
        String ell = "…";
        // Trims one character at a time from the end until text plus ellipsis fits, measuring the
        // whole string on every pass. The loop stops at one character, so a very narrow maxW can
        // still return text wider than maxW.
        while (s.length() > 1 && mc.f_91062_.m_92895_(s + ell) > maxW) {
            s = s.substring(0, s.length() - 1);
        }
        return s + ell;
    }

    // === ANOSMIAC HUD ===
    private static void renderAnosmiacMechanic(GuiGraphics graphics, int ax, int ay, IPlayerClassData data) {
        // Draws the longest-running harmful effects, an empowerment summary, rune scratches scaled
        // by instance count, and then the Bad Mix strip under the plate.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        Font font = mc.f_91062_;

        drawClassPlate(graphics, ax, ay, ANOSMIAC_W, ANOSMIAC_H, 0xFF4E5A40);

        // === ACTIVE DEBUFFS (up to 3) ===
        List<MobEffectInstance> debuffs = ANOSMIAC_DEBUFF_SCRATCH;
        // The shared scratch list still holds the previous frame's effects, so it must be cleared
        // before filling. Only HARMFUL effects are collected.
        debuffs.clear();
        for (MobEffectInstance inst : mc.f_91074_.m_21220_()) {
            if (inst.m_19544_().m_19483_() == net.minecraft.world.effect.MobEffectCategory.HARMFUL) {
                debuffs.add(inst);
            }
        }
        // Sorted by remaining duration, longest first, so the three rows show the effects that
        // will last longest.
        debuffs.sort((a, b) -> Integer.compare(b.m_19557_(), a.m_19557_()));

        net.minecraft.client.resources.MobEffectTextureManager fxTex = mc.m_91306_();
        int rows = Math.min(3, debuffs.size());
        for (int i = 0; i < rows; i++) {
            // Rows are 30 px apart (ay+10, +40, +70), keeping the 20 px well and two text lines
            // clear of the seam at ay+106.
            int rowY = ay + 10 + i * 30;
            MobEffectInstance inst = debuffs.get(i);

            // Effect icon — a recessed well around the sprite
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawRecessedWell(graphics, ax + 8, rowY, 20, 20);
            net.minecraft.client.renderer.texture.TextureAtlasSprite sprite = fxTex.m_118732_(inst.m_19544_());
            graphics.m_280159_(ax + 10, rowY + 2, 0, 16, 16, sprite);

            // Effect name + duration
            String nm = inst.m_19544_().m_19482_().getString();
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, font,
                    truncateToWidth(mc, nm, ANOSMIAC_W - 44), ax + 34, rowY + 2, 0xFFCFCFCF);
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, font,
                    formatDuration(inst.m_19557_()), ax + 34, rowY + 12, 0xFF6F6F6F);
        }
        if (rows == 0) {
            net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(graphics, font,
                    "unafflicted", ax + 8, ay + 12, 0xFF6F6F6F);
        }

        // A stitched seam between the debuff rows and the empowerment belt.
        final int anosCol = 0xFF8E8E8E;
        MacabreDraw.stitchSeam(graphics, ax + 10, ax + ANOSMIAC_W - 10, ay + 106,
                net.drarerix.sensoryabyss.client.hud.HudTheme.alpha(anosCol, 85));

        // Empowerment belt — damage/speed bonus; scratch intensity tracks the total instances.
        int total = net.drarerix.sensoryabyss.client.ClientCache.anosmiacTotalInstances;
        boolean debuffed = net.drarerix.sensoryabyss.client.ClientCache.anosmiacHasActiveDebuff;
        String empower;
        if (debuffed) {
            // The bonuses are fractions turned into rounded percentages, e.g. 0.125 → 13. They are
            // shown only while the cache reports an active debuff.
            int dmg = Math.round(AnosmiacClass.getEmpowermentDamageBonus(total, mc.f_91073_) * 100);
            int spd = Math.round(AnosmiacClass.getEmpowermentSpeedBonus(total, mc.f_91073_) * 100);
            empower = "+" + dmg + "% dmg  +" + spd + "% spd";
        } else {
            empower = "dormant";
        }
        int beltColor = debuffed ? 0xFF4E5A40 : 0xFF6F6F6F;
        net.drarerix.sensoryabyss.client.hud.HudTheme.drawTextCentered(graphics, font,
            empower, ax + ANOSMIAC_W / 2, ay + 113, beltColor);
        // Scratch intensity is 0.3 + 0.1 per instance, capped at 0.8: 2 instances → 0.5, and 5 or
        // more → 0.8. The seed ax·31 + ay ties the pattern to the panel position, so moving the
        // HUD changes it.
        MacabreDraw.runeScratches(graphics, ax + 14, ay + 130, ANOSMIAC_W - 28, 12,
            ax * 31 + ay, HudTheme.alpha(anosCol, 85), Math.min(0.8f, 0.3f + total * 0.1f));

        // === THE BAD MIX ===
        renderAnosmiacMixStrip(graphics, font, ax, ay + ANOSMIAC_H + 3, ANOSMIAC_W);
    }

    /** The Bad Mix strip: the active mix name, its mastery mark and timer, and up to two
     *  lines of its description. Draws nothing when no mix is active. */
    private static void renderAnosmiacMixStrip(GuiGraphics g, Font font, int ax, int y, int w) {
        // An unset, empty or unknown mix key draws nothing, not even the header.
        String key = net.drarerix.sensoryabyss.client.ClientCache.scarActiveMixKey;
        if (key == null || key.isEmpty()) return;
        BadMixes.MixDef def = BadMixes.byKey(key);
        if (def == null) return;
        boolean mastered = net.drarerix.sensoryabyss.client.ClientCache.scarActiveMixMastered;
        int ticks = net.drarerix.sensoryabyss.client.ClientCache.scarActiveMixTicks;
        // A mastered mix shows a seconds countdown computed as ticks/20 + 1, e.g. 30 ticks → "2s",
        // and no timer at 0 ticks. An unmastered mix shows "— active".
        String timer = mastered
                ? (ticks > 0 ? "§7— " + (ticks / 20 + 1) + "s" : "")
                : "§7— active";
        String head = "§4☣ §c" + def.display + (mastered ? " §5✦" : "") + " " + timer;
        net.drarerix.sensoryabyss.client.hud.HudTheme.drawText(g, font, head, ax + 8, y, 0xFFCFCFCF);
        String desc = BadMixes.describe(def);
        // The description is wrapped to the panel width less 16 px, and only the first two wrapped
        // lines are drawn, 10 px apart.
        var lines = font.m_92923_(net.minecraft.network.chat.Component.m_237113_(desc), w - 16);
        for (int i = 0; i < lines.size() && i < 2; i++)
            g.m_280649_(font, lines.get(i), ax + 8, y + 11 + i * 10, 0xFF6F6F6F, false);
    }

    private static String formatDuration(int ticks) {
        // Negative durations clamp to 0. Example: 2400 ticks → 120 s → "2:00".
        int s = Math.max(0, ticks) / 20;
        return (s / 60) + ":" + String.format("%02d", s % 60);
    }

    // === UNFED HUD ===
    private static void renderUnfedMechanic(GuiGraphics graphics, int ax, int ay, IPlayerClassData data) {
        // The themed Unfed panel is just the mastery readout.
        renderUnfedMasteryHud(graphics, ax, ay, data);
    }

    // === THE SHATTERED HUD ===
    // Shows the active sense's class HUD preceded by a faint mode-switch hint.
    private static void renderShatteredMechanic(GuiGraphics graphics, int ax, int ay, IPlayerClassData data) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // The mode is read once so that the panel drawn and the highlighted icon match.
        ShatteredSenseMode activeMode = ShatteredSenseMode.getClientMode();

        switch (activeMode) {
            case SIGHT  -> renderBlindedMechanic(graphics, ax, ay, data);
            case SOUND  -> renderDeafenedMechanic(graphics, ax, ay, data);
            case TOUCH  -> renderNumbMechanic(graphics, ax, ay, data);
            case SMELL  -> renderAnosmiacMechanic(graphics, ax, ay, data);
            case TASTE  -> renderUnfedMechanic(graphics, ax, ay, data);
        }

        // Tiny sense-switcher hint above the bar
        int rowY = ay - 11;
        String hint = "§8[`]";
        graphics.m_280056_(mc.f_91062_, hint, ax, rowY, 0xFFFFFF, true);
        int iconX = ax + mc.f_91062_.m_92895_(hint) + 3;
        for (ShatteredSenseMode mode : ShatteredSenseMode.values()) {
            boolean isActive = mode == activeMode;
            // The OR forces full alpha onto the mode's color. The active icon also gets true as
            // the final draw argument, and inactive icons are plain dark grey.
            int color = isActive ? (0xFF000000 | mode.getColor()) : 0xFF444444;
            String icon = mode.getIcon();
            graphics.m_280056_(mc.f_91062_, icon, iconX, rowY, color, isActive);
            iconX += mc.f_91062_.m_92895_(icon) + 4;
        }
    }

    // ===========================================================================
    // === VANILLA (minimal, WYSIWYG) SKIN ===
    // ===========================================================================
    // Same data, zero custom art: eyes / rules / wells / carved bars are all gone.

    /** Dispatches to the vanilla-skin renderer for the affliction, sized to the current frame. */
    private static void renderVanillaMechanic(GuiGraphics g, int ax, int ay,
                                              IPlayerClassData data, IPlayerClassData.AfflictionClass affliction) {
        // Frame size comes from currentFrameW/H, which re-read the class and, for Shattered
        // players, the current sense.
        int w = currentFrameW(); int h = currentFrameH();
        switch (affliction) {
            case THE_BLINDED   -> vanillaBlinded(g, ax, ay, data, w, h);
            case THE_DEAFENED  -> vanillaDeafened(g, ax, ay, data, w, h);
            case THE_ANOSMIAC  -> vanillaAnosmiac(g, ax, ay, w, h);
            case THE_UNFED     -> vanillaUnfed(g, ax, ay, data, w, h);
            case THE_NUMB      -> vanillaNumb(g, ax, ay, data, w, h);
            case THE_SHATTERED -> vanillaShattered(g, ax, ay, data, w, h);
        }
    }

    // — Blinded: two progress bars (Dark / Light) + cycle counts + prompt + nearest victim.
    private static void vanillaBlinded(GuiGraphics g, int ax, int ay, IPlayerClassData data, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        float cap = BlindedClass.getBarCapacity(mc.f_91073_);
        float lightPct = Math.min(1.0f, data.getLightBar() / cap);
        float darkPct  = Math.min(1.0f, data.getDarkBar() / cap);

        // Splits the frame into two bars with 2 px margins and a 2 px gap. For w = 190: half = 92,
        // dark spans ax+2..ax+94 and light spans ax+96..ax+188.
        int half = (w - 6) / 2;
        int barY = ay + 11;
        VanillaHudSkin.labeledBar(g, font, ax + 2, barY, half, 9, darkPct,
                0xFF5555FF, "Dark", (int)(darkPct * 100) + "%");
        VanillaHudSkin.labeledBar(g, font, ax + 4 + half, barY, half, 9, lightPct,
                0xFFFFFF55, "Light", (int)(lightPct * 100) + "%");

        VanillaHudSkin.text(g, font, "cyc " + data.getDarkUpgradeCount() + " / " + data.getLightUpgradeCount(),
                ax + 2, barY + 12, 0xFFAAAAAA);

        float kaynTimer = data.getAccumulatedStat("kayn_timer");
        String prompt = null; int pc = 0xFF55FF55;
        if (kaynTimer > 0) {
            int forced = (int) data.getAccumulatedStat("kayn_forced_pool");
            int s = Math.max(0, (int)(kaynTimer / 20));
            prompt = (s / 60) + ":" + String.format("%02d", s % 60);
            pc = forced == 0 ? 0xFFFFFF55 : 0xFF5555FF;
        } else if (lightPct >= 1.0f || darkPct >= 1.0f) {
            prompt = "[K]";
        }
        if (prompt != null) VanillaHudSkin.textRight(g, font, prompt, ax + w - 2, barY + 12, pc);

        // Nearest marked entity: name + HP (no carved box / eye).
        if (mc.f_91074_ == null) return;
        LivingEntity nearest = null; float nearestThreshold = 0f; double bestDist = Double.MAX_VALUE;
        for (java.util.Map.Entry<Integer, net.drarerix.sensoryabyss.client.blinded.BlindedClientVictims.Victim> e
                : net.drarerix.sensoryabyss.client.blinded.BlindedClientVictims.victims().entrySet()) {
            if (!(mc.f_91073_.m_6815_(e.getKey()) instanceof LivingEntity le) || !le.m_6084_()) continue;
            double d = mc.f_91074_.m_20280_(le);
            if (d < bestDist) { bestDist = d; nearest = le; nearestThreshold = e.getValue().executeThreshold(); }
        }
        if (nearest == null) return;
        boolean gougeReady = net.drarerix.sensoryabyss.classes.blinded.GougeExecuteHandler
                .inExecuteWindow(mc.f_91074_, data, nearest, nearestThreshold);
        // One line holds name, HP and the gouge tag, red while inside the execute window.
        String vline = nearest.m_6095_().m_20676_().getString() + " "
                + (Math.round(nearest.m_21223_() * 10f) / 10f) + "/" + Math.round(nearest.m_21233_())
                + (gougeReady ? "  [C] GOUGE" : "");
        VanillaHudSkin.text(g, font, vline, ax + 2, barY + 22, gougeReady ? 0xFFFF5555 : 0xFFAAAAAA);
    }

    // — Deafened: one mana bar per instrument.
    private static void vanillaDeafened(GuiGraphics g, int ax, int ay, IPlayerClassData data, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        boolean modeOn = ClientInstrumentMode.isActive();
        InstrumentRole[] roles = InstrumentRole.values();
        for (int i = 0; i < roles.length; i++) {
            InstrumentState st = data.getInstrument(roles[i]);
            if (st == null) continue;
            boolean selected = modeOn && ClientInstrumentMode.selectedRole() == roles[i];
            float prog = st.manaCap() <= 0 ? 0f : st.mana() / st.manaCap();
            // Rows are 18 px apart, with each bar 8 px below its row top. A skipped role leaves a
            // gap, as in the themed panel.
            int rowY = ay + 8 + i * 18;
            VanillaHudSkin.labeledBar(g, font, ax + 4, rowY + 8, w - 8, 8, prog,
                    selected ? 0xFFFF55FF : 0xFF55FFFF,
                    (selected ? "♪ " : "") + roles[i].displayName(),
                    (int) st.mana() + "/" + st.manaCap());
        }
        // The footer is centered under the last role slot.
        String foot = modeOn ? ClientInstrumentMode.hudStatusLine(data) : "[V] raise instruments";
        VanillaHudSkin.textCentered(g, font, foot, ax + w / 2, ay + 8 + roles.length * 18 + 4,
                modeOn ? 0xFFFF55FF : 0xFFAAAAAA);
    }

    // — Numb: material icon + name, element/tier/stage, HP bar, recovery line.
    private static void vanillaNumb(GuiGraphics g, int ax, int ay, IPlayerClassData data, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        String material = data.getAbsorbedMaterial();
        int buffTicks = data.getMaterialBuffTicks();
        // Same three-part test as the themed Numb panel; when it fails, only the empty text and
        // recovery line are drawn.
        boolean has = !material.isEmpty() && buffTicks > 0 && data.getCurrentMaterialHp() > 0;
        if (!has) {
            VanillaHudSkin.text(g, font, "No material absorbed", ax + 2, ay + 2, 0xFFAAAAAA);
            vanillaNumbRecovery(g, font, ax + 2, ay + 14);
            return;
        }

        ItemStack icon = resolveBlockIcon(material);
        if (!icon.m_41619_()) g.m_280203_(icon, ax + 4, ay + 4);

        int tier = NumbClass.getMaterialTier(material);
        String element = NumbClass.getMaterialElement(material);
        int stage = NumbClass.getAdaptationStageByWear(data, material, mc.f_91073_);
        String stageNm = NumbClass.getAdaptationName(stage);

        // The name is fitted to the frame width less 28 px, leaving room for the icon at ax+4.
        VanillaHudSkin.text(g, font, VanillaHudSkin.fit(font, formatNumbMaterialName(material), w - 28),
                ax + 24, ay + 3, 0xFFFFFFFF);
        VanillaHudSkin.text(g, font, capitalize(element) + " T" + tier + " " + stageNm,
                ax + 24, ay + 13, stage == 0 ? 0xFFFF5555 : 0xFFAAAAAA);

        float matHp = data.getCurrentMaterialHp();
        float matMax = data.getCurrentMaterialMaxHp();
        float hpPct = matMax > 0 ? Math.max(0f, Math.min(1f, matHp / matMax)) : 0f;
        VanillaHudSkin.labeledBar(g, font, ax + 4, ay + 40, w - 8, 9, hpPct,
                0xFF55FF55, "HP", String.format("%.0f/%.0f", matHp, matMax));

        vanillaNumbRecovery(g, font, ax + 4, ay + 53);
    }

    private static void vanillaNumbRecovery(GuiGraphics g, Font font, int x, int y) {
        int cd = net.drarerix.sensoryabyss.client.ClientCache.numbAbsorbCooldownTicks;
        if (cd > 0) {
            int s = cd / 20;
            // Sixty seconds or more uses the "Xm YYs" form, e.g. 90 s → "1m 30s"; below that it
            // shows plain seconds.
            String t = s >= 60 ? String.format("%dm %02ds", s / 60, s % 60) : s + "s";
            VanillaHudSkin.text(g, font, "Recovery " + t, x, y, 0xFFFF5555);
        } else {
            VanillaHudSkin.text(g, font, "Recovery ready", x, y, 0xFF55FF55);
        }
    }

    // — Anosmiac: affliction icon rows + empowerment % text (no debuff box / belt scratch).
    private static void vanillaAnosmiac(GuiGraphics g, int ax, int ay, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        Font font = mc.f_91062_;

        // Builds a fresh list each call instead of the shared scratch list, with the same
        // harmful-only filter and longest-first sort.
        List<MobEffectInstance> debuffs = new ArrayList<>();
        for (MobEffectInstance inst : mc.f_91074_.m_21220_()) {
            if (inst.m_19544_().m_19483_() == net.minecraft.world.effect.MobEffectCategory.HARMFUL) debuffs.add(inst);
        }
        debuffs.sort((a, b) -> Integer.compare(b.m_19557_(), a.m_19557_()));
        net.minecraft.client.resources.MobEffectTextureManager fxTex = mc.m_91306_();
        int rows = Math.min(3, debuffs.size());
        for (int i = 0; i < rows; i++) {
            // Rows are 20 px apart (ay+4, +24, +44), so three rows end before the summary at
            // ay+66.
            int rowY = ay + 4 + i * 20;
            MobEffectInstance inst = debuffs.get(i);
            net.minecraft.client.renderer.texture.TextureAtlasSprite sprite = fxTex.m_118732_(inst.m_19544_());
            g.m_280159_(ax + 2, rowY, 0, 16, 16, sprite);
            String nm = inst.m_19544_().m_19482_().getString();
            VanillaHudSkin.text(g, font, VanillaHudSkin.fit(font, nm, w - 24), ax + 22, rowY, 0xFFFFFFFF);
            VanillaHudSkin.text(g, font, formatDuration(inst.m_19557_()), ax + 22, rowY + 9, 0xFFAAAAAA);
        }
        if (rows == 0) VanillaHudSkin.text(g, font, "No afflictions", ax + 2, ay + 4, 0xFFAAAAAA);

        int total = net.drarerix.sensoryabyss.client.ClientCache.anosmiacTotalInstances;
        boolean debuffed = net.drarerix.sensoryabyss.client.ClientCache.anosmiacHasActiveDebuff;
        String summary;
        if (debuffed) {
            int dmg = Math.round(AnosmiacClass.getEmpowermentDamageBonus(total, mc.f_91073_) * 100);
            int spd = Math.round(AnosmiacClass.getEmpowermentSpeedBonus(total, mc.f_91073_) * 100);
            summary = "+" + dmg + "% dmg  +" + spd + "% spd";
        } else summary = "dormant";
        // ay + 4 + 60 + 2 places the summary just below the space for three 20 px rows.
        VanillaHudSkin.text(g, font, summary, ax + 2, ay + 4 + 60 + 2, debuffed ? 0xFF55FF55 : 0xFFAAAAAA);

        // The Bad Mix strip — plain text, no plate/rule.
        String key = net.drarerix.sensoryabyss.client.ClientCache.scarActiveMixKey;
        if (key != null && !key.isEmpty()) {
            BadMixes.MixDef def = BadMixes.byKey(key);
            if (def != null) {
                boolean mastered = net.drarerix.sensoryabyss.client.ClientCache.scarActiveMixMastered;
                int ticks = net.drarerix.sensoryabyss.client.ClientCache.scarActiveMixTicks;
                // Same timer rule as the themed strip, but without the dash, and the space is
                // omitted when the timer is empty.
                String timer = mastered ? (ticks > 0 ? (ticks / 20 + 1) + "s" : "") : "active";
                int stripY = ay + 4 + 60 + 13;
                VanillaHudSkin.text(g, font, "☣ " + def.display + (timer.isEmpty() ? "" : " " + timer),
                        ax + 2, stripY, 0xFFFF5555);
                // The description is fitted to one line of the frame width, instead of wrapped to
                // two.
                VanillaHudSkin.text(g, font, VanillaHudSkin.fit(font, BadMixes.describe(def), w - 4),
                        ax + 2, stripY + 10, 0xFFFFFFFF);
            }
        }
    }

    // — Unfed: the plain-text mastery readout.
    private static void vanillaUnfed(GuiGraphics g, int ax, int ay, IPlayerClassData data, int w, int h) {
        vanillaUnfedMastery(g, ax, ay, data, w, h);
    }

    /** Rich mastery readout for the Unfed — stat mobs, passives, gorge, flight and blink. */
    private static void renderUnfedMasteryHud(GuiGraphics graphics, int ax, int ay, IPlayerClassData data) {
        // Prints sections in a fixed order: title, stat slots, passive slots, gorge, flight and
        // blink. Every line goes through drawWrapped, which stops drawing at maxY, so later
        // sections drop out first when the panel fills.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        Font font = mc.f_91062_;
        drawClassPlate(graphics, ax, ay, UNFED_W, UNFED_H, 0xFF8E1C14);

        int tx = ax + 9, ty = ay + 8;
        // maxY keeps 9 px of bottom margin inside the 158 px plate, and indented detail lines wrap
        // 6 px narrower.
        int maxY = ay + UNFED_H - 9;
        int wrapW = UNFED_W - 18;
        int indentW = wrapW - 6;
        final int GRAY = 0xB0A89A, W = 0xFFFFFF, WHITE = W;

        ty = drawWrapped(graphics, font, "§4☠ The Unfed", tx, ty, wrapW, maxY, WHITE) + 2;

        String statMob   = data.getActiveStatMob();
        String pAb       = data.getActivePassiveAbility();
        String gorge     = data.getActiveGorgeMob();
        // The empty state is chosen from the first stat slot, the first passive slot and the gorge
        // slot only; the second slots are not consulted here.
        if (statMob.isEmpty() && pAb.isEmpty() && gorge.isEmpty()) {
            ty = drawWrapped(graphics, font, "§8Nothing active.", tx, ty, wrapW, maxY, WHITE);
            drawWrapped(graphics, font, "§8Open [K] Hub → Codex to spend.", tx, ty, wrapW, maxY, WHITE);
            return;
        }

        // Stat mobs — two slots, each with its scaled stat line.
        if (!statMob.isEmpty()) {
            ty = drawWrapped(graphics, font, "§6Stat §7— §f" + statMob, tx, ty, wrapW, maxY, WHITE);
            CompoundTag m = findMobTag(statMob);
            // The stat line is scaled by UnfedMastery.minorPct, and a mob missing from the
            // discovery log prints no stat line.
            if (m != null) ty = drawWrapped(graphics, font, statLine(m, UnfedMastery.minorPct(data)), tx + 6, ty, indentW, maxY, GRAY);
            ty += 2;
        }
        String statMob2 = data.getActiveStatMob2();
        if (!statMob2.isEmpty()) {
            ty = drawWrapped(graphics, font, "§6Stat §7— §f" + statMob2, tx, ty, wrapW, maxY, WHITE);
            CompoundTag m = findMobTag(statMob2);
            if (m != null) ty = drawWrapped(graphics, font, statLine(m, UnfedMastery.minorPct(data)), tx + 6, ty, indentW, maxY, GRAY);
            ty += 2;
        }
        // Passives — two slots.
        if (!pAb.isEmpty()) {
            EssenceAbility a = EssenceAbility.fromName(pAb);
            // EssenceAbility.fromName supplies both the passive's display name and its wrapped
            // description.
            ty = drawWrapped(graphics, font, "§ePassive §7— §f" + a.displayName, tx, ty, wrapW, maxY, WHITE);
            ty = drawWrapped(graphics, font, a.description, tx + 6, ty, indentW, maxY, GRAY) + 2;
        }
        String pAb2 = data.getActivePassiveAbility2();
        if (!pAb2.isEmpty()) {
            EssenceAbility a = EssenceAbility.fromName(pAb2);
            ty = drawWrapped(graphics, font, "§ePassive §7— §f" + a.displayName, tx, ty, wrapW, maxY, WHITE);
            ty = drawWrapped(graphics, font, a.description, tx + 6, ty, indentW, maxY, GRAY) + 2;
        }
        if (!gorge.isEmpty()) {
            int bossTicks = data.getBossGorgeTicks();
            // Boss gorge ticks are shown in whole seconds, only while positive.
            ty = drawWrapped(graphics, font, "§cGorged §7— §f" + gorge + (bossTicks > 0 ? " §7(" + bossTicks / 20 + "s)" : ""), tx, ty, wrapW, maxY, WHITE);
            CompoundTag m = findMobTag(gorge);
            if (m != null) {
                // The gorged mob's stats use a fixed 0.5 share, followed by its ability kit.
                ty = drawWrapped(graphics, font, statLine(m, 0.5f), tx + 6, ty, indentW, maxY, GRAY);
                ty = drawWrapped(graphics, font, "Kit: " + abilityNames(m), tx + 6, ty, indentW, maxY, GRAY);
            }
        }


        // Flight budget and blink charges.
        String flight = flightReadout();
        // Each readout is null when its ClientCache value is negative, and its line is then
        // skipped.
        if (flight != null) ty = drawWrapped(graphics, font, flight, tx, ty, wrapW, maxY, WHITE) + 2;
        String blink = blinkReadout();
        if (blink != null) drawWrapped(graphics, font, blink, tx, ty, wrapW, maxY, WHITE);
    }

    /** Flight budget line — null when no budget is synced. */
    private static String flightReadout() {
        int budget = net.drarerix.sensoryabyss.client.ClientCache.unfedFlightBudgetTicks;
        if (budget < 0) return null;
        int max = net.drarerix.sensoryabyss.Config.COMMON.unfedFlightSeconds.get();
        // Rounds up so a partial second still counts, e.g. 41 ticks → 2.05 → 3 s → "0:03". The
        // maximum comes straight from the common config in seconds.
        int secs = (int) Math.ceil(budget / 20.0);
        return "§d✦ Flight §f" + mmss(secs) + " §7/ " + mmss(max);
    }

    /** Blink charges line — null when no charges are synced. */
    private static String blinkReadout() {
        int charges = net.drarerix.sensoryabyss.client.ClientCache.unfedBlinkCharges;
        if (charges < 0) return null;
        // Current charges come from the cache and the maximum from the common config, e.g. "2/3".
        int max = net.drarerix.sensoryabyss.Config.COMMON.unfedBlinkMaxCharges.get();
        return "§5⚡ Blink §f" + charges + "§7/" + max;
    }

    private static String mmss(int totalSeconds) {
        // Whole seconds as m:ss, e.g. 125 → "2:05".
        return (totalSeconds / 60) + ":" + String.format("%02d", totalSeconds % 60);
    }

    /** Vanilla fallback: Title / Stat / Passive / Gorge / Flight / Blink, all text. */
    private static void vanillaUnfedMastery(GuiGraphics g, int ax, int ay, IPlayerClassData data, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        // A fixed-step text list. It shows only the first stat slot and the first passive, has no
        // wrapping and no height limit, and uses no shared formatting helpers beyond statLine and
        // mmss.
        int ty = ay + 6;

        VanillaHudSkin.text(g, font, "The Unfed", ax + 4, ty, 0xFFFFFFFF); ty += 11;
        String statMob   = data.getActiveStatMob();
        String pAb       = data.getActivePassiveAbility();
        String gorge     = data.getActiveGorgeMob();
        if (statMob.isEmpty() && pAb.isEmpty() && gorge.isEmpty()) {
            VanillaHudSkin.text(g, font, "Nothing active", ax + 4, ty, 0xFFAAAAAA); ty += 10;
            VanillaHudSkin.text(g, font, "[K] Hub → Codex", ax + 4, ty, 0xFF555555);
            return;
        }
        if (!statMob.isEmpty()) {
            VanillaHudSkin.text(g, font, "Stat: " + statMob, ax + 4, ty, 0xFFAAAAAA); ty += 9;
            CompoundTag m = findMobTag(statMob);
            // The stat line is indented 4 px past its label and uses the same minorPct scaling as
            // the themed panel.
            if (m != null) { VanillaHudSkin.text(g, font, statLine(m, UnfedMastery.minorPct(data)), ax + 8, ty, 0xFF555555); ty += 10; }
        }
        if (!pAb.isEmpty()) {
            VanillaHudSkin.text(g, font, "Passive: " + EssenceAbility.fromName(pAb).displayName, ax + 4, ty, 0xFFAAAAAA); ty += 10;
        }
        if (!gorge.isEmpty()) {
            int bt = data.getBossGorgeTicks();
            VanillaHudSkin.text(g, font, "Gorge: " + gorge + (bt > 0 ? " " + bt / 20 + "s" : ""), ax + 4, ty, 0xFFAAAAAA); ty += 9;
            CompoundTag m = findMobTag(gorge);
            if (m != null) { VanillaHudSkin.text(g, font, statLine(m, 0.5f), ax + 8, ty, 0xFF555555); ty += 10; }
        }

        int fb = net.drarerix.sensoryabyss.client.ClientCache.unfedFlightBudgetTicks;
        if (fb >= 0) {
            int secs = (int) Math.ceil(fb / 20.0);
            VanillaHudSkin.text(g, font, "Flight: " + mmss(secs) + " / " + mmss(Config.COMMON.unfedFlightSeconds.get()), ax + 4, ty, 0xFFAAAAAA); ty += 9;
        }

        int bc = net.drarerix.sensoryabyss.client.ClientCache.unfedBlinkCharges;
        if (bc >= 0) VanillaHudSkin.text(g, font, "Blink: " + bc + "/" + Config.COMMON.unfedBlinkMaxCharges.get(), ax + 4, ty, 0xFFAAAAAA);
    }

    // ── Shared helpers ────────────────────────────────────────────────────────

    private static CompoundTag findMobTag(String name) {
        // Linear scan of the discovery log; the first tag whose "mob_name" matches wins, and null
        // means the mob is not logged.
        for (CompoundTag t : net.drarerix.sensoryabyss.client.ClientCache.unfedDiscoveryLog)
            if (t.m_128461_("mob_name").equals(name)) return t;
        return null;
    }

    private static String statLine(CompoundTag m, float pct) {
        // Each base stat is multiplied by the share and by ClassStatScaling. Speed is further
        // scaled by 100 to read as a percent. Example: mob_hp 20, pct 0.5, scaling 1 → "+10 HP".
        float hp  = (float)(m.m_128457_("mob_hp")     * pct * net.drarerix.sensoryabyss.classes.ClassStatScaling.health());
        float arm = (float)(m.m_128457_("mob_armor")  * pct * net.drarerix.sensoryabyss.classes.ClassStatScaling.armor());
        float dmg = (float)(m.m_128457_("mob_damage") * pct * net.drarerix.sensoryabyss.classes.ClassStatScaling.damage());
        float spd = (float)(m.m_128457_("mob_speed")  * pct * net.drarerix.sensoryabyss.classes.ClassStatScaling.speed() * 100);
        List<String> parts = new ArrayList<>();
        // HP, armor and speed must reach 0.5, so they print as at least 1 after rounding. Damage
        // needs only 0.1 because it keeps one decimal. If nothing qualifies, the text reads "minor
        // boost".
        if (hp  >= 0.5f) parts.add(String.format("+%.0f HP",  hp));
        if (arm >= 0.5f) parts.add(String.format("+%.0f arm", arm));
        if (dmg >= 0.1f) parts.add(String.format("+%.1f dmg", dmg));
        if (spd >= 0.5f) parts.add(String.format("+%.0f%% spd", spd));
        return parts.isEmpty() ? "minor boost" : String.join(" ", parts);
    }

    private static String abilityNames(CompoundTag m) {
        // Reads the "abilities" list as string tags (type 8). A missing key gives an empty list,
        // which prints "no special abilities".
        ListTag pool = m.m_128437_("abilities", 8); // TAG_STRING
        if (pool.isEmpty()) return "no special abilities";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pool.size(); i++) {
            if (i > 0) sb.append(", ");
            // Names are joined with ", " in list order, each mapped through
            // EssenceAbility.fromName.
            sb.append(EssenceAbility.fromName(pool.m_128778_(i)).displayName);
        }
        return sb.toString();
    }

    /** Draws text wrapped to maxW px, stopping when y ≥ maxY. Returns final y. */
    private static int drawWrapped(GuiGraphics g, Font font, String text, int x, int y, int maxW, int maxY, int color) {
        StringBuilder line = new StringBuilder();
        // Splits on single spaces and greedily packs words. A word wider than maxW still goes on
        // its own line unbroken, because a break only happens once the line already holds a word.
        for (String word : text.split(" ")) {
            String test = line.length() == 0 ? word : line + " " + word;
            if (font.m_92895_(test) > maxW && line.length() > 0) {
                // Once y reaches maxY, the rest of the text is dropped and the current y returned,
                // so callers chaining the result stop drawing too.
                if (y >= maxY) return y;
                g.m_280056_(font, line.toString(), x, y, color, false); y += 10;
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(test);
            }
        }
        // Flushes the last partial line if there is room. Each drawn line advances y by 10, so the
        // return value is where the next block should start.
        if (line.length() > 0 && y < maxY) { g.m_280056_(font, line.toString(), x, y, color, false); y += 10; }
        return y;
    }

    private static void vanillaShattered(GuiGraphics g, int ax, int ay, IPlayerClassData data, int w, int h) {
        // The mode is read once, so the delegated panel and the highlighted icon always agree.
        ShatteredSenseMode mode = ShatteredSenseMode.getClientMode();
        switch (mode) {
            case SIGHT  -> vanillaBlinded(g, ax, ay, data, w, h);
            case SOUND  -> vanillaDeafened(g, ax, ay, data, w, h);
            case TOUCH  -> vanillaNumb(g, ax, ay, data, w, h);
            case SMELL  -> vanillaAnosmiac(g, ax, ay, w, h);
            case TASTE  -> vanillaUnfed(g, ax, ay, data, w, h);
        }
        Font font = Minecraft.m_91087_().f_91062_;
        int rowY = ay - 11;
        VanillaHudSkin.text(g, font, "[`]", ax, rowY, 0xFF555555);
        int iconX = ax + font.m_92895_("[`]") + 3;
        for (ShatteredSenseMode m : ShatteredSenseMode.values()) {
            boolean active = m == mode;
            // Same strip as the themed version: the active mode's color with alpha forced to
            // opaque, inactive icons grey, and 4 px spacing after each icon's measured width.
            int color = active ? (0xFF000000 | m.getColor()) : 0xFF555555;
            String icon = m.getIcon();
            g.m_280056_(font, icon, iconX, rowY, color, active);
            iconX += font.m_92895_(icon) + 4;
        }
    }
}
