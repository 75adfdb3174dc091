/*
 * Recall token whose stack NBT ties it to one remnant: boundTo writes the remnant id, dimension,
 * block coordinates and owner under SA_Remnant keys, and isBound checks for the id key alone.
 * Right-click on an unbound stack fails with an action-bar message. On a bound stack it plays a
 * sound on the server side and starts using the hand. While the hand is in use, the per-tick
 * override turns the remaining duration into a 0..1 progress value for
 * RecallManager.emitChannelGather. When use finishes, RecallManager.begin receives the player and
 * stack, and reads the binding off that stack itself. The tooltip adds the bound coordinates when
 * an id is present.
 */
package net.drarerix.sensoryabyss.item;

import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.death.RecallManager;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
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

import org.jetbrains.annotations.Nullable;

/**
 * Recall Token. Bound to a remnant via NBT (remnant id + position + dimension
 * + owner). Hold right-click ({@value #CHANNEL_TICKS} ticks) = recall
 * (corruption + sanity cost).
 *
 * The item does not validate or move the player itself — {@link
 * net.drarerix.sensoryabyss.death.RecallManager} owns all mutation, reading the
 * binding off the held stack.
 */
public class AbyssRecallItem extends Item {

    /** Charge time for a recall. */
    public static final int CHANNEL_TICKS = 60;

    public AbyssRecallItem(Item.Properties properties) {
        super(properties.m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
    }

    /** Binds the stack to a specific remnant. */
    public static ItemStack boundTo(ItemStack stack, UUID remnantId, String dimension,
                                    int x, int y, int z, UUID owner) {
        // Writes straight into the stack's tag and returns the same stack it was given; calling it
        // again overwrites every key, so a rebind fully replaces the old binding.
        CompoundTag tag = stack.m_41784_();
        tag.m_128362_("SA_RemnantId", remnantId);
        tag.m_128359_("SA_RemnantDim", dimension);
        tag.m_128405_("SA_RemnantX", x);
        tag.m_128405_("SA_RemnantY", y);
        tag.m_128405_("SA_RemnantZ", z);
        tag.m_128362_("SA_RemnantOwner", owner);
        return stack;
    }

    public static boolean isBound(ItemStack stack) {
        // Only the id key decides binding: a stack with no tag, or with coordinates but no
        // SA_RemnantId, counts as unbound.
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_("SA_RemnantId");
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // An unbound token fails here without starting use, so neither the tick override nor the
        // finish override ever runs for it.
        if (!isBound(stack)) {
            if (!level.m_5776_()) {
                player.m_5661_(Component.m_237113_("§8This token is bound to nothing.")
                    .m_130940_(ChatFormatting.GRAY), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        if (!level.m_5776_()) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12404_, SoundSource.PLAYERS, 0.7f, 0.7f);
        }
        // Starting use is what drives the tick override below, with the remaining duration
        // counting down from the value the duration override returns (CHANNEL_TICKS).
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The stack is returned unchanged; any consumption, validation or teleport is left to
        // RecallManager.begin.
        if (!level.m_5776_() && entity instanceof ServerPlayer sp) {
            RecallManager.begin(sp, stack);
        }
        return stack;
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (level.m_5776_() || !(entity instanceof ServerPlayer sp)) return;
        // Worked example: with CHANNEL_TICKS 60 and 15 ticks remaining, used is 45 and progress is
        // 0.75; the clamp keeps progress within 0..1 should remaining fall outside 0..60.
        int used = CHANNEL_TICKS - remainingUseDuration;
        float progress = Mth.m_14036_(used / (float) CHANNEL_TICKS, 0f, 1f);
        RecallManager.emitChannelGather(sp, progress);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // This value is both the use length and the divisor of the progress in the tick override,
        // so changing CHANNEL_TICKS changes the hold time and the progress scale together.
        return CHANNEL_TICKS;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("A piece of you waits where you fell.")
            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Right-click the remnant: ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_("return, no cost").m_130940_(ChatFormatting.GREEN)));
        tooltip.add(Component.m_237113_("Hold right-click: ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_("recall — corruption + sanity").m_130940_(ChatFormatting.DARK_PURPLE)));
        // The coordinate line appears under the same condition isBound uses; dimension and owner
        // are stored but not shown.
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("SA_RemnantId")) {
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("Bound: " + tag.m_128451_("SA_RemnantX") + ", "
                + tag.m_128451_("SA_RemnantY") + ", " + tag.m_128451_("SA_RemnantZ"))
                .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
