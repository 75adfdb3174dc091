/*
 * Lets the player pick one of six afflictions, or decline when the config allows, and sends the
 * choice to the server as a SelectClassPacket. Each m_86600_ call advances shared animation state
 * (fade, panel slide, selection glow) and the particle list. Each m_88315_ call draws the
 * gradient, particles and title, then the detail panels for the selected (or else hovered) class,
 * then the medallion row, which also recomputes which class is hovered. Left clicks on a medallion
 * set selectedClass, and the accept button then sends it, echoes a chat line and closes; closing
 * is refused until confirmed is set. The static open and tickPendingOpen queue a request that is
 * later handed to AfflictionWarningScreen once a player exists and no other screen is showing.
 */
package net.drarerix.sensoryabyss.client.gui;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.client.visual.AbyssPalette;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SelectClassPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

import org.joml.Matrix4f;

/**
 * Class selection screen.
 * 
 * Features:
 * - Detail panels for the hovered or selected class
 * - Scaled typography with wrapping
 * - Full effect descriptions
 * - Smooth animations and ornate borders
 */
public class ClassSelectionScreen extends Screen {
    
    /**
     * Pixel layout sizes read by the drawing and click code. m_7856_ replaces each of them with a
     * value derived from scale, so the formulas there are what set the layout on screen.
     */
    private int iconSize = 28;
    private int iconSpacing = 10;
    private int iconBottomMargin = 90;
    private int panelWidth = 160;
    private int panelHeight = 175;
    private int panelYOffset = 50;
    private int centerPanelWidth = 240;
    
    /**
     * Factor from GuiUtils.computeScale, recomputed in m_7856_. Most sizes in this class are a
     * base value times this factor, clamped to a fixed floor.
     */
    private float scale = 1.0F; // GUI scale factor
    
    /**
     * Animation state advanced in m_86600_. fadeIn and panelSlideProgress climb from 0 to 1 and
     * clamp there, selectedGlow only moves while a class is selected, and tickCount drives both
     * the glow phase and the particle spawn rhythm.
     */
    private float fadeIn = 0.0f;
    private float selectedGlow = 0.0f;
    private float panelSlideProgress = 0.0f;
    private int tickCount = 0;
    
    /**
     * hoveredClass is rebuilt during each draw by renderClassMedallions, while selectedClass
     * changes only on a left click on a medallion. When both are set, the selected class wins for
     * the panels and the particles.
     */
    private IPlayerClassData.AfflictionClass hoveredClass = null;
    private IPlayerClassData.AfflictionClass selectedClass = null;
    
    /**
     * confirmButton is created with both of its flags cleared and gets them set in m_88315_ once a
     * class is selected. declineButton stays null unless the config allowed classless players when
     * m_7856_ ran.
     */
    private Button confirmButton;
    private Button declineButton;
    /**
     * Set once a packet has been sent. It blocks a second packet from a repeated press, and it is
     * the only thing that lets m_7379_ close the screen.
     */
    private boolean confirmed = false;
    
    // Ambient particles
    private final List<AbyssParticle> particles = new ArrayList<>();
    /**
     * Feeds spawn positions, velocities, lifetimes and sizes of particles, plus the 1-in-3 roll
     * for extra background particles.
     */
    private final Random random = new Random();
    
