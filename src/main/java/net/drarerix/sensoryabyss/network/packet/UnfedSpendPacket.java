/*
 * Lets a client spend essence recorded for a named mob, or degorge, when the player's affliction
 * class passes ForsakenHelper.hasUnfed. The handler runs on the server thread. Degorge is handled
 * at once; for any other action it looks up the mob's tag in the essence discovery log and
 * dispatches to a UnfedMastery spend call. Each call returns an error string or null, and a
 * non-null result is shown to the player in red. Every path after the Unfed check syncs state back
 * to the client, except when the mob has no logged essence.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.unfed.EssenceAbility;
import net.drarerix.sensoryabyss.unfed.UnfedMastery;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: spend a mob's essence on a minor, passive, gorge
 * or steal upgrade, or degorge.
 */
public class UnfedSpendPacket {

    /**
     * DEGORGE is handled before the log lookup, so it needs no mob name.
     */
    public enum Action { MINOR, PASSIVE, GORGE, STEAL, DEGORGE }

    private final Action action;
    private final String mobName;
    private final String ability;
    /**
     * Both ordinals index UnfedMastery.StatType and are used only by STEAL; every other factory
     * sends -1.
     */
    private final int destOrd;
    private final int sourceOrd;

    public UnfedSpendPacket(Action action, String mobName,
            String ability, int destOrd, int sourceOrd) {
        this.action = action;
        // Null names become empty strings so encode always writes a value; an empty mob name will
        // normally miss the log lookup.
        this.mobName = mobName != null ? mobName : "";
        this.ability = ability != null ? ability : "";
        this.destOrd = destOrd;
        this.sourceOrd = sourceOrd;
    }

    public static UnfedSpendPacket minor(String mob) {
        return new UnfedSpendPacket(Action.MINOR, mob, "", -1, -1);
    }

    public static UnfedSpendPacket gorge(String mob) {
        return new UnfedSpendPacket(Action.GORGE, mob, "", -1, -1);
    }

    public static UnfedSpendPacket degorge() {
        return new UnfedSpendPacket(Action.DEGORGE, "", "", -1, -1);
    }

    public static UnfedSpendPacket passive(String mob,
            String ability) {
        return new UnfedSpendPacket(Action.PASSIVE, mob, ability, -1, -1);
    }

    /**
     * Stat types travel as ordinals, and the server bounds-checks them against StatType.values()
     * before indexing.
     */
    public static UnfedSpendPacket steal(String mob,
            UnfedMastery.StatType dest,
            UnfedMastery.StatType source) {
        return new UnfedSpendPacket(Action.STEAL, mob, "",
                dest.ordinal(), source.ordinal());
    }

    /**
     * The order here, action, mob name with limit 128, ability with limit 64, then the two ints,
     * must match decode exactly.
     */
    public static void encode(UnfedSpendPacket p, FriendlyByteBuf buf) {
        buf.m_130068_(p.action);
        buf.m_130072_(p.mobName, 128);
        buf.m_130072_(p.ability, 64);
        buf.writeInt(p.destOrd);
        buf.writeInt(p.sourceOrd);
    }

    public static UnfedSpendPacket decode(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        String mob = buf.m_130136_(128);
        String ab = buf.m_130136_(64);
        int destOrd = buf.readInt();
        int sourceOrd = buf.readInt();
        return new UnfedSpendPacket(action, mob, ab, destOrd, sourceOrd);
    }

    public static void handle(UnfedSpendPacket p,
            Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                    .ifPresent(given -> {
                        IPlayerClassData cd =
                                given;
                        // Players without Unfed get no message and no sync; the request is simply
                        // ignored.
                        if (!ForsakenHelper.hasUnfed(
                                cd.getAfflictionClass())) return;
                        // Degorge is handled before the log lookup, and it syncs even when an
                        // error string comes back.
                        if (p.action == Action.DEGORGE) {
                            String derr =
                                    UnfedMastery.degorge(player, cd);
                            if (derr != null) {
                                player.m_5661_(
                                        Component.m_237113_("§c"
                                                + derr), true);
                            }
                            UnfedMastery.syncToClient(player, cd);
                            return;
                        }
                        // The log is keyed by the mob name exactly as sent. A missing entry
                        // reports the name in red and returns without a sync.
                        CompoundTag md =
                                cd.getEssenceDiscoveryLog()
                                        .get(p.mobName);
                        if (md == null) {
                            player.m_5661_(
                                    Component.m_237113_("§cNo essence "
                                            + "for '" + p.mobName
                                            + "'."), true);
                            return;
                        }
                        // Taking the values array once lets the STEAL branch check the ordinals
                        // against its length and index into it.
                        UnfedMastery.StatType[] s =
                                UnfedMastery.StatType.values();
                        String err = switch (p.action) {
                            case MINOR ->
                                    UnfedMastery.spendMinor(player, cd, md);
                            case GORGE ->
                                    UnfedMastery.spendGorge(player, cd, md);
                            // The ability name is resolved by EssenceAbility.fromName, and its
                            // result is passed straight to spendPassive with no check here.
                            case PASSIVE ->
                                    UnfedMastery.spendPassive(player, cd,
                                            md,
                                            EssenceAbility.fromName(
                                                    p.ability));
                            // Both ordinals must lie in 0 to length minus 1; for example, the -1
                            // that non-steal factories send fails, and the player sees "Bad steal
                            // request." without claimSteal being called.
                            case STEAL -> (p.destOrd >= 0
                                    && p.destOrd < s.length
                                    && p.sourceOrd >= 0
                                    && p.sourceOrd < s.length)
                                    ? UnfedMastery.claimSteal(player, cd,
                                            md, s[p.destOrd],
                                            s[p.sourceOrd])
                                    : "Bad steal request.";
                            // This arm is never reached, because DEGORGE returned above. It exists
                            // because a switch expression over an enum must cover every constant.
                            case DEGORGE -> null;
                        };
                        if (err != null) {
                            player.m_5661_(
                                    Component.m_237113_("§c" + err), true);
                        }
                        // Sync runs even after an error, so the client's view is refreshed from
                        // server state either way.
                        UnfedMastery.syncToClient(player, cd);
                    });
        });
        ctx.get().setPacketHandled(true);
    }
}
