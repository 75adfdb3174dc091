/*
 * Runs the necromancer's vial-sealing step on the server. The client names a base mob, graft mobs
 * and fuel units per mob, and the server rebuilds the vial from its own discovery log and mastery
 * counts. seal checks the subclass, the vial in accessory slot 7, the base, the grafts, the fuel,
 * the mastery and the power budget in turn. Any failed check sends one message and returns before
 * anything changes. Only after every check passes is mastery deducted and synced, and the build
 * tag written onto the vial.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IAccessoryData;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.UnfedClass;
import net.drarerix.sensoryabyss.classes.necro.NecroBuildMath;
import net.drarerix.sensoryabyss.classes.necro.NecroOfferings;
import net.drarerix.sensoryabyss.classes.subclasses.taste.NecromancerSubclass;
import net.drarerix.sensoryabyss.item.NecromancersVialItem;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.unfed.EssenceItem;
import net.drarerix.sensoryabyss.unfed.UnfedMastery;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: the "Seal the Vial" ceremony. The build is drawn
 * from the actual discovery log and actual mastery.
 */
public class SealVialBuildPacket {

    private final String baseMob;
    private final List<String> graftMobs;
    private final Map<String, Integer> fuelUnits;

    public SealVialBuildPacket(String baseMob, List<String> graftMobs, Map<String, Integer> fuelUnits) {
        // A null base is replaced by an empty string, so encode always has a string to write.
        this.baseMob = baseMob == null ? "" : baseMob;
        this.graftMobs = graftMobs;
        this.fuelUnits = fuelUnits;
    }

    public static void encode(SealVialBuildPacket pkt, FriendlyByteBuf buf) {
        // Every string is written with a 128-character limit, the same limit decode reads with.
        buf.m_130072_(pkt.baseMob, 128);
        buf.m_130130_(pkt.graftMobs.size());
        for (String s : pkt.graftMobs) buf.m_130072_(s, 128);
        buf.m_130130_(pkt.fuelUnits.size());
        for (Map.Entry<String, Integer> e : pkt.fuelUnits.entrySet()) {
            buf.m_130072_(e.getKey(), 128);
            buf.m_130130_(e.getValue());
        }
    }

    public static SealVialBuildPacket decode(FriendlyByteBuf buf) {
        String base = buf.m_130136_(128);
        // Counts and units are bounded on read: at most 8 grafts, at most 32 fuel entries, and
        // each unit count clamped to 0..999, so a count of 1500 arrives as 999. A repeated fuel
        // key keeps only its last value.
        int g = Math.min(buf.m_130242_(), 8);
        List<String> grafts = new ArrayList<>(g);
        for (int i = 0; i < g; i++) grafts.add(buf.m_130136_(128));
        int f = Math.min(buf.m_130242_(), 32);
        Map<String, Integer> fuel = new LinkedHashMap<>();
        for (int i = 0; i < f; i++) fuel.put(buf.m_130136_(128), Math.max(0, Math.min(999, buf.m_130242_())));
        return new SealVialBuildPacket(base, grafts, fuel);
    }

