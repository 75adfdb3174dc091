/*
 * Handles a client change to one instrument's octave shift and volume step on the server. Each
 * field travels as a single byte. handle resolves the role, requires a Deafened affliction and an
 * existing instrument state, and applies the octave. It applies the volume only if that step is
 * unlocked, then syncs the instrument data back whether or not anything changed. unlocked and its
 * helpers decide availability from the attuned pitch count and the items the player carries.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentSync;
import net.drarerix.sensoryabyss.classes.deafened.pitch.PitchCatalogue;
import net.drarerix.sensoryabyss.classes.deafened.spell.VolumeStep;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Client changes the octave shift and volume of one of its instruments. */
public class SetPerformanceControlPacket {

    private final int roleIndex;  // which InstrumentRole
    private final int volume;     // VolumeStep index
    private final int octave;     // octave shift

    public SetPerformanceControlPacket(int roleIndex, int volume, int octave) {
        this.roleIndex = roleIndex;
        this.volume = volume;
        this.octave = octave;
    }

    /**
     * Each value is written as one byte and read back sign-extended, so only -128 to 127 survive
     * the trip; a role index of 200 would arrive as -56.
     */
    public static void encode(SetPerformanceControlPacket m, FriendlyByteBuf buf) {
        buf.writeByte(m.roleIndex);
        buf.writeByte(m.volume);
        buf.writeByte(m.octave);
    }

    public static SetPerformanceControlPacket decode(FriendlyByteBuf buf) {
        return new SetPerformanceControlPacket(buf.readByte(), buf.readByte(), buf.readByte());
    }

    public static void handle(SetPerformanceControlPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            if (p == null) return;

            // An unknown index gives null and a retired role is refused, both without any message.
            InstrumentRole role = InstrumentRole.byIndex(msg.roleIndex);
            if (role == null || role.isRetired()) return;

            PlayerClassData data = (PlayerClassData) p.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
            if (data == null || !ForsakenHelper.hasDeafened(data.getAfflictionClass())) return;
            InstrumentState st = data.getInstrument(role);
            if (st == null) return;

            // The octave is applied before the volume check, so a refused or out-of-range volume
            // still leaves the new octave in place.
            if (msg.octave != 99) st.setOctaveShift(msg.octave); // 99 = unchanged

            // A volume step is refused while it is still locked.
            if (msg.volume >= 0 && msg.volume < VolumeStep.values().length) {
                VolumeStep want = VolumeStep.values()[msg.volume];
                if (unlocked(p, want)) {
                    st.setVolume(want);
                    p.m_5661_(
                            Component.m_237113_("§b" + want.id() + " §8— " + want.describe()), true);
                } else {
                    // A locked step leaves the stored volume unchanged, and the message names the
                    // missing requirement taken from needs.
                    p.m_5661_(Component.m_237113_("§8" + want.id()
                            + " is beyond you yet §7— " + needs(want)), true);
                }
            }
            // Runs after every request that passed the role and data checks, even one that changed
            // nothing, so the client is resynced with the server's state.
            InstrumentSync.sync(p, data);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Unlocking depends on the attuned pitch count and on carrying a tuning peg or resonant marrow. */
    public static boolean unlocked(ServerPlayer p, VolumeStep v) {
        // All three inputs go to the step, which applies its own rule; both item lookups happen on
        // every call.
        return v.unlocked(PitchCatalogue.count(p),
                has(p, ModItems.TUNING_PEG.get()),
                has(p, ModItems.RESONANT_MARROW.get()));
    }

    private static boolean has(ServerPlayer p, Item item) {
        // Wraps the item in a new ItemStack for the inventory check.
        return p.m_150109_().m_36063_(new ItemStack(item));
    }

    private static String needs(VolumeStep v) {
        // The switch covers every unlock kind and has no default, so a new kind will not compile
        // until a case is added; START yields an empty hint.
        return switch (v.unlock()) {
            case START           -> "";
            case ATTUNEMENT      -> "attune more of the spectrum";
            case TUNING_PEG      -> "you need a Carved Tuning Peg";
            case RESONANT_MARROW -> "you need Resonant Marrow";
        };
    }
}
