/*
 * Draws the cooldown indicator for the spell currently selected for quick cast. renderAt looks up
 * the spell from the held spellbook or from accessory slot 4. It derives the remaining cooldown
 * fraction from a tick timestamp in the player's persistent data and eases a static
 * displayProgress toward it. It then lays out a disc and a name label for the given orientation,
 * passes the progress, UV bounds and a time value to the charge shader, and emits one textured
 * quad through the charge render type. Last it draws the truncated spell name with an outline. The
 * smoothing state is static and shared across frames, and it resets whenever the selected spell
 * changes.
 */
package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.item.ISpellbookData;
import net.drarerix.sensoryabyss.capability.player.IAccessoryData;
import net.drarerix.sensoryabyss.client.render.SpellChargeRenderType;
import net.drarerix.sensoryabyss.client.shader.SpellChargeShader;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Cooldown display: a disc filled by the charge shader according to cooldown progress,
 * with the quick-cast spell's name beside it.
 */
public final class SpellCooldownOverlay {

    /**
     * Only static members exist; the private constructor blocks instances.
     */
    private SpellCooldownOverlay() {}

    // Opaque bounds of the disc art in the texture.
    public static final int PNG_W     = 1024, PNG_H  = 512;
    /**
     * The opaque rectangle, in texture pixels, becomes the shader's UV range so the disc art fills
     * the quad: u runs from 331/1024 ≈ 0.323 to 697/1024 ≈ 0.681, and v from 54/512 ≈ 0.105 to
     * 423/512 ≈ 0.826.
     */
    public static final int OPAQUE_X  = 331,  OPAQUE_Y =  54;
    public static final int OPAQUE_W  = 366,  OPAQUE_H = 369;

    /**
     * BASE_W and BASE_H swap roles for vertical orientation, so the box is 126 × 64 horizontally
     * and 64 × 126 vertically.
     */
    public static final int BASE_W = 126;  // layout px
    public static final int BASE_H = 64;   // layout px

    /** Disc diameter (layout px). */
    public static final int DISC_PX = 60;

    /**
     * Eased cooldown fraction fed to the shader; 1 means the whole cooldown remains and 0 means
     * ready.
     */
    private static float displayProgress = 0f;
    /**
     * Spell the smoothing last tracked; a different id makes the next frame jump straight to the
     * new value instead of easing from the previous spell's progress.
     */
    private static ResourceLocation lastSpellId = null;

    // ------------------------------------------------------------------
    // Public render entry
    // ------------------------------------------------------------------

/**
 * Renders the spell cooldown icon at the specified position.
 *
 * @param g      The GuiGraphics for rendering
 * @param anchorX The top-left x position of the display
 * @param anchorY The top-left y position of the display
 * @param orient The current orientation (HORIZONTAL or VERTICAL)
 */
    public static void renderAt(GuiGraphics g, int anchorX, int anchorY, HudElement.Orientation orient) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Nothing is drawn without a local player.
        if (player == null) return;

        // Get the quick-cast spell
        ResourceLocation spellId = findSelectedSpellId(player);
        // With no quick-cast spell selected, or an id the registry does not know, nothing is drawn
        // at all.
        if (spellId == null) return;
        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        if (spell == null) return;

        // Calculate cooldown progress.
        String cooldownKey = "spell_cooldown_" + spellId.toString().replace(":", "_");
        // The key is the spell id with ':' replaced by '_', so an id a:b reads spell_cooldown_a_b;
        // it has to match the key stored when the spell is cast.
        long lastCast = player.getPersistentData().m_128454_(cooldownKey);
        long now = player.m_9236_().m_46467_();
        int cooldownTicks = spell.baseCooldownTicks;
        // Remaining is the cooldown minus the game ticks elapsed, floored at zero; e.g. cooldown
        // 100, cast at 1000, now 1040 gives 60 remaining and progress 0.6.
        long remaining = Math.max(0, cooldownTicks - (now - lastCast));
        // A stored timestamp of 0 counts as never cast, so the spell shows ready even when the
        // world time is still below the cooldown.
        if (lastCast == 0) remaining = 0;
        // A cooldown of zero or less would divide by zero, so such spells always show progress 0.
        float cooldownProgress = cooldownTicks > 0 ? Math.max(0f, Math.min(1f, (float) remaining / cooldownTicks)) : 0f;

