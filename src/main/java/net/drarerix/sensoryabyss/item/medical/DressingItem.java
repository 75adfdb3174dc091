package net.drarerix.sensoryabyss.item.medical;

import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.wound.ClientWoundView;
import net.drarerix.sensoryabyss.network.compat.DistExecutor;
import net.drarerix.sensoryabyss.rig.BodyAnim;
import net.drarerix.sensoryabyss.rig.PlayerAnimations;
import net.drarerix.sensoryabyss.wound.BodyRegion;
import net.drarerix.sensoryabyss.wound.BodyWoundServerState;
import net.drarerix.sensoryabyss.wound.Dressing;
import net.drarerix.sensoryabyss.wound.InspectStance;
import net.drarerix.sensoryabyss.wound.Wound;
import net.drarerix.sensoryabyss.wound.WoundCombatHandler;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;

import org.jetbrains.annotations.Nullable;

/**
 * Use on a spot to treat a wound there. Look at a region, then use the item; it
 * treats that region's worst untreated wound that this {@link Dressing} can handle.
 *
 * <p>Whether a dressing is used up is decided by {@link Dressing#consumed()}.
 */
public class DressingItem extends Item {

    private final Dressing dressing;
    /** Ticks held over the wound before it's applied - see {@link #getUseDuration}. */
    private final int applyTicks;

    /**
     * applyTicks sets both the use duration and the length of the MEND animation, so the two end
     * together.
     */
    public DressingItem(Properties properties, Dressing dressing, int applyTicks) {
        super(properties);
        this.dressing = dressing;
        this.applyTicks = applyTicks;
    }

    public Dressing dressing() {
        return dressing;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Whole treatment subsystem gated by config; checked before everything else.
        if (!Config.inspectionHealingEnabled()) {
            return InteractionResultHolder.fail(stack);
        }

        BodyRegion region = InspectStance.regionOf(player);
        // A null region means the player is not in the inspect stance. refuse() only prints on the
        // server, so the message shows once.
        if (region == null) {
            refuse(player, Component.translatable("sensoryabyss.healing.not_inspecting"));
            return InteractionResultHolder.fail(stack);
        }
        // Cheap pre-check so we don't start a pointless move; the real dress check runs on finish.
        if (!hasWork(player, region)) {
            refuse(player, nothingToTreat(region));
            return InteractionResultHolder.fail(stack);
        }

        // Hold it out to treat. The actual dressing (and the consume) happens in
        // finishUsingItem, so stopping the use early interrupts it.
        player.startUsingItem(hand);
        // Kick the MEND animation (server-side only).
        if (!level.isClientSide) {
            BodyAnim.play(player, PlayerAnimations.MEND, applyTicks);
        }
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // All wound, sound and stack changes are server-only; the client gets them through the
        // broadcast below.
        if (level.isClientSide) {
            return stack;
        }
        if (!(entity instanceof Player player)) {
            return stack;
        }
        // Re-derive the target at the end - you could have looked away mid-move.
        BodyRegion region = InspectStance.regionOf(player);
        if (region == null) {
            return stack;
        }
        int index = BodyWoundServerState.worstUntreatedIn(player.getUUID(), region, dressing);
        // A negative index means no untreated wound in this region that this dressing can handle.
        if (index < 0) {
            refuse(player, nothingToTreat(region));
            return stack;
        }
        // If dress() refuses, we return with no message, no side effects and nothing spent.
        if (!BodyWoundServerState.dress(player, index, dressing)) {
            return stack;
        }
        // Subclass side effects (e.g. cautery iron's self-burn). Read the treated wound's
        // state after dress() so subclasses can react to what we just did.
        List<Wound> after = BodyWoundServerState.get(player.getUUID());
        // dress() may shrink the list; an index past its end passes null rather than a different
        // wound.
        onApplied(player, index < after.size() ? after.get(index) : null, stack);
        // A null player argument sends the sound to everyone nearby, the user included. Volume is
        // 0.7, and pitch is 0.9 to 1.1.
        level.playSound(null, player.blockPosition(), applySound(), SoundSource.PLAYERS,
                0.7F, 0.9F + player.getRandom().nextFloat() * 0.2F);
        // true puts the message in the action bar, not in chat.
        player.displayClientMessage(Component.translatable("sensoryabyss.healing.dressed",
                Component.translatable(dressing.translationKey()),
                Component.translatable(region.translationKey()))
                .withStyle(ChatFormatting.GRAY), true);
        // Push the updated wound state out.
        WoundCombatHandler.broadcast(player);
        // Spend the supply - unless you're in creative or this dressing isn't meant to be used up.
        if (dressing.consumed() && !player.getAbilities().instabuild) {
            consume(stack, player);
        }
        return stack;
    }

