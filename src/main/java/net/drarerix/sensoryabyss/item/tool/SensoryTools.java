/*
 * Groups two hand-held detector items that keep an on/off flag and a view-mode flag in the stack's
 * NBT under the shared keys "active" and "trail_mode". Right-click flips the on flag and
 * sneak-right-click flips the mode flag, only when the level is not client side. Each flip sends a
 * coloured message built from the value before the flip. Static helpers let other code read a
 * stack's flags, check whether either hand holds the item, and find the active stack, main hand
 * first. Tooltips read the same flags, so a tagless stack shows as off in its default view.
 */
package net.drarerix.sensoryabyss.item.tool;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Sensory Detection Tools
 *
 * Both toggle on/off and have two view modes.
 *
 * Toggle:  right-click
 * View mode: right-click + sneak
 * EchoLattice only: hold in offhand (Lattice View) to enhance the HUD
 */
public class SensoryTools {

    /**
     * Both nested items share this key; a missing key reads as false, so new stacks start off.
     */
    private static final String NBT_ACTIVE     = "active";
    /**
     * The Echo Lattice's ripple flag is also stored under this key, so for both items false means
     * the default view.
     */
    private static final String NBT_TRAIL_MODE = "trail_mode";

    // =========================================================================
    // ScentCompassItem
    // =========================================================================

    public static class ScentCompassItem extends Item {

        /** Detection sphere radius for Source View (blocks). */
        public static final int DETECTION_RANGE = 30;

        public ScentCompassItem(Properties properties) {
            // A stack size of one keeps each compass's flags on its own tag, because the flags
            // live on the stack.
            super(properties.m_41487_(1));
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            // Tag changes and messages happen only on the server side; the client only returns the
            // stack.
            if (!level.m_5776_()) {
                if (player.m_6144_()) {
                    // m_41784_ creates the tag if it is absent, so the m_41783_ call that writes
                    // the flipped value finds a tag.
                    boolean trailMode = stack.m_41784_().m_128471_(NBT_TRAIL_MODE);
                    stack.m_41783_().m_128379_(NBT_TRAIL_MODE, !trailMode);
                    // The label comes from the old value: false (Source View) flips to true, so
                    // the message announces Trail View.
                    String modeName = trailMode ? "Source View" : "Trail View";
                    player.m_5661_(
                        net.minecraft.network.chat.Component.m_237113_(
                            "Scent Compass: " + modeName).m_130940_(ChatFormatting.GREEN), true);
                } else {
                    // Same read-flip-write as the mode branch; if active was true, the compass has
                    // just turned OFF and the message is red.
                    boolean active = stack.m_41784_().m_128471_(NBT_ACTIVE);
                    stack.m_41783_().m_128379_(NBT_ACTIVE, !active);
                    player.m_5661_(
                        net.minecraft.network.chat.Component.m_237113_(
                            "Scent Compass: " + (active ? "OFF" : "ON"))
                            .m_130940_(active ? ChatFormatting.RED : ChatFormatting.GREEN), true);
                }
            }
            // The same held stack is returned on both sides, whichever branch ran.
            return InteractionResultHolder.m_19090_(stack);
        }

        public static boolean isActive(ItemStack stack) {
            // A tagless stack counts as off without a tag being created, so reading the flag never
            // changes the stack.
            return stack.m_41782_() && stack.m_41783_().m_128471_(NBT_ACTIVE);
        }

        public static boolean isTrailMode(ItemStack stack) {
            // A stack with no tag at all reads as Source View, and isActive reads the same stack
            // as off.
            return stack.m_41782_() && stack.m_41783_().m_128471_(NBT_TRAIL_MODE);
        }

        /**
         * Checks only the item type, so a compass that is switched off still counts as held;
         * getActiveStack also requires the ON state.
         */
        public static boolean isHeld(Player player) {
            return player.m_21206_().m_41720_() instanceof ScentCompassItem
                || player.m_21205_().m_41720_() instanceof ScentCompassItem;
        }

