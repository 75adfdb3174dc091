/*
 * Defines a single-count item bound to one instrument role, and stackFor maps each role to its
 * registered item. On the server, a right-click checks the player's class data for the Deafened
 * affliction. If the player has it, a packet is sent to that player telling the client to open the
 * composer GUI for the item's role; otherwise the player gets a message and the use fails.
 */
package net.drarerix.sensoryabyss.item;

import java.util.List;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.OpenGuiPacket;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

/**
 * A Deafened instrument, one per {@link InstrumentRole}. Using it opens the
 * Deafened composer for its role.
 */
public class InstrumentItem extends Item {

    /**
     * Fixed at construction; it selects both the tooltip line and the role number sent to the
     * composer.
     */
    private final InstrumentRole role;

    public InstrumentItem(InstrumentRole role) {
        // Never stacked.
        super(new Item.Properties().m_41487_(1));
        this.role = role;
    }

    public InstrumentRole role() {
        return role;
    }

    /** The instrument item for a given role. */
    public static ItemStack stackFor(InstrumentRole role) {
        // A null role yields the empty stack rather than reaching the switch, which would throw on
        // null.
        if (role == null) return ItemStack.f_41583_;
        Item item = switch (role) {
            case OFFENSE -> ModItems.BONE_DRUM_DEAFENED.get();
            case DEFENSE -> ModItems.FLESH_GUITAR_DEAFENED.get();
            case UTILITY -> ModItems.DEATH_WHISTLE_DEAFENED.get();
        };
        return new ItemStack(item);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client side reports success without doing anything; only the server sends the GUI
        // packet.
        if (level.m_5776_()) return InteractionResultHolder.m_19092_(stack, true);

        if (player instanceof ServerPlayer sp) {
            // Only the Deafened can compose.
            boolean deafened = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                    .map(cap -> ForsakenHelper
                            .hasDeafened(cap.getAfflictionClass()))
                    .orElse(false);
            // Players without the class-data capability are treated as not Deafened.
            if (!deafened) {
                sp.m_5661_(Component.m_237113_(
                        "\u00a78It makes no sound in your hands. Or maybe it does."), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            // The role is sent as its enum ordinal, so reordering the InstrumentRole constants
            // changes the number sent for each role.
            ModNetworking.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    new OpenGuiPacket(OpenGuiPacket.GuiType.DEAFENED_COMPOSER, role.ordinal()));
        }
        // This line is reached both after the packet is sent and when the player is not a
        // ServerPlayer, in which case nothing is sent.
        return InteractionResultHolder.m_19092_(stack, false);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String identity = switch (role) {
            case OFFENSE -> "The war beat.";
            case DEFENSE -> "Chords to stand behind.";
            case UTILITY -> "The scream that lies.";
        };
        tooltip.add(Component.m_237113_("\u00a75\u266A \u00a77" + identity));
        tooltip.add(Component.m_237113_("\u00a78Yours lives in the Case; it cannot be dropped,"));
        tooltip.add(Component.m_237113_("\u00a78traded, or lost. Right-click to compose."));
    }
}
