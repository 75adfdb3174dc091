/*
 * Shows The Deafened's progress, read from the local player's class-data capability: total sounds
 * absorbed and the attunement tier with a bar toward the next difficulty-scaled threshold, then
 * each instrument's tier, mana and song counts, an optional subclass glyph tally and control
 * hints. Setup fetches the capability and adds a back button. Each render call raises a fade value
 * that tints the backdrop, title and bar fills. Rows are laid out top to bottom by advancing one y
 * cursor in scaled steps, and a single message replaces them all when data is missing or the class
 * lacks the Deafened affliction.
 */
package net.drarerix.sensoryabyss.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.DeafenedClass;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentTuning;
import net.drarerix.sensoryabyss.classes.deafened.SubclassGlyphPicks;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Class Mastery screen for The Deafened, with a back button from {@link HubReturnScreen}.
 */
@OnlyIn(Dist.CLIENT)
public class DeafenedMasteryScreen extends HubReturnScreen {

    // ── Palette ───────────────────────────────────────────────────────────────
    private static final int COLOR_ACCENT     = 0xFF7A3868;
    private static final int COLOR_ACCENT_BR  = 0xFF584060;
    private static final int COLOR_BORDER     = 0xFF1E1E1E;
    private static final int COLOR_BAR_EMPTY  = 0xEE030303;
    private static final int COLOR_BAR_FILL   = 0xFF7A3868;
    private static final int COLOR_WHITE      = 0xFFCFCFCF;
    /**
     * Unscaled thresholds; their count is the tier maximum shown, and each entry is scaled by
     * difficulty before display.
     */
    private static final int[] TOTAL_THRESHOLDS = DeafenedClass.TOTAL_THRESHOLDS;

    /**
     * Stays null when there is no player or the capability is absent at setup; render checks for
     * this before drawing anything else.
     */
    private IPlayerClassData   classData;
    /**
     * Used only to compute the absorption tier from the class data.
     */
    private final DeafenedClass deafenedClass = new DeafenedClass();
    /**
     * Runs from 0 to 1 and rises by 0.06 per render call, reaching 1 after 17 calls.
     */
    private float fadeIn = 0f;

