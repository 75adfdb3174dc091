/*
 * Shows a radial menu of subclass verbs for a Blinded player and sends the chosen one to the
 * server. The constructor picks the Radiant or Shade verb list once from ClientCache, and the init
 * step scales both ring radii to the window. Each draw works out which slot the mouse is over,
 * paints the segments and then the centre panel describing that slot. A left click sends a
 * BlindedVerbPacket for the slot found by the last draw, plays a click sound and closes the
 * screen; pressing the Primary Ability key closes it without sending.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.List;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.BlindedVerbPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The Blinded subclass-verb wheel, for Radiant (Motecraft) or Shade
 * (Shadowcraft). Clicking a verb sends it to the server and closes the
 * wheel; the Primary Ability key also closes it.
 */
@OnlyIn(Dist.CLIENT)
public class BlindedVerbWheelScreen extends Screen {

    /**
     * name and use are display text only; verbId and alt are what the packet carries.
     */
    private record Verb(String name, String use, int verbId, boolean alt) {}

    // verbId 0..6 are the Radiant verbs; 10..15 the Shade ones. alt marks a
    // verbId's second face (Steer Eye / Steer Self), sent with the same verbId.
    private static final List<Verb> RADIANT_VERBS = List.of(
            new Verb("Lantern",          "throw a mote of your sight to the aimed point", 0, false),
            new Verb("Pop",              "detonate the mote nearest your crosshair",      1, false),
            new Verb("Pop All",          "every mote detonates — the sight comes home",   2, false),
            new Verb("Mote Trap",        "the light lies down and waits",                 3, false),
            new Verb("Send Eye",         "the eye flies your bearing to 64, then keeps watch", 4, false),
            new Verb("Steer Eye",        "leave your body — FLY as the eye ([V] returns you)", 4, true),
            new Verb("Locust Swarm",     "shatter your sight into the swarm — near-blind while it flies", 5, false),
            new Verb("Follow the Light", "teleport to a mote within 128, spending it",    6, false));

    /**
     * Seven entries, each slot spanning about 51.4 degrees; the two verbId 15 entries differ only
     * in alt.
     */
    private static final List<Verb> SHADE_VERBS = List.of(
            new Verb("Cast Shadow",      "fling a self to the aimed point — it stalks", 10, false),
            new Verb("Swap",             "trade places with a shadow within 64, through walls", 11, false),
            new Verb("Dissolve All",     "every shadow folds back into you",              12, false),
            new Verb("Lurker",           "a crouched self that grabs the first thing near it", 13, false),
            new Verb("Sentinel",         "a parked self standing watch, feeding blips",   14, false),
            new Verb("Send Self",        "a self walks your bearing to 48, then takes post", 15, false),
            new Verb("Steer Self",       "leave your body — BECOME the shadow ([V] returns you)", 15, true));

    // Palette.
    private static final int COL_BG         = 0x88030303; // translucent void over the world
    private static final int COL_SEG_BG     = 0xCC181818;
    private static final int COL_SEG_BORDER = 0xFF2A2A2A;
    private static final int COL_CENTER_BG  = 0xDD0A0A0A;
    private static final int COL_CENTER_BRD = 0xFF2A2A2A;
    private static final int COL_READY      = 0xFF8E1C14; // the one accent
    private static final int COL_TEXT_HI    = 0xFFCFCFCF;
    private static final int COL_TEXT_DIM   = 0xFF6F6F6F;

    /**
     * Starting values, replaced in init by scaled ones.
     */
    private int wheelRadius = 104;
    private int innerRadius = 38;
    private float scale = 1.0f;
    /**
     * Slot under the mouse as of the last draw, or -1 inside the centre disc; the click handler
     * relies on it.
     */
    private int hoveredSlot = -1;

    private final List<Verb> verbs;
    private final boolean radiant;

    public BlindedVerbWheelScreen() {
        super(Component.m_237113_("Subclass Verbs"));
        // Any subclass other than RADIANT gets the Shade list, so opening the wheel should follow
        // a check such as applies().
        this.radiant = ClientCache.subclass == IPlayerClassData.Subclass.RADIANT;
        this.verbs = radiant ? RADIANT_VERBS : SHADE_VERBS;
    }

    /** True when this wheel has anything to show: The Blinded, Radiant or Shade. */
    public static boolean applies() {
        return ClientCache.afflictionClass == IPlayerClassData.AfflictionClass.THE_BLINDED
                && (ClientCache.subclass == IPlayerClassData.Subclass.RADIANT
                    || ClientCache.subclass == IPlayerClassData.Subclass.SHADE);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        scale = GuiUtils.computeScale(f_96543_, f_96544_);
        // Radii scale with the window but never drop below 70 and 26 pixels, keeping segments and
        // the centre readable on small screens.
        wheelRadius = Math.max(70, (int) (104 * scale));
        innerRadius = Math.max(26, (int) (38 * scale));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, f_96543_, f_96544_, COL_BG);
        int cx = f_96543_ / 2, cy = f_96544_ / 2;
        int n = verbs.size();
        updateHoveredSlot(mouseX, mouseY, cx, cy, n);
        for (int i = 0; i < n; i++) drawSegment(g, cx, cy, i, n, i == hoveredSlot);
        drawCentre(g, cx, cy);

