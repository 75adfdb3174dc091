/*
 * Gives the totem its use effect and its tooltip. A server-side use calls
 * ShadowchildHandler.tryActiveAttach with stage 3, tells the player the totem whispers back and
 * starts a 200-tick cooldown on the item. The stack comes back unchanged, so nothing is used up.
 */
package net.drarerix.sensoryabyss.item.horror;

import java.util.List;

import net.drarerix.sensoryabyss.entity.horror.ShadowchildHandler;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Whispering Totem — it whispers in a voice you almost know.
 * Right-clicking it invites the Shadowchild in: it attaches at stage {@link #ATTACH_STAGE}
 * (ShadowchildHandler.tryActiveAttach), unless the player is still immune from an unbinding.
 */
public class WhisperingTotemItem extends Item {

    /**
     * Sent to tryActiveAttach on each server-side use, higher than the doll's stage of 1.
     */
    public static final int ATTACH_STAGE = 3;
    /**
     * 200 ticks, or 10 seconds at 20 ticks per second, before the totem can be used again.
     */
    public static final int COOLDOWN_TICKS = 200;

    public WhisperingTotemItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Runs only for a ServerPlayer while level.m_5776_() is false; the other branch just
        // returns.
        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
            ShadowchildHandler.tryActiveAttach(sp, ATTACH_STAGE);
            sp.m_5661_(Component.m_237113_("§8The totem whispers back."), true);
            // The cooldown is set even when tryActiveAttach declines, for example while the player
            // is immune.
            sp.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // The dark gray italic line comes first, and the dark red line below it repeats the doll's
        // wording.
        tooltip.add(Component.m_237113_("It knows your name. It says it wrong.")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("Something wants to be held.").m_130940_(ChatFormatting.DARK_RED));
    }
}
