/*
 * Copies the Unfed mastery state from a player's class data to the client: three keyed maps, a
 * list of stolen attribute keys, active mob and ability strings for two slots, and a boss gorge
 * tick count. of snapshots the capability into new ordered collections. encode writes counted
 * entries followed by the fixed strings, and decode rebuilds them in the same order. handle writes
 * every field back into the local player's PLAYER_CLASS_DATA capability on the main thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: syncs Unfed mastery state.
 */
public class SyncUnfedMasteryPacket
{
    private final Map<String, Integer> mastery;
    private final Map<String, Float>   permanents;
    private final Map<String, Integer> stealCounts;
    private final List<String>         stolenAttrs;
    private final String activeStatMob, activePassiveMob, activePassiveAbility;
    private final String activeGorgeMob, activeGorgeMobId;
    private final int    bossGorgeTicks;
    private final String activeStatMob2, activePassiveMob2, activePassiveAbility2;

    public SyncUnfedMasteryPacket(
            Map<String,Integer> mastery,
            Map<String,Float>   permanents,
            Map<String,Integer> stealCounts,
            List<String>        stolenAttrs,
            String activeStatMob,    String activePassiveMob,    String activePassiveAbility,
            String activeGorgeMob,   String activeGorgeMobId,    int    bossGorgeTicks,
            String activeStatMob2,   String activePassiveMob2,   String activePassiveAbility2)
    {
        // Nulls become empty maps, lists or strings, so encode can read sizes and write strings
        // without checks. bossGorgeTicks is a primitive and needs no default.
        this.mastery              = mastery              != null ? mastery              : Map.of();
        this.permanents           = permanents           != null ? permanents           : Map.of();
        this.stealCounts          = stealCounts          != null ? stealCounts          : Map.of();
        this.stolenAttrs          = stolenAttrs          != null ? stolenAttrs          : List.of();
        this.activeStatMob        = activeStatMob        != null ? activeStatMob        : "";
        this.activePassiveMob     = activePassiveMob     != null ? activePassiveMob     : "";
        this.activePassiveAbility = activePassiveAbility != null ? activePassiveAbility : "";
        this.activeGorgeMob       = activeGorgeMob       != null ? activeGorgeMob       : "";
        this.activeGorgeMobId     = activeGorgeMobId     != null ? activeGorgeMobId     : "";
        this.bossGorgeTicks       = bossGorgeTicks;
        this.activeStatMob2       = activeStatMob2       != null ? activeStatMob2       : "";
        this.activePassiveMob2    = activePassiveMob2    != null ? activePassiveMob2    : "";
        this.activePassiveAbility2= activePassiveAbility2!= null ? activePassiveAbility2: "";
    }

    /**
     * Copies each collection into a new LinkedHashMap or ArrayList. Later changes to those
     * collections in cd therefore do not alter the packet, and cd's iteration order is kept for
     * encode.
     */
    public static SyncUnfedMasteryPacket of(IPlayerClassData cd)
    {
        return new SyncUnfedMasteryPacket(
                new LinkedHashMap<>(cd.getMasteryMap()),
                new LinkedHashMap<>(cd.getPermanentSteals()),
                new LinkedHashMap<>(cd.getMobStealCounts()),
                new ArrayList<>(cd.getStolenAttrKeys()),
                cd.getActiveStatMob(),    cd.getActivePassiveMob(),    cd.getActivePassiveAbility(),
                cd.getActiveGorgeMob(),   cd.getActiveGorgeMobId(),    cd.getBossGorgeTicks(),
                cd.getActiveStatMob2(),   cd.getActivePassiveMob2(),   cd.getActivePassiveAbility2());
    }

