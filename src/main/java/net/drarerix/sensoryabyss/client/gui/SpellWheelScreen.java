/*
 * Shows a radial picker of ten quick-cast spell slots, read once at construction from the
 * spellbook capability on the stack that GrimoireLookup finds for the local player. Each render
 * pass works out which slot the mouse is over from its angle and distance from the screen centre.
 * It then draws ten square slots on a ring, with a centre panel showing the hovered slot or, if
 * none is hovered, the active slot. On a left-button release, or the wheel's own bound button or
 * key, trySelect uses the hoveredSlot left by the last render. It updates the local capability,
 * sends a SelectWheelSlotPacket, plays a click and shows a chat message before the screen is
 * closed.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.Optional;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.item.ISpellbookData;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SelectWheelSlotPacket;
import net.drarerix.sensoryabyss.util.GrimoireLookup;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 10-slot quick-cast spell wheel.
 * On slot confirm: sends SelectWheelSlotPacket to set the active quick-cast slot.
 */
@OnlyIn(Dist.CLIENT)
public class SpellWheelScreen extends Screen implements RadialWheelScreen {

    /**
     * Outer ring radius in pixels; the ring's midpoint radius and the hint text's vertical
     * position are both derived from it.
     */
    private int wheelRadius = 90;
    /**
     * Dead-zone radius: a mouse closer than this to the centre hovers no slot. It is also the
     * half-size of the square centre panel.
     */
    private int innerRadius = 32;
    private static final int SLOT_COUNT = 10;

    /**
     * Taken from GuiUtils.computeScale; at 1.0 the radii stay at 90 and 32.
     */
    private float scale = 1.0f;

    // === Palette ===
    private static final int COL_BG = 0x88030303;
    private static final int COL_SEG_BG = 0xCC181818;
    private static final int COL_SEG_SEL = 0xCC2C2C2C;
    private static final int COL_SEG_BORDER = 0xFF2A2A2A;
    private static final int COL_SEL_BORDER = 0xFF8E8E8E;
    private static final int COL_CENTER_BG = 0xDD0A0A0A;
    private static final int COL_CENTER_BRD = 0xFF2A2A2A;
    private static final int COL_TEXT_HI = 0xFFCFCFCF;
    private static final int COL_TEXT_DIM = 0xFF6F6F6F;
    private static final int COL_MANA_TXT = 0xFF584060;
    private static final int COL_EMPTY = 0xFF1F1F1F;
    private static final int COL_ACTIVE = 0xFF4E5A40;

    // Spell school colours, indexed by school ordinal
    private static final int[] SCHOOL_COL = {
            0xFFA8A0A0,
            0xFF584060,
            0xFF4E5A40,
            0xFF7A3868,
            0xFF8E1C14,
    };

    // Spell school icons, indexed by school ordinal
    private static final String[] SCHOOL_ICON = {
            "◉",
            "♪",
            "❋",
            "✦",
            "✸",
    };

    /**
     * -1 means no slot is hovered; rewritten on every render and read by trySelect when a
     * selection is confirmed.
     */
    private int hoveredSlot = -1;
    /**
     * Loaded from the capability's selected slot; stays 0 when no grimoire or capability is found.
     */
    private int activeSlot = 0;

    /**
     * Never holds null entries, because loadSlots fills every index with EMPTY before reading
     * anything.
     */
    private final SlotData[] slots = new SlotData[SLOT_COUNT];

    private record SlotData(String name, AbstractSpell.SpellSchool school,
                            int manaCost, AbstractSpell.SpellTier tier,
                            ResourceLocation spellId) {
        /**
         * Shared empty marker: an empty name marks the slot as empty, and its null school is
         * handled by schoolColor and getSchoolIcon.
         */
        static final SlotData EMPTY = new SlotData("", null, 0, null, null);
        boolean isEmpty() { return name.isEmpty(); }
    }

    public SpellWheelScreen() {
        super(Component.m_237113_("Spell Wheel"));
        loadSlots();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        scale = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        // Example: with scale 0.5 the outer radius would be 45 and is clamped to 60, while the
        // inner radius becomes 16 and is clamped to 22.
        wheelRadius = Math.max(60, (int) (90 * scale));
        innerRadius = Math.max(22, (int) (32 * scale));
    }

