package net.drarerix.sensoryabyss.item.tool;

import java.util.List;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.world.light.LightColor;
import net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A rechargeable flashlight.
 *
 * Right-click: toggle lit/dead state, or install an aquatic lens held in the other hand.
 * With a battery in the other hand, right-click shows a hint to hold [T] to insert it.
 *
 * The item never breaks; fuel is stored in the stack's CompoundTag as "sa_fuel".
 */
public class FlashlightItem extends Item {

    /** Full tank: 1 hour = 72000 ticks. */
    public static final int MAX_FUEL = 72_000;

    /** NBT key for the persistent fuel level (0 = dead, MAX_FUEL = full). */
    private static final String NBT_FUEL     = "sa_fuel";
    /** NBT key for the maximum fuel level. */
    private static final String NBT_MAX_FUEL = "sa_max_fuel";
    /** NBT key for the lit state. */
    private static final String NBT_LIT      = "sa_lit";
    /** NBT key for the installed aquatic lens. */
    private static final String NBT_AQUATIC_LENS = "sa_aquatic_lens";

    public FlashlightItem() {
        super(new Item.Properties()
            .m_41487_(1)
            .m_41503_(0));
    }

    // ── Right-click: toggle light OR install aquatic lens ────────────────────

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack   = player.m_21120_(hand);
        // "offhand" is whichever hand did not trigger the use, so the lens and battery checks work
        // from either hand. The checks run in order: lens install, then battery hint, then light
        // toggle. A flashlight that already has a lens skips the first branch.
        ItemStack offhand = player.m_21120_(hand == net.minecraft.world.InteractionHand.MAIN_HAND
                ? net.minecraft.world.InteractionHand.OFF_HAND
                : net.minecraft.world.InteractionHand.MAIN_HAND);

        // Holding an aquatic lens in the other hand + right-click → install
        if (isAquaticLens(offhand) && !hasAquaticLens(stack)) {
            if (!level.f_46443_) {
                setAquaticLens(stack, true);
                // Each install takes one lens from the other hand's stack.
                offhand.m_41774_(1);
                player.m_5661_(
                        Component.m_237115_("item.sensoryabyss.flashlight.lens_installed")
                                .m_130940_(ChatFormatting.AQUA), true);
                level.m_5594_(null, player.m_20183_(),
                        SoundEvents.f_144243_, SoundSource.PLAYERS, 0.6f, 1.4f);
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // Holding a battery in the other hand → explain [T]
        if (isBattery(offhand)) {
            if (!level.f_46443_) {
                player.m_5661_(
                        net.minecraft.network.chat.Component.m_237113_(
                                "§7Hold §f[T]§7 to insert the battery.")
                                .m_130940_(ChatFormatting.GRAY), true);
            }
            // No battery goes in here. This only shows the hint and leaves the flashlight state
            // unchanged; insertion goes through tryInsertBattery.
            return InteractionResultHolder.m_19098_(stack);
        }

        boolean currentlyLit = TorchItemFuelTracker.isLit(stack);
        int     fuel         = TorchItemFuelTracker.getFuel(stack);

        // A lit flashlight always turns off, whatever its fuel. An unlit one with no fuel stays
        // off and only gets the dead message. Otherwise it lights.
        if (currentlyLit) {
            TorchItemFuelTracker.setLit(stack, false);
            if (!level.f_46443_) {
                level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12088_, SoundSource.PLAYERS, 0.5f, 0.8f);
            }
        } else if (fuel <= 0) {
            // Dead tank
            if (!level.f_46443_) {
                player.m_5661_(
                    Component.m_237115_("item.sensoryabyss.flashlight.dead")
                             .m_130940_(ChatFormatting.RED), true);
                level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12088_, SoundSource.PLAYERS, 0.3f, 0.5f);
            }
        } else {
            // Has fuel — turn on
            TorchItemFuelTracker.setLit(stack, true);
            if (!level.f_46443_) {
                level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12088_, SoundSource.PLAYERS, 0.5f, 1.2f);
            }
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    // ── Crafting / tick: ensure fuel is initialised ──────────────────────────

    @Override
    public void m_7836_(ItemStack stack, Level level, Player player) {
        super.m_7836_(stack, level, player);
        // A stack with no fuel entry starts at MAX_FUEL, a full 72,000 ticks (60 min × 60 s × 20).
        if (!stack.m_41782_() || !stack.m_41783_().m_128441_(NBT_FUEL)) {
            TorchItemFuelTracker.initializeFuel(stack, MAX_FUEL);
        }
    }

    /**
     * Ensure fuel is initialised while the item sits in an inventory.
     * Runs on the server side only.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);

        if (level.f_46443_) return; // fuel state lives server-side

        // Lazy-init when either fuel key is missing
        if (!stack.m_41782_()
                || !stack.m_41783_().m_128441_(NBT_MAX_FUEL)
                || !stack.m_41783_().m_128441_(NBT_FUEL)) {
            ensureFuelInitialized(stack);
        }
    }

    /**
     * Initialise fuel to MAX_FUEL if it hasn't been set yet.
     * Safe to call repeatedly — the NBT guard short-circuits.
     */
    public static void ensureFuelInitialized(ItemStack stack) {
        if (!stack.m_41782_() || !stack.m_41783_().m_128441_(NBT_FUEL)) {
            TorchItemFuelTracker.initializeFuel(stack, MAX_FUEL);
        }
    }

    // ── Tooltip ───────────────────────────────────────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                 List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        int     fuel       = TorchItemFuelTracker.getFuel(stack);
        int     maxFuel    = TorchItemFuelTracker.getMaxFuel(stack);
        boolean lit        = TorchItemFuelTracker.isLit(stack);
        // A max of 0 yields 0% instead of dividing by zero.
        float   fraction   = maxFuel > 0 ? (float) fuel / maxFuel : 0f;

