package net.drarerix.sensoryabyss.item.medical;

import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.wound.ClientWoundView;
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Use on a spot to treat a wound there. Look at a region, then use the item; it
 * treats that region's worst untreated wound that this {@link Dressing} can handle.
 *
 * <p>Whether a dressing is used up is decided by {@link Dressing#consumed()}.
 */
public class DressingItem extends Item {

    private final Dressing dressing;
    /** Ticks held over the wound before it's applied - see {@link #m_8105_}. */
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
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Whole treatment subsystem gated by config; checked before everything else.
        if (!Config.inspectionHealingEnabled()) {
            return InteractionResultHolder.m_19100_(stack);
        }

        BodyRegion region = InspectStance.regionOf(player);
        // A null region means the player is not in the inspect stance. refuse() only prints on the
        // server, so the message shows once.
        if (region == null) {
            refuse(player, Component.m_237115_("sensoryabyss.healing.not_inspecting"));
            return InteractionResultHolder.m_19100_(stack);
        }
        // Cheap pre-check so we don't start a pointless move; the real dress check runs on finish.
        if (!hasWork(player, region)) {
            refuse(player, nothingToTreat(region));
            return InteractionResultHolder.m_19100_(stack);
        }

        // Hold it out to treat. The actual dressing (and the consume) happens in
        // finishUsingItem, so stopping the use early interrupts it.
        player.m_6672_(hand);
        // Kick the MEND animation (server-side only).
        if (!level.f_46443_) {
            BodyAnim.play(player, PlayerAnimations.MEND, applyTicks);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // All wound, sound and stack changes are server-only; the client gets them through the
        // broadcast below.
        if (level.f_46443_) {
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
        int index = BodyWoundServerState.worstUntreatedIn(player.m_20148_(), region, dressing);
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
        List<Wound> after = BodyWoundServerState.get(player.m_20148_());
        // dress() may shrink the list; an index past its end passes null rather than a different
        // wound.
        onApplied(player, index < after.size() ? after.get(index) : null, stack);
        // A null player argument sends the sound to everyone nearby, the user included. Volume is
        // 0.7, and pitch is 0.9 to 1.1.
        level.m_5594_(null, player.m_20183_(), applySound(), SoundSource.PLAYERS,
                0.7F, 0.9F + player.m_217043_().m_188501_() * 0.2F);
        // true puts the message in the action bar, not in chat.
        player.m_5661_(Component.m_237110_("sensoryabyss.healing.dressed",
                Component.m_237115_(dressing.translationKey()),
                Component.m_237115_(region.translationKey()))
                .m_130940_(ChatFormatting.GRAY), true);
        // Push the updated wound state out.
        WoundCombatHandler.broadcast(player);
        // Spend the supply - unless you're in creative or this dressing isn't meant to be used up.
        if (dressing.consumed() && !player.m_150110_().f_35937_) {
            consume(stack, player);
        }
        return stack;
    }

    /** Spend one use. Default shrinks the stack by one; cautery iron overrides to take durability. */
    protected void consume(ItemStack stack, Player player) {
        stack.m_41774_(1);
    }

    /** Hook for subclass side effects on successful apply (e.g. cautery iron's self-burn).
     *  {@code treated} is the wound after {@link BodyWoundServerState#dress} ran, or null
     *  if it is no longer in the wound list. {@code stack} lets subclasses
     *  adjust durability, swap to a used variant, etc. */
    protected void onApplied(Player player, @Nullable Wound treated, ItemStack stack) {
    }

    /** Sound played on successful apply. Default: wool placement. Cautery overrides to a sizzle. */
    protected SoundEvent applySound() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.wool.place"));
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Fixed per item, whatever the stack.
        return applyTicks;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;                                 // hold it out at the wound while it works
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // CLAW stands in for open wounds and FRACTURE for internal ones. Treating both reads as
        // "any".
        boolean open = dressing.treats(Wound.Kind.CLAW);
        boolean internal = dressing.treats(Wound.Kind.FRACTURE);
        String what = open && internal ? "sensoryabyss.healing.injury.any"
                : internal ? "sensoryabyss.healing.injury.internal"
                : "sensoryabyss.healing.injury.open";
        tooltip.add(Component.m_237110_("sensoryabyss.healing.tooltip.treats",
                Component.m_237115_(what)).m_130940_(ChatFormatting.GRAY));
        // %.1f rounds the rate to one decimal, so 1.25 shows as "1.3" (or "1.2", depending on how
        // it is stored as a double).
        tooltip.add(Component.m_237110_("sensoryabyss.healing.tooltip.speed",
                String.format("%.1f", dressing.rate())).m_130940_(ChatFormatting.DARK_GRAY));
        if (!dressing.consumed()) {
            tooltip.add(Component.m_237115_("sensoryabyss.healing.tooltip.endless")
                    .m_130940_(ChatFormatting.DARK_GREEN));
        }
        tooltip.add(Component.m_237115_("sensoryabyss.healing.tooltip.inspect")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    private Component nothingToTreat(BodyRegion region) {
        return Component.m_237110_("sensoryabyss.healing.nothing_to_treat",
                Component.m_237115_(region.translationKey()));
    }

    private static void refuse(Player player, Component why) {
        if (!player.m_9236_().f_46443_) {
            // copy() gives a mutable component to style, leaving the passed one untouched.
            player.m_5661_(why.m_6881_().m_130940_(ChatFormatting.DARK_RED), true);
        }
    }

    /** Whether there's something for this dressing to do on {@code region} - decided by the
     *  right side: the server on the server, the client on the client. */
    private boolean hasWork(Player player, BodyRegion region) {
        if (!player.m_9236_().f_46443_) {
            return BodyWoundServerState.worstUntreatedIn(player.m_20148_(), region, dressing) >= 0;
        }
        // The nested supplier keeps ClientWoundView from being touched outside the client.
        // Boolean.TRUE.equals reads a null result as no work.
        return Boolean.TRUE.equals(DistExecutor.unsafeCallWhenOn(Dist.CLIENT,
                () -> () -> ClientWoundView.hasUntreated(player, region, dressing)));
    }
}
