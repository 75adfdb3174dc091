package net.drarerix.sensoryabyss.client.gui;

import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.apex.ApexMutation;
import net.drarerix.sensoryabyss.client.ClientKeyHandler;
import net.drarerix.sensoryabyss.client.deafened.ClientInstrumentMode;
import net.drarerix.sensoryabyss.client.hud.SubclassAbilityRegistry;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.FireLoadoutSlotPacket;
import net.drarerix.sensoryabyss.network.packet.PerformCastPacket;
import net.drarerix.sensoryabyss.network.packet.ShedMaterialPacket;
import net.drarerix.sensoryabyss.network.packet.SporeweaverInteractPacket;
import net.drarerix.sensoryabyss.network.packet.ToggleTranscendencePacket;
import net.drarerix.sensoryabyss.network.packet.TriggerAbilityPacket;
import net.drarerix.sensoryabyss.network.packet.TriggerApexMutationPacket;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Fires or selects a given ability slot for a player.
 *
 * With {@code abilityWheelReleaseToFire} enabled the wheel fires the hovered
 * slot directly on close. With it disabled the wheel instead
 * <em>selects</em> a slot: releasing on an ability records it here, and
 * {@link #fireSelected} fires that selection later.
 */
@OnlyIn(Dist.CLIENT)
public final class AbilityWheelDispatch {

    private AbilityWheelDispatch() {}

    /** 0-based index of the slot chosen by the wheel, or -1 when nothing is selected. */
    private static int selectedSlot = -1;

    public static int getSelectedSlot() { return selectedSlot; }

    /**
     * Not range-checked; fireSelected and loadSlots validate it against the current list.
     */
    public static void setSelectedSlot(int idx) { selectedSlot = idx; }

    public static void clearSelection() { selectedSlot = -1; }

    /** Fires the currently selected slot, if it is still valid for this player. */
    public static void fireSelected(LocalPlayer player) {
        if (player == null) return;
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (data == null || !data.hasClass()) return;

        List<SubclassAbilityRegistry.Slot> slots = SubclassAbilityRegistry.getSlots(data);
        // The index is checked against the current slot list: -1 means nothing is selected, and a
        // stored index can exceed a list that has since shrunk.
        if (selectedSlot < 0 || selectedSlot >= slots.size()) {
            player.m_5661_(Component.m_237113_("§7No ability selected — open the wheel [C] and pick one."), true);
            return;
        }
        fire(player, data, slots.get(selectedSlot));
    }

    /**
     * Fires one ability slot.
     * Returns true if an ability actually fired, false when nothing was sent
     * (e.g. slots left on their own native key).
     */
    public static boolean fire(LocalPlayer player, IPlayerClassData data, SubclassAbilityRegistry.Slot slot) {
        if (player == null || data == null || slot == null || !data.hasClass()) return false;

        IPlayerClassData.AfflictionClass cls = data.getAfflictionClass();
        IPlayerClassData.Subclass sub = data.hasSubclass() ? data.getSubclass() : null;
        boolean shattered = cls == IPlayerClassData.AfflictionClass.THE_SHATTERED;

        // Necromancer's "Sacrifice" is checked first and sent directly as ability 22.
        if (sub == IPlayerClassData.Subclass.NECROMANCER && "Sacrifice".equals(slot.shortName)) {
            ModNetworking.sendToServer(new TriggerAbilityPacket(22));
            return true;
        }

        // Corpse Eater's Apex mutations are fired by a dedicated message, matched by display name.
        if (sub == IPlayerClassData.Subclass.CORPSE_EATER && "\u2726".equals(slot.key)) {
            for (ApexMutation m : ApexMutation.values()) {
                if (m.displayName.equals(slot.shortName)) {
                    ModNetworking.sendToServer(TriggerApexMutationPacket.fire(m.id));
                    return true;
                }
            }
            return false;
        }

        // The Shattered's own-key ◉ slot: Take fires directly, Eyes opens the eye wheel.
        if (shattered && "◉".equals(slot.key)) {
            if ("Take".equals(slot.shortName)) {
                ModNetworking.sendToServer(new TriggerAbilityPacket(2)); // eye-take
                return true;
            } else if ("Eyes".equals(slot.shortName)) {
                // Returns false so the wheel neither records the selection nor clicks.
                if (!EyeWheelScreen.hasWheel(player)) {
                    player.m_5661_(Component.m_237113_("§8You hold no eyes yet. Bleed a creature, then Take."), true);
                    return false;
                }
                net.minecraft.client.Minecraft.m_91087_().m_91152_(new EyeWheelScreen());
                return true;
            }
            return false;
        }

        // Instrument tracks (Deafened and Shattered ♪ keys) → CAST on their slot id
        // through PerformCastPacket.
        if ((cls == IPlayerClassData.AfflictionClass.THE_DEAFENED || shattered)
                && slot.key.startsWith("♪")) {
            int songSlot;
            // A bare "♪" or a non-numeric suffix throws here, so nothing is sent and false is
            // returned.
            try { songSlot = Integer.parseInt(slot.key.substring(1)) - 1; }   // "♪3" → 2
            catch (NumberFormatException e) { return false; }
            ModNetworking.sendToServer(
                    new PerformCastPacket(ClientInstrumentMode.selectedRole().ordinal(), songSlot));
            return true;
        }

        // slot.key must be non-null here, because a switch on a null String throws.
        switch (slot.key) {
            // ── Shattered aspect loadout slots ──
            case "U" -> {
                if (shattered) { ModNetworking.sendToServer(new FireLoadoutSlotPacket(2)); return true; }
                ModNetworking.sendToServer(new TriggerAbilityPacket(1));
                return true;
            }
            case "C" -> {
                if (shattered) { ModNetworking.sendToServer(new FireLoadoutSlotPacket(1)); return true; }
                ModNetworking.sendToServer(new TriggerAbilityPacket(2));
                return true;
            }
            case "V" -> {
                // Checked in this order: Shattered, Numb, Deafened, then the Sporeweaver subclass,
                // so a class match wins over the subclass.
                if (shattered) { ModNetworking.sendToServer(new FireLoadoutSlotPacket(0)); return true; }
                if (cls == IPlayerClassData.AfflictionClass.THE_NUMB) {
                    ClientKeyHandler.startAbsorbLookedAt(player);
                    return true;
                }
                if (cls == IPlayerClassData.AfflictionClass.THE_DEAFENED) {
                    ClientInstrumentMode.toggle(player);        // toggle instrument mode
                    return true;
                }
                if (sub == IPlayerClassData.Subclass.SPOREWEAVER) {
                    net.minecraft.client.Minecraft.m_91087_().m_91152_(new FocusWheelScreen());
                    return true;
                }
                ModNetworking.sendToServer(new TriggerAbilityPacket(0));
                return true;
            }
            case "P" -> { ClientInstrumentMode.toggle(player); return true; } // enter/leave instrument mode
            case "B" -> { ModNetworking.sendToServer(new TriggerAbilityPacket(11)); return true; }
            case "X" -> { ModNetworking.sendToServer(new ShedMaterialPacket()); return true; }
            case "Y" -> { ModNetworking.sendToServer(new ToggleTranscendencePacket()); return true; }
            case "1" -> { ClientKeyHandler.routeAbilitySlot(player, 0); return true; }
            case "2" -> { ClientKeyHandler.routeAbilitySlot(player, 1); return true; }
            case "3" -> { ClientKeyHandler.routeAbilitySlot(player, 2); return true; }
            case "Sn+V" -> {   // sneak+V chord
                if (sub == IPlayerClassData.Subclass.SPOREWEAVER
                        || sub == IPlayerClassData.Subclass.MIASMA_WALKER) {
                    ModNetworking.sendToServer(new TriggerAbilityPacket(17));
                }
                return true;
            }
            // "Raise" sends ability 0, the same id as the default V branch.
            case "✦" -> {
                // "Raise" on the ✦ key is routed by name to ability 0.
                if ("Raise".equals(slot.shortName)) {
                    ModNetworking.sendToServer(new TriggerAbilityPacket(0));
                    return true;
                }
                switch (slot.shortName) {
                    case "Scar"    -> { ModNetworking.sendToServer(new TriggerAbilityPacket(19)); return true; }
                    case "CycSc"   -> { ModNetworking.sendToServer(new TriggerAbilityPacket(20)); return true; }
                    case "Clns"    -> { ModNetworking.sendToServer(new TriggerAbilityPacket(21)); return true; }
                    // Sporeweaver block/item abilities — route each to its interaction pad.
                    case "Sow"     -> { ModNetworking.sendToServer(new SporeweaverInteractPacket((byte) 0)); return true; }
                    case "Infuse"  -> { ModNetworking.sendToServer(new SporeweaverInteractPacket((byte) 1)); return true; }
                    case "Reclaim" -> { ModNetworking.sendToServer(new SporeweaverInteractPacket((byte) 2)); return true; }
                    case "Bottle"  -> { ModNetworking.sendToServer(new SporeweaverInteractPacket((byte) 3)); return true; }
                    case "Drink"   -> { ModNetworking.sendToServer(new SporeweaverInteractPacket((byte) 4)); return true; }
                    case "Throw"   -> { ModNetworking.sendToServer(new SporeweaverInteractPacket((byte) 5)); return true; }
                    default -> {
                        player.m_5661_(Component.m_237113_("§7" + slot.shortName + " isn't wired to the wheel."), true);
                        return false;
                    }
                }
            }
            // Returning false means the wheel plays no click and keeps the previous selection.
            default -> {
                // Every other ability responds only to its own keybind, so the wheel
                // can't fire it. Say so explicitly rather than appearing to do nothing.
                player.m_5661_(Component.m_237113_("§7" + slot.shortName + " uses its own key [" + slot.key + "]."), true);
                return false;
            }
        }
    }
}
