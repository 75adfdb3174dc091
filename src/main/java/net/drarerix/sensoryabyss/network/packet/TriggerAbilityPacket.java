/*
 * Routes a client's ability key press to a server-side handler chosen by a numeric type. Requests
 * from players without a class are dropped. A fixed set of types is blocked for The Deafened with
 * an action-bar message. The rest are dispatched through a switch to SubclassEventBridge,
 * ScarManager or NecroRiteHandler, and ability XP is awarded afterwards. Unknown types return from
 * the default branch and earn nothing.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarManager;
import net.drarerix.sensoryabyss.classes.necro.NecroRiteHandler;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.drarerix.sensoryabyss.event.SubclassEventBridge;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class TriggerAbilityPacket {

    // 0, 4, 8 = [Subclass Activate]
    // 1  = [Ultimate]
    // 2  = [Secondary]
    // 3  = [Ground Slam]
    // 5  = [Shockwave Cone]
    // 6  = [Sonic Pulse]
    // 7  = [Resonance Burst]
    // 10 = [Cancel Material Absorption]
    // 11 = [Harmonic Song Cycle]
    // 12 = [Echo Shot]
    // 13 = [Resonant Dash]
    // 14 = [Harmonic Song Toggle]
    // 15 = [Radiant Wide Toggle / Pulse]
    // 17 = [Smell Shift Cycle]
    // 19-21 = [Scar actions 0-2]
    // 22 = [Necro Rite Sacrifice]

    private final int type;

    /**
     * The type is sent as a single signed byte, so only values from -128 to 127 survive the round
     * trip; for example, 200 would arrive as -56 and fall to default.
     */
    public TriggerAbilityPacket(int type) { this.type = type; }

    public static void encode(TriggerAbilityPacket packet, FriendlyByteBuf buf) { buf.writeByte(packet.type); }

    public static TriggerAbilityPacket decode(FriendlyByteBuf buf) { return new TriggerAbilityPacket(buf.readByte()); }

    public static void handle(TriggerAbilityPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                // Players with no class get no feedback and no XP.
                if (!data.hasClass()) return;

                // The Deafened cannot use these abilities
                if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_DEAFENED) {
                    // Types that are blocked for The Deafened:
                    // 1=Ultimate, 2=Secondary, 3=Ground Slam, 5=Shockwave Cone, 6=Sonic Pulse,
                    // 7=Resonance Burst, 11=Song Cycle, 12=Echo Shot, 13=Resonant Dash, 14=Song Toggle
                    if (packet.type == 1 || packet.type == 2 || packet.type == 3
                        || packet.type == 5 || packet.type == 6 || packet.type == 7
                        || packet.type == 11 || packet.type == 12 || packet.type == 13
                        || packet.type == 14) {
                        // Blocked types return here, before the switch, so they also earn no XP;
                        // types 0, 4, 8, 10, 15, 17 and 19 to 22 still go through for The
                        // Deafened.
                        player.m_5661_(Component.m_237113_(
                                "§8That song is gone. Raise your instruments — [V]."), true);
                        return;
                    }
                }

                switch (packet.type) {

                    // Types 0, 4 and 8 all make the same activation call with only the player, so
                    // the three keys behave identically.
                    case 0: SubclassEventBridge.triggerSubclassActivate(player); break;

                    case 1: SubclassEventBridge.tryActivateSubclassUltimate(player, data); break;

                    case 2: SubclassEventBridge.triggerSubclassSecondary(player, data); break;

                    case 3: {
                        SubclassEventBridge.triggerGroundSlam(player, data);
                        break;
                    }

                    case 4: SubclassEventBridge.triggerSubclassActivate(player); break;

                    case 5: {
                        SubclassEventBridge.triggerShockwaveCone(player, data);
                        break;
                    }

                    case 6: {
                        SubclassEventBridge.triggerSonicPulse(player, data);
                        break;
                    }

                    case 7: {
                        SubclassEventBridge.triggerResonanceBurst(player, data);
                        break;
                    }

                    case 8: SubclassEventBridge.triggerSubclassActivate(player); break;

                    // Material Absorption cancel
                    case 10: SubclassEventBridge.cancelMaterialAbsorption(player, data); break;

                    // Harmonic Song Cycle
                    case 11: {
                        SubclassEventBridge.triggerHarmonicSongCycle(player, data);
                        break;
                    }

                    // Echo Shot
                    case 12: {
                        SubclassEventBridge.triggerEchoShot(player, data);
                        break;
                    }

                    // Resonant Dash
                    case 13: {
                        SubclassEventBridge.triggerResonantDash(player, data);
                        break;
                    }

                    // Harmonic Song toggle
                    case 14: {
                        SubclassEventBridge.triggerHarmonicSongToggle(player, data);
                        break;
                    }

                    // Radiant Pulse or Radiant Wide toggle
                    case 15: {
                        SubclassEventBridge.triggerRadiantWideToggleOrPulse(player, data);
                        break;
                    }

                    // Smell Shift cycle
                    case 17: {
                        SubclassEventBridge.triggerSmellShiftCycle(player, data);
                        break;
                    }

                    // Scar actions
                    case 19: ScarManager.handleAction(player, 0); break;

                    case 20: ScarManager.handleAction(player, 1); break;

                    case 21: ScarManager.handleAction(player, 2); break;

                    // Necro Rite Sacrifice
                    case 22: NecroRiteHandler.sacrifice(player, data); break;

                    // Unused numbers such as 9, 16 and 18 land here and return before the XP step.
                    default: return;
                }

                // Ability-use XP for every handled type except 10
                if (packet.type != 9 && packet.type != 10) {
                    // XP is awarded once per accepted press, after the ability call returns,
                    // regardless of that call's outcome; for example, type 22 awards XP after the
                    // sacrifice call even if that call changed nothing.
                    ClassProgressionHandler.awardAbilityXP(player);
                }
            });
        });
        // The packet is marked handled immediately, while the ability work itself runs later on
        // the server thread.
        ctx.get().setPacketHandled(true);
    }
}
