package net.drarerix.sensoryabyss.item;

import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The Sporeweaver's focus. While held down it drains the block the player
 * is looking at, and it cannot be dropped.
 */
public class DruidicFocusItem extends Item {

    /** Ticks between drains while held. */
    private static final int DRAIN_BEAT_TICKS = 5;

    /**
     * DruidicFocusItem is never stacked and always UNCOMMON, whatever props the caller passes in.
     */
    public DruidicFocusItem(Properties props) {
        super(props.m_41487_(1).m_41497_(Rarity.UNCOMMON));
    }

    /** Left click never breaks blocks with the focus. */
    @Override
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) {
        return false;
    }

    /** It cannot be dropped. */
    @Override
    public boolean onDroppedByPlayer(ItemStack stack, Player player) {
        // Only a ServerPlayer gets the message. The drop is refused for every player either way.
        if (player instanceof ServerPlayer sp) {
            sp.m_5661_(
                    Component.m_237113_("\u00a72The focus grew to your hand. It stays."), true);
        }
        // Returning false cancels the drop.
        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level,
                                                      Player player,
                                                      InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // m_5929_ takes this value minus remaining to count ticks of use. Both places must read
        // the same number or the drain beat shifts.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public void m_5929_(Level level,
                        LivingEntity user, ItemStack stack, int remaining) {
        // Drains run only on the server side and only for a ServerPlayer. Other users reach
        // nothing below.
        if (level.m_5776_() || !(user instanceof ServerPlayer sp)) return;
        // With 72000 and DRAIN_BEAT_TICKS = 5, elapsed = 72000 - remaining. Drains fire at elapsed
        // 0, 5, 10 and so on, which is four per second of holding.
        if ((m_8105_(stack) - remaining) % DRAIN_BEAT_TICKS != 0) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // Only the Sporeweaver subclass drains. Other classes can hold the focus to no effect.
            if (data.getSubclass() != IPlayerClassData.Subclass.SPOREWEAVER) return;

            // Blocks are reached out to 6.0. A miss or a non-block hit ends this beat without a
            // drain.
            HitResult hit = sp.m_19907_(6.0, 0.0f, false);
            if (!(hit instanceof BlockHitResult bhr)) return;
            // drainBlock needs a ServerLevel, so any other level type skips the beat.
            if (!(sp.m_9236_() instanceof ServerLevel sl)) return;
            SporeweaverSpells.drainBlock(
                    sl, sp, data, bhr.m_82425_());
        });
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("\u00a72It remembers your spells; the Garden binds them."));
        tooltip.add(Component.m_237113_("\u00a78Hold left click \u2014 pour the spell into the land."));
        tooltip.add(Component.m_237113_("\u00a78Hold right click \u2014 draw it back out."));
        tooltip.add(Component.m_237113_("\u00a78V \u2014 choose what it speaks."));
    }
}