        // ── Fuel bar ──────────────────────────────────────────────────────────
        int filled = Math.round(fraction * 10);
        // The bar has ten cells with rounding. 54000 of 72000 is 0.75, so round(7.5) gives 8
        // filled and 2 empty, shown as 75%.
        String bar = "█".repeat(filled) + "░".repeat(10 - filled);
        // The comparisons are strict, so exactly 50% is yellow and exactly 20% is red.
        ChatFormatting barColor = fraction > 0.5f ? ChatFormatting.GREEN
            : fraction > 0.2f ? ChatFormatting.YELLOW
            : ChatFormatting.RED;
        tooltip.add(Component.m_237113_("[" + bar + "] " + Math.round(fraction * 100) + "%")
            .m_130940_(barColor));

        // ── State line ────────────────────────────────────────────────────────
        if (lit) {
            // Lit takes precedence, so a lit stack with no fuel still shows the "on" line.
            tooltip.add(Component.m_237115_("item.sensoryabyss.flashlight.on")
                .m_130940_(ChatFormatting.YELLOW));
        } else if (fuel <= 0) {
            tooltip.add(Component.m_237115_("item.sensoryabyss.flashlight.depleted")
                .m_130940_(ChatFormatting.DARK_RED));
        } else {
            tooltip.add(Component.m_237115_("item.sensoryabyss.flashlight.off")
                .m_130940_(ChatFormatting.GRAY));
        }

        // ── Colour ────────────────────────────────────────────────────────────
        CompoundTag tag = stack.m_41783_();
        // No colour line appears when "sa_color" is absent or its id is 0 or below. A colour
        // without a dye colour shows "unknown".
        if (tag != null && tag.m_128441_("sa_color")) {
            int colorId = tag.m_128451_("sa_color");
            if (colorId > 0) {
                LightColor color = LightColor.fromId(colorId);
                tooltip.add(Component.m_237110_("item.sensoryabyss.flashlight.color",
                        color.getDyeColor() != null
                            ? color.getDyeColor().m_41065_()
                            : "unknown")
                    .m_130940_(ChatFormatting.GRAY));
            }
        }

        // ── Aquatic lens ──────────────────────────────────────────────────────
        if (hasAquaticLens(stack)) {
            tooltip.add(Component.m_237115_("item.sensoryabyss.flashlight.aquatic_installed")
                    .m_130940_(ChatFormatting.AQUA));
        }

        // ── Hints ─────────────────────────────────────────────────────────────
        tooltip.add(Component.m_237115_("item.sensoryabyss.flashlight.recharge_hint")
            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.sensoryabyss.flashlight.change_hint")
            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        // The lens hint shows only until a lens is installed.
        if (!hasAquaticLens(stack)) {
            tooltip.add(Component.m_237115_("item.sensoryabyss.flashlight.aquatic_hint")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    // ── Visual state ──────────────────────────────────────────────────────────

    @Override
    public boolean m_5812_(ItemStack stack) {
        return TorchItemFuelTracker.isLit(stack);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Only a slot change or a different item replays the equip animation. Fuel or lit changes
        // on the same stack do not.
        return slotChanged || oldStack.m_41720_() != newStack.m_41720_();
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Attempt to insert a battery into the flashlight, refilling it to its max fuel.
     * One battery is consumed unless {@code creative} is true.
     *
     * @return true if the flashlight was refilled, false if not a battery or already full.
     */
    public static boolean tryInsertBattery(ItemStack flashlight, ItemStack battery,
                                            boolean creative) {
        // Non-battery stacks return false before any fuel is read.
        if (!isBattery(battery)) return false;

        int max     = TorchItemFuelTracker.getMaxFuel(flashlight);
        int current = TorchItemFuelTracker.getFuel(flashlight);

        // A full flashlight returns false, so the battery is not used up. Any partial charge is
        // set straight to max, not added to.
        if (current >= max) return false;

        TorchItemFuelTracker.setFuel(flashlight, max);

        // A successful insert consumes one battery, except in creative.
        if (!creative) {
            battery.m_41774_(1);
        }

        return true;
    }

    // ── Static helpers ────────────────────────────────────────────────────────

    /** Returns true if {@code stack} holds a {@link ModItems#BATTERY}. */
    public static boolean isBattery(ItemStack stack) {
        if (stack.m_41619_()) return false;
        return stack.m_41720_() == ModItems.BATTERY.get();
    }

    // ── Aquatic lens ──────────────────────────────────────────────────────────

    /** Returns true if the item is the aquatic lens. */
    public static boolean isAquaticLens(ItemStack stack) {
        if (stack.m_41619_()) return false;
        return stack.m_41720_() == ModItems.AQUATIC_LENS.get();
    }

    /** Returns true if the flashlight has the aquatic lens installed. */
    public static boolean hasAquaticLens(ItemStack stack) {
        // Stacks that are not flashlights always report no lens.
        if (stack.m_41619_() || !(stack.m_41720_() instanceof FlashlightItem)) return false;
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(NBT_AQUATIC_LENS);
    }

    /** Install or remove the aquatic lens from the flashlight. */
    public static void setAquaticLens(ItemStack stack, boolean installed) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof FlashlightItem)) return;
        CompoundTag tag = stack.m_41784_();
        if (installed) {
            tag.m_128379_(NBT_AQUATIC_LENS, true);
        } else {
            // Removal deletes the entry rather than writing false.
            tag.m_128473_(NBT_AQUATIC_LENS);
        }
    }
}
