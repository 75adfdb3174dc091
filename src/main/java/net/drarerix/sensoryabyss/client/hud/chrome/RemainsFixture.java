package net.drarerix.sensoryabyss.client.hud.chrome;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Optional;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.hud.HotbarHudOverlay;
import net.drarerix.sensoryabyss.client.hud.SenseGemSelection;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * THE REMAINS — the flesh-bound HUD fixture.
 *
 * <p>The sheet's fine layer (vitals, sense fills, candle, serpent) is drawn at half
 * scale in sheet pixels; the vanilla hotbar items are then drawn on top in
 * fixture points ({@link #W}x{@link #H}).
 */
@OnlyIn(Dist.CLIENT)
public final class RemainsFixture {

    // ---------- viewport contract ----------

    public static final int W = 344;  // inner width, points
    public static final int H = 116;  // inner height

    // -- authored anchors --
    private static final int SLOT0_X = 114, SLOT_STRIDE = 22, SLOT_Y = 64;
    private static final int OFFHAND_X = 316, OFFHAND_Y = 64;
    private static final int GRIM_X = 316, GRIM_Y = 96;
    private static final int BEAM_Y = 128;
    private static final int SOCK0 = 228, SOCK_STRIDE = 44;
    private static final int MARROW = 0xFFCACACA; // idol enamel

    private RemainsFixture() {}

    /** Render the fixture at origin (ax, ay). */
    public static void render(GuiGraphics g, LocalPlayer player, int ax, int ay) {
        // This must run before any sheet blit or bakery lookup below.
        RemainsSheet.ensureBaked();

        // -------- etched fills, at half scale --------
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(ax, ay, 0f);
        // Sheet coordinates are twice the fixture points under this scale, so SOCK0 228 and
        // SOCK_STRIDE 44 land on SLOT0_X 114 and SLOT_STRIDE 22, and BEAM_Y 128 lands on SLOT_Y
        // 64.
        pose.m_85841_(0.5f, 0.5f, 1f);
        renderFine(g, player);
        // The pop must come before the items so they are drawn in unscaled fixture points at the
        // absolute origin, on top of the fine layer.
        pose.m_85849_();

        // -------- vanilla content on the authored seams --------
        Minecraft mc = Minecraft.m_91087_();
        Inventory inv = player.m_150109_();
        for (int i = 0; i < 9; i++) {
            ItemStack st = inv.f_35974_.get(i);
            if (st.m_41619_()) continue;
            // The 8 offset centres a 16-point item on its anchor; slot 8 lands at 114 + 176 = 290.
            int ix = ax + SLOT0_X + i * SLOT_STRIDE - 8;
            int iy = ay + SLOT_Y - 8;
            g.m_280480_(st, ix, iy);
            g.m_280370_(mc.f_91062_, st, ix, iy);
        }
        ItemStack off = inv.f_35976_.get(0);
        if (!off.m_41619_()) {
            g.m_280480_(off, ax + OFFHAND_X - 8, ay + OFFHAND_Y - 8);
            g.m_280370_(mc.f_91062_, off, ax + OFFHAND_X - 8, ay + OFFHAND_Y - 8);
        }
        ItemStack grim = accessoryGrimoire(player);
        // The grimoire is drawn without a count or damage overlay.
        if (!grim.m_41619_()) g.m_280480_(grim, ax + GRIM_X - 8, ay + GRIM_Y - 8);
    }

    /** The fine-textured layer: body, sense fills, vitals, candle, grimoire and serpent. */
    private static void renderFine(GuiGraphics g, LocalPlayer player) {
        long t = HudMotion.now();
        // When either flag is set, the vitals bars and the cradle are skipped.
        boolean vitals = !player.m_7500_() && !player.m_5833_();

        // -------- the body + live vitals --------
        float hpPct = HudMotion.eased("rem.hp", clamp01(player.m_21223_() / Math.max(0.001f, player.m_21233_())), 0.18f);
        // This key must match the one read by tremble and amplitude in renderCradle, or the pool
        // never shudders or sloshes.
        HudMotion.watch("rem.hp.w", player.m_21223_(), 0.35f);
        // Full food is 20, so 14 gives 0.7 and a starved-body alpha of 0.3 below.
        float foodPct = HudMotion.eased("rem.food", player.m_36324_().m_38702_() / 20f, 0.15f);
        // Paired with the tremble on "rem.food.w" below; watching the raw level makes any food
        // change shake the starved body.
        HudMotion.watch("rem.food.w", player.m_36324_().m_38702_(), 0.4f);

        float sanity = HotbarHudOverlay.senseFill(player, SenseGemSelection.Sense.SANITY);
        float fuel = HotbarHudOverlay.senseFill(player, SenseGemSelection.Sense.FUEL);
        float smell = HotbarHudOverlay.senseFill(player, SenseGemSelection.Sense.SMELL);
        float classXp = HotbarHudOverlay.senseFill(player, SenseGemSelection.Sense.CLASSXP);

        RemainsSheet.blit(g, RemainsLayout.BASE_FED);
        float wither = 1f - clamp01(foodPct);
        if (wither > 0.01f) {
            // starving: the starved body fades in over the fed one, trembling
            float sTx = HudMotion.tremble("rem.food.w", 1.6f);
            // The tremble translation is pushed and popped so it never shifts later layers; every
            // tint below is likewise undone before the next blit.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(sTx, 0f, 0f);
            RemainsSheet.tint(1f, 1f, 1f, wither);
            RemainsSheet.blit(g, RemainsLayout.BASE_STARVED);
            RemainsSheet.untint();
            g.m_280168_().m_85849_();
        }

        // Draw order is layer order: the miasma goes under the armor, and the serpent goes over
        // everything.
        renderMiasma(g, smell, t);   // under the armor
        renderArmor(g, player);

        // -------- selection ring + ember --------
        renderSelection(g, player, t);

        // -------- class XP tallies --------
        renderTallies(g, classXp);

        // -------- vitals bars + cradle --------
        if (vitals) {
            renderBars(g, player, foodPct, t);
            renderCradle(g, player, hpPct, sanity, t);
        }

        // -------- the candle: frame = fuel, flame style = sanity --------
        renderCandle(g, fuel, sanity, t);

        // -------- grimoire fix over the slot --------
        if (!accessoryGrimoire(player).m_41619_()) RemainsSheet.blit(g, RemainsLayout.GRIM_FIX);

        // -------- the corruption serpent --------
        renderSerpent(g, player, t);
    }

    // ====================================================================
    // SMELL — the miasma band
    // ====================================================================
    private static void renderMiasma(GuiGraphics g, float smell, long t) {
        float fill = clamp01(smell);
        if (fill <= 0.02f) return;
        // the band grows rightwards across 376px with the smell fill
        RemainsSheet.blitClipW(g, RemainsLayout.MIASMA_BAND, RemainsLayout.MIASMA_BAND.ax, RemainsLayout.MIASMA_BAND.ay,
                8 + Math.round(376f * fill));

        // the head rides a quadratic curve along the band, bobbing slightly
        float hu = 1f - fill;
        // A quadratic curve from (216,99) through control (404,49) to (592,99); at fill 0.5 the
        // head sits at (404,74) before the bob.
        int hx = (int) (hu * hu * 216f + 2 * hu * fill * 404f + fill * fill * 592f);
        int hy = (int) (hu * hu * 99f + 2 * hu * fill * 49f + fill * fill * 99f
                + Math.sin(t * 0.004) * 1.6f);
        RemainsSheet.blit(g, RemainsLayout.MIASMA_HEAD[(int) ((t / 225L) % 4)], hx - 12, hy - 14);

        if (fill > 0.6f) {
            // a drip falling from the head, fading as it falls
            int fall = (int) ((t / 50L) % 10);
            // The drip alpha falls from 134 to 62 over its 10 steps.
            RemainsSheet.tint(1f, 1f, 1f, (134 - fall * 8) / 255f);
            RemainsSheet.blit(g, RemainsLayout.MIASMA_DRIP, hx - 1, hy + 4 + fall);
            RemainsSheet.untint();
        }
    }

    // ====================================================================
    // ARMOR — one thorn per two armor points, up to nine
    // ====================================================================
    private static void renderArmor(GuiGraphics g, LocalPlayer player) {
        // One thorn per two points, rounded: 3 armor gives 2 thorns, and 20 armor is capped at 9.
        int plates = Math.min(9, Math.round(player.m_21230_() / 2f));
        if (plates <= 0) return;
        // armor changes make the thorns shudder
        HudMotion.watch("rem.armor", player.m_21230_(), 0.6f);
        int aTx = Math.round(HudMotion.tremble("rem.armor", 1.8f));
        RemainsLayout.Sprite s = RemainsLayout.ARMOR_THORN;
        for (int i = 0; i < plates; i++) {
            RemainsSheet.blit(g, s, s.ax + i * 44 + aTx, s.ay);
        }
    }

    // ====================================================================
    // selection ring + ember
    // ====================================================================
    private static void renderSelection(GuiGraphics g, LocalPlayer player, long t) {
        int scx = SOCK0 + player.m_150109_().f_35977_ * SOCK_STRIDE; // ring centers the selected socket
        RemainsSheet.blit(g, RemainsLayout.SELECT_RING, scx - 32, GRIM_Y);
        double oa = t * 0.0032;
        // The ember orbits the selected socket at a radius of 29, and the 5 offset centres it.
        RemainsSheet.blit(g, RemainsLayout.EMBER,
                scx + (int) Math.round(Math.cos(oa) * 29) - 5,
                BEAM_Y + (int) Math.round(Math.sin(oa) * 29) - 5);
    }

    // ====================================================================
    // CLASS XP — ten tally segments that light up
    // ====================================================================
    private static void renderTallies(GuiGraphics g, float classXp) {
        // each segment covers 10% of the XP fill; a partly filled one lights from the bottom up
        RemainsLayout.Sprite strip = RemainsLayout.TALLY_STRIP;
        for (int i = 0; i < 10; i++) {
            // Each segment takes its own tenth of the fill: at 0.35, segments 0 to 2 are full,
            // segment 3 is half lit and the rest are skipped.
            float frac = clamp01((classXp - i * 0.10f) / 0.10f);
            if (frac <= 0.02f) continue;
            int du = 12 + i * 34; // x = 6 + 17i  ->  u = 12 + 34i
            if (frac >= 0.999f) {
                RemainsSheet.blitSub(g, strip, strip.ax + du, strip.ay, du, 0, 12, 16);
            } else {
                // A partial segment draws its lit rows plus the 3 base rows, so frac 0.5 draws
                // rows 8 to 15 of the 16-row tally.
                int fh = Math.max(1, Math.round(10f * frac));
                RemainsSheet.blitSub(g, strip, strip.ax + du, strip.ay + 13 - fh, du, 13 - fh, 12, fh + 3);
            }
        }
        // one slash at half the fill, the second when full
        if (classXp >= 0.5f) RemainsSheet.blit(g, RemainsLayout.SLASH_L);
        if (classXp >= 0.999f) RemainsSheet.blit(g, RemainsLayout.SLASH_R);
    }

    // ====================================================================
    // BARS — hunger and XP fills, plus the XP level number
    // ====================================================================
    private static void renderBars(GuiGraphics g, LocalPlayer player, float foodPct, long t) {
        RemainsSheet.blit(g, RemainsLayout.VITALS_BARS);

        // hunger: clipped fill with an animated edge
        float food = clamp01(foodPct);
        if (food > 0.01f) {
            // The fill is clipped from x 232 but ends at 234 + 344*food, so food 0.5 gives endX
            // 406 and a width of 174.
            int endX = 234 + Math.round(344f * food);
            RemainsSheet.blitClipW(g, RemainsLayout.HUNGER_FILL, 232, 188, endX - 232);
            RemainsSheet.blit(g, RemainsLayout.HUNGER_EDGE[(int) ((t / 600L) % 3)], endX - 3, 188);
            if (food < 0.3f) {
                // low food: a drip falls off the edge
                int fall = (int) ((t / 40L) % 12);
                // The drip alpha falls from 144 to 67 over its 12 steps.
                RemainsSheet.tint(1f, 1f, 1f, (144 - fall * 7) / 255f);
                RemainsSheet.blit(g, RemainsLayout.HUNGER_DRIP, endX - 3, 197 + fall);
                RemainsSheet.untint();
            }
        }

        // XP progress fill, eased
        float xp = HudMotion.eased("rem.xp", clamp01(player.f_36080_), 0.2f);
        if (xp > 0.01f) {
            RemainsSheet.blitClipW(g, RemainsLayout.XP_FILL, 234, 202, Math.round(344f * xp));
        }

        // At level 0 no number is drawn.
        if (player.f_36078_ > 0) {
            drawNumber(g, 592f, 196f, player.f_36078_, 0xFFD8CEB4);
        }
    }

    // ====================================================================
    // CORPSE CRADLE — the blood pool, the vortex and the class seal
    // ====================================================================
    private static void renderCradle(GuiGraphics g, LocalPlayer player, float hpPct, float sanity, long t) {
        RemainsSheet.blit(g, RemainsLayout.CRADLE_BACK);

        EtchedForm pool = RemainsBakery.pool();

        // the blood surface row sits between the pool's top and bottom rows by health;
        // only the body below it is drawn, trembling on health changes
        float slosh = HudMotion.amplitude("rem.hp.w");
        int hTx = Math.round(HudMotion.tremble("rem.hp.w", 2.0f));
        if (hpPct > 0.003f) {
            // Full health puts the surface on the pool's top row and zero health on its bottom
            // row, so the visible blood shrinks downward as health falls.
            int surf = pool.topRow() + Math.round((pool.bottomRow() - pool.topRow()) * (1f - hpPct));
            RemainsLayout.Sprite body = RemainsLayout.BLOOD_BODY;
            // The body starts 6 rows below the surface, under the lips drawn at surf - 6, and the
            // clamp always leaves at least one row to draw.
            int cut = Math.max(0, Math.min(body.h - 1, surf - body.ay + 6));
            RemainsSheet.blitSub(g, body, body.ax + hTx, body.ay + cut, 0, cut, body.w, body.h - cut);

            // lip caps at the outer ends of the pool's spans on the surface row
            if (hpPct > 0.05f) {
                int[] sp = pool.spansAt(surf);
                // Without at least two span edges on the surface row, no lips are drawn; only the
                // outermost left and right edges are used.
                if (sp != null && sp.length >= 2) {
                    // a strong slosh switches to the splashing lip frames
                    RemainsLayout.Sprite[] strip = (slosh > 0.6f)
                            ? RemainsLayout.LIP_SLOSH : RemainsLayout.LIP_CALM;
                    RemainsLayout.Sprite lip = strip[(int) ((t / 262L) % 6)];
                    int spL = sp[0];
                    int spR = sp[sp.length - 1];
                    // The left half of the lip frame (u 0..72) caps the left edge, and the right
                    // half (u 72..144) ends exactly at the right edge.
                    RemainsSheet.blitSub(g, lip, spL + hTx, surf - 6, 0, 0, 72, 24);
                    RemainsSheet.blitSub(g, lip, spR - 72 + hTx, surf - 6, 72, 0, 72, 24);
                }
            }
        }
        // health under 25%: a fading blood drip below the cradle
        if (hpPct < 0.25f) {
            int fall = (int) ((t / 30L) % 26);
            int da = Math.max(0, 182 - fall * 6);
            RemainsSheet.tint(1f, 1f, 1f, da / 255f);
            RemainsSheet.blit(g, RemainsLayout.BLOOD_DRIP, 93, 203 + fall);
            RemainsSheet.untint();
        }

        // the vortex: low sanity cycles its 16 frames faster and tints it red
        float chaos = 1f - clamp01(sanity);
        double rot = t * (0.00016 + 0.0005 * chaos);
        // The fraction of a full turn is scaled to 16 frames, and & 15 wraps it; rot is never
        // negative, so this equals a modulo. Zero sanity spins about four times faster, 0.00066
        // against 0.00016.
        int vf = (int) (rot / (Math.PI * 2) * 16) & 15;
        // At zero sanity the tint is (0.61, 0.30, 0.50), pulling the vortex toward red; at full
        // sanity it draws untinted.
        RemainsSheet.tint(1f - 0.39f * chaos, 1f - 0.70f * chaos, 1f - 0.50f * chaos, 1f);
        RemainsSheet.blit(g, RemainsLayout.VORTEX[vf], 61, 127);
        RemainsSheet.untint();

        RemainsSheet.blit(g, RemainsLayout.CRADLE_FRONT);

        renderClassSeal(g, player);
    }

    // ====================================================================
    // THE CLASS SEAL — class level, glowing while a level-up is pending
    // ====================================================================
    private static void renderClassSeal(GuiGraphics g, LocalPlayer player) {
        Optional<IPlayerClassData> opt = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
        if (opt.isEmpty() || !opt.get().hasClass()) return; // no class, no seal

        int level = opt.get().getClassLevel();
        // Level 20 and above shows the rune instead of digits.
        boolean maxed = level >= 20;
        boolean pending = ClientCache.pendingLevelUp() != null;

        RemainsSheet.blit(g, RemainsLayout.SEAL);

        // pending level-up: a breathing glow over the seal
        if (pending) {
            float pulse = HudMotion.breathe(900f, 0f);
            // A pulse of 0 gives an alpha of 40/110, and a pulse of 1 gives full alpha.
            RemainsSheet.tint(1f, 1f, 1f, (40f + 70f * pulse) / 110f);
            RemainsSheet.blit(g, RemainsLayout.SEAL_GLOW, 7, 19);
            RemainsSheet.untint();
        }

        // max level shows a rune instead of the number
        int ink = pending ? 0xFFC8782E : 0xFFCACACA;
        if (maxed) {
            // The ink's own alpha is replaced with full opacity.
            RemainsSheet.tintArgb(0xFF000000 | (ink & 0x00FFFFFF), 1f);
            RemainsSheet.blit(g, RemainsLayout.RUNE_X, 17, 29);
            RemainsSheet.untint();
        } else {
            int digits = Integer.toString(Math.max(0, level)).length();
            // center the digits on x = 26
            float penX = 26.0f - ((digits - 1) * 9 + 6) / 2f;
            drawNumber(g, penX, 32.0f, level, 0xFF000000 | (ink & 0x00FFFFFF));
        }
    }

    // ====================================================================
    // CANDLE — frame by fuel, flame style by sanity
    // ====================================================================
    private static void renderCandle(GuiGraphics g, float fuel, float sanity, long t) {
        // less fuel picks a more burnt-down candle frame (0..8)
        int state = Math.max(0, Math.min(8, Math.round((1f - clamp01(fuel)) * 8f)));
        RemainsSheet.blit(g, RemainsLayout.CANDLE[state]);
        // the flame sits above the frame's baked top row
        int top = RemainsBakery.CANDLE_TOP[state];
        int ff = (int) ((t / 85L) % 8);
        // falling sanity crossfades the calm flame into the chaotic one
        float chaos = 1f - clamp01(sanity);
        // The chaotic flame stays hidden until sanity drops below 0.75 and fully replaces the calm
        // one at 0.25; sanity 0.5 gives a half mix.
        float mix = clamp01((chaos - 0.25f) / 0.50f);
        int fx = 166, fy = top - 46;
        // Both flames share frame ff so the crossfade stays in step; near-invisible layers are
        // skipped.
        if (mix < 0.999f) RemainsSheet.blit(g, RemainsLayout.FLAME_CALM[ff], fx, fy);
        if (mix > 0.001f) {
            RemainsSheet.tint(1f, 1f, 1f, mix);
            RemainsSheet.blit(g, RemainsLayout.FLAME_CHAOS[ff], fx, fy);
            RemainsSheet.untint();
        }
    }

    // ====================================================================
    // corruption serpent — three segments, head and eye
    // ====================================================================
    private static void renderSerpent(GuiGraphics g, LocalPlayer player, long t) {
        IPlayerCorruptionData corr = player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).resolve().orElse(null);
        if (corr == null) return;
        float pct = HudMotion.eased("rem.corr", clamp01(corr.getAggregateFraction()), 0.1f);
        if (pct <= 0.02f) return;

        // a slow vertical sway, weighted per segment; more corruption shows more segments
        float sway = (float) Math.sin(t * 0.0014) * 2.2f;
        blitSwayed(g, RemainsLayout.SERP_SEG1, sway * 0.75f);
        if (pct > 0.45f) blitSwayed(g, RemainsLayout.SERP_SEG2, sway * 0.25f);
        if (pct > 0.75f) blitSwayed(g, RemainsLayout.SERP_SEG3, sway * 0.20f);

        // the head moves from 686,206 towards 584,118 as corruption rises
        float ht = Math.min(1f, pct / 0.9f);
        int hx = Math.round(686f - 102f * ht);
        int hy = Math.round(206f - 88f * ht + sway * 0.5f);
        RemainsSheet.blit(g, RemainsLayout.SERP_HEAD, hx - 14, hy - 18);

        // the eye colour follows the number of deepen picks
        int eye = switch (corr.getTotalDeepenPicks()) {
            case 1 -> 0xFF4E5A40;
            case 2 -> 0xFFC8782E;
            case 3 -> 0xFFC02818;
            default -> 0xFF7A3868;
        };
        float blink = HudMotion.breathe(2600f, 0.7f);
        // Only the RGB of the eye constant is used; its alpha comes from blink, 128 at 0 and 255
        // at 1.
        RemainsSheet.tint((eye >> 16 & 0xFF) / 255f, (eye >> 8 & 0xFF) / 255f, (eye & 0xFF) / 255f, (128 + 127f * blink) / 255f);
        RemainsSheet.blit(g, RemainsLayout.EYE, hx - 1, hy - 1);
        RemainsSheet.untint();

        // past 85%: a venom drip from the head
        if (pct > 0.85f) {
            int fall = (int) ((t / 36L) % 18);
            // The drip alpha falls from 144 to 59 over its 18 steps.
            RemainsSheet.tint(1f, 1f, 1f, (144 - fall * 5) / 255f);
            RemainsSheet.blit(g, RemainsLayout.VENOM_DRIP, hx + 1, hy + 5 + fall);
            RemainsSheet.untint();
        }
    }

    /** Blits a sprite at its anchor, shifted vertically by dy through the pose stack. */
    private static void blitSwayed(GuiGraphics g, RemainsLayout.Sprite s, float dy) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0f, dy, 0f);
        RemainsSheet.blit(g, s);
        g.m_280168_().m_85849_();
    }

    /** Draws a non-negative number with the digit glyphs, 9px apart, tinted with argb. */
    private static void drawNumber(GuiGraphics g, float penX, float penY, int value, int argb) {
        String s = Integer.toString(Math.max(0, value));
        RemainsSheet.tintArgb(argb, 1f);
        int x = Math.round(penX);
        for (int i = 0; i < s.length(); i++) {
            // Digits index DIGITS by character; the Math.max above keeps a minus sign out, since
            // it would give a negative index.
            RemainsSheet.blit(g, RemainsLayout.DIGITS[s.charAt(i) - '0'], x - 2, Math.round(penY) - 2);
            x += 9;
        }
        RemainsSheet.untint();
    }

    /**
     * Slot 4 is returned only when it holds a grimoire; otherwise it is the empty stack, never
     * null.
     */
    private static ItemStack accessoryGrimoire(LocalPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA)
                .map(cap -> cap.getSlot(4))
                .filter(s -> !s.m_41619_() && s.m_150930_(ModItems.GRIMOIRE.get()))
                .orElse(ItemStack.f_41583_);
    }

    /**
     * NaN fails both comparisons and comes back unchanged.
     */
    private static float clamp01(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

}