    /** Spend one use. Default shrinks the stack by one; cautery iron overrides to take durability. */
    protected void consume(ItemStack stack, Player player) {
        stack.shrink(1);
    }

    /** Hook for subclass side effects on successful apply (e.g. cautery iron's self-burn).
     *  {@code treated} is the wound after {@link BodyWoundServerState#dress} ran, or null
     *  if it is no longer in the wound list. {@code stack} lets subclasses
     *  adjust durability, swap to a used variant, etc. */
    protected void onApplied(Player player, @Nullable Wound treated, ItemStack stack) {
    }

    /** Sound played on successful apply. Default: wool placement. Cautery overrides to a sizzle. */
    protected SoundEvent applySound() {
        return SoundEvents.WOOL_PLACE;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Fixed per item, whatever the stack.
        return applyTicks;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;                                 // hold it out at the wound while it works
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // CLAW stands in for open wounds and FRACTURE for internal ones. Treating both reads as
        // "any".
        boolean open = dressing.treats(Wound.Kind.CLAW);
        boolean internal = dressing.treats(Wound.Kind.FRACTURE);
        String what = open && internal ? "sensoryabyss.healing.injury.any"
                : internal ? "sensoryabyss.healing.injury.internal"
                : "sensoryabyss.healing.injury.open";
        tooltip.add(Component.translatable("sensoryabyss.healing.tooltip.treats",
                Component.translatable(what)).withStyle(ChatFormatting.GRAY));
        // %.1f rounds the rate to one decimal, so 1.25 shows as "1.3" (or "1.2", depending on how
        // it is stored as a double).
        tooltip.add(Component.translatable("sensoryabyss.healing.tooltip.speed",
                String.format("%.1f", dressing.rate())).withStyle(ChatFormatting.DARK_GRAY));
        if (!dressing.consumed()) {
            tooltip.add(Component.translatable("sensoryabyss.healing.tooltip.endless")
                    .withStyle(ChatFormatting.DARK_GREEN));
        }
        tooltip.add(Component.translatable("sensoryabyss.healing.tooltip.inspect")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    private Component nothingToTreat(BodyRegion region) {
        return Component.translatable("sensoryabyss.healing.nothing_to_treat",
                Component.translatable(region.translationKey()));
    }

    private static void refuse(Player player, Component why) {
        if (!player.level().isClientSide) {
            // copy() gives a mutable component to style, leaving the passed one untouched.
            player.displayClientMessage(why.copy().withStyle(ChatFormatting.DARK_RED), true);
        }
    }

    /** Whether there's something for this dressing to do on {@code region} - decided by the
     *  right side: the server on the server, the client on the client. */
    private boolean hasWork(Player player, BodyRegion region) {
        if (!player.level().isClientSide) {
            return BodyWoundServerState.worstUntreatedIn(player.getUUID(), region, dressing) >= 0;
        }
        // The nested supplier keeps ClientWoundView from being touched outside the client.
        // Boolean.TRUE.equals reads a null result as no work.
        return Boolean.TRUE.equals(DistExecutor.unsafeCallWhenOn(Dist.CLIENT,
                () -> () -> ClientWoundView.hasUntreated(player, region, dressing)));
    }
}