        // Smooth interpolation
        if (!spellId.equals(lastSpellId)) {
            displayProgress = cooldownProgress;
            lastSpellId = spellId;
        } else {
            // Closes 25% of the gap each rendered frame, then snaps once within 0.005 so the value
            // really reaches its target rather than approaching it forever.
            displayProgress += (cooldownProgress - displayProgress) * 0.25f;
            if (Math.abs(displayProgress - cooldownProgress) < 0.005f) {
                displayProgress = cooldownProgress;
            }
        }

        // Determine dispW / dispH based on orientation
        //   HORIZONTAL: wider than tall  (126 × 64)
        //   VERTICAL:   taller than wide (64 × 126)
        int dispW = (orient == HudElement.Orientation.HORIZONTAL) ? BASE_W : BASE_H;
        int dispH = (orient == HudElement.Orientation.HORIZONTAL) ? BASE_H : BASE_W;

        // anchorX/anchorY is the top-left of the layout box.
        //   HORIZONTAL: disc on left, infobox on right
        //   VERTICAL:   disc on top, infobox below
        int discX, discY;
        int nameX, nameY, nameMaxW;
        boolean nameCenter;

        // Horizontal: disc 2 px in from the left and centred vertically at (64 − 60) / 2 = 2; the
        // name starts 6 px right of the disc near mid-height and may use 126 − 60 − 8 = 58 px.
        if (orient == HudElement.Orientation.HORIZONTAL) {
            discX = anchorX + 2;
            discY = anchorY + (dispH - DISC_PX) / 2;

            nameX = anchorX + DISC_PX + 6;
            nameY = anchorY + dispH / 2 - 4;
            nameMaxW = dispW - DISC_PX - 8;
            nameCenter = false;
        } else {
            // Vertical: disc centred horizontally at (64 − 60) / 2 = 2 and 2 px from the top;
            // nameX is the box centre and serves as the label's midpoint, with the full 64 px
            // width allowed.
            discX = anchorX + (dispW - DISC_PX) / 2;
            discY = anchorY + 2;

            nameX = anchorX + dispW / 2;
            nameY = anchorY + DISC_PX + 4;
            nameMaxW = dispW;
            nameCenter = true;
        }

        // Render the charge disc
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        net.minecraft.client.renderer.ShaderInstance shader = SpellChargeShader.get();
        // Without the shader the disc is skipped, but the name below is still drawn.
        if (shader != null) {
            com.mojang.blaze3d.shaders.Uniform u;
            u = shader.m_173348_("ChargeProgress");
            // Each uniform is looked up by name and skipped if the shader does not declare it.
            if (u != null) u.m_5985_(displayProgress);
            // UVs span the opaque bounds of the disc art.
            float uMinX = (float) OPAQUE_X / PNG_W, uMinY = (float) OPAQUE_Y / PNG_H;
            float uMaxX = (float) (OPAQUE_X + OPAQUE_W) / PNG_W, uMaxY = (float) (OPAQUE_Y + OPAQUE_H) / PNG_H;
            u = shader.m_173348_("UvMin");
            if (u != null) u.m_7971_(uMinX, uMinY);
            u = shader.m_173348_("UvMax");
            if (u != null) u.m_7971_(uMaxX, uMaxY);
            // Seconds from the player's tick count wrapped every 24000 ticks plus the frame's
            // fractional tick, at 20 ticks per second, so the value restarts from 0 every 1200
            // seconds.
            float timeSec = ((player.f_19797_ % 24000) + mc.m_91296_()) / 20f;
            u = shader.m_173348_("Time");
            if (u != null) u.m_5985_(timeSec);

            drawChargeQuad(g, discX, discY, DISC_PX, uMinX, uMinY, uMaxX, uMaxY);
        }

        //Renders the spell name
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        Font font = mc.f_91062_;
        String name = spell.getName();
        // The name is shortened to fit nameMaxW; in the vertical layout it is then shifted left by
        // half its width so it centres on nameX.
        String displayName = truncate(mc, name, nameMaxW);
        int textW = font.m_92895_(displayName);
        int drawX = nameCenter ? (nameX - textW / 2) : nameX;

