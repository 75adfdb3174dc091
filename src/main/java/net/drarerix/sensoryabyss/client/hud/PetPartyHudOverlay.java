/*
 * Draws a vertical stack of pet frames as a Forge GUI overlay, one per loaded pet up to
 * MAX_FRAMES, each with a model portrait, name, tier, health bar and ability cooldown bar. render
 * checks layout visibility and the pet party cache, refreshes the cache, then draws every frame
 * inside the layout manager's scale-and-rotate pose with blend state pinned around them.
 * renderFrame reads the pet's class capability and either draws the carved theme itself or hands
 * off to renderVanillaFrame when the vanilla skin is active. Both paths derive the health and
 * cooldown fractions the same way, while currentFrameCount and stackHeight report the stack's size
 * from the tracked list.
 */
package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.Locale;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.AbstractPetClass;
import net.drarerix.sensoryabyss.classes.pet.PetClassRegistry;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.client.cache.ClientPetPartyCache;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The pet party side stack: one frame per loaded pet (up to three), each
 * with a portrait, name, tier, health bar and ability cooldown bar.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PetPartyHudOverlay {

    /**
     * Frame geometry in GUI pixels; stackHeight combines FRAME_H and FRAME_GAP, and render steps
     * each frame down by FRAME_H + FRAME_GAP = 59.
     */
    public static final int FRAME_W = 188;
    public static final int FRAME_H = 56;
    public static final int FRAME_GAP = 3;
    public static final int MAX_FRAMES = 3;

    /**
     * The portrait sits at offset (6,6) and is 44 square, so it ends at x 50 and the text column
     * at x 58 leaves an 8 pixel gap.
     */
    private static final int PORT_X = 6, PORT_Y = 6, PORT_S = 44;  // portrait slot
    private static final int TX = 58, BAR_W = 78;                  // text x, bar width

    private static final int COL_NAME = 0xFFCFCFCF;
    private static final int COL_TIER = 0xFF6F6F6F;

    private PetPartyHudOverlay() {}

    /**
     * Clamps the tracked pet count to the range 1..MAX_FRAMES, so 0 tracked pets still reports 1
     * frame and 5 report 3; it counts tracked pets, not the loaded ones render actually draws.
     */
    public static int currentFrameCount() {
        return Math.max(1, Math.min(MAX_FRAMES, ClientPetPartyCache.getTracked().size()));
    }

    /**
     * With 3 frames this is 3*56 + 2*3 = 174; with 1 frame it is 56, since the gap only sits
     * between frames.
     */
    public static int stackHeight() {
        int n = currentFrameCount();
        return n * FRAME_H + (n - 1) * FRAME_GAP;
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // The lambda ignores the screen size it is given; render reads the window size itself when
        // resolving the anchor.
        event.registerAbove(VanillaGuiOverlay.PLAYER_LIST.id(), "pet_party_hud",
                (gui, graphics, partialTick, screenWidth, screenHeight) -> render(graphics));
    }

    private static void render(GuiGraphics graphics) {
        // ── Per-element visibility gate ──
        if (!HudLayoutManager.isVisible(HudElement.PET_PARTY_HUD)) return;
        // Every early return up to the visibility and pet checks happens before
        // beginScaleAndRotate, so no begin is left without its endScale.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (ClientPetPartyCache.isEmpty()) return;

        // The cache is refreshed before the loaded list is read, so the frames reflect the cache
        // as updated for this client this frame.
        ClientPetPartyCache.refresh(mc);
        List<TamableAnimal> pets = ClientPetPartyCache.getLoadedPetsInOrder();
        if (pets.isEmpty()) return;

        int anchorX = HudLayoutManager.resolveX(HudElement.PET_PARTY_HUD, mc.m_91268_().m_85445_());
        int anchorY = HudLayoutManager.resolveY(HudElement.PET_PARTY_HUD, mc.m_91268_().m_85446_());

        // Global HUD scale + rotation around the real anchor.
        var __pose = graphics.m_280168_();
        // Scaling and rotation pivot on the resolved anchor, so frame positions below stay in
        // unscaled anchor-relative coordinates.
        HudLayoutManager.beginScaleAndRotate(__pose, HudElement.PET_PARTY_HUD, anchorX, anchorY);

        // Defensive GL state pin.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        Font font = mc.f_91062_;
        // Capped separately from currentFrameCount because this counts loaded pets, which can be
        // fewer than the tracked ones.
        int frames = Math.min(MAX_FRAMES, pets.size());
        for (int i = 0; i < frames; i++) {
            int frameY = anchorY + i * (FRAME_H + FRAME_GAP);
            renderFrame(graphics, font, anchorX, frameY, pets.get(i));
        }
        // Restore GL state after the pet-party HUD.
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Closes the pose opened by beginScaleAndRotate; it must stay after the loop so every
        // frame is drawn under the same transform.
        HudLayoutManager.endScale(__pose);
    }

    private static void renderFrame(GuiGraphics graphics, Font font, int frameX, int frameY, TamableAnimal pet) {
        LazyOptional<IPetClassData> capOpt = pet.getCapability(ModCapabilities.PET_CLASS_DATA);
        // Pets without the class capability get no frame at all, but their slot in the stack is
        // still skipped over, leaving a gap.
        if (!capOpt.isPresent()) return;
        // Cannot throw here because presence was checked just above.
        IPetClassData data = capOpt.orElseThrow(IllegalStateException::new);
        PetClassType cls = data.getPetClass();

        // Vanilla Minecraft HUD skin: beveled panel, recessed slot, labeled
        // bars and plain vanilla text.
        if (HudLayoutManager.isVanilla()) {
            renderVanillaFrame(graphics, font, frameX, frameY, pet, data, cls);
            return;
        }

        // Outer frame
        RitualChrome.drawCarvedTile(graphics, frameX, frameY, FRAME_W, FRAME_H, 0xFF8E1C14, false, false);

        // Recessed well for the portrait
        int px = frameX + PORT_X, py = frameY + PORT_Y;
        HudTheme.drawRecessedWell(graphics, px, py, PORT_S, PORT_S);
        renderPetPortrait(graphics, px, py, PORT_S, PORT_S, pet, cls);

        int tx = frameX + TX;
        int rightX = frameX + FRAME_W - 6;

        // ── Name, tier and bars ──────────
        String name = petName(data, pet, cls).toLowerCase(Locale.ROOT);
        // The width budget is rightX - tx - 18, which is 182 - 58 - 18 = 106 pixels; longer names
        // are cut with an ellipsis by fitName.
        name = fitName(font, name, rightX - tx - 18); // leave room for tier text
        HudTheme.drawText(graphics, font, name, tx, frameY + 7, 0xFFCFCFCF);

        // Tier label: none without a class, `t<n>` otherwise, 'max' at tier 3 or above.
        String tier = (cls == PetClassType.NONE) ? ""
                : (data.getTier() >= 3 ? "max" : "t" + data.getTier());
        if (!tier.isEmpty()) {
            HudTheme.drawTextRight(graphics, font, tier, rightX, frameY + 7, COL_TIER);
        }
        if (data.isPendingAugmentChoice()) {
            HudTheme.drawTextRight(graphics, font, "!", rightX, frameY + 7, 0xFFC02818);
        }

        // Health wound bar.
        float maxHp = pet.m_21233_();
        float hp = Math.max(0f, pet.m_21223_());
        // Health is clamped at zero and the fraction at one; a zero or negative maximum yields 0
        // instead of dividing by it, e.g. 7 of 20 gives 0.35.
        float hpFrac = maxHp > 0 ? Math.min(1f, hp / maxHp) : 0f;
        woundBar(graphics, font, tx, frameY + 22, BAR_W, 7, hpFrac, HudTheme.bloodForFraction(hpFrac),
                (int) Math.ceil(hp) + "/" + (int) Math.ceil(maxHp), rightX, 0xFFCFCFCF);

        // Ability cooldown bar — empty = recharging. "ready" when up.
        AbstractPetClass pc = PetClassRegistry.get(cls);
        float cdFrac; String cdText;
        // A missing class entry or a non-positive cooldown length counts as always ready, which
        // also avoids dividing by zero below.
        if (pc == null || pc.getActiveCooldownTicks() <= 0) {
            cdFrac = 1f; cdText = "ready";
        } else {
            int cdLen = pc.getActiveCooldownTicks();
            long elapsed = pet.m_9236_().m_46467_() - data.getCooldownTick();
            if (elapsed >= cdLen) { cdFrac = 1f; cdText = "ready"; }
            else {
                // Fraction of the cooldown already elapsed, so the bar fills up as it recharges;
                // e.g. cdLen 100 and elapsed 31 give 0.31.
                cdFrac = Math.max(0f, (float) elapsed / cdLen);
                // Ceiling division of the remaining ticks into seconds at 20 per second: 100 - 31
                // = 69, and (69 + 19) / 20 = 4, shown as "4s".
                cdText = ((cdLen - elapsed + 19) / 20) + "s";
            }
        }
        // Both ready branches set cdFrac to exactly 1, so this test picks the amber colors only
        // when no time remains.
        boolean ready = cdFrac >= 1f;
        woundBar(graphics, font, tx, frameY + 34, BAR_W, 5, cdFrac,
                ready ? 0xFF8E5A28 : 0xFF5A140E, cdText, rightX,
                ready ? 0xFF8E5A28 : COL_TIER);
    }

    /** Vanilla-skin pet frame: recessed portrait slot (same sizes as the
     *  carved version), labeled bars, plain legible text. */
    private static void renderVanillaFrame(GuiGraphics graphics, Font font,
                                            int frameX, int frameY, TamableAnimal pet,
                                            IPetClassData data, PetClassType cls) {
        // Uses the same 44 pixel slot as the carved frame, so the stack height is unchanged
        // between skins.
        final int pw = PORT_S, ph = PORT_S, px = frameX + PORT_X, py = frameY + PORT_Y;
        VanillaHudSkin.recessedSlot(graphics, px, py, pw, ph);
        // Scale the model to the pet's bounding box so it fills the slot.
        float bbox = Math.max(pet.m_20206_(), pet.m_20205_());
        if (bbox <= 0) bbox = 1f;
        // The model scale is 55% of the slot over the larger box side; for a side of 0.85 this is
        // 24.2 / 0.85, truncated to 28, and very large boxes are floored at 2.
        int eScale = Math.max(2, (int) (Math.min(pw, ph) * 0.55f / bbox));
        try {
            InventoryScreen.m_274545_(
                    graphics, px + pw / 2, py + Math.round(ph * 0.82f),
                    eScale, 0f, 0f, pet);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        } catch (Throwable t) {
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }

        // The name gets colW - 22 = 100 pixels, and tier text is right-aligned at x0 + 122.
        final int x0 = frameX + TX, colW = 122;
        String name = VanillaHudSkin.fit(font, petName(data, pet, cls), colW - 22);
        VanillaHudSkin.text(graphics, font, name, x0, frameY + 6, 0xFFCFCFCF);
        // Same tier rule as the carved frame, but uppercase; the name on this skin is not
        // lowercased either.
        String tier = (cls == PetClassType.NONE) ? "" : (data.getTier() >= 3 ? "MAX" : "T" + data.getTier());
        if (!tier.isEmpty()) VanillaHudSkin.textRight(graphics, font, tier, x0 + colW, frameY + 6, 0xFFFFFF55);
        if (data.isPendingAugmentChoice()) VanillaHudSkin.textRight(graphics, font, "!", x0 + colW, frameY + 6, 0xFFFFCC00);

        float maxHp = pet.m_21233_();
        float hp = Math.max(0f, pet.m_21223_());
        float hpFrac = maxHp > 0 ? Math.min(1f, hp / maxHp) : 0f;
        VanillaHudSkin.labeledBar(graphics, font, x0, frameY + 21, colW, 11, hpFrac,
                VanillaHudSkin.healthColor(hpFrac), "HP",
                (int) Math.ceil(hp) + "/" + (int) Math.ceil(maxHp));

        AbstractPetClass pc = PetClassRegistry.get(cls);
        float cdFrac; String cdText;
        if (pc == null || pc.getActiveCooldownTicks() <= 0) {
            cdFrac = 1f; cdText = "READY";
        } else {
            int cdLen = pc.getActiveCooldownTicks();
            long elapsed = pet.m_9236_().m_46467_() - data.getCooldownTick();
            if (elapsed >= cdLen) { cdFrac = 1f; cdText = "READY"; }
            else {
                cdFrac = Math.max(0f, (float) elapsed / cdLen);
                cdText = ((cdLen - elapsed + 19) / 20) + "s";
            }
        }
        VanillaHudSkin.labeledBar(graphics, font, x0, frameY + 36, colW, 11, cdFrac,
                cdFrac >= 1f ? 0xFF55FF55 : 0xFFFFAA00, "Ability", cdText);
    }

    /** Render the pet model inside the portrait rect, scaled to its bounding
     *  box. If the entity renderer throws, fall back to the class shard icon. */
    private static void renderPetPortrait(GuiGraphics graphics, int roundDx, int roundDy,
                                            int roundDw, int roundDh, TamableAnimal pet,
                                            PetClassType cls) {
        int cavity = Math.min(roundDw, roundDh);
        float bbox = Math.max(pet.m_20206_(), pet.m_20205_());
        if (bbox <= 0) bbox = 1f;
        // Uses 60% of the cavity; with a 44 cavity and a box side of 0.85 this gives 26.4 / 0.85,
        // truncated to 31.
        int eScale = Math.max(2, (int) (cavity * 0.60f / bbox));
        int ex = roundDx + roundDw / 2;
        // The model's anchor point sits at 80% of the slot height, 35 pixels down for a 44 slot.
        int ey = roundDy + Math.round(roundDh * 0.80f);
        try {
            InventoryScreen.m_274545_(
                    graphics, ex, ey, eScale, 0f, 0f, pet);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        } catch (Throwable t) {
            // Reset the shader color in case the renderer failed mid-draw.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            // The icon is centered assuming a 16 pixel item, e.g. (44 - 16) / 2 = 14 pixels in
            // from each edge.
            ItemStack icon = shardIconFor(cls);
            if (!icon.m_41619_()) {
                graphics.m_280480_(icon, roundDx + (roundDw - 16) / 2, roundDy + (roundDh - 16) / 2);
            }
        }
    }

    // ---------------- helpers ------------------------------------------

    /** Recessed iron track with a colored fill, an iron frame and
     *  right-aligned text. */
    private static void woundBar(GuiGraphics g, Font font, int x, int y, int w, int h,
                                  float frac, int color, String text, int rightX, int textColor) {
        // The fraction is clamped to [0,1] so the fill never passes the track's inner width.
        frac = Math.max(0f, Math.min(1f, frac));
        HudTheme.drawIronTrack(g, x, y, w, h);
        // The fill spans the width inside a 1 pixel border; for BAR_W 78 at half health it is
        // round(76 * 0.5) = 38, and a zero width skips the fill.
        int fw = Math.round((w - 2) * frac);
        if (fw > 0) HudTheme.drawTintedFill(g, x + 1, y + 1, fw, h - 2, color);
        HudTheme.drawWoundFrame(g, x, y, w, h, color);
        if (text != null && !text.isEmpty()) {
            // Centers 8 pixel text on the bar: a 7 high bar gives offset 0, and a 5 high bar gives
            // (5 - 8) / 2 = -1 under Java truncation.
            HudTheme.drawTextRight(g, font, text, rightX, y + (h - 8) / 2, textColor);
        }
    }

    /**
     * Returns the string unchanged if it fits, otherwise trims one character at a time until it
     * fits with the ellipsis; it stops at one character, so the result can still exceed maxW.
     */
    private static String fitName(Font font, String s, int maxW) {
        if (font.m_92895_(s) <= maxW) return s;
        while (s.length() > 1 && font.m_92895_(s + "…") > maxW) s = s.substring(0, s.length() - 1);
        return s + "…";
    }

    /** Pet display name: HUD name override, else the custom name, else
     *  class and species. */
    private static String petName(IPetClassData data, TamableAnimal pet, PetClassType cls) {
        // An empty override is treated like no override.
        String override = data.getHudDisplayName();
        if (override != null && !override.isEmpty()) return override;
        if (pet.m_8077_()) return pet.m_7770_().getString();
        // With no class, only the species label is shown; otherwise the class display name comes
        // first, then the species.
        return cls == PetClassType.NONE ? speciesLabel(pet) : cls.getDisplayName() + " " + speciesLabel(pet);
    }


    private static ItemStack shardIconFor(PetClassType cls) {
        // The default branch covers NONE and every class not listed, so those pets get no shard
        // icon.
        return switch (cls) {
            case FERAL   -> new ItemStack(ModItems.PET_SHARD_FERAL.get());
            case ECHO    -> new ItemStack(ModItems.PET_SHARD_ECHO.get());
            case SHADE   -> new ItemStack(ModItems.PET_SHARD_SHADE.get());
            case WARDEN  -> new ItemStack(ModItems.PET_SHARD_WARDEN.get());
            case TRACKER -> new ItemStack(ModItems.PET_SHARD_TRACKER.get());
            default      -> ItemStack.f_41583_;
        };
    }

    private static String speciesLabel(TamableAnimal pet) {
        // Any non-Cat pet is labeled "Wolf".
        return pet instanceof Cat ? "Cat" : "Wolf";
    }
}