    /**
     * Each collection is sent as an int count followed by its entries, so there is no 255-entry
     * cap. Each string has a numeric bound that decode must repeat for the same field: 128 for
     * mastery and steal-count keys, 64 for permanents keys and 192 for stolen attributes.
     */
    public static void encode(SyncUnfedMasteryPacket p, FriendlyByteBuf buf)
    {
        buf.writeInt(p.mastery.size());
        for (var e : p.mastery.entrySet()) { buf.m_130072_(e.getKey(), 128); buf.writeInt(e.getValue()); }

        buf.writeInt(p.permanents.size());
        for (var e : p.permanents.entrySet()) { buf.m_130072_(e.getKey(), 64); buf.writeFloat(e.getValue()); }

        buf.writeInt(p.stealCounts.size());
        for (var e : p.stealCounts.entrySet()) { buf.m_130072_(e.getKey(), 128); buf.writeInt(e.getValue()); }

        buf.writeInt(p.stolenAttrs.size());
        for (String s : p.stolenAttrs) buf.m_130072_(s, 192);

        // The fixed strings follow in a set order: first slot, gorge data, the tick count, then
        // second slot. The ability strings use 64 and the rest 128, and decode repeats this exact
        // sequence.
        buf.m_130072_(p.activeStatMob,        128);
        buf.m_130072_(p.activePassiveMob,     128);
        buf.m_130072_(p.activePassiveAbility,  64);
        buf.m_130072_(p.activeGorgeMob,       128);
        buf.m_130072_(p.activeGorgeMobId,     128);
        buf.writeInt(p.bossGorgeTicks);
        buf.m_130072_(p.activeStatMob2,        128);
        buf.m_130072_(p.activePassiveMob2,     128);
        buf.m_130072_(p.activePassiveAbility2,  64);
    }

    /**
     * Mirrors encode step by step, and each LinkedHashMap keeps the wire order. A count of 0
     * yields an empty map or list, and if a key repeats in the stream, put keeps the later value.
     */
    public static SyncUnfedMasteryPacket decode(FriendlyByteBuf buf)
    {
        int mc = buf.readInt();
        Map<String,Integer> mastery = new LinkedHashMap<>(mc);
        for (int i = 0; i < mc; i++) mastery.put(buf.m_130136_(128), buf.readInt());

        int pc = buf.readInt();
        Map<String,Float> permanents = new LinkedHashMap<>(pc);
        for (int i = 0; i < pc; i++) permanents.put(buf.m_130136_(64), buf.readFloat());

        int sc = buf.readInt();
        Map<String,Integer> stealCounts = new LinkedHashMap<>(sc);
        for (int i = 0; i < sc; i++) stealCounts.put(buf.m_130136_(128), buf.readInt());

        int ac = buf.readInt();
        List<String> stolen = new ArrayList<>(ac);
        for (int i = 0; i < ac; i++) stolen.add(buf.m_130136_(192));

        String statMob   = buf.m_130136_(128);
        String passMob   = buf.m_130136_(128);
        String passAb    = buf.m_130136_(64);
        String gorgeMob  = buf.m_130136_(128);
        String gorgeMobId= buf.m_130136_(128);
        int    bossTicks = buf.readInt();
        String statMob2  = buf.m_130136_(128);
        String passMob2  = buf.m_130136_(128);
        String passAb2   = buf.m_130136_(64);

        return new SyncUnfedMasteryPacket(mastery, permanents, stealCounts, stolen,
                statMob, passMob, passAb, gorgeMob, gorgeMobId, bossTicks,
                statMob2, passMob2, passAb2);
    }

    public static void handle(SyncUnfedMasteryPacket p, Supplier<NetworkEvent.Context> ctx)
    {
        ctx.get().enqueueWork(() ->
        {
            if (Minecraft.m_91087_().f_91074_ == null) return;
            // If the capability is absent, ifPresent skips every setter and none of the packet's
            // data is applied.
            Minecraft.m_91087_().f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
                cap.setMasteryMap(p.mastery);
                cap.setPermanentSteals(p.permanents);
                cap.setMobStealCounts(p.stealCounts);
                // The list becomes a LinkedHashSet, which keeps the order but drops repeated keys;
                // for example [a, b, a] becomes {a, b}.
                cap.setStolenAttrKeys(new LinkedHashSet<>(p.stolenAttrs));
                cap.setActiveStatMob(p.activeStatMob);
                cap.setActivePassiveMob(p.activePassiveMob);
                cap.setActivePassiveAbility(p.activePassiveAbility);
                cap.setActiveGorgeMob(p.activeGorgeMob);
                cap.setActiveGorgeMobId(p.activeGorgeMobId);
                cap.setBossGorgeTicks(p.bossGorgeTicks);
                cap.setActiveStatMob2(p.activeStatMob2);
                cap.setActivePassiveMob2(p.activePassiveMob2);
                cap.setActivePassiveAbility2(p.activePassiveAbility2);
            });
            // Checked again before m_6210_ is called on the local player, after all setters above
            // have run. This call also happens when the capability was absent.
            if (Minecraft.m_91087_().f_91074_ != null)
                Minecraft.m_91087_().f_91074_.m_6210_();
        });
        // The packet is marked handled immediately; the setters run later, when the queued work
        // executes.
        ctx.get().setPacketHandled(true);
    }
}
