package net.drarerix.sensoryabyss.client.hud;

import java.util.List;
import java.util.Locale;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.hud.chrome.BakedPlate;
import net.drarerix.sensoryabyss.network.packet.SyncAbilityCooldownsPacket;
import net.drarerix.sensoryabyss.network.packet.SyncResonancePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ability-bar HUD. Each slot is a tile with a CHARGE-SWEEP fill that climbs
 * as the cooldown counts down, a breathing ring when ready, a carved rune
 * mark, the ability's short name and its resonance cost. A single corner
 * bracket marks the first slot. HudLayoutManager supplies position, scale,
 * orientation and visibility; a flat vanilla look is available as well.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class AbilityBarHudOverlay {

    public static final int SLOT_W          = 42;
    public static final int SLOT_H          = 42;
    public static final int SLOT_GAP        = 0;
    private static final float NAME_Y_FRACTION = 0.5f;
    /**
     * SLOT_TILES is sized by this value, so every slot index used with it must stay below 10.
     */
    public static final int MAX_SLOTS = 10;

    // Size of the full 10-slot row.
    public static final int BASE_W = MAX_SLOTS * SLOT_W;
    /**
     * BASE_W and BASE_H describe the full 10-slot row; baseW()/baseH() follow the current slot
     * count instead.
     */
    public static final int BASE_H = SLOT_H;

    // Per-slot cached tile plates, keyed by accent, charge and ready state.
    private static final BakedPlate[] SLOT_TILES = new BakedPlate[MAX_SLOTS];

    public static int currentSlotCount() {
        var cls = ClientCache.afflictionClass;
        var sub = ClientCache.subclass;
        // With no class yet, the layout reserves the full 10-slot size.
        if (cls == null || cls == IPlayerClassData.AfflictionClass.NONE) return MAX_SLOTS;
        if (cls == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
            // The Shattered's slots depend on the player's own data.
            LocalPlayer p0 = Minecraft.m_91087_().f_91074_;
            IPlayerClassData d = p0 == null ? null : p0.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            int sn = d == null ? 0 : SubclassAbilityRegistry.getSlots(d).size();
            // An empty or missing list reports MAX_SLOTS; otherwise the count is clamped to 1..10.
            return sn <= 0 ? MAX_SLOTS : Math.max(1, Math.min(MAX_SLOTS, sn));
        }
        int n = SubclassAbilityRegistry.getSlots(cls, sub).size();
        // Here an empty list clamps to 1 slot.
        return Math.max(1, Math.min(MAX_SLOTS, n));
    }
    /**
     * SLOT_W + (n-1)*SLOT_W is n*SLOT_W; for example, 4 slots give 168. SLOT_GAP is not included.
     */
    public static int baseW() { int n = currentSlotCount(); return SLOT_W + (n - 1) * SLOT_W; }
    public static int baseH() { int n = currentSlotCount(); return SLOT_H + (n - 1) * SLOT_H; }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "ability_bar",
            (gui, g, partialTick, screenWidth, screenHeight) -> {
                Minecraft mc = Minecraft.m_91087_();
                LocalPlayer player = mc.f_91074_;
                if (player == null || mc.f_91066_.f_92062_) return;
                // Hidden in the HUD layout — draw nothing.
                if (!HudLayoutManager.isVisible(HudElement.ABILITY_BAR)) return;

                IPlayerClassData classData = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
                if (classData == null || !classData.hasClass()) return;
                g.m_286007_(() -> renderBar(g, screenWidth, screenHeight, classData));
            });
    }

    private static void renderBar(GuiGraphics g, int screenW, int screenH, IPlayerClassData classData) {
        // The slots come from the class data here, so the drawn count need not match
        // currentSlotCount().
        List<SubclassAbilityRegistry.Slot> slots = SubclassAbilityRegistry.getSlots(classData);
        if (slots.isEmpty()) return;

        int barX = HudLayoutManager.resolveX(HudElement.ABILITY_BAR, screenW);
        int barY = HudLayoutManager.resolveY(HudElement.ABILITY_BAR, screenH);
        HudElement.Orientation orient = HudLayoutManager.resolveOrientation(HudElement.ABILITY_BAR);

        var pose = g.m_280168_();
        HudLayoutManager.beginScaleAndRotate(pose, HudElement.ABILITY_BAR, barX, barY);

        Font font = Minecraft.m_91087_().f_91062_;
        int currentRes = SyncResonancePacket.clientResonance;
        boolean isDeafened = ForsakenHelper.hasDeafened(classData.getAfflictionClass());

        // At most MAX_SLOTS slots are drawn.
        int count = Math.min(slots.size(), MAX_SLOTS);
        for (int i = 0; i < count; i++) {
            // Position per orientation — vertical steps down, horizontal steps
            // right.
            int slotX, slotY;
            if (orient == HudElement.Orientation.VERTICAL) {
                slotX = barX; slotY = barY + i * (SLOT_H + SLOT_GAP);
            } else {
                slotX = barX + i * (SLOT_W + SLOT_GAP); slotY = barY;
            }
            renderSlot(g, font, slotX, slotY, slots.get(i), i, currentRes, isDeafened);
        }
        HudLayoutManager.endScale(pose);
    }

    private static void renderSlot(GuiGraphics g, Font font, int x, int y,
            SubclassAbilityRegistry.Slot s, int idx,
            int currentResonance, boolean isDeafened) {
        // ── flat vanilla look (HudLayoutManager.isVanilla): inset hotbar slot,
        //    darkening cooldown column, plain name — no tiles, rings or runes.
        if (HudLayoutManager.isVanilla()) { renderVanillaSlot(g, font, x, y, s, idx, currentResonance, isDeafened); return; }
        // ── Data ───────────────────────────────────────────────────────────────
        // Live, server-synced cooldown countdown. A missing
        // clientMaxCooldownTicks entry (0) falls back to the registry's static
        // maxCooldownTicks.
        boolean liveSync = idx < SyncAbilityCooldownsPacket.clientSlotCount;
        // The arrays are read only below clientSlotCount. Before any sync, a slot shows no
        // cooldown.
        int cdTicks = liveSync ? SyncAbilityCooldownsPacket.clientCooldownTicks[idx] : 0;
        int   maxCdTicks = liveSync && SyncAbilityCooldownsPacket.clientMaxCooldownTicks[idx] > 0
                ? SyncAbilityCooldownsPacket.clientMaxCooldownTicks[idx] : s.maxCooldownTicks;
        // Resonance gates only deafened players, and a zero-cost slot is always affordable.
        boolean canAfford = !isDeafened || s.cost == 0 || currentResonance >= s.cost;
        boolean onCd = cdTicks > 0;
        boolean ready = !onCd && canAfford;
        // Fractional ready progress 0..1: 1.0 when ready, otherwise the fill the
        // charge-sweep climbs. Guard against maxCd==0 (no duration known
        // yet) — treat as ready.
        float readyFrac = onCd && maxCdTicks > 0
                ? (1f - Math.min(1f, (float) cdTicks / (float) maxCdTicks)) : 1f;

        // Only a deafened slot can be unaffordable.
        boolean insufficientEnergy = !canAfford;
        // Crimson accent when affordable, a dimmed grey when the cost can't be paid.
        int accent      = canAfford ? 0xFF8E1C14
                : HudTheme.alpha(0xFF4A4A4A, 204);

        // Per-slot tile, rebuilt only when its key (accent, quantized charge,
        // ready) changes.
        if (SLOT_TILES[idx] == null) SLOT_TILES[idx] = new BakedPlate("ability_slot_" + idx, SLOT_W, SLOT_H);
        // The charge is quantized to 0..64, so a sweep rebuilds the tile at most 65 times instead
        // of every frame. 64 fits the 7-bit mask below.
        int chargeKey = Math.round(readyFrac * 64f);
        // Key layout: bits 0–31 hold the ARGB accent, bits 32–38 the charge, and bit 40 the ready
        // flag. The 0xFFFFFFFFL mask stops a negative ARGB int from sign-extending into the upper
        // bits.
        long tileKey = ((long) accent & 0xFFFFFFFFL) | ((long) (chargeKey & 0x7F) << 32) | ((ready ? 1L : 0L) << 40);
        // These are final copies for the tile-building lambda to capture.
        final int fSw = SLOT_W; final int fSh = SLOT_H;
        final int fa = accent; final float ff = readyFrac; final boolean fr = ready;
        SLOT_TILES[idx].draw(g, x, y, tileKey, ink ->
                HudTheme.drawSlotTileBase(ink, 0, 0, fSw, fSh, fa, ff, fr));

        // A breathing ring while ready; the phase offset depends on the slot's
        // position.
        if (ready) {
            // The phase is (x*7 + y) & 0xFF over 255. For example, x=42, y=0 gives 294 & 255 = 38,
            // about 0.149, so neighbouring slots breathe out of step.
            float br = HudTheme.breathe(2200f, ((x * 7 + y) & 0xFF) / 255f);
            // The ring alpha is 56 plus up to 64, scaled by the breath value.
            HudTheme.outline(g, x + 1, y + 1, SLOT_W - 2, SLOT_H - 2,
                    HudTheme.alpha(accent, 56 + (int) (64f * br)));
        }

        // One corner bracket on the first slot.
        if (idx == 0) HudTheme.drawBoneCorner(g, x + 1, y + 1, accent, false);

        // Carved-rune decoration in the top right of each slot. Deterministic
        // seed → stable glyph; faint so it never contests the tile.
        RitualChrome.drawRune(g, x + SLOT_W - 9, y + 4, RitualChrome.seed(x, y, idx, 7),
                HudTheme.alpha(0xFF4A4A4A, 112));

        // ── Name label, truncated to 34 px (slot is 42).
        String name = s.shortName.toLowerCase(Locale.ROOT);
        int nameW = font.m_92895_(name);
        int innerW      = 34;       // max label width
        // Characters are trimmed one at a time with a re-measure each time, and at least one
        // character is always kept, even if wider than 34 px.
        while (nameW > innerW && name.length() > 1) {
            name  = name.substring(0, name.length() - 1);
            nameW = font.m_92895_(name);
        }
        // SLOT_H * 0.5 = 21, minus 4, gives y + 17.
        int nameY = y + Math.round(SLOT_H * NAME_Y_FRACTION) - 4;
        drawOutlined(g, font, name, x + (SLOT_W - nameW) / 2, nameY,
                0xFFCFCFCF, 0xFF101010);

        // Cost in the bottom-right corner:
        //   * deafened and unaffordable → red
        //   * deafened and affordable   → light grey
        //   * not deafened              → grey
        if (s.cost > 0) {
            String costStr = String.valueOf(s.cost);
            int costW = font.m_92895_(costStr);
            int costCol;
            // insufficientEnergy can only be true while deafened.
            if (insufficientEnergy)      costCol = 0xFFC02818;  // insufficient resonance
            else if (isDeafened)         costCol = 0xFFC0C0C0;  // deafened, affordable
            else                         costCol = 0xFFA0A0A0;
            // The cost is right-aligned 3 px from the edge and 10 px above the bottom.
            drawOutlined(g, font, costStr, x + SLOT_W - costW - 3, y + SLOT_H - 10, costCol, 0xFF101010);
        }
    }

    /**
     * Flat vanilla-hotbar slot — the HUD look toggle's vanilla variant.
     * Same live data as the tiled slot (cooldown sync, resonance gate); only
     * the skin differs: a recessed hotbar slot, a darkening cooldown column
     * anchored at the bottom, the name centered and the cost bottom-right.
     */
    private static void renderVanillaSlot(GuiGraphics g, Font font, int x, int y,
            SubclassAbilityRegistry.Slot s, int idx,
            int currentResonance, boolean isDeafened) {
        boolean liveSync = idx < SyncAbilityCooldownsPacket.clientSlotCount;
        int cdTicks = liveSync ? SyncAbilityCooldownsPacket.clientCooldownTicks[idx] : 0;
        int maxCdTicks = liveSync && SyncAbilityCooldownsPacket.clientMaxCooldownTicks[idx] > 0
                ? SyncAbilityCooldownsPacket.clientMaxCooldownTicks[idx] : s.maxCooldownTicks;
        boolean canAfford = !isDeafened || s.cost == 0 || currentResonance >= s.cost;
        boolean onCd = cdTicks > 0;

        VanillaHudSkin.recessedSlot(g, x, y, SLOT_W, SLOT_H);

        // Cooldown column — translucent darkening whose height is the
        // remaining cooldown fraction, shrinking toward the bottom.
        if (onCd && maxCdTicks > 0) {
            // The fraction is clamped so that a cooldown longer than the known maximum fills the
            // whole slot.
            float p = Math.min(1f, (float) cdTicks / (float) maxCdTicks);
            // For example, 60 of 120 ticks left darkens round(42 × 0.5) = 21 px from the bottom.
            int ch = Math.round(SLOT_H * p);
            if (ch > 0) g.m_280509_(x, y + SLOT_H - ch, x + SLOT_W, y + SLOT_H, 0x99000000);
        }

        // The vanilla skin fits names to 36 px, wider than the tiled skin's 34.
        String name = VanillaHudSkin.fit(font, s.shortName.toLowerCase(Locale.ROOT), SLOT_W - 6);
        VanillaHudSkin.textCentered(g, font, name, x + SLOT_W / 2,
                y + Math.round(SLOT_H * NAME_Y_FRACTION) - 4, 0xFFFFFFFF);
        if (s.cost > 0) {
            // Deafened: red when unaffordable, gold when affordable; otherwise grey.
            int costCol = !canAfford ? 0xFFFF5555
                    : isDeafened ? 0xFFFFAA00 : 0xFFAAAAAA;
            VanillaHudSkin.textRight(g, font, String.valueOf(s.cost),
                    x + SLOT_W - 3, y + SLOT_H - 10, costCol);
        }
    }

    /**
     * Draws the text with vanilla's drop shadow; the outline colour is
     * currently unused.
     */
    private static void drawOutlined(GuiGraphics g, Font f, String s, int x, int y, int inner, int outline) {
        // `outline` is ignored; only the inner colour with a drop shadow is drawn.
        g.m_280056_(f, s, x, y, inner, true);
    }
}