    private void loadSlots() {
        // Reset first so that each early return below leaves a full array of empty slots.
        for (int i = 0; i < SLOT_COUNT; i++) slots[i] = SlotData.EMPTY;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        ItemStack stack = GrimoireLookup.find(mc.f_91074_);
        if (stack.m_41619_()) return;

        Optional<ISpellbookData> opt = stack.getCapability(ModCapabilities.SPELLBOOK_DATA).resolve();
        if (opt.isEmpty()) return;
        ISpellbookData data = opt.get();
        activeSlot = data.getSelectedSlot();

        for (int i = 0; i < SLOT_COUNT; i++) {
            ResourceLocation spellId = data.getQuickCastSpell(i);
            // A slot whose id is null, or whose id is not found in SpellRegistry, stays EMPTY.
            if (spellId != null) {
                AbstractSpell spell = SpellRegistry.getSpell(spellId);
                if (spell != null) {
                    slots[i] = new SlotData(
                            spell.getName(),
                            spell.getSchool(),
                            (int) spell.baseManaCost,
                            spell.getTier(),
                            spellId);
                }
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, COL_BG);

        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        // Hover is recomputed inside render, so the selection reflects the mouse position at the
        // most recent frame.
        updateHoveredSlot(mouseX, mouseY, cx, cy);

        for (int i = 0; i < SLOT_COUNT; i++) {
            drawSegment(g, cx, cy, i, i == hoveredSlot, i == activeSlot);
        }

        drawCentre(g, cx, cy);

        // The hint sits below the outer ring, with a gap of 20 px at scale 1 and never less than
        // 14 px.
        GuiUtils.drawCenteredScaledString(g, this.f_96547_, "§7Release to select",
            cx, cy + wheelRadius + Math.max(14, (int)(20f * scale)), scale, COL_TEXT_DIM);
    }

    private void updateHoveredSlot(int mouseX, int mouseY, int cx, int cy) {
        double dx = mouseX - cx;
        double dy = mouseY - cy;
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist < innerRadius) { hoveredSlot = -1; return; }

        // atan2(dx, -dy) measures clockwise from straight up, because screen y grows downward.
        // Example: a mouse 50 px to the right gives π/2, and π/2 divided by π/5 is 2.5, so slot 2
        // is hovered. The modulo maps an angle that rounds to exactly 2π back to slot 0.
        double angle = Math.atan2(dx, -dy);
        if (angle < 0) angle += Math.PI * 2;
        double slotAngle = Math.PI * 2 / SLOT_COUNT;
        hoveredSlot = (int) (angle / slotAngle) % SLOT_COUNT;
    }

    private void drawSegment(GuiGraphics g, int cx, int cy, int idx,
                              boolean hovered, boolean active) {
        SlotData slot = slots[idx];
        double slotAngle = Math.PI * 2 / SLOT_COUNT;
        // Subtracting π/2 turns the cos/sin origin to straight up, matching the hover angle.
        // Adding half a sector centres the icon, so slot 0 sits at π/10 clockwise from up, inside
        // the sector that updateHoveredSlot assigns to slot 0.
        double midAngle = slotAngle * idx - Math.PI / 2 + slotAngle / 2;
        // Midway across the ring; with the default radii this is (90 + 32) / 2 = 61 px.
        double midR = (wheelRadius + innerRadius) / 2.0;
        int iconX = cx + (int) (Math.cos(midAngle) * midR);
        int iconY = cy + (int) (Math.sin(midAngle) * midR);

        int iconSize = hovered ? 30 : 26;
        int half = iconSize / 2;

        // Slot background + border
        boolean hasSpell = !slot.isEmpty();
        int bg, border;
        // Hover takes precedence over the active highlight for the background and border.
        if (hovered) {
            bg = hasSpell ? applyAlpha(schoolColor(slot.school), 0.55f) : COL_SEG_SEL;
            border = hasSpell ? schoolColor(slot.school) : COL_SEL_BORDER;
        } else if (active) {
            bg = hasSpell ? applyAlpha(COL_ACTIVE, 0.35f) : applyAlpha(COL_ACTIVE, 0.15f);
            border = COL_ACTIVE;
        } else {
            bg = COL_SEG_BG;
            border = COL_SEG_BORDER;
        }

        g.m_280509_(iconX - half, iconY - half, iconX + half, iconY + half, bg);
        // The four rectangles drawn from here are one-pixel strips for the top, bottom, left and
        // right edges.
        g.m_280509_(iconX - half, iconY - half, iconX + half, iconY - half + 1, border);
        g.m_280509_(iconX - half, iconY + half - 1, iconX + half, iconY + half, border);
        g.m_280509_(iconX - half, iconY - half, iconX - half + 1, iconY + half, border);
        g.m_280509_(iconX + half - 1, iconY - half, iconX + half, iconY + half, border);

        // Icon or school symbol
        if (hasSpell) {
            String icon = getSchoolIcon(slot.school);
            int col = hovered ? COL_TEXT_HI : schoolColor(slot.school);
            g.m_280137_(this.f_96547_, icon, iconX, iconY - 4, col);
        } else {
            g.m_280137_(this.f_96547_, "+", iconX, iconY - 4, COL_EMPTY);
        }

        // Slot number in bottom-right corner
        String num = String.valueOf(idx + 1);
        // Unlike the border, the number colour gives precedence to the active slot over the
        // hovered one.
        int numCol = active ? COL_ACTIVE : hovered ? COL_TEXT_HI : COL_TEXT_DIM;
        // Right-aligned by text width with a 1 px inset. Its alpha of 0.6 turns an opaque colour's
        // 255 into 153.
        g.m_280056_(this.f_96547_, num, iconX + half - this.f_96547_.m_92895_(num) - 1, iconY + half - 9,
                applyAlpha(numCol, 0.6f), false);
    }