    // Class data
    private static final ClassInfo[] CLASS_INFOS = {
        new ClassInfo(
            IPlayerClassData.AfflictionClass.THE_BLINDED,
            "THE BLINDED", "Sight", ChatFormatting.DARK_PURPLE, 0xFF7A3868,
            new String[] {
                "The Abyss drowned your",
                "sight in pale mist.",
                "You witness what clears —",
                "and TAKE the rest."
            },
            new String[] {
                "§c✗ §8Permanent Blindness effect",
                "§c✗ §8World drowned in pale mist",
                "§c✗ §8Creatures unreadable until wounded"
            },
            new String[] {
                "§2✓ §8Take eyes, wear their sight",
                "§2✓ §8Worn eyes → stat upgrades",
                "§8✦ §8Endless stacking upgrades",
                "§5✦ §8The Pale — witnessed air clears"
            },
            "§6⚔ EYE THIEF",
            new SubclassPreview[] {
                new SubclassPreview("Radiant", "Motecraft — deployed light",
                        new String[] { "§7Motes: park fragments of your sight", "§7Traps, a wandering eye, a locust swarm", "§7The False Sun: plant a star overhead" }),
                new SubclassPreview("Shade", "Shadowcraft — deployed self",
                        new String[] { "§7Shadows: walking copies that draw the dark", "§7Swap through walls; strike from all of them", "§7Murder of Shadows: become the crowd" })
            }
        ),
        new ClassInfo(
            IPlayerClassData.AfflictionClass.THE_DEAFENED,
            "THE DEAFENED", "Sound", ChatFormatting.GRAY, 0xFF8E8E8E,
            new String[] {
                "You will never hear a",
                "note you play. The world",
                "hears every one of them.",
                "So does what hunts you."
            },
            new String[] {
                "§c✗ §8All sounds heavily muted",
                "§c✗ §8No audio directionality",
                "§c✗ §8Can't hear mobs approach"
            },
            new String[] {
                "§2✓ §8Three instruments, own mana bars",
                "§2✓ §8COMPOSE your spells from glyphs",
                "§2✓ §8Cast by PLAYING — WASD notes",
                "§5♪ §8The world hears every song"
            },
            "§6⚔ DEAF MUSICIAN",
            new SubclassPreview[] {
                new SubclassPreview("Dissonant", "The discord - wrong sound as a weapon",
                        new String[] { "§7Invert flips notes into dark twins", "§7Sour Notes: misses cost half", "§7Delay, distortion, fear glyphs" }),
                new SubclassPreview("Harmonic", "The ensemble - echoes carry your songs",
                        new String[] { "§7Echo repeats what follows it", "§7Duet: allies make songs stronger", "§7Links, splits, healing glyphs" })
            }
        ),
        new ClassInfo(
            IPlayerClassData.AfflictionClass.THE_NUMB,
            "THE NUMB", "Touch", ChatFormatting.GRAY, 0xFF6E4A22,
            new String[] {
                "Touch is gone. No pain,",
                "no warmth, no grip — your",
                "flesh drinks in raw matter",
                "and wears it as armor."
            },
            new String[] {
                "§c✗ §8No hit feedback — no flinch",
                "§c✗ §8Health bar lags behind",
                "§c✗ §8Heavy hits drop your item",
                "§c✗ §8Extra fire & freeze damage"
            },
            new String[] {
                "§2✓ §8Absorb & wear blocks for stats",
                "§2✓ §8Long wear masters them forever",
                "§2✓ §8Worn shell soaks 60% of hits",
                "§5✦ §8Material Absorption"
            },
            "§6⚔ MATERIAL ABSORBER",
            new SubclassPreview[] {
                new SubclassPreview("Monolith", "Defensive Tank",
                        new String[] { "§7Fortify: material defense shell", "§7Encrust: physical barriers", "§7Petrify: full transformation" }),
                new SubclassPreview("Shardborn", "Offensive DPS",
                        new String[] { "§7Material Strike: element attacks", "§7Shrapnel Burst: AoE explosion", "§7Cataclysm: massive detonation" })
            }
        ),
        new ClassInfo(
            IPlayerClassData.AfflictionClass.THE_ANOSMIAC,
            "THE ANOSMIAC", "Smell", ChatFormatting.DARK_GREEN, 0xFF4E5A40,
            new String[] {
                "The Abyss burned your",
                "sense of smell. Your body",
                "adapts to every toxin,",
                "growing stronger from it."
            },
            new String[] {
                "§c✗ §8Elevated scent emission",
                "§c✗ §8Debuff durations extended",
                "§c✗ §8Potion tolerance builds up"
            },
            new String[] {
                "§2✓ §8Debuffs weaken over time",
                "§2✓ §8Eventual full immunity",
                "§2✓ §8Empowered when debuffed",
                "§5✦ §8Scars — wear what you survived"
            },
            "§6⚔ ADAPTOR",
            new SubclassPreview[] {
                new SubclassPreview("Sporeweaver", "The Druid",
                        new String[] { "§7Verdure — the land is your well", "§7Channel spells into claimed ground", "§7The Land Answers ultimate" }),
                new SubclassPreview("Miasma Walker", "Vial Alchemist",
                        new String[] { "§7Bottle sicknesses you suffer", "§7Brew belt vials at The Still", "§7Catastrophic Reaction ultimate" })
            }
        ),
        new ClassInfo(
            IPlayerClassData.AfflictionClass.THE_UNFED,
            "THE UNFED", "Taste", ChatFormatting.DARK_RED, 0xFF8E1C14,
            new String[] {
                "Hunger became eternal.",
                "Food does nothing for you.",
                "Only the essence of the",
                "slain sustains you."
            },
            new String[] {
                "§c✗ §8Food gives no nutrition",
                "§c✗ §8Hunger drains passively",
                "§c✗ §8Must devour your kills"
            },
            new String[] {
                "§2✓ §8Master mobs by eating",
                "§2✓ §8Steal stats & abilities",
                "§2✓ §8Gorge — become the mob",
                "§5✦ §8Permanent stat steals"
            },
            "§6⚔ PREDATOR",
            new SubclassPreview[] {
                new SubclassPreview("Apex Predator", "Trained Body",
                        new String[] { "§7Six body parts, earned mutations", "§7Trials train you into the kit", "§7Adapt mid-fight under pressure" }),
                new SubclassPreview("Necromancer", "Ritual Minioncraft",
                        new String[] { "§7Build minions from essences", "§7Chalk + blood rites, anywhere", "§7No cap — Dominion has a price" })
            }
        ),
        new ClassInfo(
            IPlayerClassData.AfflictionClass.THE_SHATTERED,
            "THE SHATTERED", "All", ChatFormatting.GRAY, 0xFFA8A0A0,
            new String[] {
                "Every sense, torn away.",
                "Blind, deaf, numb, anosmic,",
                "starving. Nothing left.",
                "Only the strongest survive."
            },
            new String[] {
                "§c✗ §8ALL five afflictions active",
                "§c✗ §8Permanent blindness + deafness",
                "§c✗ §8No subclass specialization",
                "§c✗ §4§lTRUE HARDCORE MODE"
            },
            new String[] {
                "§2✓ §8Draft 2 abilities per level — even your ultimate",
                "§2✓ §8Take eyes [Z], play instruments [P]",
                "§2✓ §8Your active sense [`] empowers its abilities",
                "§5✦ §8Convergence (Lv20 ritual)"
            },
            "§6⚔ SURVIVOR",
            new SubclassPreview[] {}
        )
    };
    
    /**
     * The screen's visible heading is not this title argument; renderTitle draws it by hand.
     */
    public ClassSelectionScreen() {
        super(Component.m_237119_());
    }
    
