/*
 * Presents a pet's augment choices for its current tier as a vertical stack of cards and sends the
 * chosen one to the server. m_7856_ scales the card sizes with GuiUtils.computeScale, loads class,
 * tier and choices from the entity's PET_CLASS_DATA capability, then adds one RitualButton per
 * choice. m_88315_ recomputes the same stack geometry to draw a parchment plate and title behind
 * the buttons. After super.m_88315_ it writes each augment's name, tier and wrapped description
 * over its button.
 */
package net.drarerix.sensoryabyss.client.gui;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PetAugmentChoicePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Parchment picker for a pet's tier augment. One card per offered augment;
 * clicking a card submits the {@link PetAugmentChoicePacket} and closes immediately.
 *
 * On open the pet's class and tier are read via {@link IPetClassData} and the
 * offered choices are looked up from {@link PetAugment}.
 */
@OnlyIn(Dist.CLIENT)
public class PetMasteryScreen extends Screen {

    /**
     * The entity is looked up by this id on each m_7856_, and the same id goes back in the choice
     * packet.
     */
    private final int petEntityId;
    private PetClassType petClass;
    private int tier;
    /**
     * Stays empty unless loadStateFromPet finds the pet's data; then no cards are built and the
     * title reads 'Pet — Tier 0 Upgrade'.
     */
    private PetAugment[] choices = new PetAugment[0];

    // ── base-scale card geometry (multiplied at runtime) ─────────────────────
    private static final int CARD_W_BASE = 220;
    private static final int CARD_H_BASE = 56;
    private static final int CARD_GAP_BASE = 10;

    private int cardW = CARD_W_BASE;
    private int cardH = CARD_H_BASE;
    private int cardGap = CARD_GAP_BASE;
    private float scale = 1.0f;

    // ── parchment colours ─────────────────────────────────────────────────────
    private static final int COLOR_TITLE = 0xFFCFCFCF;
    private static final int COLOR_NAME  = 0xFF4E5A40;
    private static final int COLOR_DESC  = 0xFFA0A0A0;
    private static final int COLOR_TIER  = 0xFF6F6F6F;

    public PetMasteryScreen(int petEntityId) {
        super(Component.m_237113_("Pet Mastery"));
        this.petEntityId = petEntityId;
    }

    public static void open(int petEntityId) {
        Minecraft.m_91087_().m_91152_(new PetMasteryScreen(petEntityId));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        scale = GuiUtils.computeScale(f_96543_, f_96544_);
        // Floors keep cards usable at small scales: at 0.5 they are max(150,110)=150 by
        // max(40,28)=40 with a 6-pixel gap.
        cardW = Math.max(150, (int) (CARD_W_BASE * scale));
        cardH = Math.max(40, (int) (CARD_H_BASE * scale));
        cardGap = Math.max(6, (int) (CARD_GAP_BASE * scale));
        loadStateFromPet();
        rebuildButtons();
    }

    private void loadStateFromPet() {
        Minecraft mc = Minecraft.m_91087_();
        // Every failed step (no f_91073_, an entity that is not a TamableAnimal, no capability)
        // returns without touching the fields, so their previous or default values remain.
        if (mc.f_91073_ == null) return;
        Entity e = mc.f_91073_.m_6815_(petEntityId);
        if (!(e instanceof TamableAnimal pet)) return;
        pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(data -> {
            petClass = data.getPetClass();
            tier = data.getTier();
            choices = PetAugment.forTier(petClass, tier);
        });
    }

    private void rebuildButtons() {
        m_169413_();
        if (choices == null || choices.length == 0) return;

        // Centres the stack vertically. Three cards at scale 1 take 3*56 + 2*10 = 188 pixels and
        // start 94 above the midpoint, with card i at startY + i*66.
        int totalH = choices.length * cardH + (choices.length - 1) * cardGap;
        int startY = f_96544_ / 2 - totalH / 2;
        int centerX = f_96543_ / 2;

        for (int i = 0; i < choices.length; i++) {
            PetAugment aug = choices[i];
            int y = startY + i * (cardH + cardGap);
            // aug is captured per iteration, so each card submits its own augment.
            m_142416_(new RitualButton(
                    centerX - cardW / 2, y, cardW, cardH,
                    Component.m_237119_(),
                    btn -> submit(aug),
                    0xFF4E5A40));
        }
    }