        @Nullable
        public static ItemStack getActiveStack(Player player) {
            // The main hand wins when both hands hold an active compass; null means neither
            // compass is on, even when isHeld is true.
            ItemStack main = player.m_21205_();
            if (main.m_41720_() instanceof ScentCompassItem && isActive(main)) return main;
            ItemStack off = player.m_21206_();
            if (off.m_41720_() instanceof ScentCompassItem && isActive(off)) return off;
            return null;
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level,
                                     List<Component> tooltip, TooltipFlag flag) {
            // The tooltip reads the flags without changing them; a fresh stack shows Source View
            // and OFF.
            boolean active = isActive(stack);
            boolean trail  = isTrailMode(stack);
            tooltip.add(Component.m_237113_("Visualises scent spatially in the world")
                .m_130940_(ChatFormatting.GREEN));
            // An empty component serves as a blank spacer line between sections.
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("Right-click: Toggle ON/OFF")
                .m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_("Sneak + Right-click: Switch mode")
                .m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237119_());
            // The "30b" text is written out here and equals DETECTION_RANGE only by value.
            tooltip.add(Component.m_237113_("Mode: " + (trail ? "Trail View" : "Source View (30b)"))
                .m_130940_(ChatFormatting.DARK_GREEN));
            tooltip.add(Component.m_237113_("Status: " + (active ? "ON" : "OFF"))
                .m_130940_(active ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
    }

    // =========================================================================
    // EchoLatticeItem
    // =========================================================================

    public static class EchoLatticeItem extends Item {

        public EchoLatticeItem(Properties properties) {
            // Like the compass, this item is limited to one per stack so each lattice keeps its
            // own flags.
            super(properties.m_41487_(1));
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            // Mirrors the compass: changes happen server side only, sneaking flips the mode, and a
            // plain right-click flips the power.
            if (!level.m_5776_()) {
                if (player.m_6144_()) {
                    boolean rippleMode = stack.m_41784_().m_128471_(NBT_TRAIL_MODE);
                    stack.m_41783_().m_128379_(NBT_TRAIL_MODE, !rippleMode);
                    // An old value of false means Lattice View, which flips to true and announces
                    // Ripple View.
                    String modeName = rippleMode ? "Lattice View" : "Ripple View";
                    player.m_5661_(
                        net.minecraft.network.chat.Component.m_237113_(
                            "Echo Lattice: " + modeName).m_130940_(ChatFormatting.AQUA), true);
                } else {
                    // If active was true before the flip, the lattice is now OFF and the message
                    // is red; otherwise it is aqua.
                    boolean active = stack.m_41784_().m_128471_(NBT_ACTIVE);
                    stack.m_41783_().m_128379_(NBT_ACTIVE, !active);
                    player.m_5661_(
                        net.minecraft.network.chat.Component.m_237113_(
                            "Echo Lattice: " + (active ? "OFF" : "ON"))
                            .m_130940_(active ? ChatFormatting.RED : ChatFormatting.AQUA), true);
                }
            }
            return InteractionResultHolder.m_19090_(stack);
        }

        public static boolean isActive(ItemStack stack) {
            // Reads the shared active key; a tagless stack is off.
            return stack.m_41782_() && stack.m_41783_().m_128471_(NBT_ACTIVE);
        }

        public static boolean isRippleMode(ItemStack stack) {
            // Default to Lattice mode if no tag exists yet
            return stack.m_41782_() && stack.m_41783_().m_128471_(NBT_TRAIL_MODE);
        }

        /** True if the Echo Lattice is held in EITHER hand. */
        public static boolean isHeld(Player player) {
            // This is a type check only, so the on/off state is not consulted.
            return player.m_21206_().m_41720_() instanceof EchoLatticeItem
                || player.m_21205_().m_41720_() instanceof EchoLatticeItem;
        }

        /** Returns the active Echo Lattice stack from either hand (main hand first), or null. */
        @Nullable
        public static ItemStack getActiveStack(Player player) {
            ItemStack main = player.m_21205_();
            if (main.m_41720_() instanceof EchoLatticeItem && isActive(main)) return main;
            ItemStack off = player.m_21206_();
            if (off.m_41720_() instanceof EchoLatticeItem && isActive(off)) return off;
            return null;
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level,
                                     List<Component> tooltip, TooltipFlag flag) {
            // Fresh stacks show Lattice View and OFF because both flags read false.
            boolean active      = isActive(stack);
            boolean ripple      = isRippleMode(stack);
            tooltip.add(Component.m_237113_("Visualises sound spatially in the world")
                .m_130940_(ChatFormatting.AQUA));
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("Right-click: Toggle ON/OFF")
                .m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_("Sneak + Right-click: Switch mode")
                .m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_("Hold in offhand (Lattice View): enhances HUD")
                .m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("Mode: " + (ripple ? "Ripple View" : "Lattice View"))
                .m_130940_(ChatFormatting.DARK_AQUA));
            tooltip.add(Component.m_237113_("Status: " + (active ? "ON" : "OFF"))
                .m_130940_(active ? ChatFormatting.AQUA : ChatFormatting.RED));
        }
    }
}
