package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.Caps;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.BendCommand;
import net.drarerix.sensoryabyss.classes.numb.BendMaterial;
import net.drarerix.sensoryabyss.classes.numb.BendShape;
import net.drarerix.sensoryabyss.client.hud.SubclassAbilityRegistry;
import net.drarerix.sensoryabyss.client.numb.MonolithStance;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.BendSetupPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The bending wheel works in one of three modes:
 *
 * <ol>
 *   <li><b>SETUP</b> raises a shape, paying its shell cost against the active
 *       material, alongside the subclass ability slots.</li>
 *   <li><b>COMMAND</b> lists the verbs that act on what is already bent. Picking one
 *       does <i>not</i> aim - it sets the Monolith's standing stance.</li>
 *   <li><b>SLOTS</b> lists only the subclass ability slots.</li>
 * </ol>
 *
 * The mode is decided when the wheel opens: a Monolith starts in SETUP, anyone else
 * in SLOTS.
 */
@OnlyIn(Dist.CLIENT)
public final class BendingWheelState {

    /**
     * CLOSED to SELECTING on open, SELECTING to AIMING when a shape or slot is picked, back to
     * SELECTING through rePick, and to CLOSED on release, cancel or a verb pick.
     */
    public enum Phase { CLOSED, SELECTING, AIMING }

    /** Which menu the wheel is showing right now. */
    public enum Mode { SETUP, COMMAND, SLOTS }

    /** One option on the wheel. Exactly one of {@code shape}/{@code command}/{@code slot}
     *  is set, saying what it <i>does</i> - a wheel that only knew labels could not tell
     *  a shape from a verb once it is highlighted. */
    public static final class Entry {
        public final String label;
        /** Second line under the label (a cost) - or null. */
        public final String sub;
        public final BendShape shape;
        public final BendCommand command;
        public final SubclassAbilityRegistry.Slot slot;
        public final boolean enabled;
        /** The stance already set - drawn as the current choice rather than a fresh one. */
        public final boolean current;

        private Entry(String label, String sub, BendShape shape, BendCommand command,
                      SubclassAbilityRegistry.Slot slot, boolean enabled, boolean current) {
            this.label = label;
            this.sub = sub;
            this.shape = shape;
            this.command = command;
            this.slot = slot;
            this.enabled = enabled;
            this.current = current;
        }

        static Entry shape(BendShape s, String sub) {
            return new Entry(s.label(), sub, s, null, null, true, false);
        }

        static Entry command(BendCommand c, boolean live) {
            return new Entry(c.label(), null, null, c, null, true, live);
        }

        static Entry slot(SubclassAbilityRegistry.Slot s) {
            return new Entry(s.shortName, null, null, null,
                    s, true, false);
        }
    }

    /**
     * All state is static: there is one wheel per client, and every open starts from reset().
     */
    private static Phase phase = Phase.CLOSED;
    private static Mode mode = Mode.SETUP;

    private static Entry armed;
    private static Entry hovered;
    private static Vec3 entryAim = Vec3.f_82478_;

    private BendingWheelState() {}

    public static Phase phase() { return phase; }
    public static Mode mode() { return mode; }
    public static boolean aiming() { return phase == Phase.AIMING; }

    /** Does the keybind mean anything to this player right now? */
    public static boolean appliesTo(IPlayerClassData data) {
        // Monolith and Shardborn both use the key, but only a Monolith has the verb wheel.
        if (data == null || !data.hasSubclass()) return false;
        return data.getSubclass() == IPlayerClassData.Subclass.MONOLITH
                || data.getSubclass() == IPlayerClassData.Subclass.SHARDBORN;
    }

    /** Does this player have verbs, or only ability slots? */
    public static boolean hasCommandWheel(IPlayerClassData data) {
        return data != null && data.hasSubclass()
                && data.getSubclass() == IPlayerClassData.Subclass.MONOLITH;
    }

    /** SETUP mode for a Monolith, SLOTS mode for anyone else. */
    public static void open(IPlayerClassData data) {
        reset();
        // Null data falls through to SLOTS. Only a Monolith gets SETUP.
        mode = data != null && data.getSubclass() == IPlayerClassData.Subclass.MONOLITH ? Mode.SETUP : Mode.SLOTS;
        phase = Phase.SELECTING;
        Minecraft.m_91087_().m_91152_(new BendingWheelScreen());
    }

    /** COMMAND mode - the verbs over the shell already raised. */
    public static void openCommand(LocalPlayer player) {
        reset();
        mode = Mode.COMMAND;
        phase = Phase.SELECTING;
        Minecraft.m_91087_().m_91152_(new BendingWheelScreen());
    }

    private static void reset() {
        armed = null;
        hovered = null;
        entryAim = Vec3.f_82478_;
    }

    public static void hover(Entry entry) {
        hovered = entry;
    }

    // === Entries =================================================================

    /**
     * What the wheel draws this open. Built fresh because it depends on live state -
     * the shape costs against the material currently chosen, and which verb is the
     * standing stance.
     */
    public static List<Entry> entries() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        IPlayerClassData data = player == null ? null
                : Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        // With no class data the wheel draws no entries at all.
        if (data == null) return List.of();