    public static void handle(SealVialBuildPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap ->
                    sp.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA).ifPresent(accCap ->
                            seal(sp, cap, accCap, pkt)));
        });
        ctx.get().setPacketHandled(true);
    }

    private static void seal(ServerPlayer sp, IPlayerClassData data,
                             IAccessoryData acc, SealVialBuildPacket pkt) {
        if (!data.hasSubclass() || data.getSubclass() != IPlayerClassData.Subclass.NECROMANCER) return;

        // The vial must sit in the accessory slot to be filled.
        ItemStack vialSlotStack = acc.getSlot(7);
        if (vialSlotStack.m_41619_() || !(vialSlotStack.m_41720_() instanceof NecromancersVialItem)) {
            msg(sp, "\u00a78No vial in the slot to seal into.");
            return;
        }
        if (NecromancersVialItem.isFilled(vialSlotStack)) {
            msg(sp, "\u00a78The slotted vial already holds a rite. Pocket it first.");
            return;
        }

        Map<String, CompoundTag> discovered = data.getEssenceDiscoveryLog();
        CompoundTag base = discovered.get(pkt.baseMob);
        if (base == null) {
            msg(sp, "\u00a78You have never tasted that. Nothing rises from a rumor.");
            return;
        }
        int tier = UnfedClass.getTier(data.getEssencesConsumed());
        // The number of graft slots depends on the Unfed tier, taken from essences consumed, and
        // on whether the subclass passive choice is 0.
        int graftCap = NecromancerSubclass.graftSlots(tier, data.getSubclassPassiveChoice() == 0);

        // --- validate + resolve the requested grafts against the discovery log ---
        List<CompoundTag> grafts = new ArrayList<>();
        List<String> graftNames = new ArrayList<>();
        for (String name : pkt.graftMobs) {
            // Grafts are taken in request order until the cap is reached. Unknown names are
            // skipped without using a slot, while a repeated known name takes a slot, and costs
            // mastery, each time it appears.
            if (grafts.size() >= graftCap) break;
            CompoundTag g = discovered.get(name);
            if (g == null) continue; // undiscovered graft silently drops
            grafts.add(g);
            graftNames.add(name);
        }

        // --- fuel ---
        int fuelPotency = 0;
        boolean offered = false;
        String preferred = NecroOfferings.preferredFor(base.m_128461_("mob_id"));
        Map<String, Integer> validFuel = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : pkt.fuelUnits.entrySet()) {
            CompoundTag f = discovered.get(e.getKey());
            // Fuel counts only if its mob is discovered and its unit count is positive. Each entry
            // adds potency times units, so 3 units of a mob with potency 4 add 12. offered becomes
            // true if any accepted fuel's mob id equals the base's preferred offering.
            if (f == null || e.getValue() <= 0) continue;
            validFuel.put(e.getKey(), e.getValue());
            fuelPotency += EssenceItem.potency(f) * e.getValue();
            if (preferred.equals(f.m_128461_("mob_id"))) offered = true;
        }
        if (fuelPotency <= 0) {
            msg(sp, "\u00a78The pyre is empty. Even the dead want paying.");
            return;
        }

        // --- afford the whole bill in real mastery, all-or-nothing ---
        Map<String, Integer> bill = new LinkedHashMap<>();
        // The bill merges the base, grafts and fuel by mob key. With base zombie, grafts zombie
        // and spider, and 3 zombie fuel, the bill is zombie 5 and spider 1. Every total is checked
        // against mastery before any mastery is taken.
        bill.merge(pkt.baseMob, 1, Integer::sum);
        for (String g : graftNames) bill.merge(g, 1, Integer::sum);
        for (Map.Entry<String, Integer> e : validFuel.entrySet()) bill.merge(e.getKey(), e.getValue(), Integer::sum);
        for (Map.Entry<String, Integer> e : bill.entrySet()) {
            if (data.getMastery(e.getKey()) < e.getValue()) {
                msg(sp, "\u00a78Not enough of \u00a7f" + e.getKey() + "\u00a78 in you"
                        + " \u2014 need " + e.getValue() + ", have " + data.getMastery(e.getKey()) + ".");
                return;
            }
        }

        // --- the budget gate: nothing above pattern tier 3 can be sealed ---
        int patternTier = NecroBuildMath.patternTier(NecroBuildMath.powerBudget(base, grafts));
        if (patternTier > 3) {
            msg(sp, "\u00a78More than any circle can hold. Take weight out of the build.");
            return;
        }

        // The one rolled ability, by chance.
        String rolled = "";
        ListTag abilities = base.m_128437_("abilities", 8);
        if (!abilities.isEmpty()) {
            // The rolled ability is picked by a random index below the list size. If the base has
            // no abilities, rolled stays an empty string.
            rolled = abilities.m_128778_(sp.m_217043_().m_188503_(abilities.size()));
        }

        // --- consume the bill from real mastery ---
        for (Map.Entry<String, Integer> e : bill.entrySet()) {
            data.addMastery(e.getKey(), -e.getValue());
        }
        UnfedMastery.syncToClient(sp, data);

        // --- write the sealed vial ---
        CompoundTag build = NecroBuildMath.writeBuild(base, rolled, grafts, fuelPotency, offered);
        ItemStack sealed;
        if (vialSlotStack.m_41613_() > 1) {
            // A stacked slot: take ONE vial, seal it in the slot, and hand
            // any spares back.
            sealed = vialSlotStack.m_41620_(1);
            ItemStack spares = vialSlotStack.m_41777_();
            acc.setSlot(7, sealed);
            if (!sp.m_150109_().m_36054_(spares)) sp.m_36176_(spares, false);
        } else {
            sealed = vialSlotStack; // the common case: seal in place
        }
        // In both branches, sealed is the stack now held in slot 7, so the build lands on the
        // slotted vial. The accessory data is then flagged dirty and resent to the client.
        sealed.m_41784_().m_128365_("vial_build", build);
        acc.setDirty(true);
        ModNetworking.sendToPlayer(new SyncAccessoryPacket(acc), sp);

        msg(sp, "\u00a75\u2697 Sealed: \u00a7d" + base.m_128461_("mob_name")
                + " \u00a77(tier " + build.m_128451_("tier")
                + ", fuel " + fuelPotency + "/" + build.m_128451_("budget")
                + (offered ? "\u00a7a, offered\u00a77)" : "\u00a78, unstable\u00a77)"));
        // A build of pattern tier 3 passes the gate above but still gets this warning; builds of
        // tier 2 or lower get none.
        if (patternTier > 2) {
            msg(sp, "\u00a78This one will not rise in chalk alone. It wants an altar, ringed.");
        }
        if (sp.m_9236_() instanceof ServerLevel sl) {
            sl.m_5594_(null, sp.m_20183_(), SoundEvents.f_11772_, SoundSource.PLAYERS, 1.0f, 0.6f);
        }
    }

    private static void msg(ServerPlayer sp, String text) {
        sp.m_5661_(Component.m_237113_(text), true);
    }
}
