/*
 * Implements an item with two timed channels, chosen in m_7203_ by m_6144_: imprinting the
 * player's current block position as an echo node, or entering the Abyss Walk. m_7203_ checks the
 * request against the player's echo data capability, writes the chosen mode byte into the stack's
 * tag and calls m_6672_. m_5929_ reads that byte back to draw particles and play sounds, and it
 * finishes the walk channel itself once 60 ticks have passed. The imprint is finished only by
 * m_5922_, and m_5551_ just clears the byte. Both finishing paths check the capability again,
 * because hands and node counts can change during the channel.
 */
package net.drarerix.sensoryabyss.item.tool;

import java.util.List;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerEchoData;
import net.drarerix.sensoryabyss.event.AbyssWalkHandler;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Threaded Fracture Stone — the primary Abyss tool.
 *
 * Modes (controlled by NBT "SA_ChannelMode"):
 *
 *   Sneak + Right-click:
 *     Enters IMPRINT mode.
 *     After 4 seconds of channeling, imprints the player's current location
 *     as an Echo Node — IF the player has an Amethyst Shard in their OFF HAND.
 *
 *   Hold Right-click (no sneak):
 *     Enters ABYSS_WALK mode.
 *     After 3 seconds of channeling, the player enters the Abyss Walk.
 *
 * The Amethyst Shard is consumed only on a successful imprint.
 * The Abyss Walk does NOT consume any items.
 *
 * The mode is tracked via NBT on the ItemStack so it survives across ticks
 * and is reset if the player stops using the item.
 */
public class ThreadedFractureStoneItem extends Item {

    // Channel durations in ticks
    private static final int IMPRINT_USE_TICKS   = 80; // 4 seconds
    /**
     * Walk ends at 60 ticks inside m_5929_, which is 20 ticks before the 80-tick length that
     * m_8105_ reports for every stack.
     */
    private static final int WALK_USE_TICKS      = 60; // 3 seconds

    // NBT keys
    private static final String NBT_CHANNEL_MODE = "SA_ChannelMode";
    /**
     * MODE_NONE is also what getChannelMode returns when the stack has no tag, so an untouched
     * stone behaves as if no channel is running.
     */
    private static final byte MODE_NONE     = 0;
    private static final byte MODE_IMPRINT  = 1;
    private static final byte MODE_WALK     = 2;

    public ThreadedFractureStoneItem(Properties props) {
        // The properties go through m_41487_(1) before they reach the Item constructor.
        super(props.m_41487_(1));
    }

    // =========================================================================
    // USE (channel start)
    // =========================================================================

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The stone is read from whichever hand was used, so the shard check below looks at the
        // opposite hand rather than always at the off hand.
        ItemStack stone = player.m_21120_(hand);