    /**
     * Rebuilds every layout size from the current screen size and adds the buttons. Each size is
     * max(floor, base * scale): at scale 0.5 the medallion size becomes max(12, 14) = 14, and at
     * 0.3 it bottoms out at 12.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Compute GUI scale factor
        scale = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        
        // Scale layout dimensions from their base values
        int scaledIconSize = Math.max(12, (int)(28 * scale));
        this.iconSize = scaledIconSize;
        this.iconSpacing = Math.max(4, (int)(10 * scale));
        this.iconBottomMargin = Math.max(40, (int)(90 * scale));
        this.panelWidth = Math.max(120, (int)(180 * scale));
        this.panelHeight = Math.max(120, (int)(175 * scale));
        this.panelYOffset = Math.max(30, (int)(50 * scale));
        this.centerPanelWidth = Math.max(180, (int)(270 * scale));
        
        // The accept button is centred horizontally. At width 480 and scale 1 it is 160 wide, so
        // buttonX = (480 - 160) / 2 = 160, and its top sits max(30, 48*scale) above the bottom
        // edge.
        int buttonWidth = Math.max(120, (int)(160 * scale));
        int buttonHeight = Math.max(16, (int)(18 * scale));
        int buttonX = (this.f_96543_ - buttonWidth) / 2;
        int buttonY = this.f_96544_ - Math.max(30, (int)(48 * scale));

        this.confirmButton = this.m_142416_(new RitualButton(
            buttonX, buttonY, buttonWidth, buttonHeight,
            Component.m_237113_("ACCEPT FATE"),
            button -> confirmSelection(),
            0xFF8E1C14
        ));

        // Both flags are cleared so the button starts switched off. m_88315_ sets them again once
        // selectedClass is non-null, and no other code clears them on this instance.
        this.confirmButton.f_93624_ = false;
        this.confirmButton.f_93623_ = false;

        // Decline below accept (only if enabled by config)
        if (Config.COMMON.allowClasslessPlayers.get()) {
            // The decline button sits in the bottom-left corner instead of being centred. It
            // exists only if the config flag was on when m_7856_ ran, and confirmDecline checks
            // the flag again on press.
            int declineWidth = Math.max(100, (int)(130 * scale));
            int declineHeight = Math.max(14, (int)(16 * scale));
            int declineX = Math.max(8, (int)(12 * scale));
            int declineY = this.f_96544_ - Math.max(22, (int)(28 * scale));
            this.declineButton = this.m_142416_(new RitualButton(
                declineX, declineY, declineWidth, declineHeight,
                Component.m_237113_("Decline (No Class)"),
                button -> confirmDecline(),
                0xFF454545
            ));
        }
        
        // Seeds 20 background particles into the shared list; each run of m_7856_ adds 20 more to
        // whatever is already there.
        spawnInitialParticles();
    }
    
    /**
     * Advances animations by one step per call. fadeIn reaches 1 after 67 calls (67 * 0.015 =
     * 1.005, clamped), and the panel slide reaches 1 after 50.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        tickCount++;
        
        if (fadeIn < 1.0f) {
            fadeIn += 0.015f;
            if (fadeIn > 1.0f) fadeIn = 1.0f;
        }
        
        if (panelSlideProgress < 1.0f) {
            panelSlideProgress += 0.02f;
            if (panelSlideProgress > 1.0f) panelSlideProgress = 1.0f;
        }
        
        // The glow follows 0.5 + 0.5*sin(tickCount*0.08), ranging from 0 to 1 with a period of
        // about 2π/0.08 ≈ 79 calls. While nothing is selected, the last value is simply kept.
        if (selectedClass != null) {
            selectedGlow = (float)(0.5 + 0.5 * Math.sin(tickCount * 0.08));
        }
        
        // Dead particles are dropped and the rest moved before new ones are added, so a freshly
        // spawned particle first moves on the following call.
        updateParticles();
        
        // Every fifth call spawns at most two particles: one tinted for the displayed class if
        // there is one, plus one background particle on a 1-in-3 roll.
        if (tickCount % 5 == 0) {
            spawnClassParticles();
        }
    }
    
    /**
     * Draws back to front: gradient, particles, title, the three detail panels, the medallion row,
     * then the added widgets through super so the buttons land on top, and the hint last.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderDarkGradientBackground(graphics);
        renderParticles(graphics, partialTick);
        
        int alpha = (int)(fadeIn * 255);
        
        renderTitle(graphics, alpha);
        
        // The panels use hoveredClass as left by the previous frame's medallion pass, because
        // renderClassMedallions, which refreshes it, runs after them.
        if (hoveredClass != null || selectedClass != null) {
            IPlayerClassData.AfflictionClass displayClass =
                selectedClass != null ? selectedClass : hoveredClass;
            
            renderLeftPanel(graphics, displayClass, alpha);
            renderRightPanel(graphics, displayClass, alpha);
            renderCenterSubclassPanel(graphics, displayClass, alpha);
        }
        
        renderClassMedallions(graphics, mouseX, mouseY, partialTick);
        
        // Switching the accept button on here, before super draws the widgets, lets it appear in
        // the same frame as the first selection.
        if (selectedClass != null) {
            this.confirmButton.f_93624_ = true;
            this.confirmButton.f_93623_ = true;
        }
        
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        
        // The hint shows only while a medallion is hovered and nothing has been selected yet.
        if (hoveredClass != null && selectedClass == null) {
            renderHoverTooltip(graphics, mouseX, mouseY);
        }
    }
    
    /**
     * Builds one quad by hand. The two top vertices get topColor and the two bottom ones get
     * bottomColor, so the colour is interpolated vertically across the whole f_96543_ by f_96544_
     * area. The vertices pass through the current pose matrix, so pose transforms still apply.
     */
    private void renderDarkGradientBackground(GuiGraphics graphics) {
        // Full-screen vertical gradient from black to a very dark red
        int topColor = 0xFF000000;
        int bottomColor = 0xFF1A0000;
        Matrix4f matrix = graphics.m_280168_().m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder bufferBuilder = Tesselator.m_85913_().m_85915_();
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        bufferBuilder.m_252986_(matrix, 0.0F, 0.0F, 0.0F).m_193479_(topColor).m_5752_();
        bufferBuilder.m_252986_(matrix, 0.0F, this.f_96544_, 0.0F).m_193479_(bottomColor).m_5752_();
        bufferBuilder.m_252986_(matrix, this.f_96543_, this.f_96544_, 0.0F).m_193479_(bottomColor).m_5752_();
        bufferBuilder.m_252986_(matrix, this.f_96543_, 0.0F, 0.0F).m_193479_(topColor).m_5752_();
        // Hands the finished buffer to BufferUploader to draw, then switches blending back off for
        // the draws that follow.
        BufferUploader.m_231202_(bufferBuilder.m_231175_());
        RenderSystem.disableBlend();
    }
    
    /**
     * Draws the heading twice under a translate-then-scale pose: first a faint copy one pixel down
     * and right as a shadow, then the main text. Offsetting x by -titleWidth/2 in unscaled units
     * centres it on cx after scaling; for titleWidth 120 and titleScale 1.3 it spans cx-78 to
     * cx+78.
     */
    private void renderTitle(GuiGraphics graphics, int alpha) {
        String title = "Choose Your Affliction";
        float titleScale = 1.3f * scale;
        
        String titleFormatted = "§l" + title;
        int titleWidth = f_96547_.m_92895_(titleFormatted);
        
        // Safe centered position with scaling
        int cx = f_96543_ / 2;
        int ty = Math.max(8, (int)(20 * scale));
        
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(cx + 1, ty + 1, 0);
        graphics.m_280168_().m_85841_(titleScale, titleScale, 1.0f);
        graphics.m_280056_(f_96547_, titleFormatted,
            -titleWidth / 2, 0, 0x33000000, false);
        graphics.m_280168_().m_85849_();
        
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(cx, ty, 0);
        graphics.m_280168_().m_85841_(titleScale, titleScale, 1.0f);
        graphics.m_280056_(f_96547_, titleFormatted,
            -titleWidth / 2, 0, 0xFF770000, false);
        graphics.m_280168_().m_85849_();
        
        // Subtitle
        int subtitleY = Math.max(20, (int)(38 * scale));
        // The subtitle and divider have their own floors so they stay below the title at small
        // scales: at scale 0.5 the title sits at max(8, 10) = 10, the subtitle at max(20, 19) = 20
        // and the line at max(28, 25) = 28.
        GuiUtils.drawCenteredScaledString(graphics, f_96547_, "§8The Abyss demands sacrifice",
            f_96543_ / 2, subtitleY, scale, 0xFF555555);
        
        // Decorative line
        int lineWidth = Math.max(140, (int)(250 * scale));
        int lineX = (this.f_96543_ - lineWidth) / 2;
        int lineY = Math.max(28, (int)(50 * scale));
        graphics.m_280509_(lineX, lineY, lineX + lineWidth, lineY + 1, 0xFF440000);
    }
    