        // White text over a near-black outline.
        drawOutlinedString(g, font, displayName, drawX, nameY, 0xFFFFFFFF, 0xFF101010);

        RenderSystem.disableBlend();
    }

    // ------------------------------------------------------------------
    // Quad emission via the registered charge render type.
    // ------------------------------------------------------------------

    private static void drawChargeQuad(GuiGraphics g, int x, int y, int size,
                                       float uMinX, float uMinY, float uMaxX, float uMaxY) {
        // Vertices go through the current pose matrix, so any translate or scale the caller
        // applied also moves the quad.
        org.joml.Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
        net.minecraft.client.renderer.MultiBufferSource.BufferSource buf = g.m_280091_();
        com.mojang.blaze3d.vertex.VertexConsumer vc = buf.m_6299_(SpellChargeRenderType.CHARGE);
        float x0 = x;
        float y0 = y;
        float x1 = x + size;
        float y1 = y + size;
        // Four white, opaque vertices in the order bottom-left, bottom-right, top-right, top-left,
        // with UVs from the opaque art bounds; the batch for the charge type is ended right after,
        // while the uniforms just set still apply.
        vc.m_252986_(mat, x0, y1, 0f).m_6122_(255, 255, 255, 255).m_7421_(uMinX, uMaxY).m_5752_();
        vc.m_252986_(mat, x1, y1, 0f).m_6122_(255, 255, 255, 255).m_7421_(uMaxX, uMaxY).m_5752_();
        vc.m_252986_(mat, x1, y0, 0f).m_6122_(255, 255, 255, 255).m_7421_(uMaxX, uMinY).m_5752_();
        vc.m_252986_(mat, x0, y0, 0f).m_6122_(255, 255, 255, 255).m_7421_(uMinX, uMinY).m_5752_();
        buf.m_109912_(SpellChargeRenderType.CHARGE);
    }

    private static void drawOutlinedString(GuiGraphics g, Font f, String s,
                                           int x, int y, int inner, int outline) {
        // Four copies offset one pixel left, right, up and down in the outline colour form a 1 px
        // border; the inner colour is drawn last so it sits on top.
        g.m_280056_(f, s, x - 1, y, outline, false);
        g.m_280056_(f, s, x + 1, y, outline, false);
        g.m_280056_(f, s, x, y - 1, outline, false);
        g.m_280056_(f, s, x, y + 1, outline, false);
        g.m_280056_(f, s, x, y, inner, false);
    }

    // ------------------------------------------------------------------
    // Spell lookup + truncate
    // ------------------------------------------------------------------

    private static ResourceLocation findSelectedSpellId(LocalPlayer player) {
        // Main hand is checked before off hand; the first stack with spellbook data decides, even
        // if its selected slot has no quick-cast spell.
        for (ItemStack s : List.of(player.m_21205_(), player.m_21206_())) {
            ISpellbookData sb = s.getCapability(ModCapabilities.SPELLBOOK_DATA).resolve().orElse(null);
            if (sb != null) return readSelected(sb);
        }
        IAccessoryData acc = player.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA)
                .resolve().orElse(null);
        if (acc == null) return null;
        // When neither hand holds a spellbook, accessory slot 4 is used; an empty stack there
        // gives null.
        ItemStack stack = acc.getSlot(4);
        if (stack.m_41619_()) return null;
        ISpellbookData sb = stack.getCapability(ModCapabilities.SPELLBOOK_DATA).resolve().orElse(null);
        return sb == null ? null : readSelected(sb);
    }

    private static ResourceLocation readSelected(ISpellbookData data) {
        // The quick-cast spell is the one stored for the book's currently selected slot.
        return data.getQuickCastSpell(data.getSelectedSlot());
    }

    private static String truncate(Minecraft mc, String name, int maxW) {
        // Returns the name unchanged if it fits. Otherwise it appends characters until the text
        // plus an ellipsis exceeds maxW, drops the last one and appends the ellipsis; if even one
        // character plus the ellipsis is too wide, the result is the ellipsis alone.
        if (mc.f_91062_.m_92895_(name) <= maxW) return name;
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            sb.append(c);
            if (mc.f_91062_.m_92895_(sb + "…") > maxW) {
                sb.setLength(Math.max(0, sb.length() - 1));
                return sb + "…";
            }
        }
        return sb.toString();
    }
}