        if (player.m_6144_()) {
            // ---- IMPRINT MODE: Sneak + Right-click ----
            // Requires Amethyst Shard in the other hand
            InteractionHand offhand = (hand == InteractionHand.MAIN_HAND)
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            // The shard may sit in the main hand when the stone is held in the off hand.
            ItemStack offhandStack = player.m_21120_(offhand);

            // Without the item tested by m_150930_(Items.f_151049_), the channel never starts and
            // no mode is written.
            if (!offhandStack.m_150930_(Items.f_151049_)) {
                // The hint is sent only when m_5776_ is false, and the failure result is returned
                // on both sides.
                if (!level.m_5776_()) {
                    player.m_5661_(
                        Component.m_237113_("§7Hold an Amethyst Shard in your other hand to imprint this location.")
                            .m_130940_(ChatFormatting.GRAY), true);
                }
                // The returned result is built with m_19100_, the same call used for every refusal
                // in this method.
                return InteractionResultHolder.m_19100_(stone);
            }

            // Check if there's room for a new node
            if (!level.m_5776_()) {
                // A one-element array lets the lambda report a refusal, because Java lambdas
                // cannot assign to captured locals. If the capability is absent, ifPresent does
                // nothing and the flag stays true, so the channel starts.
                boolean[] canAdd = {true};
                player.getCapability(ModCapabilities.PLAYER_ECHO_DATA).ifPresent(data -> {
                    if (!data.canAddNode()) {
                        player.m_5661_(
                            Component.m_237113_("§cThe Abyss cannot remember more places. (" +
                                data.getNodes().size() + "/" + data.getMaxNodes() + ")")
                                .m_130940_(ChatFormatting.RED), true);
                        canAdd[0] = false;
                    }
                });
                // When m_5776_ is true this check is skipped entirely, and the code goes on to
                // record the mode.
                if (!canAdd[0]) return InteractionResultHolder.m_19100_(stone);
            }

            // Begin imprint channel
            stone.m_41784_().m_128344_(NBT_CHANNEL_MODE, MODE_IMPRINT);
            // The mode is written first so that m_5929_ and m_5922_ can tell the channels apart,
            // since both calls start the same use on the same item.
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stone);

        } else {
            // ---- ABYSS WALK MODE: Hold Right-click ----
            if (!level.m_5776_()) {
                // Check if player is already in Abyss
                boolean[] canWalk = {true};
                // Already walking and having no nodes are both refused here, with distinct
                // messages. executeAbyssWalkEntry repeats both checks when the channel completes.
                player.getCapability(ModCapabilities.PLAYER_ECHO_DATA).ifPresent(data -> {
                    if (data.isInAbyssWalk()) {
                        player.m_5661_(
                            Component.m_237113_("§cYou are already within the Abyss."), true);
                        canWalk[0] = false;
                    } else if (data.getNodes().isEmpty()) {
                        player.m_5661_(
                            Component.m_237113_("§7No echoes have been imprinted. Sneak + Right-click with an Amethyst Shard to save a location.")
                                .m_130940_(ChatFormatting.GRAY), true);
                        canWalk[0] = false;
                    }
                });
                if (!canWalk[0]) return InteractionResultHolder.m_19100_(stone);
            }

            // This overwrites any leftover mode byte, so a previous imprint channel cannot carry
            // over.
            stone.m_41784_().m_128344_(NBT_CHANNEL_MODE, MODE_WALK);
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stone);
        }
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return IMPRINT_USE_TICKS; // Maximum; we check mode in onUseTick
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW; // Bow pull animation while channeling
    }

    // =========================================================================
    // CHANNEL TICK (called every tick while charging)
    // =========================================================================

    private static byte getChannelMode(ItemStack stack) {
        if (stack.m_41782_()) return stack.m_41783_().m_128445_(NBT_CHANNEL_MODE);
        return MODE_NONE;
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {
        if (!(entity instanceof Player player)) return;

        // Elapsed ticks are measured against the fixed 80 from m_8105_ in both modes. For example,
        // 20 remaining ticks gives 80 - 20 = 60, which is the walk completion point.
        int ticksUsed = m_8105_(stack) - remainingTicks;
        byte mode = getChannelMode(stack);

        if (level instanceof ServerLevel serverLevel) {
            double px = player.m_20185_();
            // Raising the centre by 0.5 puts the particles near the player's body. The imprint
            // ring then subtracts 0.3 again.
            double py = player.m_20186_() + 0.5; // slightly above the feet
            double pz = player.m_20189_();

            if (mode == MODE_IMPRINT) {
                // Constellation particles circling outward during imprint
                if (ticksUsed % 4 == 0) {
                    // Particles are emitted every 4 ticks along a widening spiral. At tick 40 the
                    // angle is 40 × 0.15 = 6.0 rad and the radius is 1 + 40 × 0.01 = 1.4. At tick
                    // 80 the radius reaches 1.8.
                    double angle = (ticksUsed * 0.15) % (Math.PI * 2);
                    double radius = 1.0 + ticksUsed * 0.01;
                    serverLevel.m_8767_(
                        ParticleTypes.f_123771_,
                        px + Math.cos(angle) * radius, py - 0.3, pz + Math.sin(angle) * radius,
                        2, 0.1, 0.2, 0.1, 0.01
                    );
                }
            } else if (mode == MODE_WALK) {
                // Shadow particles around the player
                if (ticksUsed % 3 == 0) {
                    // Spread shrinks linearly from 2.0 at tick 0 to 1.0 at tick 30 and 0 at tick
                    // 60. The random offset box therefore narrows onto the player as the walk
                    // completes.
                    float progress = (float) ticksUsed / WALK_USE_TICKS;
                    double spread = 2.0 * (1.0 - progress); // closes in at end
                    serverLevel.m_8767_(
                        ParticleTypes.f_123760_,
                        px + (level.f_46441_.m_188500_() - 0.5) * spread,
                        py + level.f_46441_.m_188500_() * 2.0,
                        pz + (level.f_46441_.m_188500_() - 0.5) * spread,
                        3, 0.0, 0.0, 0.0, 0.5
                    );
                }
                // Completion is tested only in the server branch. Calling m_5810_ before entering
                // stops further ticks of this channel, and the return skips the tick-60 sound on
                // the server.
                if (ticksUsed >= WALK_USE_TICKS) {
                    // Complete — stop channeling and enter the Abyss Walk
                    player.m_5810_();
                    executeAbyssWalkEntry(player, stack);
                    return; // don't process further
                }
            }
        }

        // Sound cue every second, growing louder
        if (ticksUsed == 20 || ticksUsed == 40 || ticksUsed == 60) {
            // Volume rises from 0.3 + 20 × 0.005 = 0.4 at tick 20 to 0.5 at tick 40 and 0.6 at
            // tick 60. Pitch is 0.8 plus 0.4 times a random float from the level's random source.
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 0.3f + ticksUsed * 0.005f, 0.8f + level.f_46441_.m_188501_() * 0.4f);
        }
    }

    // =========================================================================
    // USE COMPLETE / RELEASE
    // =========================================================================

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Only players can finish a channel, and the stack is returned unchanged in every path.
        if (!(entity instanceof Player player)) return stack;
        if (level.m_5776_()) return stack;

        byte mode = getChannelMode(stack);
        // The mode is read before it is removed, so the stack never keeps a stale mode after
        // finishing. A walk-mode stack reaching this point clears its byte and does nothing else.
        if (stack.m_41782_()) stack.m_41783_().m_128473_(NBT_CHANNEL_MODE);

        if (mode == MODE_IMPRINT) {
            executeEchoImprint(player, stack);
        }

        return stack;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remainingTicks) {
        // Clearing the byte here stops a later use from inheriting the old channel's mode.
        if (stack.m_41782_()) stack.m_41783_().m_128473_(NBT_CHANNEL_MODE);
        // No consequence for early release
    }

    // =========================================================================
    // IMPRINT LOGIC
    // =========================================================================

    private void executeEchoImprint(Player player, ItemStack stack) {
        // This guard makes the ServerLevel cast on the next line depend on m_5776_ being false.
        if (player.m_9236_().m_5776_()) return;
        ServerLevel level = (ServerLevel) player.m_9236_();

        // The stone's hand is found by reference equality with the main-hand stack. Any other case
        // assumes the stone is in the off hand and checks the main hand for the shard.
        InteractionHand offhand = (player.m_21120_(InteractionHand.MAIN_HAND) == stack)
            ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack shard = player.m_21120_(offhand);
        // The shard is checked again here because the hands may have changed during the 4-second
        // channel. This check looks at the hand not holding the stone.
        if (!shard.m_150930_(Items.f_151049_)) {
            player.m_5661_(
                Component.m_237113_("§cThe ritual failed — no Amethyst Shard found.").m_130940_(ChatFormatting.RED), true);
            return;
        }

        player.getCapability(ModCapabilities.PLAYER_ECHO_DATA).ifPresent(data -> {
            // Capacity is checked again here because nodes may have been added since m_7203_ ran.
            // A full list aborts the imprint before the shard is touched.
            if (!data.canAddNode()) {
                player.m_5661_(
                    Component.m_237113_("§cThe Abyss cannot remember more places.").m_130940_(ChatFormatting.RED), true);
                return;
            }

            // Consume the shard
            if (!player.m_150110_().f_35937_) shard.m_41774_(1);

            // Get biome name for the default imprint name
            BlockPos pos = player.m_20183_();
            // The biome key's path has underscores turned into spaces. "Unknown" is used only when
            // the biome holder has no key. For example, a path of "dark_forest" becomes "dark
            // forest", and then "Dark forest Echo".
            String biomeName = level.m_204166_(pos).m_203543_()
                .map(key -> key.m_135782_().m_135815_().replace("_", " "))
                .orElse("Unknown");
            // Capitalize
            String defaultName = capitalize(biomeName) + " Echo";

            // The node stores the name, the dimension id as a string, the integer block
            // coordinates and the level's m_46467_ value.
            IPlayerEchoData.EchoNode node = new IPlayerEchoData.EchoNode(
                defaultName,
                level.m_46472_().m_135782_().toString(),
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                level.m_46467_()
            );
            // The node is added only after the shard has been consumed.
            data.addNode(node);

            // Burst of constellation particles at the node position
            level.m_8767_(ParticleTypes.f_123789_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                40, 0.5, 1.0, 0.5, 0.05);
            // The burst is centred on the block's middle and raised by one block.
            level.m_5594_(null, pos, SoundEvents.f_11887_,
                SoundSource.PLAYERS, 1.0f, 0.6f);

            // The count is read after addNode, so it already includes the new node.
            player.m_5661_(
                Component.m_237113_("§5✦ This place has been remembered by the Abyss. §7(" +
                    data.getNodes().size() + "/" + data.getMaxNodes() + ")")
                    .m_130940_(ChatFormatting.DARK_PURPLE), false);

            SensoryAbyss.LOGGER.info("[SensoryAbyss] Echo imprinted: '{}' at {} {} {} in {}",
                defaultName, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), level.m_46472_().m_135782_());
        });
    }

    // =========================================================================
    // ABYSS WALK ENTRY
    // =========================================================================

    private void executeAbyssWalkEntry(Player player, ItemStack stack) {
        if (player.m_9236_().m_5776_()) return;
        // AbyssWalkHandler.enterAbyssWalk takes a ServerPlayer, so any other Player is ignored.
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        serverPlayer.getCapability(ModCapabilities.PLAYER_ECHO_DATA).ifPresent(data -> {
            // A player who is already walking is ignored silently here, unlike the message-sending
            // check in m_7203_.
            if (data.isInAbyssWalk()) return;
            if (data.getNodes().isEmpty()) {
                serverPlayer.m_5661_(
                    Component.m_237113_("§7The Abyss has nothing to show you. Imprint locations first.")
                        .m_130940_(ChatFormatting.GRAY), true);
                return;
            }
            // Entry happens only after both checks pass, and no item is consumed.
            AbyssWalkHandler.enterAbyssWalk(serverPlayer);
        });
    }

    // =========================================================================
    // TOOLTIP
    // =========================================================================

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The tooltip lines are fixed: they do not read the stack, level, flag or channel mode.
        tooltip.add(Component.m_237113_("A fracture stone threaded with shadow fiber.")
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("It can tear open paths through the Abyss.")
            .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Sneak + Right-click: Imprint this location")
            .m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237113_("  (hold Amethyst Shard in offhand)")
            .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Hold Right-click: Enter the Abyss Walk")
            .m_130940_(ChatFormatting.LIGHT_PURPLE));
    }

    private static String capitalize(String s) {
        // Null and empty input are returned as they are, so a null stays null.
        if (s == null || s.isEmpty()) return s;
        // Only the first character is uppercased, and the rest are left unchanged, so "dark
        // forest" becomes "Dark forest".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