    /**
     * Stacks name, sense lost, lore and drawbacks top to bottom by adding each block's height to
     * textY. The panel's x eases from 10 - panelWidth, leaving 10 pixels on screen, to 10: at
     * panelWidth 180 and progress 0.5 the ease is 0.875, so x = 10 + 157.5 - 180 = -12.5,
     * truncated to -12.
     */
    private void renderLeftPanel(GuiGraphics graphics, 
                                 IPlayerClassData.AfflictionClass affliction, int alpha) {
        ClassInfo info = getClassInfo(affliction);
        // Draws nothing for an affliction with no entry, such as NONE.
        if (info == null) return;
        
        float slideEase = easeOutCubic(panelSlideProgress);
        int panelX = (int)(10 + panelWidth * slideEase - panelWidth);
        int panelY = panelYOffset;
        
        // Ornate panel
        renderOrnatePanel(graphics, panelX, panelY, panelWidth, panelHeight, info.color);
        
        // Content
        int padding = Math.max(4, (int)(8 * scale));
        int textX = panelX + padding;
        int textY = panelY + Math.max(6, (int)(10 * scale));
        int innerW = panelWidth - 2 * padding;
        
        // Title
        float nameScale = 0.9F * scale;
        GuiUtils.drawScaledString(graphics, f_96547_, "§l" + info.name,
            textX, textY, nameScale, info.color | 0xFF000000);
        textY += Math.max(10, (int)(15 * scale));
        
        // Sense lost
        GuiUtils.drawScaledString(graphics, f_96547_, "§8§o" + info.senseLost + " Lost",
            textX + 2, textY, scale, 0xFF444444);
        textY += Math.max(7, (int)(10 * scale));
        
        // Divider
        graphics.m_280509_(textX, textY, textX + innerW, textY + 1, 0xFF333333);
        textY += Math.max(4, (int)(6 * scale));
        
        // Description lines
        for (String line : info.description) {
            // The return value of wrapAndDraw is treated as the height used, so the next line
            // starts below however many wrapped rows this one took.
            textY += GuiUtils.wrapAndDraw(graphics, f_96547_, line, textX, textY, innerW, scale, 0xFF888888);
        }
        
        textY += Math.max(3, (int)(4 * scale));
        GuiUtils.drawScaledString(graphics, f_96547_, "§lAFFLICTIONS", textX, textY, scale, 0xFF8E1C14);
        textY += Math.max(7, (int)(10 * scale));
        
        // Debuffs
        for (String debuff : info.debuffs) {
            textY += GuiUtils.wrapAndDraw(graphics, f_96547_, debuff, textX + 2, textY, innerW - 2, scale, 0xFFCCCCCC);
        }
    }
    
    /**
     * Mirror of the left panel. Its x eases from f_96543_ - 10, leaving 10 pixels on screen, to
     * f_96543_ - 10 - panelWidth, so the two panels arrive together from opposite edges.
     */
    private void renderRightPanel(GuiGraphics graphics, 
                                  IPlayerClassData.AfflictionClass affliction, int alpha) {
        ClassInfo info = getClassInfo(affliction);
        if (info == null) return;
        
        float slideEase = easeOutCubic(panelSlideProgress);
        int panelX = (int)(f_96543_ - 10 - panelWidth * slideEase);
        int panelY = panelYOffset;
        
        // Ornate panel
        renderOrnatePanel(graphics, panelX, panelY, panelWidth, panelHeight, info.color);
        
        // Content
        int padding = Math.max(4, (int)(8 * scale));
        int textX = panelX + padding;
        int textY = panelY + Math.max(6, (int)(10 * scale));
        int innerW = panelWidth - 2 * padding;
        
        // Buffs header
        GuiUtils.drawScaledString(graphics, f_96547_, "§lCOMPENSATIONS", textX, textY, scale, 0xFFA8A0A0);
        textY += Math.max(7, (int)(10 * scale));
        
        // Buffs
        for (String buff : info.buffs) {
            textY += GuiUtils.wrapAndDraw(graphics, f_96547_, buff, textX + 2, textY, innerW - 2, scale, 0xFFCCCCCC);
        }
        
        textY += Math.max(4, (int)(6 * scale));
        graphics.m_280509_(textX, textY, textX + innerW, textY + 1, 0xFF333333);
        textY += Math.max(4, (int)(6 * scale));
        
        // Playstyle
        GuiUtils.drawScaledString(graphics, f_96547_, "§lPLAYSTYLE", textX, textY, scale, 0xFF8E5A28);
        textY += Math.max(7, (int)(10 * scale));
        // This is the panel's last block, so the height returned here is not needed.
        GuiUtils.wrapAndDraw(graphics, f_96547_, info.playstyle, textX + 2, textY, innerW - 2, scale, 0xFFDDDDDD);
    }
    
    /**
     * Returns early for entries with an empty subclass list, as THE_SHATTERED has, so that class
     * shows only the side panels. Otherwise it draws the watermark, header, divider, up to two
     * cards and a note, all placed relative to a point slightly above screen centre.
     */
    private void renderCenterSubclassPanel(GuiGraphics graphics, 
                                           IPlayerClassData.AfflictionClass affliction, int alpha) {
        ClassInfo info = getClassInfo(affliction);
        if (info == null || info.subclasses == null || info.subclasses.length == 0) return;
        
        int centerX = f_96543_ / 2;
        int centerY = f_96544_ / 2 - Math.max(3, (int)(5 * scale));
        
        // Watermark
        renderSenseWatermark(graphics, affliction, info, centerX, centerY);
        
        // Header
        int headerOffset = Math.max(40, (int)(70 * scale));
        GuiUtils.drawCenteredScaledString(graphics, f_96547_, "§7§lSUBCLASS PATHS",
            centerX, centerY - headerOffset, scale, 0xFF999999);
        
        // Line
        int divW = Math.max(50, (int)(80 * scale));
        int divY = centerY - Math.max(36, (int)(62 * scale));
        graphics.m_280509_(centerX - divW, divY, centerX + divW, divY + 1, 0xFF333333);
        
        // Subclass previews side by side
        int previewWidth = (centerPanelWidth - Math.max(10, (int)(16 * scale))) / 2;
        // The two cards share centerPanelWidth minus a gap: at scale 1 each is (270 - 16) / 2 =
        // 127 wide. The left card starts 4 px inside the panel's left edge and the right card 8 px
        // right of centre.
        int leftX = centerX - centerPanelWidth / 2 + Math.max(2, (int)(4 * scale));
        int rightX = centerX + Math.max(4, (int)(8 * scale));
        int previewY = centerY - Math.max(32, (int)(55 * scale));
        
        // Only the first two subclasses are drawn; any further entries in the array do not appear.
        for (int i = 0; i < info.subclasses.length && i < 2; i++) {
            int px = i == 0 ? leftX : rightX;
            renderSubclassPreviewCard(graphics, info.subclasses[i], px, previewY, previewWidth, info.color);
        }
        
        // Note
        int noteY = previewY + Math.max(48, (int)(80 * scale));
        GuiUtils.drawCenteredScaledString(graphics, f_96547_, "§8§oChosen at Level 3",
            centerX, noteY, scale, 0xFF555555);
    }
    
    /**
     * Draws the sense symbol large and faint behind the cards. The SRC_ALPHA, ONE blend is
     * additive, so the symbol brightens what is beneath it rather than covering it. The alpha byte
     * 0x1E (30 of 255) is placed above the entry's RGB, giving about 12% strength.
     */
    private void renderSenseWatermark(GuiGraphics graphics, 
                                      IPlayerClassData.AfflictionClass affliction,
                                      ClassInfo info, int centerX, int centerY) {
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE
        );
        
        // At scale 1 the glyph is five times normal size, and the -4 y offset in that scaled space
        // moves it up a further 20 px beyond the -5 translate.
        float watermarkScale = 5.0f * scale;
        
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(centerX, centerY - 5, 0);
        graphics.m_280168_().m_85841_(watermarkScale, watermarkScale, 1.0f);
        