    private void drawCentre(GuiGraphics g, int cx, int cy) {
        int r = innerRadius;
        g.m_280509_(cx - r, cy - r, cx + r, cy + r, COL_CENTER_BG);
        g.m_280509_(cx - r, cy - r, cx + r, cy - r + 1, COL_CENTER_BRD);
        g.m_280509_(cx - r, cy + r - 1, cx + r, cy + r, COL_CENTER_BRD);
        g.m_280509_(cx - r, cy - r, cx - r + 1, cy + r, COL_CENTER_BRD);
        g.m_280509_(cx + r - 1, cy - r, cx + r, cy + r, COL_CENTER_BRD);

        // Guards the array index, since hoveredSlot can be -1.
        if (hoveredSlot >= 0 && hoveredSlot < SLOT_COUNT) {
            SlotData slot = slots[hoveredSlot];
            if (!slot.isEmpty()) {
                g.m_280137_(this.f_96547_, slot.name, cx, cy - 14, schoolColor(slot.school));
                g.m_280137_(this.f_96547_, "Mana: " + slot.manaCost, cx, cy - 2, COL_MANA_TXT);
                // Filled stars equal the tier level and hollow stars make up the rest to three; a
                // level 2 tier gives two filled stars and one hollow star.
                String stars = "§6" + "★".repeat(slot.tier.getLevel()) + "§8" + "☆".repeat(3 - slot.tier.getLevel());
                g.m_280137_(this.f_96547_, stars, cx, cy + 10, COL_TEXT_DIM);
            } else {
                g.m_280137_(this.f_96547_, "Empty", cx, cy - 8, COL_TEXT_DIM);
                g.m_280137_(this.f_96547_, "§8Equip via Spellbook [G]", cx, cy + 4, COL_TEXT_DIM);
            }
        } else {
            // Show active slot info
            SlotData active = slots[activeSlot];
            if (!active.isEmpty()) {
                g.m_280137_(this.f_96547_, "§aActive:", cx, cy - 14, COL_ACTIVE);
                g.m_280137_(this.f_96547_, active.name, cx, cy - 2, schoolColor(active.school));
            } else {
                g.m_280137_(this.f_96547_, "Spell Wheel", cx, cy - 4, COL_TEXT_DIM);
            }
        }
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Accepts the left button, or whichever mouse button is bound to the spell-wheel key.
        if (button == 0 || RadialWheelScreen.isOpenMouseButton(ModKeybindings.KEY_SPELL_WHEEL, button)) {
            trySelect();
            m_7379_();
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // The same confirm-and-close path as the mouse handler, for a keyboard binding.
        if (RadialWheelScreen.isOpenKeyboardKey(ModKeybindings.KEY_SPELL_WHEEL, keyCode)) {
            trySelect();
            m_7379_();
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    private void trySelect() {
        // With nothing hovered, or an empty slot hovered, nothing changes; the callers still close
        // the screen afterwards.
        if (hoveredSlot < 0 || hoveredSlot >= SLOT_COUNT) return;
        SlotData slot = slots[hoveredSlot];
        if (slot.isEmpty()) return;

        // Update the local capability before sending the packet.
        Minecraft mc = Minecraft.m_91087_();
        // If no player or no grimoire is found, only the local update is skipped; the packet below
        // is still sent.
        if (mc.f_91074_ != null) {
            ItemStack stack = GrimoireLookup.find(mc.f_91074_);
            if (!stack.m_41619_()) {
                stack.getCapability(ModCapabilities.SPELLBOOK_DATA).ifPresent(d -> d.setSelectedSlot(hoveredSlot));
            }
        }

        ModNetworking.sendToServer(new SelectWheelSlotPacket(hoveredSlot));
        activeSlot = hoveredSlot;
        // Plays the click sound at pitch 1.2.
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11871_, 1.2f));

        if (mc.f_91074_ != null) {
            // The message shows the slot number as 1-based, matching the numbers drawn on the
            // wheel.
            mc.f_91074_.m_5661_(
                    Component.m_237113_("§7Selected §e" + slot.name + " §8[Slot " + (hoveredSlot + 1) + "]"), true);
        }
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * SCHOOL_COL and SCHOOL_ICON are indexed by ordinal, so their entry order must follow the
     * SpellSchool constants.
     */
    private static int schoolColor(AbstractSpell.SpellSchool school) {
        if (school == null) return COL_TEXT_DIM;
        return SCHOOL_COL[school.ordinal()];
    }

    private static String getSchoolIcon(AbstractSpell.SpellSchool school) {
        if (school == null) return "?";
        return SCHOOL_ICON[school.ordinal()];
    }

    /**
     * Scales the colour's existing alpha by a (capped at 1) and keeps its RGB unchanged. Example:
     * COL_ACTIVE at 0.35 gives an alpha of 255 × 0.35 = 89, which is 0x59.
     */
    private static int applyAlpha(int argb, float a) {
        int base = (argb >> 24) & 0xFF;
        return ((int)(base * Math.min(1f, a))) << 24 | (argb & 0x00FFFFFF);
    }
}