        return switch (mode) {
            case SETUP -> setupEntries(data);
            case COMMAND -> commandEntries();
            case SLOTS -> slotEntries(data);
        };
    }

    /** What was committed to this open, for the hint line. */
    public static String armedLabel() {
        // Null outside AIMING. The screen is closed then, so there is nothing to hint.
        if (phase != Phase.AIMING || armed == null) return null;
        if (armed.shape != null) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            IPlayerClassData data = player == null ? null
                    : Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            if (data == null) return armed.label;
            BendMaterial mat = BendMaterial.active(data, player);
            return armed.label + " \u00b7 " + BendMaterial.wheelLabel(data, mat);
        }
        return armed.label;
    }

    /**
     * The material the <b>next</b> shape will be cut from.
     */
    public static String activeMaterialLabel() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        IPlayerClassData data = player == null ? null
                : Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (data == null) return null;
        return BendMaterial.wheelLabel(data, BendMaterial.active(data, player));
    }

    public static String title() {
        return switch (mode) {
            case SETUP -> "Raise";
            case COMMAND -> "Stance";
            case SLOTS -> "Bend";
        };
    }

    /**
     * The hint for the hovered verb, or for the standing stance when no verb is hovered.
     */
    public static String stanceHint() {
        BendCommand live = MonolithStance.stance();
        // A hovered shape or slot has no verb, so the hint falls back to the standing stance.
        BendCommand c = (hovered != null && hovered.command != null) ? hovered.command : live;
        return MonolithStance.hint(c);
    }

    private static List<Entry> setupEntries(IPlayerClassData data) {
        List<Entry> out = new ArrayList<>();
        for (BendShape s : BendShape.wheelShapes()) {
            out.add(Entry.shape(s, costLabel(s)));
        }
        for (SubclassAbilityRegistry.Slot s : SubclassAbilityRegistry.getSlots(data)) {
            out.add(Entry.slot(s));
        }
        return out;
    }

    /** What raising this shape will take, as a share of the shell. The dome ignores the
     *  material's cost multiplier. */
    private static String costLabel(BendShape shape) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        IPlayerClassData data = player == null ? null
                : Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (data == null) return null;
        BendMaterial m = BendMaterial.active(data, player);
        // The shell cost is scaled by the material's multiplier, except for the dome. For example,
        // a 0.25 shell cost with a 1.2 multiplier gives 0.30, shown as "30% shell". Any cost of
        // zero or below is shown as "free".
        float cost = shape.shellCost() * (shape == BendShape.DOME ? 1.0F : m.costMult());
        return cost <= 0 ? "free" : Math.round(cost * 100) + "% shell";
    }

    private static List<Entry> commandEntries() {
        BendCommand live = MonolithStance.stance();
        List<Entry> out = new ArrayList<>();
        for (BendCommand c : BendCommand.values()) {
            // Only the verb equal to the live stance is flagged current. Every verb stays enabled,
            // including that one.
            out.add(Entry.command(c, c == live));
        }
        return out;
    }

    private static List<Entry> slotEntries(IPlayerClassData data) {
        List<Entry> out = new ArrayList<>();
        for (SubclassAbilityRegistry.Slot s : SubclassAbilityRegistry.getSlots(data)) {
            out.add(Entry.slot(s));
        }
        return out;
    }

    // === Picking & releasing =====================================================

    public static void pick(Entry entry) {
        if (entry == null || !entry.enabled) return;
        Minecraft mc = Minecraft.m_91087_();

        if (entry.command != null) {
            // Verbs do not aim. Setting the stance is the entire interaction.
            MonolithStance.set(entry.command);
            phase = Phase.CLOSED;
            reset();
            // Only the wheel's own screen is closed, so a different screen opened in the meantime
            // is left alone.
            if (mc.f_91080_ instanceof BendingWheelScreen) mc.m_91152_(null);
            return;
        }

        // Shapes and slots do not fire on pick. They are armed and the screen closes so the player
        // can aim, and release() sends them.
        armed = entry;
        phase = Phase.AIMING;
        if (mc.f_91080_ instanceof BendingWheelScreen) mc.m_91152_(null);
    }

    /** Back from aiming to the wheel, with nothing armed. */
    public static void rePick() {
        if (phase != Phase.AIMING) return;
        armed = null;
        phase = Phase.SELECTING;
        Minecraft.m_91087_().m_91152_(new BendingWheelScreen());
    }

    /**
     * The key came up (or the screen was dismissed). Fire whatever is committed: the
     * armed entry if there is one, otherwise what is highlighted while still selecting.
     */
    public static void release(LocalPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        // The entry to fire is read before reset(), because reset() clears both armed and hovered.
        // An armed entry wins; the hovered one counts only while still selecting, so a release
        // during AIMING with nothing armed fires nothing.
        Entry fire = (armed != null) ? armed
                : (phase == Phase.SELECTING) ? hovered : null;

        // State is closed and cleared before anything fires, so a release that arrives again, or
        // anything the fired action triggers, finds the wheel already CLOSED and empty.
        phase = Phase.CLOSED;
        reset();
        if (mc.f_91080_ instanceof BendingWheelScreen) mc.m_91152_(null);

        // A missing player aborts only the firing. The wheel has already been closed above.
        if (fire == null || !fire.enabled || player == null) return;
        if (fire.shape != null) {
            // Shapes are raised server-side through the packet. Verbs only change the local
            // stance. Slots need the class data to dispatch and are skipped without it.
            ModNetworking.sendToServer(new BendSetupPacket(fire.shape));
        } else if (fire.command != null) {
            MonolithStance.set(fire.command);
        } else if (fire.slot != null) {
            IPlayerClassData data = Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            if (data != null) AbilityWheelDispatch.fire(player, data, fire.slot);
        }
    }

    /**
     * Drops everything without firing. Unlike release(), it does not close the screen.
     */
    public static void cancel() {
        phase = Phase.CLOSED;
        reset();
    }
}