    private void submit(PetAugment aug) {
        ModNetworking.sendToServer(new PetAugmentChoicePacket(petEntityId, aug.getId()));
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);

        String classLabel = petClass == null ? "Pet" : petClass.getDisplayName();
        String title = classLabel + " — Tier " + tier + " Upgrade";

        // Same total height as in rebuildButtons, with null or empty choices giving 0 so the plate
        // still frames the title.
        int totalH = (choices == null ? 0 : choices.length) * cardH
                + ((choices == null || choices.length == 0) ? 0 : (choices.length - 1) * cardGap);
        // The title sits 24*scale above the first card. The plate starts 14*scale higher still and
        // is totalH + 52*scale tall, so with three cards at scale 1 it ends 14 pixels below the
        // last card.
        int titleY = f_96544_ / 2 - totalH / 2 - (int) (24 * scale);

        int plateW = cardW + (int) (44 * scale);
        HubTheme.drawParchmentPanel(g,
                (f_96543_ / 2 - plateW / 2), titleY - (int) (14 * scale),
                plateW, totalH + (int) (52 * scale), 0xFF4E5A40);

        // The title is never drawn below scale 1, while the subtitle follows scale.
        GuiUtils.drawFitCenteredString(g, f_96547_, title, f_96543_ / 2, titleY,
                plateW - (int) (12 * scale), Math.max(1f, scale), COLOR_TITLE, false);
        GuiUtils.drawFitCenteredString(g, f_96547_, "Choose one — locked in immediately", f_96543_ / 2, titleY + (int) (12 * scale),
                plateW - (int) (12 * scale), scale, COLOR_TIER, false);

        // Called before the card text, so each name and description is drawn on top of its button.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        if (choices == null) return;
        int startY = f_96544_ / 2 - totalH / 2;
        int centerX = f_96543_ / 2;
        int pad = (int) (8 * scale);
        for (int i = 0; i < choices.length; i++) {
            PetAugment augment = choices[i];
            int y = startY + i * (cardH + cardGap);
            int tx = centerX - cardW / 2 + pad;
            // The name's width stops 38*scale short of the card edge, leaving room for the
            // right-aligned 'T' tier label in its 24*scale box.
            GuiUtils.drawFitString(g, f_96547_, augment.getDisplayName(), tx, y + pad,
                    cardW - (int) (38 * scale), scale, COLOR_NAME, false);
            GuiUtils.drawFitRightString(g, f_96547_, "T" + augment.getTier(),
                    centerX + cardW / 2 - pad, y + pad, (int) (24 * scale),
                    scale, COLOR_TIER, false);
            drawWrapped(g, augment.getDescription(), tx, y + (int) (24 * scale), cardW - pad * 2, COLOR_DESC);
        }
    }

    private void drawWrapped(GuiGraphics g, String text, int x, int y, int maxWidth, int color) {
        // The text scale is floored at 0.5 even when scale is lower.
        float s = Math.max(0.5f, scale);
        // The wrap budget is in unscaled text units, so a 200-pixel width at s = 0.5 allows 400
        // units per line.
        int budget = (int) (maxWidth / s);
        int lineAdv = GuiUtils.lineHeight(s) + 1;
        int limit = y + (int) (30 * scale);
        int lineY = y;
        for (String line : GuiUtils.wrapToLines(f_96547_, text, budget, 3)) {
            GuiUtils.drawFitString(g, f_96547_, line, x, lineY, maxWidth, s, color, false);
            lineY += lineAdv;
            // The check follows the increment, so the first line is always drawn and drawing stops
            // once the next line would start more than 30*scale below y.
            if (lineY > limit) break;
        }
    }

    @Override
    public boolean m_7043_() { return false; }
}