        GuiUtils.drawCenteredScaledString(g, f_96547_,
                "§7Click a verb to act — [V]/Esc closes. Direct keybinds: Controls.",
                cx, cy + wheelRadius + Math.max(14, (int) (20 * scale)), scale, COL_TEXT_DIM);
    }

    private void updateHoveredSlot(int mouseX, int mouseY, int cx, int cy, int n) {
        double dx = mouseX - cx, dy = mouseY - cy;
        // Inside the inner radius no verb is hovered, so clicking the centre does nothing.
        if (Math.sqrt(dx * dx + dy * dy) < innerRadius) { hoveredSlot = -1; return; }
        // atan2(dx, -dy) measures the angle clockwise from straight up, since screen y grows
        // downward; a mouse directly right of centre gives π/2.
        double angle = Math.atan2(dx, -dy);
        if (angle < 0) angle += 2 * Math.PI;
        // Angle divided by slot width gives the slot; with 8 verbs, π/2 falls in slot 2, and % n
        // keeps a rounding result of n in range.
        hoveredSlot = (int) (angle / (2 * Math.PI / n)) % n;
    }

    private void drawSegment(GuiGraphics g, int cx, int cy, int idx, int n, boolean hovered) {
        Verb verb = verbs.get(idx);
        double slotAngle = 2 * Math.PI / n;
        // Slot centres start at −π/2 (straight up on screen) and go clockwise, matching the hover
        // angle: with 8 slots, slot 0 sits 22.5 degrees right of top.
        double midAngle = slotAngle * idx - Math.PI / 2 + slotAngle / 2;
        // Icons sit halfway between the rings; at radii 104 and 38 that is 71 pixels out.
        double midR = (wheelRadius + innerRadius) / 2.0;
        int iconX = cx + (int) (Math.cos(midAngle) * midR);
        int iconY = cy + (int) (Math.sin(midAngle) * midR);

        // The hovered box grows from 38 to 42 pixels and switches to an accent-tinted fill and
        // border.
        int iconSize = hovered ? 42 : 38;
        int half = iconSize / 2;
        int accent = COL_READY;
        int bg = hovered ? HubTheme.alpha(accent, 85) : COL_SEG_BG;
        int border = hovered ? accent : COL_SEG_BORDER;
        g.m_280509_(iconX - half, iconY - half, iconX + half, iconY + half, bg);
        g.m_280509_(iconX - half, iconY - half, iconX + half, iconY - half + 1, border);
        g.m_280509_(iconX - half, iconY + half - 1, iconX + half, iconY + half, border);
        g.m_280509_(iconX - half, iconY - half, iconX - half + 1, iconY + half, border);
        g.m_280509_(iconX + half - 1, iconY - half, iconX + half, iconY + half, border);
        // Alt faces (Steer Eye / Steer Self) carry a ✥ to mark body control.
        String glyph = verb.alt() ? "✥" : (radiant ? "☀" : "☾");
        g.m_280137_(f_96547_, glyph, iconX, iconY - half + 4, hovered ? COL_TEXT_HI : accent);
        GuiUtils.drawFitCenteredString(g, f_96547_, verb.name(), iconX, iconY + 4, iconSize - 4,
                1.0f, hovered ? COL_TEXT_HI : accent, false);
    }

    private void drawCentre(GuiGraphics g, int cx, int cy) {
        int r = innerRadius;
        g.m_280509_(cx - r, cy - r, cx + r, cy + r, COL_CENTER_BG);
        g.m_280509_(cx - r, cy - r, cx + r, cy - r + 1, COL_CENTER_BRD);
        g.m_280509_(cx - r, cy + r - 1, cx + r, cy + r, COL_CENTER_BRD);
        g.m_280509_(cx - r, cy - r, cx - r + 1, cy + r, COL_CENTER_BRD);
        g.m_280509_(cx + r - 1, cy - r, cx + r, cy + r, COL_CENTER_BRD);
        // The range check keeps a stale slot index from reading past the verb list.
        if (hoveredSlot >= 0 && hoveredSlot < verbs.size()) {
            Verb verb = verbs.get(hoveredSlot);
            g.m_280137_(f_96547_, verb.name(), cx, cy - 14, COL_READY);
            // The use text is fitted to the centre box width minus 6 pixels.
            GuiUtils.drawFitCenteredString(g, f_96547_, verb.use(), cx, cy - 2,
                    r * 2 - 6, 1.0f, COL_TEXT_DIM, false);
        } else {
            g.m_280137_(f_96547_, radiant ? "Motecraft" : "Shadowcraft",
                    cx, cy - 10, COL_TEXT_DIM);
            g.m_280137_(f_96547_, "§8click a verb", cx, cy + 1, COL_TEXT_DIM);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only left clicks act, and only while a slot is hovered; others go to the base screen.
        if (button == 0 && hoveredSlot >= 0 && hoveredSlot < verbs.size()) {
            Verb verb = verbs.get(hoveredSlot);
            // Steer faces send the same verbId with alt set to true.
            ModNetworking.sendToServer(new BlindedVerbPacket(verb.verbId(), verb.alt()));
            Minecraft.m_91087_().m_91106_()
                    .m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11871_, 0.7f));
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The Primary Ability key closes the wheel.
        if (ModKeybindings.KEY_PRIMARY_ABILITY.getKey().m_84873_() == keyCode) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