    public DeafenedMasteryScreen() {
        super(Component.m_237113_("Class Mastery - The Deafened"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        if (Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .ifPresent(cd -> this.classData = cd);
        }

        this.m_142416_(new RitualButton(16, 16, 70, 20,
            Component.m_237113_("§l‹ back"),
            btn -> this.m_7379_(), COLOR_ACCENT));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Advances once per render call rather than by elapsed time, so the fade speed follows the
        // frame rate.
        fadeIn = Math.min(1f, fadeIn + 0.06f);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The backdrop alpha follows the fade: at fadeIn 0.5 it is 80, and at full fade it is 160.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, applyAlpha(0x000000, (int)(160 * fadeIn)));
        RenderSystem.disableBlend();

        // Covers both a capability that was never found and a class without the Deafened
        // affliction; the back button is still drawn so the screen can be left.
        if (classData == null || !ForsakenHelper.hasDeafened(classData.getAfflictionClass())) {
            g.m_280137_(f_96547_, "§cNo Deafened class data found.", this.f_96543_ / 2, this.f_96544_ / 2, COLOR_WHITE);
            super.m_88315_(g, mx, my, pt);
            return;
        }

        float scale = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        // The panel is 520 by 500 at scale 1, capped to leave at least 20 px at each side and 15
        // px above and below.
        int pw = Math.min((int)(520 * scale), this.f_96543_  - 40);
        int ph = Math.min((int)(500 * scale), this.f_96544_ - 30);
        int px = (this.f_96543_  - pw) / 2;
        int py = (this.f_96544_ - ph) / 2;

        renderMainPanel(g, px, py, pw, ph, scale);

        // Ensure back button renders over the panel if it overlaps
        super.m_88315_(g, mx, my, pt);
    }

    private static int sc(int n, float scale) { return Math.max(1, (int) Math.ceil(n * scale)); }

    private void renderMainPanel(GuiGraphics g, int px, int py, int pw, int ph, float scale) {
        HubTheme.drawParchmentPanel(g, px, py, pw, ph, COLOR_ACCENT);

        int cx  = px + pw / 2;
        int lx  = px + sc(16, scale);
        int lx2 = px + sc(24, scale); // sub-item indent
        int contentR = px + pw - sc(8, scale);
        int y   = py + sc(10, scale);

        // The first divider is drawn 7 scaled px below the cursor, and the title is drawn only 4
        // scaled px below it, so the title text sits over the divider.
        drawDivider(g, px + 4, y + sc(7, scale), pw - 8, COLOR_BORDER);
        y += sc(4, scale);
        GuiUtils.drawFitCenteredString(g, this.f_96547_, "§7§lCLASS MASTERY - §f§lTHE DEAFENED", cx, y,
            pw - sc(16, scale), scale, applyAlpha(0xFFFFFF, (int)(255 * fadeIn)), false);
        y += sc(14, scale);

        drawDivider(g, px + 4, y, pw - 8, COLOR_BORDER);
        y += sc(10, scale);

        Level worldLevel = Minecraft.m_91087_().f_91073_;
        int totalAbsorbed  = classData.getTotalSoundsAbsorbed();
        // When a world is loaded the level-aware overload computes the tier; otherwise the
        // overload without a level is used.
        int tier           = worldLevel != null
            ? deafenedClass.getTotalAbsorptionTier(classData, worldLevel)
            : deafenedClass.getTotalAbsorptionTier(classData);

        GuiUtils.drawFitString(g, this.f_96547_,
            "§7Sounds Drunk: §f" + totalAbsorbed +
            " §7| Attunement Tier: §f" + tier +
            "§7/" + TOTAL_THRESHOLDS.length,
            lx, y, contentR - lx, scale, COLOR_WHITE, false);
        y += sc(11, scale);

        // A tier equal to the array length means every threshold has been passed, so the bar is
        // skipped and only a small gap is left.
        if (tier < TOTAL_THRESHOLDS.length) {
            int next = DifficultyScaling.scaleClassThresholdClient(TOTAL_THRESHOLDS[tier]);
            int prev = tier == 0 ? 0 : DifficultyScaling.scaleClassThresholdClient(TOTAL_THRESHOLDS[tier - 1]);
            // Progress is measured within the current band: with prev 100, next 250 and 160
            // absorbed, it is 60 / 150 = 0.4. Math.max(1, ...) keeps equal thresholds from
            // dividing by zero, and a negative result is clamped to empty by renderProgressBar.
            float progress = Math.min(1f, (float)(totalAbsorbed - prev) / Math.max(1, next - prev));
            renderProgressBar(g, px + sc(20, scale), y, pw - sc(44, scale), progress, COLOR_BAR_FILL, false, scale);
            y += sc(9, scale);
            GuiUtils.drawFitString(g, this.f_96547_, "§8next attunement at " + next,
                lx2, y, contentR - lx2, scale, COLOR_WHITE, false);
            y += sc(12, scale);
        } else {
            y += sc(5, scale);
        }

        // ── The instruments ──────────────────────────────────────────────────
        drawDivider(g, px + 4, y, pw - 8, COLOR_BORDER);
        y += sc(8, scale);
        GuiUtils.drawFitString(g, this.f_96547_, "§7§lTHE CASE:", lx, y, contentR - lx, scale, COLOR_WHITE, false);
        y += sc(14, scale);

        for (InstrumentRole role : InstrumentRole.values()) {
            InstrumentState st = classData.getInstrument(role);
            // A role without state is skipped entirely and takes no vertical space.
            if (st == null) continue;
            // Count songs held, and how many can be played by heart.
            int songs = 0, byHeart = 0;
            // Only unlocked slots are scanned, and a slot counts as by heart only if it also holds
            // a spell.
            for (int s = 0; s < st.unlockedSlots(); s++) {
                if (st.spell(s) != null) { songs++; if (st.isByHeart(s)) byHeart++; }
            }
            GuiUtils.drawFitString(g, this.f_96547_,
                "§f" + role.displayName() + " §8— §7" + InstrumentTuning.TIER_NAMES[st.tier()] +
                " §8| §7mana §f" + (int)st.mana() + "§7/" + st.manaCap(),
                lx, y, contentR - lx, scale, COLOR_WHITE, false);
            y += sc(11, scale);
            renderProgressBar(g, px + sc(20, scale), y, pw - sc(44, scale),
                st.manaCap() <= 0 ? 0f : st.mana() / st.manaCap(), COLOR_BAR_FILL, false, scale);
            y += sc(9, scale);
            GuiUtils.drawFitString(g, this.f_96547_,
                "§8songs " + songs + "/" + st.unlockedSlots() + " · by heart " + byHeart,
                lx2, y, contentR - lx2, scale, COLOR_WHITE, false);
            y += sc(13, scale);
        }

        // ── Subclass glyph collection (Harmonic / Dissonant only) ────────────
        drawDivider(g, px + 4, y, pw - 8, COLOR_BORDER);
        y += sc(8, scale);
        if (classData.hasSubclass()) {
            IPlayerClassData.Subclass sub = classData.getSubclass();
            if (SubclassGlyphPicks.isDeafenedSubclass(sub)) {
                // The displayed total is the pool size plus one; owned is the size of the player's
                // whole owned-glyph collection.
                int poolSize = SubclassGlyphPicks.pool(sub).size() + 1;
                int owned    = classData.getOwnedGlyphs().size();
                // Any Deafened subclass other than HARMONIC is labelled Dissonant.
                String subName = sub == IPlayerClassData.Subclass.HARMONIC ? "§bHarmonic" : "§cDissonant";
                GuiUtils.drawFitString(g, this.f_96547_,
                    "§7Subclass: " + subName + " §8— §7glyphs spoken §f" + owned + "§7/" + poolSize,
                    lx, y, contentR - lx, scale, COLOR_WHITE, false);
                y += sc(13, scale);
            }
        }

        GuiUtils.drawFitString(g, this.f_96547_,
            "§7B §8— raise/lower instruments · §71/2/3§8 or scroll — pick",
            lx, y, contentR - lx, scale, COLOR_WHITE, false);
        y += sc(10, scale);
        GuiUtils.drawFitString(g, this.f_96547_,
            "§7tap use §8— arm a song · §7hold use §8— perform · §7shift+tap §8— compose",
            lx, y, contentR - lx, scale, COLOR_WHITE, false);
        y += sc(12, scale);
        drawDivider(g, px + 4, y, pw - 8, COLOR_BORDER);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void drawDivider(GuiGraphics g, int x, int y, int w, int color) {
        HubTheme.drawTornDivider(g, x, y, w);
    }

    private void renderProgressBar(GuiGraphics g, int x, int y, int w,
                                    float pct, int fillColor, boolean showPct, float scale) {
        int barH = sc(6, scale);
        g.m_280509_(x - 1, y - 1, x + w + 1, y + barH + 1, COLOR_BAR_EMPTY);
        // pct is clamped to the range 0 to 1 before sizing the fill; for example w 200 and pct 0.4
        // give an 80 px fill.
        int fillW = (int)(w * Math.max(0f, Math.min(1f, pct)));
        if (fillW > 0)
            g.m_280509_(x, y, x + fillW, y + barH, applyAlpha(fillColor & 0x00FFFFFF, (int)(220 * fadeIn)));
        if (showPct) {
            String pctText = String.format("%.0f%%", pct * 100);
            GuiUtils.drawFitCenteredString(g, this.f_96547_, pctText, x + w / 2, y, w, scale, COLOR_WHITE, false);
        }
    }

    private static int applyAlpha(int rgb, int alpha) {
        // Alpha is clamped to 0 to 255 and moved into the top byte; for example rgb 0xFFFFFF with
        // alpha 128 gives 0x80FFFFFF.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00FFFFFF);
    }

    @Override public boolean m_7043_() { return false; }

    /**
     * Each call builds a new instance, so the fade always restarts from 0 and the capability is
     * fetched again.
     */
    public static void open() { Minecraft.m_91087_().m_91152_(new DeafenedMasteryScreen()); }
}