        String symbol = getSenseSymbol(affliction);
        int symbolWidth = f_96547_.m_92895_(symbol);
        int watermarkAlpha = 0x1E;
        int watermarkColor = (watermarkAlpha << 24) | (info.color & 0x00FFFFFF);
        graphics.m_280056_(f_96547_, symbol, -symbolWidth / 2, -4, watermarkColor, false);
        
        graphics.m_280168_().m_85849_();
        
        // Restores the default blend so later draws are not additive.
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }
    
    /**
     * Draws one card. The background and a 1 px accent strip extend 2 px past the content box, and
     * the name, role, separator and feature lines follow at fixed scaled offsets from y.
     */
    private void renderSubclassPreviewCard(GuiGraphics graphics, SubclassPreview sub, 
                                          int x, int y, int width, int accentColor) {
        int cardHeight = Math.max(48, (int)(72 * scale));
        
        // Card background
        graphics.m_280509_(x - 2, y - 2, x + width + 2, y + cardHeight + 2, 0xCC0A0A0A);
        
        // Top accent
        graphics.m_280509_(x - 2, y - 2, x + width + 2, y - 1, accentColor | 0xFF000000);
        
        // Name
        float nameScale = 0.85F * scale;
        GuiUtils.drawScaledString(graphics, f_96547_, "§l" + sub.name,
            x, y + Math.max(1, (int)(2 * scale)), nameScale, accentColor | 0xFF000000);
        
        // Role
        float roleScale = 0.7F * scale;
        int roleY = y + Math.max(9, (int)(13 * scale));
        GuiUtils.drawScaledString(graphics, f_96547_, "§o" + sub.role, x, roleY, roleScale, 0xFF888888);
        
        // Small line
        int sepY = y + Math.max(15, (int)(21 * scale));
        graphics.m_280509_(x, sepY, x + width, sepY + 1, 0xFF222222);
        
        // Features (wrapped and scaled)
        float featureScale = 0.7F * scale;
        int lineY = y + Math.max(18, (int)(25 * scale));
        int lineH = Math.max(7, (int)(11 * scale));
        int featureMaxW = width - 4;
        for (String line : sub.features) {
            int drawn = GuiUtils.wrapAndDraw(graphics, f_96547_, line, x + 2, lineY, featureMaxW, featureScale, 0xFFBBBBBB);
            // Each feature advances by the larger of its wrapped height and lineH, so a short
            // return still leaves a gap of at least max(7, 11*scale).
            lineY += Math.max(drawn, lineH);
        }
    }
    
    /**
     * Layers, in order: dark fill, stains, a chipped border, a solid and a faint accent strip,
     * drips, four corner sigils, and a seam near the bottom. The stain call's last argument grows
     * with the perimeter: max(6, (180 + 175) / 48) = 7 for a 180 by 175 panel. The drips take a
     * seed computed from the panel's position and size.
     */
    private void renderOrnatePanel(GuiGraphics graphics, int x, int y, int width, int height, int accentColor) {
        // Forces the accent to full alpha whatever top byte the entry's colour has.
        int accent = accentColor | 0xFF000000;
        
        // Dark fill, stains, a chipped frame, a bleeding top edge and a seam.
        graphics.m_280509_(x, y, x + width, y + height, 0xEE070707);
        HubTheme.drawStains(graphics, x, y, width, height, Math.max(6, (width + height) / 48));
        RitualChrome.chippedRect(graphics, x, y, width, height, 0xFF1E1E1E, 0xEE070707);
        
        graphics.m_280509_(x + 2, y + 1, x + width - 2, y + 2, accent);
        graphics.m_280509_(x + 7, y + 3, x + width - 7, y + 4,
            HubTheme.alpha(accent, 0x55));
        RitualChrome.drawBloodDrips(graphics, x + 6, y + 2, width - 12, 6,
            RitualChrome.seed(x, y, width, height), accent);
        
        // Corner seals
        HubTheme.drawCornerSigil(graphics, x + 2, y + 5, accent, false, false);
        // The first flag is set for the two right-hand corners and the second for the two bottom
        // ones; those corners sit 7 px in from the far edges.
        HubTheme.drawCornerSigil(graphics, x + width - 7, y + 5, accent, true, false);
        HubTheme.drawCornerSigil(graphics, x + 2, y + height - 7, accent, false, true);
        HubTheme.drawCornerSigil(graphics, x + width - 7, y + height - 7, accent, true, true);
        
        RitualChrome.drawStitchSeamH(graphics, x + 6, y + height - 4, width - 12,
            HubTheme.alpha(0xFF6E6868, 0x2E));
    }
    
    /**
     * Lays out six medallions in a centred row: totalWidth = 6*iconSize + 5*iconSpacing = 218 at
     * scale 1. On a 480-wide screen startX = 131, and the third medallion (i = 2) starts at 131 +
     * 2*38 = 207; the row's top is iconBottomMargin above the bottom edge.
     */
    private void renderClassMedallions(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int totalWidth = 6 * iconSize + 5 * iconSpacing;
        int startX = (this.f_96543_ - totalWidth) / 2;
        int iconY = this.f_96544_ - iconBottomMargin;
        
        // The order of this list sets the left-to-right order on screen. m_6375_ keeps a copy of
        // the same list and geometry, and the two must match for a click to pick the medallion
        // under the cursor.
        IPlayerClassData.AfflictionClass[] classes = {
            IPlayerClassData.AfflictionClass.THE_BLINDED,
            IPlayerClassData.AfflictionClass.THE_DEAFENED,
            IPlayerClassData.AfflictionClass.THE_NUMB,
            IPlayerClassData.AfflictionClass.THE_ANOSMIAC,
            IPlayerClassData.AfflictionClass.THE_UNFED,
            IPlayerClassData.AfflictionClass.THE_SHATTERED
        };
        
        // Cleared and recomputed on each draw, so moving the cursor off every medallion clears the
        // hover.
        hoveredClass = null;
        
        for (int i = 0; i < 6; i++) {
            IPlayerClassData.AfflictionClass affliction = classes[i];
            int iconX = startX + i * (iconSize + iconSpacing);
            
            boolean hovered = isMouseOver(mouseX, mouseY, iconX, iconY, iconSize, iconSize);
            boolean selected = affliction == selectedClass;
            
            if (hovered) hoveredClass = affliction;
            
            renderMedallion(graphics, affliction, iconX, iconY, hovered, selected, partialTick);
        }
    }
    
    /**
     * Draws one medallion in layers: optional additive glow, a filled disc, a ring border, dotted
     * ticks when hovered or selected, a tinted inner disc, the sense symbol, and a label
     * underneath.
     */
    private void renderMedallion(GuiGraphics graphics, IPlayerClassData.AfflictionClass affliction,
                                 int x, int y, boolean hovered, boolean selected, float partialTick) {
        ClassInfo info = getClassInfo(affliction);
        if (info == null) return;
        
        // A selected medallion uses the pulsing selectedGlow, a hovered one gets a fixed 0.4, and
        // one that is neither skips the glow pass entirely.
        float glowStrength = selected ? selectedGlow : (hovered ? 0.4f : 0.0f);
        int cx = x + iconSize / 2;
        int cy = y + iconSize / 2;
        
        if (glowStrength > 0) {
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE
            );
            
            // glowAlpha scales 0x46 (70) by strength. Hovering gives 28, so the two wide cross
            // bars get 14 and the 1 px rim gets 28.
            int glowAlpha = (int)(glowStrength * 0x46);
            int rgb = info.color & 0x00FFFFFF;
            int glowSize = Math.max(3, (int)(6 * scale));
            
            graphics.m_280509_(x - glowSize, y, x + iconSize + glowSize, y + iconSize,
                ((glowAlpha / 2) << 24) | rgb);
            graphics.m_280509_(x, y - glowSize, x + iconSize, y + iconSize + glowSize,
                ((glowAlpha / 2) << 24) | rgb);
            graphics.m_280509_(x - 1, y - 1, x + iconSize + 1, y + iconSize + 1,
                (glowAlpha << 24) | rgb);
            
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
        
        int bgColor = selected ? 0xFF1A0A0A : (hovered ? 0xFF151515 : 0xFF0A0A0A);
        fillCircle(graphics, cx, cy, iconSize / 2, bgColor);
        
        int borderColor = selected ? (info.color | 0xFF000000) :
                         (hovered ? 0xFF555555 : 0xFF222222);
        int borderThick = Math.max(1, (int)(2 * scale));
        // Ring thickness scales with the GUI but never drops below 1 px.
        drawCircle(graphics, cx, cy, iconSize / 2, borderColor, borderThick);
        
        if (selected || hovered) {
            // Ticks sit on a circle 3 px outside the border, offset by half a step (π/ticks) so
            // none lands on an axis. With 4 ticks the angles are 45°, 135°, 225° and 315°, and at
            // iconSize 28 the radius is 17.
            int ticks = selected ? 8 : 4;
            int tickColor = selected ? (info.color | 0xFF000000) : HubTheme.alpha(0xFF8E8E8E, 0x88);
            for (int t = 0; t < ticks; t++) {
                double a = 2 * Math.PI * t / ticks + Math.PI / ticks;
                int px = cx + (int) Math.round(Math.cos(a) * (iconSize / 2 + 3));
                int py = cy + (int) Math.round(Math.sin(a) * (iconSize / 2 + 3));
                graphics.m_280509_(px, py, px + 1, py + 1, tickColor);
            }
        }
        
        // The inner disc uses the entry's RGB at alpha 0xCC, inset from the border by max(2,
        // 4*scale).
        int innerColor = info.color | 0xCC000000;
        int innerInset = Math.max(2, (int)(4 * scale));
        fillCircle(graphics, cx, cy, iconSize / 2 - innerInset, innerColor);
        
        String symbol = getSenseSymbol(affliction);
        float symbolScale = scale;
        // The width is multiplied by the same scale used to draw the text, so subtracting half of
        // it centres the scaled glyph on the medallion.
        int symbolWidth = (int)(f_96547_.m_92895_(symbol) * symbolScale);
        GuiUtils.drawScaledString(graphics, f_96547_, symbol,
            x + iconSize / 2 - symbolWidth / 2,
            y + iconSize / 2 - Math.max(3, (int)(4 * scale)),
            symbolScale, 0xFFFFFFFF);
        
        // Drops the leading article, so "THE BLINDED" is labelled "BLINDED".
        String label = info.name.replace("THE ", "");
        int labelColor = selected ? (info.color | 0xFF000000) :
                        (hovered ? 0xFFCCCCCC : 0xFF666666);
        float labelScale = 0.7F * scale;
        int labelWidth = (int)(f_96547_.m_92895_(label) * labelScale);
        GuiUtils.drawScaledString(graphics, f_96547_, label,
            x + iconSize / 2 - labelWidth / 2,
            y + iconSize + Math.max(2, (int)(4 * scale)),
            labelScale, labelColor);
    }
    
    // ==================== PARTICLES ====================
    
    private static class AbyssParticle {
        /**
         * Position in screen pixels and velocity in pixels per tick. life counts down from maxLife
         * by one per tick and drives the fade.
         */
        private float x, y, velocityX, velocityY;
        private float life;
        private final float maxLife;
        private final int color;
        private final float size;
        
        AbyssParticle(float x, float y, float vx, float vy, float maxLife, int color, float size) {
            this.x = x;
            this.y = y;
            this.velocityX = vx;
            this.velocityY = vy;
            this.life = maxLife;
            this.maxLife = maxLife;
            this.color = color;
            this.size = size;
        }
        
        /**
         * Moves first, then adds 0.03 of downward pull and damps both velocity components by 2%,
         * so each particle drifts, sinks and slows.
         */
        void tick() {
            x += velocityX;
            y += velocityY;
            life--;
            velocityY += 0.03f;
            velocityX *= 0.98f;
            velocityY *= 0.98f;
        }
        
        /**
         * Alpha scales the colour's own top byte by the remaining life: for 0xCC (204) at half
         * life a = 102, and the halo gets a/3 = 34. The halo is a plus shape of two bars, and the
         * core is a small square mixed 25% toward a fixed colour through AbyssPalette.mix.
         */
        void render(GuiGraphics graphics) {
            if (life <= 0) return;
            
            float alpha = life / maxLife;
            alpha = Math.min(1.0f, alpha);

            // A small bright core over a faint halo, not a square block.
            int a = (int) (alpha * ((color >> 24) & 0xFF));
            int rgb = color & 0x00FFFFFF;
            int cx = (int)x;
            int cy = (int)y;
            // Both spawners use sizes from 2 to 6, so half comes out as 1 to 3 and core as 1.
            int half = Math.max(1, (int)(size / 2f));
            int core = Math.max(1, half / 2);

            int haloA = a / 3;
            graphics.m_280509_(cx - half, cy - core, cx + half, cy + core, (haloA << 24) | rgb);
            graphics.m_280509_(cx - core, cy - half, cx + core, cy + half, (haloA << 24) | rgb);
            int coreRgb = AbyssPalette.mix(0xFF000000 | rgb, 0xFFC8782E, 0.25f) & 0x00FFFFFF;
            // The +1 on the far edges makes the core 2*core+1 wide (3 px when core is 1), centred
            // on the particle's pixel.
            graphics.m_280509_(cx - core, cy - core, cx + core + 1, cy + core + 1, (a << 24) | coreRgb);
        }
    }
    
    /**
     * Gives the background some particles before the first timed spawn.
     */
    private void spawnInitialParticles() {
        for (int i = 0; i < 20; i++) {
            particles.add(createRandomParticle());
        }
    }
    
    private void spawnClassParticles() {
        if (hoveredClass != null || selectedClass != null) {
            IPlayerClassData.AfflictionClass displayClass =
                selectedClass != null ? selectedClass : hoveredClass;
            particles.add(createClassSpecificParticle(displayClass));
        }
        if (random.nextInt(3) == 0) {
            particles.add(createRandomParticle());
        }
    }
    
    /**
     * Background particle: placed anywhere on screen, drifting up to ±0.15 px per tick on each
     * axis, living 50 to 149 ticks, with size 2 to 4.
     */
    private AbyssParticle createRandomParticle() {
        return new AbyssParticle(
            random.nextFloat() * f_96543_,
            random.nextFloat() * f_96544_,
            (random.nextFloat() - 0.5f) * 0.3f,
            (random.nextFloat() - 0.5f) * 0.3f,
            50 + random.nextInt(100),
            0xCC3A0E08,
            2 + random.nextFloat() * 2
        );
    }
    
    /**
     * Spawns within 120 px of a point 10 px above screen centre and moves outward along the same
     * angle at 0.5 px per tick, living 40 to 99 ticks. Its only caller passes hoveredClass or
     * selectedClass, both set only from the medallion list, and every class in that list has an
     * entry, so info is non-null.
     */
    private AbyssParticle createClassSpecificParticle(IPlayerClassData.AfflictionClass affliction) {
        ClassInfo info = getClassInfo(affliction);
        int centerX = f_96543_ / 2;
        int centerY = f_96544_ / 2 - 10;
        float angle = random.nextFloat() * 6.28f;
        float distance = random.nextFloat() * 120f;
        float x = centerX + (float) Math.cos(angle) * distance;
        float y = centerY + (float) Math.sin(angle) * distance;
        
        return new AbyssParticle(
            x, y,
            (float) Math.cos(angle) * 0.5f,
            (float) Math.sin(angle) * 0.5f,
            40 + random.nextInt(60),
            (info.color | 0x88000000),
            3 + random.nextFloat() * 3
        );
    }
    
    /**
     * Removal happens before the move, so a particle whose life reaches 0 during tick stays in the
     * list for one more call; its own life check keeps it from drawing.
     */
    private void updateParticles() {
        particles.removeIf(p -> p.life <= 0);
        particles.forEach(AbyssParticle::tick);
    }
    
    /**
     * All particles share one additive blend pass, which is reset afterwards.
     */
    private void renderParticles(GuiGraphics graphics, float partialTick) {
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE
        );
        
        for (AbyssParticle particle : particles) {
            particle.render(graphics);
        }
        
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }
    
    // ==================== HELPERS ====================
    
    private void fillCircle(GuiGraphics graphics, int centerX, int centerY, int radius, int color) {
        // Plots the disc with one 1x1 fill per pixel whose offset satisfies x² + y² ≤ r². At
        // radius 14 that tests 29*29 = 841 offsets per call.
        for (int y = -radius; y <= radius; y++) {
            for (int x = -radius; x <= radius; x++) {
                if (x * x + y * y <= radius * radius) {
                    graphics.m_280509_(centerX + x, centerY + y,
                                      centerX + x + 1, centerY + y + 1, color);
                }
            }
        }
    }
    
    /**
     * Keeps pixels whose squared distance lies between (r - thickness)² and r². With r = 14 and
     * thickness 2, that is the offsets where 144 ≤ x² + y² ≤ 196.
     */
    private void drawCircle(GuiGraphics graphics, int centerX, int centerY, int radius, int color, int thickness) {
        for (int y = -radius; y <= radius; y++) {
            for (int x = -radius; x <= radius; x++) {
                int distSq = x * x + y * y;
                int outerRadSq = radius * radius;
                int innerRadSq = (radius - thickness) * (radius - thickness);
                
                if (distSq <= outerRadSq && distSq >= innerRadSq) {
                    graphics.m_280509_(centerX + x, centerY + y,
                                      centerX + x + 1, centerY + y + 1, color);
                }
            }
        }
    }
    
    /**
     * Computes 1 - (1 - t)³, which moves fast at first and settles at the end: t = 0.5 gives
     * 0.875, and t = 1 gives 1.
     */
    private float easeOutCubic(float t) {
        return 1 - (float)Math.pow(1 - t, 3);
    }
    
    private void renderHoverTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // The hint is centred horizontally, max(6, 8*scale) above the bottom edge.
        int hintY = f_96544_ - Math.max(6, (int)(8 * scale));
        GuiUtils.drawCenteredScaledString(graphics, f_96547_, "§7Click to select",
            f_96543_ / 2, hintY, scale, 0xFF888888);
    }
    
    /**
     * Handles only button 0. It tests the same rectangles renderClassMedallions draws, selects the
     * first hit, restarts the panel slide and plays a click. Returning true ends handling there;
     * any other press falls through to super, so the added buttons still get it.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int totalWidth = 6 * iconSize + 5 * iconSpacing;
            int startX = (this.f_96543_ - totalWidth) / 2;
            int iconY = this.f_96544_ - iconBottomMargin;
            
            IPlayerClassData.AfflictionClass[] classes = {
                IPlayerClassData.AfflictionClass.THE_BLINDED,
                IPlayerClassData.AfflictionClass.THE_DEAFENED,
                IPlayerClassData.AfflictionClass.THE_NUMB,
                IPlayerClassData.AfflictionClass.THE_ANOSMIAC,
                IPlayerClassData.AfflictionClass.THE_UNFED,
                IPlayerClassData.AfflictionClass.THE_SHATTERED
            };
            
            for (int i = 0; i < 6; i++) {
                int iconX = startX + i * (iconSize + iconSpacing);
                // Mouse coordinates are truncated to int for the half-open test in isMouseOver.
                if (isMouseOver((int)mouseX, (int)mouseY, iconX, iconY, iconSize, iconSize)) {
                    selectedClass = classes[i];
                    // Resetting the slide makes the panels slide in again on every pick, including
                    // a repeat click on the class already selected.
                    panelSlideProgress = 0.0f;
                    playClickSound();
                    return true;
                }
            }
        }
        
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    /**
     * Does nothing with no pick, with NONE, or on a repeat press. confirmed is set before the
     * packet goes out and before m_7379_ runs, because m_7379_ only closes once confirmed is true.
     */
    private void confirmSelection() {
        if (selectedClass != null
                && selectedClass != IPlayerClassData.AfflictionClass.NONE
                && !confirmed) {
            confirmed = true;
            ModNetworking.sendToServer(
                new SelectClassPacket(selectedClass)
            );
            // With no local player the chat echo is skipped, but the packet has already been sent
            // and the screen still closes.
            if (Minecraft.m_91087_().f_91074_ != null) {
                ClassInfo info = getClassInfo(selectedClass);
                // Falls back to the enum constant's name when there is no entry; none of the six
                // selectable classes lacks one.
                String className = info != null ? info.name : selectedClass.name();
                Minecraft.m_91087_().f_91074_.m_5661_(
                    Component.m_237113_("").m_7220_(Component.m_237113_("You have embraced ").m_130940_(ChatFormatting.GRAY))
                        .m_7220_(Component.m_237113_(className).m_130944_(getClassFormatting(selectedClass), ChatFormatting.BOLD))
                        .m_7220_(Component.m_237113_(".").m_130940_(ChatFormatting.GRAY)), false
                );
            }
            m_7379_();
        }
    }
    
    /**
     * Re-reads the config at press time, so the button does nothing if the setting is now off.
     * Otherwise it sends NONE as an explicit no-class choice and closes the same way as
     * confirmSelection.
     */
    private void confirmDecline() {
        if (confirmed) return;
        if (!Config.COMMON.allowClasslessPlayers.get()) return;
        confirmed = true;
        ModNetworking.sendToServer(
            new SelectClassPacket(IPlayerClassData.AfflictionClass.NONE)
        );
        if (Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.m_5661_(
                Component.m_237113_("You turn away from the Abyss.")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), false
            );
        }
        m_7379_();
    }
    
    private void playClickSound() {
        Minecraft.m_91087_().m_91106_().m_120367_(
            SimpleSoundInstance.m_263171_(
                SoundEvents.f_12490_, 0.7f
            )
        );
    }
    
    /**
     * Half-open box: the left and top edges count as inside and the right and bottom edges do not,
     * so adjacent boxes never both match one pixel.
     */
    private boolean isMouseOver(int mouseX, int mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
    
    /**
     * Linear scan of CLASS_INFOS that returns the first entry whose affliction matches, or null
     * for an affliction without one, such as NONE. Array order therefore does not affect the
     * medallion row.
     */
    private ClassInfo getClassInfo(IPlayerClassData.AfflictionClass affliction) {
        for (ClassInfo info : CLASS_INFOS) {
            if (info.affliction == affliction) return info;
        }
        return null;
    }
    
    /**
     * An affliction outside the six, such as NONE, falls back to "?".
     */
    private String getSenseSymbol(IPlayerClassData.AfflictionClass affliction) {
        return switch (affliction) {
            case THE_BLINDED -> "◉";
            case THE_DEAFENED -> "♪";
            case THE_NUMB -> "✋";
            case THE_ANOSMIAC -> "☁";
            case THE_UNFED -> "☠";
            case THE_SHATTERED -> "✧";
            default -> "?";
        };
    }
    
    /**
     * Formatting for the class name in the confirmation chat line; any affliction without a case
     * gets GRAY.
     */
    private ChatFormatting getClassFormatting(IPlayerClassData.AfflictionClass affliction) {
        return switch (affliction) {
            case THE_BLINDED -> ChatFormatting.DARK_PURPLE;
            case THE_DEAFENED -> ChatFormatting.GRAY;
            case THE_NUMB -> ChatFormatting.GRAY;
            case THE_ANOSMIAC -> ChatFormatting.DARK_GREEN;
            case THE_UNFED -> ChatFormatting.DARK_RED;
            case THE_SHATTERED -> ChatFormatting.DARK_GRAY;
            default -> ChatFormatting.GRAY;
        };
    }
    
    @Override
    public boolean m_7043_() { return false; }
    
    @Override
    public boolean m_6913_() { return false; }
    
    @Override
    public void m_7379_() {
        // Only allow closing after a choice is confirmed. Pressing Escape before
        // choosing has no effect — the player must pick an affliction.
        if (confirmed) {
            // Reached from confirmSelection and confirmDecline, both of which set confirmed before
            // calling.
            super.m_7379_();
        }
    }
    
    /**
     * Static, so it is shared by every instance. A request made by open() holds until
     * tickPendingOpen either hands off to AfflictionWarningScreen or finds the player no longer
     * needs to choose.
     */
    private static boolean pendingOpen = false;

    public static void open() {
        pendingOpen = true;
        // Try immediately; if that isn't possible yet, a later
        // tickPendingOpen call opens the screen.
        tickPendingOpen();
    }

    /**
     * If an open was requested but couldn't happen yet (player not in world,
     * or another screen was open at the time), this opens it as soon as it is
     * safe to do so.
     */
    public static void tickPendingOpen() {
        if (!pendingOpen) return;

        Minecraft mc = Minecraft.m_91087_();
        // With no local player yet, the flag stays set so a later call retries.
        if (mc.f_91074_ == null) return;

        // Re-check that the player still needs to choose (avoids opening after
        // the player has already selected)
        boolean stillNeeds = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
            .map(data -> !data.hasClass() && !data.hasChosenClass())
            .orElse(false);

        // A player without the capability counts as not needing a choice (orElse(false)), which
        // drops the pending request instead of retrying it.
        if (!stillNeeds) {
            pendingOpen = false;
            return;
        }

        // If another screen is already in the way, try again later
        if (mc.f_91080_ != null) return;

        // Cleared before the screen is set so that each call to open() opens at most one screen.
        // The warning comes first; its button goes on to this screen.
        pendingOpen = false;
        AfflictionWarningScreen.open();
    }

    /**
     * Same test as tickPendingOpen but leaves pendingOpen alone. It is true only when a local
     * player exists, has the capability, and has neither a class nor a recorded choice.
     */
    public static boolean needsClassSelection() {
        if (Minecraft.m_91087_().f_91074_ == null) return false;
        return Minecraft.m_91087_().f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
            .map(data -> !data.hasClass() && !data.hasChosenClass())
            .orElse(false);
    }
    
    /**
     * Read-only display data for one affliction, as filled in by CLASS_INFOS in constructor order:
     * affliction, name, sense lost, formatting, colour, lore, drawbacks, compensations, playstyle,
     * subclasses.
     */
    private static class ClassInfo {
        final IPlayerClassData.AfflictionClass affliction;
        final String name, senseLost;
        final ChatFormatting formatting;
        /**
         * ARGB int. Drawing code either ORs in an alpha byte or masks to the low 24 bits before
         * use.
         */
        final int color;
        /**
         * One display line per element; a line may carry § formatting codes, and each is wrapped
         * to the panel width when drawn.
         */
        final String[] description, debuffs, buffs;
        final String playstyle;
        /**
         * May be empty, as THE_SHATTERED's is, which hides the whole centre panel; only the first
         * two elements are drawn.
         */
        final SubclassPreview[] subclasses;
        
        ClassInfo(IPlayerClassData.AfflictionClass affliction, String name, String senseLost,
                 ChatFormatting formatting, int color, String[] description, String[] debuffs,
                 String[] buffs, String playstyle, SubclassPreview[] subclasses) {
            this.affliction = affliction;
            this.name = name;
            this.senseLost = senseLost;
            this.formatting = formatting;
            this.color = color;
            this.description = description;
            this.debuffs = debuffs;
            this.buffs = buffs;
            this.playstyle = playstyle;
            this.subclasses = subclasses;
        }
    }
    
    /**
     * Data for one card in the centre panel: a bold name, an italic role line, and feature lines
     * wrapped to the card width.
     */
    private static class SubclassPreview {
        final String name, role;
        final String[] features;
        
        SubclassPreview(String name, String role, String[] features) {
            this.name = name;
            this.role = role;
            this.features = features;
        }
    }
}
